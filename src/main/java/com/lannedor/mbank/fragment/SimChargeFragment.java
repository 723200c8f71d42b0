/*
 * Lets the user top up a mobile number or move on to internet packages, keeping the number,
 * operator code, operator key and SIM type in fields that every step reads. Setting up the view
 * fills in the number and operator. Each operator change goes through setOperator, which repaints
 * the operator row and action bar and then loads charge products from the cache or the network.
 * Product rows feed a recycler whose clicks, like the fast-charge strip, end in startPayment,
 * which builds a ChargeTransaction and opens the confirmation page. A successful payment stores
 * the tracker id and balance and then opens the receipt.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.InternetPkgRecyclerAdapter;
import com.lannedor.mbank.common.AllInternetProduct;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.common.ImageClass;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.common.TopChargeItem;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.interfaces.FastChargeItemClickListener;
import com.lannedor.mbank.interfaces.InternetDetailListener;
import com.lannedor.mbank.interfaces.InternetPkgViewHolderListener;
import com.lannedor.mbank.interfaces.OnCallReady;
import com.lannedor.mbank.interfaces.OperatorAndTypeChangeListener;
import com.lannedor.mbank.interfaces.PaymentCallback;
import com.lannedor.mbank.network.ChargeServiceGenerator;
import com.lannedor.mbank.network.request.ChargeProductRequest;
import com.lannedor.mbank.network.response.ChargeProductResponse;
import com.lannedor.mbank.network.response.TopUpResponse;
import com.lannedor.mbank.network.service.ChargeService;
import com.lannedor.mbank.transaction.ChargeTransaction;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.OperatorUtil;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.util.Utils;
import com.lannedor.mbank.view.CustomEditText;
import com.lannedor.mbank.view.CustomRecycleView;
import com.lannedor.mbank.view.CustomTextView;
import com.lannedor.mbank.view.TopThreeChargeView;
import com.lannedor.mbank.view.dialogs.OperatorAndSimTypeChooserDialog;
import com.lannedor.mbank.view.dialogs.TopInternetDetailedInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Direct top-up page: the phone number (the own number at first) picks the operator, which the
 * operator row can override together with the SIM type. The operator's cached charge products are
 * listed, and a tap pays one (history type 2). The fast-charge strip fills the number and repeats
 * its last charge or internet package. The "more" row leads on to the internet packages (type 7).
 */
public class SimChargeFragment extends AppPageFragment {

    /**
     * Same order as the OperatorUtil.OPERATOR_ codes, so an index is the operator code.
     */
    private static final List<String> OPERATORS = Arrays.asList(OperatorUtil.IRANCELL, OperatorUtil.HAMRAH_AVAL,
            OperatorUtil.RIGHTEL, OperatorUtil.TALIA);

    /**
     * The widget fields stay null until registerWidgets fills them, so no method that touches a
     * view may run before it.
     */
    private CustomEditText phoneEditText;
    private LinearLayout operatorLayout;
    private ImageView operatorLogo;
    private CustomTextView operatorTextView;
    private LinearLayout fastChargeLayout;
    private TopThreeChargeView topThreeChargeView;
    private CustomRecycleView chargeRecyclerView;
    private LinearLayout noInternetLayout;
    private CustomTextView noInternetTextView;
    private ImageButton retrySendingRequest;
    /**
     * Built in setListeners and handed to each new adapter, so it must exist before
     * setRecycleAdapter first runs.
     */
    private InternetPkgViewHolderListener chargeViewHolderListener;
    /**
     * Positions in this list are the adapter positions, so OnChargeItemClick can index it
     * directly. Each showChargeProducts call replaces the list with a new one rather than clearing
     * it.
     */
    private List<AllInternetProduct> chargeRows = new ArrayList<>();

