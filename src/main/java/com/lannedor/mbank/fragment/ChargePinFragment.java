/*
 * Shows the charge PIN products offered for the mobile operator chosen in a spinner, and starts
 * the purchase of one. Choosing an operator, or tapping retry, checks connectivity and then
 * fetches that operator's products. The products are placed behind a header row in allPinProducts
 * and bound to the recycler; if the fetch fails, an error panel shows a message for the kind of
 * failure. Tapping a product builds a ChargePinTransaction and opens PaymentConfirmation. When the
 * payment call succeeds, the returned PIN and serial are written to the transaction history row,
 * the source card balance is updated, and the receipt opens.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.InternetPkgRecyclerAdapter;
import com.lannedor.mbank.adapter.OperatorSpinnerAdapter;
import com.lannedor.mbank.common.AllInternetProduct;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.common.ImageClass;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.interfaces.InternetPkgViewHolderListener;
import com.lannedor.mbank.interfaces.OnCallReady;
import com.lannedor.mbank.interfaces.PaymentCallback;
import com.lannedor.mbank.network.ChargeServiceGenerator;
import com.lannedor.mbank.network.request.ChargeProductRequest;
import com.lannedor.mbank.network.response.ChargePinResponse;
import com.lannedor.mbank.network.response.ChargeProductResponse;
import com.lannedor.mbank.network.service.ChargeService;
import com.lannedor.mbank.transaction.ChargePinTransaction;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.OperatorUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.util.Utils;
import com.lannedor.mbank.view.CustomRecycleView;
import com.lannedor.mbank.view.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ChargePinFragment extends AppPageFragment {
    /**
     * Failure kinds that initNoResponse turns into user messages; NO_INTERNET is chosen before any
     * request is sent, and the other three come from the request callbacks.
     */
    private enum Response_Type {NO_INTERNET, FAILED, TIMED_OUT, NULL_RESPONSE}

    private LinearLayoutManager layoutManager;
    private CustomRecycleView chargePinRecyclerView;
    private InternetPkgRecyclerAdapter chargePinRecyclerAdapter;
    private InternetPkgViewHolderListener chargePinViewHolderListener;
    private String operator;
    /**
     * Rows shown by the recycler: index 0 is always a header with no product and the products
     * follow, so adapter positions index straight into this list.
     */
    private ArrayList<AllInternetProduct> allPinProducts;
    private RelativeLayout chargeRoot;
    private AppCompatSpinner operatorSpinner;
    private LinearLayout noInternetLayout;
    private CustomTextView noInternetTextView;
    private ImageButton retrySendingRequest;
    /**
     * Spinner entries in display order; the selected position indexes this array to set operator,
     * so position 2 gives "rightel".
     */
    String[] operatorType = new String[]{"irancell", "hamrah_aval", "rightel", "talia"};
    private int defaultOperator = 1;

    /**
     * This method inflates the view associated with this fragment.
     *
     * @param inflater           The inflater that inflates the view.
     * @param container          The ViewGroup that contains the views of this fragment.
     * @param savedInstanceState The {@link Bundle} that contains the data supplied in
     *                           {@link #onSaveInstanceState(Bundle)}.
     * @return Returns the {@link View} associated with this fragment.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_charge_pin, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLayout();
    }

    /**
     * Fills the operator spinner and preselects the index from OperatorUtil.getOperator;
     * operatorSpinner must already have been assigned by registerWidgets. A selection is reported
     * to the spinner's OnItemSelectedListener, which is where the product fetch starts.
     */
    private void initLayout() {
        OperatorSpinnerAdapter adapter1 = new OperatorSpinnerAdapter(getContext(), operatorType);
        operatorSpinner.setAdapter(adapter1);
        operatorSpinner.setSelection(OperatorUtil.getOperator(getContext()));
    }

    private void createTestProducts(ChargeProductResponse chargeProductResponse) {
        ChargeProductResponse.Products p = null;
        List<ChargeProductResponse.Products> l = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            l.add(p);
        }
        ChargeProductResponse chargeProductResponse1 = new ChargeProductResponse();
        chargeProductResponse1.setProducts(l);
    }

    /**
     * Replaces the product list with the error panel and picks the message for the failure kind;
     * initRecycleView reverses this once a fetch succeeds.
     */
    private void initNoResponse(Response_Type response_type) {
        noInternetLayout.setVisibility(View.VISIBLE);
        chargePinRecyclerView.setVisibility(View.GONE);
        switch (response_type) {
            case NO_INTERNET:
                noInternetTextView.setText(getString(R.string.requesting_with_no_internet));
                break;
            case FAILED:
                noInternetTextView.setText(getString(R.string.fail_response_from_server));
                break;
            case TIMED_OUT:
                noInternetTextView.setText(getString(R.string.time_out_from_server));
                break;
            case NULL_RESPONSE:
                noInternetTextView.setText(getString(R.string.null_response_from_server));
                break;
        }
    }

    /**
     * Shows progress and requests category "2" products for the vendor ID of the current operator,
     * so operator must already be set by the spinner. The resource flag charge_product_from_rest
     * decides which of the two service endpoints is called, and results arrive asynchronously in
     * the AppCallback below.
     */
    private void getChargeProducts() {
        startProgress();
        ChargeProductRequest chargeProductRequest;
        chargeProductRequest = new ChargeProductRequest();
        chargeProductRequest.setVendorId(OperatorUtil.getOperatorVendorId(operator));
        chargeProductRequest.setCategoryId("2");

        ChargeService chargeService = ChargeServiceGenerator.getInstance().createService(ChargeService.class);
        Call<ChargeProductResponse> call;
        if (getResources().getBoolean(R.bool.charge_product_from_rest))
            call = chargeService.getChargeProductFromRest(chargeProductRequest);
        else call = chargeService.getChargeProduct(chargeProductRequest);

        call.enqueue(new AppCallback<ChargeProductResponse>(getBaseActivity()) {
            @Override
            public void onRequestSuccess(Call<ChargeProductResponse> call, Response<ChargeProductResponse> response) {
                ChargeProductResponse chargeProductResponse = response.body();
                // Rebuilds allPinProducts with the charge PIN header and tags every product row
                // with type 4 before the recycler is rebound.
                addToAllProducts(getString(R.string.charge_pin), chargeProductResponse, 4);
                initRecycleView();
            }

            @Override
            public void onAuthenticationReject(Call<ChargeProductResponse> call, Response<ChargeProductResponse> response) {
                // Only logged here; unlike the failure, timeout and null-response callbacks below,
                // this does not show the error panel.
                AppLog.logI("chargeFragment", "onAuthenticationReject");
            }

            @Override
            public void onSessionIdExpired(Call<ChargeProductResponse> call, Response<ChargeProductResponse> response) {
                AppLog.logI("chargeFragment", "onSessionIdExpired");
            }

            @Override
            public void onPasswordExpired(Call<ChargeProductResponse> call, Response<ChargeProductResponse> response) {
            }

            @Override
            public void onRequestFail(Call<ChargeProductResponse> call, Response<ChargeProductResponse> response, String errorMsg) {
                AppLog.logI("chargeFragment", "onRequestFail");
                initNoResponse(Response_Type.FAILED);
            }

            @Override
            public void onRequestTimeOut(Call<ChargeProductResponse> call, Throwable t) {
                AppLog.logI("chargeFragment", "onRequestTimeOut");
                initNoResponse(Response_Type.TIMED_OUT);
            }

            @Override
            public void onNullResponse(Call<ChargeProductResponse> call) {
                AppLog.logI("chargeFragment", "onNullResponse");
                initNoResponse(Response_Type.NULL_RESPONSE);
            }
        });
    }

    /**
     * Replaces allPinProducts with a new list: one header entry of type 5 that carries headerName
     * and no product, then one entry per product tagged with type. For example, a response with 3
     * products gives 4 entries, with the header at 0 and the products at 1 to 3. The response and
     * its product list must be non-null. Adding at size() appends, so response order is kept.
     */
    private void addToAllProducts(String headerName, ChargeProductResponse products, int type) {
        allPinProducts = new ArrayList<>();
        AllInternetProduct tmp = new AllInternetProduct();
        tmp.setProduct(null);
        tmp.setType(5);
        tmp.setTypeName(headerName);
        allPinProducts.add(allPinProducts.size(), tmp);
        for (int i = 0; i < products.getProducts().size(); i++) {

            AllInternetProduct tmp1 = new AllInternetProduct();
            tmp1.setProduct(products.getProducts().get(i));
            tmp1.setType(type);
            tmp1.setTypeName("");
            allPinProducts.add(allPinProducts.size(), tmp1);
        }
    }

    /**
     * Hides the error panel, shows the list, and attaches a new LinearLayoutManager and adapter on
     * every load; clearing the item animator turns off change animations.
     */
    @Override
    protected void initRecycleView() {
        noInternetLayout.setVisibility(View.GONE);
        chargePinRecyclerView.setVisibility(View.VISIBLE);
        layoutManager = new LinearLayoutManager(baseActivity);
        chargePinRecyclerView.setLayoutManager(layoutManager);
        chargePinRecyclerView.setItemAnimator(null);
        setRecycleAdapter();
    }

    @Override
    protected void setRecycleAdapter() {
        // The adapter gets the current allPinProducts list and the click listener built in
        // setListeners, so setListeners must have run before the first successful load.
        chargePinRecyclerAdapter = new InternetPkgRecyclerAdapter(getContext(), allPinProducts, chargePinViewHolderListener);
        chargePinRecyclerView.setAdapter(chargePinRecyclerAdapter);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    @Override
    public int getFragmentID() {
        return 1020;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.charge_pin_fragment);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }

    @Override
    protected void registerWidgets() {
        // The other methods use these fields, so this lookup must happen before initLayout and
        // setListeners touch them.
        chargeRoot = mainView.findViewById(R.id.charge_item_root);
        chargePinRecyclerView = mainView.findViewById(R.id.charge_pin_recycler);
        operatorSpinner = mainView.findViewById(R.id.spinner_sim_operator);
        noInternetLayout = mainView.findViewById(R.id.no_internet_layout);
        noInternetTextView = mainView.findViewById(R.id.no_internet_text_view);
        retrySendingRequest = mainView.findViewById(R.id.iv_retry);
    }

    @Override
    protected void setListeners() {
        // Only charge item clicks do anything here; the package-item and more-button callbacks are
        // left empty in this screen.
        chargePinViewHolderListener = new InternetPkgViewHolderListener() {
            @Override
            public void OnPackageItemClick(int pos) {

            }

            @Override
            public void OnMoreButtonClicked() {

            }

            // position indexes allPinProducts and must point at a product row, since the header
            // entry at 0 has a null product.
            @Override
            public void OnChargeItemClick(int position) {
                // The transaction header line is the fixed label followed by the operator's
                // display name.
                List<String> headerData = new ArrayList<>();
                headerData.add("پین شارژ " + OperatorUtil.getOperatorName(getContext(), operator));
                HashMap<String, String> extraData = new HashMap<>();
                // extraData passed to the transaction holds a new reference ID, the operator key,
                // the current date, a fixed type_id of 8, and the product's ID and vendor ID.
                extraData.put("ref_num", Utils.getNextTransactionRefId(getActivity()));
                extraData.put("operator", operator);
                extraData.put("date", String.valueOf(TimeUtil.getCurrentDate()));
                extraData.put("type_id", String.valueOf(8));
                extraData.put("product_id", allPinProducts.get(position).getProduct().getId());
                extraData.put("service_type", allPinProducts.get(position).getProduct().getVendorId());

                // The transaction amount is the product's final price, and the operator's logo is
                // attached for display.
                final ChargePinTransaction chargePinTransaction = new ChargePinTransaction(ChargePinFragment.this, allPinProducts.get(position).getProduct().getFinalPrice(), headerData,
                        extraData, new ImageClass(OperatorUtil.getOperatorLogo(operator)));
                // The transaction reports through callReady once its payment call has been built;
                // only then is progress shown and the call enqueued.
                chargePinTransaction.setOnPrepareCallListener(new OnCallReady() {
                    @Override
                    public <T> void callReady(Call<T> call, long id) {
                        startProgress();
                        call.enqueue(new PaymentCallback<T>((MainActivity) getActivity(), chargePinTransaction, id) {
                            @Override
                            public void onSuccess(Call<T> call, Response<T> response) {
                                // savePin stores the PIN and serial and opens the receipt before
                                // the card balance is updated below.
                                ChargePinResponse chargePinResponse = (ChargePinResponse) response.body();
                                savePin(chargePinTransaction,id,chargePinResponse);
                                    // The card is updated only when the body is a
                                    // ChargePinResponse carrying a balance. Any nonzero blocked
                                    // amount is then set to -1 while zero stays 0, and the card
                                    // row is saved.
                                    if (response.body() instanceof ChargePinResponse && ((ChargePinResponse) response.body()).getBalance() != null) {
                                        AccountCard accountCard = chargePinTransaction.getSource();
                                        accountCard.setLastBalance(((ChargePinResponse) response.body()).getBalance());
                                        accountCard.setLastBlockedAmount(accountCard.getLastBlockedAmount()!=0?-1:0);
                                        accountCard.save();
                                    }

                            }

                            @Override
                            public void onFail(Call<T> call, Throwable t) {
                                // On failure the keyboard is hidden and the error is logged; no
                                // history row or receipt is touched here.
                                Utils.hideKeyboard(getActivity());
                                AppLog.logE("failed", "on failure");
                            }
                        });
                    }

                    @Override
                    public void amountIsNotInRange(long max, long min) {

                    }
                });
                // The purchase continues in PaymentConfirmation, which is given the transaction
                // whose listener was set above.
                PaymentConfirmation paymentConfirmation = new PaymentConfirmation();
                paymentConfirmation.setTransaction(chargePinTransaction);

                startFragment(paymentConfirmation);

            }

        };
        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Records the chosen index and maps it through operatorType to the operator key
                // used by the fetch and the purchase; the action bar takes that operator's color.
                defaultOperator = position;
                operator = operatorType[operatorSpinner.getSelectedItemPosition()];
                getBaseActivity().setActionBarBackgroundColor(getResources().getColor(OperatorUtil.getOperatorColor(operator)));
                // Without connectivity no request is made, and the no-internet message is shown
                // instead.
                if (NetworkUtil.isInternetConnected())
                    getChargeProducts();
                else initNoResponse(Response_Type.NO_INTERNET);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        retrySendingRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the same connectivity check and fetch for the operator that is
                // currently selected.
                if (NetworkUtil.isInternetConnected())
                    getChargeProducts();
                else initNoResponse(Response_Type.NO_INTERNET);
            }
        });
    }

    /**
     * Looks up the history row for this payment by transactionHistoryId, stores the returned PIN
     * and serial in it, marks the transaction done, then opens the receipt for the same ID. The
     * row must exist, because its fields are set without a null check.
     */
    private void savePin(ChargePinTransaction chargePinTransaction, long transactionHistoryId, ChargePinResponse chargePinResponse) {
        TransactionHistory transactionHistory = TransactionHistory.findById(TransactionHistory.class, transactionHistoryId);
        transactionHistory.setPin(chargePinResponse.getPin());
        transactionHistory.setSerial(chargePinResponse.getSerial());
        transactionHistory.save();
        chargePinTransaction.done(transactionHistoryId);
        ReceiptFragment receiptFragment = new ReceiptFragment();
        receiptFragment.setId(transactionHistoryId);
        Utils.hideKeyboard(getActivity());
        startFragment(receiptFragment);
    }
}
