/*
 * Lists the internet packages for the operator and SIM number passed in the arguments, then starts
 * a payment for the package the user taps. Two product requests with the same fields run one after
 * the other. The first adds a "suggested" section to the shared allInternetProducts list, and only
 * its success starts the second, which adds a "choose" section and then builds the RecyclerView.
 * Any failed, timed-out or null response swaps the list for an error layout whose retry button
 * restarts the chain. A package tap wraps the product in a ChargeTransaction and opens
 * PaymentConfirmation, and a successful payment callback opens ReceiptFragment.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.InternetPkgRecyclerAdapter;
import com.lannedor.mbank.common.AllInternetProduct;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.common.ImageClass;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.interfaces.InternetPkgViewHolderListener;
import com.lannedor.mbank.interfaces.OnCallReady;
import com.lannedor.mbank.interfaces.PaymentCallback;
import com.lannedor.mbank.network.ChargeServiceGenerator;
import com.lannedor.mbank.network.request.ChargeProductRequest;
import com.lannedor.mbank.network.response.ChargeProductResponse;
import com.lannedor.mbank.network.response.TopUpResponse;
import com.lannedor.mbank.network.service.ChargeService;
import com.lannedor.mbank.transaction.ChargeTransaction;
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

public class InternetPackageFragment extends AppPageFragment {

    /**
     * Operator key read from arguments; it feeds the vendor and category IDs, action bar colour,
     * logo and display name.
     */
    private String operator;
    /**
     * Destination phone number, sent as dest_phone_number in the transaction's extra data.
     */
    private String simNumber;
    private CustomRecycleView internetRecyclerView;
    private LinearLayoutManager layoutManager;
    private LinearLayout noInternetLayout;
    private ImageButton retrySendingRequest;
    private CustomTextView noInternetTextView;
    private InternetPkgViewHolderListener internetPkgViewHolderListener;
    private InternetPkgRecyclerAdapter internetPkgRecyclerAdapter;
    private ChargeProductResponse chargeProductResponse;
    /**
     * Flat row list shown by the adapter, holding header rows and product rows of both sections in
     * request order.
     */
    private List<AllInternetProduct> allInternetProducts;

    @Override
    public int getFragmentID() {
        return 1037;
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Both keys are read from the Bundle given to setArguments, so getArguments() must be
        // non-null before the view is created.
        operator = getArguments().getString("charge_operator");
        simNumber = getArguments().getString("sim_number");
        return inflater.inflate(R.layout.fragment_internet_package, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Checks connectivity before sending anything, so an offline device goes straight to the
        // NO_INTERNET message.
        if (NetworkUtil.isInternetConnected()) {
            getSuggestedInternetPackages();
        } else {
            initNoResponse(Response_Type.NO_INTERNET);
        }
    }

    private void getSuggestedInternetPackages() {
        startProgress();
        // The list is replaced only here. The second request appends to it, so a retry starts from
        // an empty list instead of duplicating rows.
        allInternetProducts = new ArrayList<>();
        ChargeProductRequest chargeProductRequest = new ChargeProductRequest();
        chargeProductRequest.setProductTypeId("1");
        chargeProductRequest.setVendorId(OperatorUtil.getOperatorVendorId(operator));
        // The category is always looked up for a "prepaid" SIM, whatever SIM is in use.
        chargeProductRequest.setCategoryId(OperatorUtil.getInternetCategoryIdFromSimType(operator,
                "prepaid"));
        chargeProductResponse = new ChargeProductResponse();
        ChargeService chargeService = ChargeServiceGenerator.getInstance().createService(ChargeService.class);
        Call<ChargeProductResponse> chargeProductResponseCall = chargeService.getChargeProduct(chargeProductRequest);
        chargeProductResponseCall.enqueue(new AppCallback<ChargeProductResponse>(getBaseActivity()) {
            @Override
            public void onRequestSuccess(Call<ChargeProductResponse> call, Response<ChargeProductResponse> response) {
                // The response can arrive after the fragment has left its activity, and getString
                // would then throw IllegalStateException, so the result is dropped.
                if (!isAdded())
                    return;
                chargeProductResponse = response.body();
                addToAllProducts(getString(R.string.suggested_internet_package), chargeProductResponse);
                // The second request starts only after the first succeeds, so the suggested
                // section always comes before the full list.
                getInternetPackages();
            }

            @Override
            public void onAuthenticationReject(Call<ChargeProductResponse> call, Response<ChargeProductResponse> response) {
                AppLog.logI("internetPkgFragment", "onAuthenticationReject");
            }

            @Override
            public void onSessionIdExpired(Call<ChargeProductResponse> call, Response<ChargeProductResponse> response) {
                AppLog.logI("internetPkgFragment", "onSessionIdExpired");
            }

            @Override
            public void onPasswordExpired(Call<ChargeProductResponse> call, Response<ChargeProductResponse> response) {
            }

            @Override
            public void onRequestFail(Call<ChargeProductResponse> call, Response<ChargeProductResponse> response, String errorMsg) {
                AppLog.logI("internetPkgFragment", "onRequestFail");
                initNoResponse(Response_Type.FAILED);
            }

            @Override
            public void onRequestTimeOut(Call<ChargeProductResponse> call, Throwable t) {
                AppLog.logI("internetPkgFragment", "onRequestTimeOut");
                initNoResponse(Response_Type.TIMED_OUT);
            }

            @Override
            public void onNullResponse(Call<ChargeProductResponse> call) {
                AppLog.logI("internetPkgFragment", "onNullResponse");
                initNoResponse(Response_Type.NULL_RESPONSE);
            }
        });
    }

    private void getInternetPackages() {
        startProgress();
        ChargeProductRequest chargeProductRequest = new ChargeProductRequest();
        chargeProductRequest.setProductTypeId("1");
        chargeProductRequest.setVendorId(OperatorUtil.getOperatorVendorId(operator));
        chargeProductRequest.setCategoryId(OperatorUtil.getInternetCategoryIdFromSimType(operator,
                "prepaid"));
        chargeProductResponse = new ChargeProductResponse();
        ChargeService chargeService = ChargeServiceGenerator.getInstance().createService(ChargeService.class);
        Call<ChargeProductResponse> chargeProductResponseCall = chargeService.getChargeProduct(chargeProductRequest);
        chargeProductResponseCall.enqueue(new AppCallback<ChargeProductResponse>(getBaseActivity()) {
            @Override
            public void onRequestSuccess(Call<ChargeProductResponse> call, Response<ChargeProductResponse> response) {
                if (!isAdded())
                    return;
                chargeProductResponse = response.body();
                // Appends the second header and its products after the suggested rows.
                addToAllProducts(getString(R.string.choose_internet_package), chargeProductResponse);
                // The RecyclerView is built only here, once both sections are in the list, so it
                // appears only after both requests have succeeded.
                initRecycleView();
            }

            @Override
            public void onAuthenticationReject(Call<ChargeProductResponse> call, Response<ChargeProductResponse> response) {
                AppLog.logI("internetPkgFragment", "onAuthenticationReject");
            }

            @Override
            public void onSessionIdExpired(Call<ChargeProductResponse> call, Response<ChargeProductResponse> response) {
                AppLog.logI("internetPkgFragment", "onSessionIdExpired");
            }

            @Override
            public void onPasswordExpired(Call<ChargeProductResponse> call, Response<ChargeProductResponse> response) {
            }

            @Override
            public void onRequestFail(Call<ChargeProductResponse> call, Response<ChargeProductResponse> response, String errorMsg) {
                AppLog.logI("internetPkgFragment", "onRequestFail");
                initNoResponse(Response_Type.FAILED);
            }

            @Override
            public void onRequestTimeOut(Call<ChargeProductResponse> call, Throwable t) {
                AppLog.logI("internetPkgFragment", "onRequestTimeOut");
                initNoResponse(Response_Type.TIMED_OUT);
            }

            @Override
            public void onNullResponse(Call<ChargeProductResponse> call) {
                AppLog.logI("internetPkgFragment", "onNullResponse");
                initNoResponse(Response_Type.NULL_RESPONSE);
            }
        });
    }

    /**
     * Returns early when detached because getString needs a context. Otherwise it hides the list,
     * shows the error layout and picks the message for the given type.
     */
    private void initNoResponse(Response_Type response_type) {
        if (!isAdded())
            return;
        noInternetLayout.setVisibility(View.VISIBLE);
        internetRecyclerView.setVisibility(View.GONE);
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

    // Appends a header row (type 1) followed by one row per product (type 2)
    private void addToAllProducts(String headerName, ChargeProductResponse products) {
        // Header row: it carries no product, only the section title. For example, two suggested
        // products followed by three others give seven rows: a header at 0, products at 1 and 2, a
        // header at 3 and products at 4 to 6.
        AllInternetProduct tmp = new AllInternetProduct();
        tmp.setProduct(null);
        tmp.setType(1);
        tmp.setTypeName(headerName);
        // Inserting at index size() appends to the end, which keeps headers and products in
        // arrival order.
        allInternetProducts.add(allInternetProducts.size(), tmp);

        // The response's product list must be non-null; an empty list adds only the header row.
        for (int i = 0; i < products.getProducts().size(); i++) {
            AllInternetProduct tmp1 = new AllInternetProduct();
            tmp1.setProduct(products.getProducts().get(i));
            tmp1.setType(2);
            tmp1.setTypeName("");
            allInternetProducts.add(allInternetProducts.size(), tmp1);
        }
    }

    private void createTestProducts() {
        ChargeProductResponse.Products p = null;
        List<ChargeProductResponse.Products> l = new ArrayList<>();
        for (int i = 0; i < 10; i++)
            l.add(p);
        chargeProductResponse = new ChargeProductResponse();
        chargeProductResponse.setProducts(l);
        initRecycleView();
    }

    @Override
    protected void initRecycleView() {
        // Reverses the visibility set by initNoResponse, so a successful retry brings the list
        // back.
        noInternetLayout.setVisibility(View.GONE);
        internetRecyclerView.setVisibility(View.VISIBLE);
        layoutManager = new LinearLayoutManager(baseActivity);
        internetRecyclerView.setLayoutManager(layoutManager);
        // A null animator turns off RecyclerView item animations.
        internetRecyclerView.setItemAnimator(null);
        setRecycleAdapter();
    }

    @Override
    protected void setRecycleAdapter() {
        // The adapter gets whatever internetPkgViewHolderListener holds at this moment; that field
        // is assigned in setListeners.
        internetPkgRecyclerAdapter = new InternetPkgRecyclerAdapter(getContext(), allInternetProducts,
                internetPkgViewHolderListener);
        internetRecyclerView.setAdapter(internetPkgRecyclerAdapter);
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.internet_charge);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }

    @Override
    protected void registerWidgets() {
        internetRecyclerView = (CustomRecycleView) mainView.findViewById(R.id.internet_pkg_recycler);
        noInternetLayout = (LinearLayout) mainView.findViewById(R.id.no_internet_layout);
        noInternetTextView = (CustomTextView) mainView.findViewById(R.id.no_internet_text_view);
        retrySendingRequest = (ImageButton) mainView.findViewById(R.id.iv_retry);
    }

    @Override
    public int getFragmentActionBarColor() {
        // Action bar colour follows the operator's colour resource.
        return getResources().getColor(OperatorUtil.getOperatorColor(operator));
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        internetPkgViewHolderListener = new InternetPkgViewHolderListener() {
            @Override
            public void OnPackageItemClick(int position) {
                // Two display lines for the transaction: a fixed label joined to the operator's
                // name, and the chosen package's name.
                final List<String> headerData = new ArrayList<>();
                headerData.add("شارژ اینترنت " + OperatorUtil.getOperatorName(getContext(), operator));
                // position indexes allInternetProducts, so it points to a product row whose
                // product is set.
                headerData.add(allInternetProducts.get(position).getProduct().getName());

                final HashMap<String, String> extraData = new HashMap<>();
                extraData.put("ref_num",
                        Utils.getNextTransactionRefId(getActivity()));
                extraData.put("internet_package_name",
                        allInternetProducts.get(position).getProduct().getName());
                extraData.put("dest_phone_number", simNumber);
                extraData.put("operator", operator);
                extraData.put("date", String.valueOf(TimeUtil.getCurrentDate()));
                extraData.put("type_id", String.valueOf(7));
                extraData.put("product_id", allInternetProducts.get(position).getProduct().getId());
                extraData.put("service_type",
                        allInternetProducts.get(position).getProduct().getVendorId());

                final ChargeTransaction chargeTransaction =
                        new ChargeTransaction(InternetPackageFragment.this,
                                allInternetProducts.get(position).getProduct().getFinalPrice().longValue(), headerData,
                                extraData, new ImageClass(OperatorUtil.getOperatorLogo(operator)));
                // The listener is attached before the transaction goes to the confirmation page,
                // so it is in place whenever the transaction hands over its prepared call and
                // transaction ID.
                chargeTransaction.setOnPrepareCallListener(new OnCallReady() {
                    @Override
                    public <T extends Object> void callReady(Call<T> call, final long transactionId) {
                        call.enqueue(new PaymentCallback<T>((MainActivity) getActivity(),
                                chargeTransaction, transactionId) {
                            @Override
                            public void onSuccess(Call<T> call, Response<T> response) {
                                // Only a TopUpResponse body carries a tracker ID, so only then is
                                // that ID saved as the reference. The transaction is then marked
                                // done and the receipt is opened for the same transaction ID.
                                if (response.body() instanceof TopUpResponse)
                                    chargeTransaction.saveReferenceId(transactionId,
                                            ((TopUpResponse) response.body()).getTrackerId());
                                chargeTransaction.done(transactionId);
                                ReceiptFragment receiptFragment = new ReceiptFragment();
                                receiptFragment.setId(transactionId);
                                Utils.hideKeyboard(InternetPackageFragment.this.getActivity());
                                InternetPackageFragment.this.startFragment(receiptFragment);
                            }

                            @Override
                            public void onFail(Call<T> call, Throwable t) {
                                // A failed payment only hides the keyboard and logs, and the user
                                // stays where they were.
                                Utils.hideKeyboard(InternetPackageFragment.this.getActivity());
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
                // Opens the confirmation page that owns the transaction; the payment call itself
                // comes back through the listener above.
                startFragment(paymentConfirmation);
            }

            @Override
            public void OnChargeItemClick(int position) {

            }

            @Override
            public void OnMoreButtonClicked() {

            }
        };

        // Retry checks connectivity again and restarts from the suggested request, which also
        // resets the row list.
        retrySendingRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isInternetConnected())
                    getSuggestedInternetPackages();
                else
                    initNoResponse(Response_Type.NO_INTERNET);
            }
        });
    }

    /**
     * Selects which error message initNoResponse shows.
     */
    public enum Response_Type {
        NO_INTERNET,
        FAILED,
        TIMED_OUT,
        NULL_RESPONSE
    }

}