    /**
     * Raw text of the number field, not normalized. It is null only until initLayout first fills
     * it, which lets a later initLayout keep what the user typed.
     */
    private String phoneNumber;
    /**
     * Index into OPERATORS. The value -1 means none has been chosen yet, which makes initLayout
     * derive it from the number or the SIM.
     */
    private int operatorCode = -1;
    /**
     * Operator key for operatorCode, set together with it in setOperator. It is the cache key for
     * products and goes into the payment data.
     */
    private String operator;
    /**
     * Starts as prepaid; setOperator may change a requested TD-LTE back to prepaid.
     */
    private String simType = OperatorUtil.SIM_TYPE_PREPAID;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sim_charge, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initLayout writes to the widgets and relies on the text watcher, so it runs only after
        // the base setup above.
        super.onViewCreated(view, savedInstanceState);
        initLayout();
    }

    /**
     * The number and operator survive a return from the confirmation page in the fields; the first
     * time the own number is used, and the SIM's network when the number tells nothing.
     */
    private void initLayout() {
        if (phoneNumber == null) {
            String ownNumber = SettingManager.getInstance().getPhoneNumber();
            phoneNumber = ownNumber == null ? "" : ownNumber;
        }
        if (operatorCode < 0)
            operatorCode = OperatorUtil.getOperatorFromNumber(normalizeNumber(phoneNumber), OperatorUtil.getOperator(getContext()));
        // phoneNumber already equals this text, so the watcher returns early and the operator
        // chosen above is not recomputed from the prefix.
        phoneEditText.setText(phoneNumber);
        setOperator(operatorCode, simType);
    }

    /**
     * Also reloads the charge products. TD-LTE exists only for Irancell, so other operators fall
     * back to prepaid.
     */
    private void setOperator(int code, String type) {
        // The fields are set before the logo, title, colour and product load, because
        // getFragmentActionBarColor and loadChargeProducts read the fields, not the arguments.
        operatorCode = code;
        operator = OperatorUtil.getOperator(code);
        // For example, code 0 with TD-LTE keeps TD-LTE, since OPERATORS lists that operator first,
        // while code 1 with TD-LTE stores prepaid.
        simType = !OperatorUtil.IRANCELL.equals(operator) && OperatorUtil.SIM_TYPE_TD_LTE.equals(type) ? OperatorUtil.SIM_TYPE_PREPAID : type;
        operatorLogo.setImageResource(OperatorUtil.getOperatorLogo(operator));
        operatorTextView.setText(OperatorUtil.getOperatorName(getContext(), operator) + " - " + OperatorUtil.getSimTypeName(getContext(), simType));
        getBaseActivity().setActionBarBackgroundColor(getFragmentActionBarColor());
        loadChargeProducts();
    }

    /**
     * Strips spaces and dashes and turns country-code or missing-zero forms into the 09 form. For
     * example, "+98 912-345-6789" becomes "+989123456789" and then "09123456789", and "9123456789"
     * becomes "09123456789"; other text passes through unchanged.
     */
    private static String normalizeNumber(String number) {
        String n = StringUtil.convertToEnglishNumbers(number).replaceAll("[\\s-]", "");
        if (n.startsWith("+98"))
            n = "0" + n.substring(3);
        else if (n.startsWith("98"))
            n = "0" + n.substring(2);
        else if (n.startsWith("9"))
            n = "0" + n;
        return n;
    }

    /**
     * Returns the typed number as 09xxxxxxxxx, or null after marking the field when it is not a
     * mobile number.
     */
    private String getValidPhoneNumber() {
        String number = normalizeNumber(phoneNumber);
        // The number must have 11 characters: 09 plus nine digits. So "0912345678", with ten
        // digits, fails, and the field shows the error.
        if (!number.matches("09[0-9]{9}")) {
            phoneEditText.requestFocus();
            phoneEditText.setError(getString(R.string.phone_number_invalid));
            return null;
        }
        return number;
    }

    /**
     * Products come from the cache that BaseActivity.getChargeProducts keeps per operator; when it
     * is empty they are requested here.
     */
    private void loadChargeProducts() {
        // The cache is checked before connectivity, so a cached list shows even offline.
        ChargeProductResponse products = getChargeProductsFromSharedPref(operator);
        if (products != null)
            showChargeProducts(products);
        else if (NetworkUtil.isInternetConnected())
            requestProducts("1", false);
        else
            initNoResponse(R.string.requesting_with_no_internet);
    }

    /**
     * Charge products use category "1" (as BaseActivity.getChargeProducts); internet packages use
     * the category of the SIM type and, once cached, open the filter page.
     */
    private void requestProducts(String categoryId, final boolean internetPackages) {
        startProgress();
        // Operator, SIM type and number are captured now because the user may change them before
        // the response arrives. The callbacks compare requestOperator with the current operator to
        // drop stale results.
        final String requestOperator = operator;
        final String requestSimType = simType;
        final String requestNumber = normalizeNumber(phoneNumber);
        ChargeProductRequest chargeProductRequest = new ChargeProductRequest();
        // Product type stays "1" for both charges and internet packages; only the category
        // differs.
        chargeProductRequest.setProductTypeId("1");
        chargeProductRequest.setVendorId(OperatorUtil.getOperatorVendorId(operator));
        chargeProductRequest.setCategoryId(categoryId);
        ChargeService chargeService = ChargeServiceGenerator.getInstance().createService(ChargeService.class);
        // A boolean resource picks which of the two ChargeService endpoints serves the request;
        // both take the same request object.
        Call<ChargeProductResponse> call = getResources().getBoolean(R.bool.charge_product_from_rest)
                ? chargeService.getChargeProductFromRest(chargeProductRequest)
                : chargeService.getChargeProduct(chargeProductRequest);
        call.enqueue(new AppCallback<ChargeProductResponse>(getBaseActivity()) {
            @Override
            public void onRequestSuccess(Call<ChargeProductResponse> call, Response<ChargeProductResponse> response) {
                // The response can arrive after the fragment is detached, when getString and
                // startFragment cannot be used.
                if (!isAdded())
                    return;
                if (internetPackages) {
                    // Packages are cached under the captured operator and SIM type, and the filter
                    // page opens with the captured number even if the fields have changed since.
                    saveInternetPkgToSharedPref(response.body(), requestOperator, requestSimType);
                    startFragment(InternetPackageFilterFragment.getInstance(requestOperator, requestNumber, requestSimType));
                } else {
                    // Products for an operator that is no longer selected are still cached, so
                    // switching back reads them from the cache. They are shown only if that
                    // operator is still current.
                    saveChargeProductsToSharedPref(response.body(), requestOperator);
                    if (requestOperator.equals(operator))
                        showChargeProducts(response.body());
                }
            }

            @Override
            public void onAuthenticationReject(Call<ChargeProductResponse> call, Response<ChargeProductResponse> response) {
                AppLog.logI("simChargeFragment", "onAuthenticationReject");
            }

            @Override
            public void onSessionIdExpired(Call<ChargeProductResponse> call, Response<ChargeProductResponse> response) {
                AppLog.logI("simChargeFragment", "onSessionIdExpired");
            }

            @Override
            public void onPasswordExpired(Call<ChargeProductResponse> call, Response<ChargeProductResponse> response) {
            }

            @Override
            public void onRequestFail(Call<ChargeProductResponse> call, Response<ChargeProductResponse> response, String errorMsg) {
                // A failure for an operator that is no longer selected is ignored, so it cannot
                // hide a list already loaded for the current one.
                if (requestOperator.equals(operator))
                    onProductsFailed(internetPackages, R.string.fail_response_from_server);
            }

            @Override
            public void onRequestTimeOut(Call<ChargeProductResponse> call, Throwable t) {
                if (requestOperator.equals(operator))
                    onProductsFailed(internetPackages, R.string.time_out_from_server);
            }

            @Override
            public void onNullResponse(Call<ChargeProductResponse> call) {
                if (requestOperator.equals(operator))
                    onProductsFailed(internetPackages, R.string.null_response_from_server);
            }
        });
    }

    /**
     * Only charge-product failures replace the list with the retry layout. An internet-package
     * failure only logs, and the product list stays on screen.
     */
    private void onProductsFailed(boolean internetPackages, int messageId) {
        AppLog.logI("simChargeFragment", "products request failed");
        if (!internetPackages && isAdded())
            initNoResponse(messageId);
    }

    /**
     * Shows the message layout whose retry button reruns loadChargeProducts; initRecycleView hides
     * it again once products arrive.
     */
    private void initNoResponse(int messageId) {
        noInternetLayout.setVisibility(View.VISIBLE);
        chargeRecyclerView.setVisibility(View.GONE);
        noInternetTextView.setText(getString(messageId));
    }

    /**
     * Rows: a header (type 1), one charge card per product (type 4) and, when internet packages are
     * offered, a header and the "more" button (type 3).
     */
    private void showChargeProducts(ChargeProductResponse products) {
        // A fresh list is built on each call. With three products and internet packages available
        // this gives six rows: header, three cards, header and the more button.
        chargeRows = new ArrayList<>();
        addRow(null, 1, getString(R.string.sim_charge));
        // A null product list still yields the header and the internet rows, so the page shows an
        // empty section rather than the retry layout.
        if (products.getProducts() != null)
            for (ChargeProductResponse.Products product : products.getProducts())
                addRow(product, 4, "");
        if (getResources().getBoolean(R.bool.internet_pkg_available)) {
            addRow(null, 1, getString(R.string.internet_charge));
            addRow(null, 3, "");
        }
        initRecycleView();
    }

    /**
     * product is null for header and button rows, and typeName is empty for every row that is not
     * a header.
     */
    private void addRow(ChargeProductResponse.Products product, int type, String typeName) {
        AllInternetProduct row = new AllInternetProduct();
        row.setProduct(product);
        row.setType(type);
        row.setTypeName(typeName);
        chargeRows.add(row);
    }

    @Override
    protected void initRecycleView() {
        noInternetLayout.setVisibility(View.GONE);
        chargeRecyclerView.setVisibility(View.VISIBLE);
        chargeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        chargeRecyclerView.setItemAnimator(null);
        // Layout manager and adapter are set anew on each call, because chargeRows is a new list
        // each time.
        setRecycleAdapter();
    }

    @Override
    protected void setRecycleAdapter() {
        // The adapter is given chargeRows itself, so replacing the list needs a new adapter to
        // show it.
        chargeRecyclerView.setAdapter(new InternetPkgRecyclerAdapter(getContext(), chargeRows, chargeViewHolderListener));
    }

    /**
     * Prepaid packages are listed by InternetPackageFragment, which asks only for prepaid ones;
     * other SIM types go to the filter page, which reads the packages of the SIM type from the
     * cache (refreshed first when online).
     */
    private void openInternetPackages(String number) {
        if (OperatorUtil.SIM_TYPE_PREPAID.equals(simType)) {
            Bundle bundle = new Bundle();
            bundle.putString("charge_operator", operator);
            bundle.putString("sim_number", number);
            InternetPackageFragment internetPackageFragment = new InternetPackageFragment();
            internetPackageFragment.setArguments(bundle);
            startFragment(internetPackageFragment);
        } else if (NetworkUtil.isInternetConnected()) {
            // Online, the package cache is refreshed first; requestProducts then saves it and
            // opens the filter page with the number captured when the request started.
            requestProducts(OperatorUtil.getInternetCategoryIdFromSimType(operator, simType), true);
        } else if (getAllInternetPkgFromSharedPref(operator, simType) != null) {
            // Offline, a cached list for this operator and SIM type is enough to open the filter
            // page.
            startFragment(InternetPackageFilterFragment.getInstance(operator, number, simType));
        } else {
            SnackUtil.makeNetworkDisconnectSnackBar(getContext(), mainView);
        }
    }

    /**
     * The title is a fixed prefix followed by the operator name, plus the super_charge text for
     * amazing charges.
     */
    private String getChargeTitle(boolean amazing) {
        String title = "شارژ " + OperatorUtil.getOperatorName(getContext(), operator);
        return amazing ? title + " " + getString(R.string.super_charge) : title;
    }

    /**
     * Builds the ChargeTransaction for the current operator and SIM type and hands it to the
     * confirmation page. typeId is 2 for a top-up and 7 for an internet package.
     */
    private void startPayment(String number, int typeId, long amount, String title, String productId, String vendorId, boolean amazing) {
        List<String> headerData = new ArrayList<>();
        // The first header line is the title and the second the destination number.
        headerData.add(title);
        headerData.add(number);
        HashMap<String, String> extraData = new HashMap<>();
        // A new reference id is drawn for each payment attempt, including a repeated one.
        extraData.put("ref_num", Utils.getNextTransactionRefId(getActivity()));
        extraData.put("type_id", String.valueOf(typeId));
        extraData.put("service_type", vendorId);
        extraData.put("product_id", productId);
        // All values travel as strings: the flag as "true" or "false", and type_id as "2" or "7".
        extraData.put("is_amazing", String.valueOf(amazing));
        extraData.put("operator", operator);
        extraData.put("sim_type", simType);
        extraData.put("dest_phone_number", number);
        extraData.put("date", String.valueOf(TimeUtil.getCurrentDate()));

        // The logo, operator and SIM type come from the current fields, so any setOperator a
        // caller needs must run before startPayment.
        final ChargeTransaction chargeTransaction = new ChargeTransaction(this, amount, headerData, extraData,
                new ImageClass(OperatorUtil.getOperatorLogo(operator)));
        // callReady receives the prepared call and its transaction id, and the request is sent
        // here.
        chargeTransaction.setOnPrepareCallListener(new OnCallReady() {
            @Override
            public <T> void callReady(Call<T> call, final long transactionId) {
                startProgress();
                call.enqueue(new PaymentCallback<T>((MainActivity) getActivity(), chargeTransaction, transactionId) {
                    @Override
                    public void onSuccess(Call<T> call, Response<T> response) {
                        // Only a TopUpResponse body carries a tracker id and balance; other bodies
                        // go straight to done and the receipt.
                        if (response.body() instanceof TopUpResponse) {
                            TopUpResponse topUpResponse = (TopUpResponse) response.body();
                            chargeTransaction.saveReferenceId(transactionId, topUpResponse.getTrackerId());
                            if (topUpResponse.getBalance() != null) {
                                AccountCard accountCard = chargeTransaction.getSource();
                                accountCard.setLastBalance(topUpResponse.getBalance());
                                // A nonzero last blocked amount is stored as -1, and zero stays 0;
                                // for example, 5000 becomes -1.
                                accountCard.setLastBlockedAmount(accountCard.getLastBlockedAmount() != 0 ? -1 : 0);
                                accountCard.save();
                            }
                        }
                        // The transaction is marked done before the receipt opens; the receipt
                        // gets the same transaction id.
                        chargeTransaction.done(transactionId);
                        ReceiptFragment receiptFragment = new ReceiptFragment();
                        receiptFragment.setId(transactionId);
                        Utils.hideKeyboard(getActivity());
                        startFragment(receiptFragment);
                    }

                    @Override
                    public void onFail(Call<T> call, Throwable t) {
                        // A failure only hides the keyboard and logs; no page is opened.
                        Utils.hideKeyboard(getActivity());
                        AppLog.logE("failed", "on failure");
                    }
                });
            }

            @Override
            public void amountIsNotInRange(long ceiling, long floor) {
            }
        });
        PaymentConfirmation paymentConfirmation = new PaymentConfirmation();
        paymentConfirmation.setTransaction(chargeTransaction);
        startFragment(paymentConfirmation);
    }

    /**
     * A selected strip item fills its number and takes the operator of its last charge. Its last
     * internet package is offered again in a sheet; otherwise its last top-up is repeated. History
     * amounts are stored negative.
     */
    private void onFastChargeSelected(List<TopChargeItem> lastCharges, String number) {
        // The list is read by position: index 0 is the last top-up and index 1 the last internet
        // package, and either may be null.
        final TopChargeItem lastCharge = lastCharges.get(0);
        final TopChargeItem lastInternet = lastCharges.get(1);
        // Setting the text runs the watcher, which may already switch the operator by prefix
        // before the operator from history is applied below.
        phoneEditText.setText(number);
        TopChargeItem last = lastCharge != null ? lastCharge : lastInternet;
        // The operator from history overrides the prefix only when OPERATORS contains it. Its
        // index is the code, so the third entry gives code 2. The current SIM type is kept,
        // subject to the TD-LTE rule in setOperator.
        if (last != null && OPERATORS.contains(last.getOperator()) && !last.getOperator().equals(operator))
            setOperator(OPERATORS.indexOf(last.getOperator()), simType);
        // Validation runs after the operator switch, so an invalid number still updates the field
        // and operator but starts no payment.
        final String validNumber = getValidPhoneNumber();
        if (validNumber == null)
            return;
        if (lastInternet != null) {
            new TopInternetDetailedInfo(getContext(), new InternetDetailListener() {
                @Override
                public void onContinueToBuyInternet() {
                    // The sheet only pays if the user continues; for example, a stored amount of
                    // -20000 is charged as 20000, with type 7 and no amazing flag.
                    startPayment(validNumber, 7, Math.abs(lastInternet.getAmount()),
                            "شارژ اینترنت " + OperatorUtil.getOperatorName(getContext(), operator),
                            lastInternet.getProductId(), lastInternet.getVendorId(), false);
                }
            }, lastInternet).show();
        } else if (lastCharge != null) {
            // A repeated top-up keeps its amazing flag in both the title and the payment data.
            startPayment(validNumber, 2, Math.abs(lastCharge.getAmount()), getChargeTitle(lastCharge.isAmazing()),
                    lastCharge.getProductId(), lastCharge.getVendorId(), lastCharge.isAmazing());
        }
    }

    @Override
    public int getFragmentID() {
        return 1008;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.sim_charge);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }

    @Override
    public int getFragmentActionBarColor() {
        // Reads the operator field, so it reflects the operator set by the latest setOperator
        // call.
        return getResources().getColor(OperatorUtil.getOperatorColor(operator));
    }

    @Override
    protected void registerWidgets() {
        phoneEditText = (CustomEditText) mainView.findViewById(R.id.sim_charge_phone_edit_text);
        operatorLayout = (LinearLayout) mainView.findViewById(R.id.sim_charge_operator_layout);
        operatorLogo = (ImageView) mainView.findViewById(R.id.sim_charge_operator_logo);
        operatorTextView = (CustomTextView) mainView.findViewById(R.id.sim_charge_operator_text_view);
        fastChargeLayout = (LinearLayout) mainView.findViewById(R.id.sim_charge_fast_charge_layout);
        chargeRecyclerView = (CustomRecycleView) mainView.findViewById(R.id.sim_charge_recycler);
        noInternetLayout = (LinearLayout) mainView.findViewById(R.id.no_internet_layout);
        noInternetTextView = (CustomTextView) mainView.findViewById(R.id.no_internet_text_view);
        retrySendingRequest = (ImageButton) mainView.findViewById(R.id.iv_retry);

        // The strip is built in code and added to its container, and the container is hidden when
        // the strip reports no items.
        topThreeChargeView = new TopThreeChargeView(this);
        topThreeChargeView.setAppPageFragment(this);
        fastChargeLayout.addView(topThreeChargeView);
        fastChargeLayout.setVisibility(topThreeChargeView.isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void setListeners() {
        // The base listeners are set up first, and this page's listeners are added on top.
        super.setListeners();
        chargeViewHolderListener = new InternetPkgViewHolderListener() {
            @Override
            public void OnPackageItemClick(int position) {
            }

            @Override
            public void OnMoreButtonClicked() {
                // Both the more button and the charge cards validate the number first; an invalid
                // one only marks the field.
                String number = getValidPhoneNumber();
                if (number != null)
                    openInternetPackages(number);
            }

            @Override
            public void OnChargeItemClick(int position) {
                String number = getValidPhoneNumber();
                if (number == null)
                    return;
                // position indexes chargeRows directly; only card rows (type 4) carry a product.
                ChargeProductResponse.Products product = chargeRows.get(position).getProduct();
                // A top-up pays the product's final price with history type 2 and no amazing flag.
                startPayment(number, 2, product.getFinalPrice(), getChargeTitle(false), product.getId(),
                        product.getVendorId(), false);
            }
        };

        topThreeChargeView.setOnItemClickListener(new FastChargeItemClickListener() {
            @Override
            public void fastChargeItemClicked(List<TopChargeItem> lastCharges, String number, boolean selected) {
                // Deselecting clears the number, and the watcher then handles the empty text like
                // any other edit.
                if (selected)
                    onFastChargeSelected(lastCharges, number);
                else
                    phoneEditText.setText("");
            }
        });

        // A changed number sets the operator of its prefix (a restored or unchanged text keeps a
        // chosen operator) and drops a strip selection that no longer matches.
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, initLayout setting the stored text ends here, so it neither clears
                // a strip selection nor touches the operator.
                if (s.toString().equals(phoneNumber))
                    return;
                phoneNumber = s.toString();
                String selectedNumber = topThreeChargeView.getSelectedPhoneNumber();
                // A selection is cleared only when the strip holds a number that differs from the
                // new text.
                if (!selectedNumber.isEmpty() && !selectedNumber.equals(phoneNumber))
                    topThreeChargeView.diselectAll();
                // The current code is the fallback, so a prefix that tells nothing leaves the code
                // unchanged and skips a product reload.
                int code = OperatorUtil.getOperatorFromNumber(normalizeNumber(phoneNumber), operatorCode);
                if (code != operatorCode)
                    setOperator(code, simType);
            }
        });

        operatorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OperatorAndSimTypeChooserDialog dialog = new OperatorAndSimTypeChooserDialog(getContext());
                dialog.setDialogData(new OperatorAndTypeChangeListener() {
                    @Override
                    public void onCommitted(int newOperatorCode, String newSimType) {
                        // The dialog may commit after the page is gone, hence isAdded. An
                        // unchanged choice causes no reload.
                        if (isAdded() && (newOperatorCode != operatorCode || !newSimType.equals(simType)))
                            setOperator(newOperatorCode, newSimType);
                    }
                }, operatorCode, simType);
                dialog.show();
            }
        });

        retrySendingRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry reads the cache first and then the network, exactly as the first load
                // does.
                loadChargeProducts();
            }
        });
    }
}
