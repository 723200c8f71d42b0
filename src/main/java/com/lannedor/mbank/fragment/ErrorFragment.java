/*
 * Shows an error page whose content depends on the ERROR_CODE argument. A time-out code hides
 * causes and solutions and offers a follow-up check. Other codes fill the cause and solution lists
 * from AppDataSource and the stored Error records. Callers pass header lines, an image, the amount
 * and the tracker id through setters before the view is created, and onViewCreated reads them.
 * Tapping the follow-up image starts authentication, and its completion callback queries the
 * request status by tracker id. A status that is not failed marks the matching TransactionHistory
 * as DONE and opens its receipt.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.CauseListAdapter;
import com.lannedor.mbank.adapter.SolutionListAdapter;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.FontType;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.interfaces.AuthenticationListener;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.RequestStatusRequest;
import com.lannedor.mbank.network.response.RequestStatusResponse;
import com.lannedor.mbank.network.service.StatusService;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.view.CircularImageView;
import com.lannedor.mbank.view.CustomTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ErrorFragment extends AppPageFragment implements AuthenticationListener {
    public static final String ERROR_CODE = "error_code";
    public static final String ERROR_MSG = "error_msg";
    /**
     * Request code passed to generalAuthentication and checked again in onAuthenticationComplete,
     * so only the authentication this fragment started runs the status query.
     */
    private static final int AUTHENTICATION_CODE_RESPONSE = 10002;
    private CircularImageView image;
    private ImageView followUpImage;
    private LinearLayout headerContent;
    private LinearLayout followUpLayer;
    private CustomTextView followUpText;
    private RelativeLayout causeLayer;
    private CustomTextView causeTitle;
    private CustomTextView causeSubTitle;
    private ListView causeList;
    private CardView solutionCard;
    private CustomTextView solutionTitle;
    private ListView solutionList;
    private CustomTextView supportNumber;

    /**
     * The header is drawn only if this list is non-empty and either a non-empty image address or
     * an image resource has been set.
     */
    private List<String> headerData;
    private String imageAdd;
    /**
     * -1 means no image resource; when a resource is set it is used ahead of imageAdd.
     */
    private int imageRes = -1;
    /**
     * Shown as the first header row, formatted by StringUtil.formatDecimalNumber.
     */
    private long amount;
    /**
     * Assigned only in the time-out branch of onViewCreated, which is also the only branch that
     * makes the follow-up layer visible, so the status query depends on that branch having run.
     */
    private StatusService statusService;
    /**
     * Sent as the request id of the status query and used to find the TransactionHistory row to
     * mark as DONE.
     */
    private String trackerId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_error_page, container, false);
    }

    /**
     * Must be called before onViewCreated, since the header is built only there; the address is
     * loaded through Picasso.
     */
    public void setHeaderList(List<String> headerData, String imageAdd) {
        this.headerData = headerData;
        this.imageAdd = imageAdd;
    }

    /**
     * A resource id other than -1 takes precedence over any address set through the other
     * overload.
     */
    public void setHeaderList(List<String> headerData, int imageRes) {
        this.headerData = headerData;
        this.imageRes = imageRes;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null here; without an ERROR_CODE entry no header, cause or
        // solution is set and only the support number is filled.
        if (getArguments().containsKey(ERROR_CODE)) {
            int error_code = getArguments().getInt(ERROR_CODE);
            // 6 is the time-out error code
            if (error_code == 6) {
                causeList.setVisibility(View.GONE);
                causeSubTitle.setVisibility(View.GONE);
                causeTitle.setText(getString(R.string.time_out_exception));
                solutionCard.setVisibility(View.GONE);
                followUpLayer.setVisibility(View.VISIBLE);
                // Created here for the follow-up status query, which is offered only in this
                // branch.
                statusService = ServiceGenerator.getInstance().createService(StatusService.class);
                if (headerData != null && !headerData.isEmpty()) {
                    // The header needs both lines and an image: with imageRes set to a drawable
                    // and imageAdd null, the drawable is shown, then setHeader adds the amount row
                    // followed by each line.
                    if ((imageAdd != null && !imageAdd.isEmpty()) || imageRes != -1) {
                        if (imageRes != -1) {
                            setImage(imageRes);
                        } else if (!imageAdd.isEmpty() && imageAdd != null) {
                            setImage(imageAdd);
                        }
                        setHeader(headerContent, headerData);
                    }
                }
            } else {
                // Same header rule as in the time-out branch.
                if (headerData != null && !headerData.isEmpty()) {
                    if ((imageAdd != null && !imageAdd.isEmpty()) || imageRes != -1) {
                        if (imageRes != -1) {
                            setImage(imageRes);
                        } else if (!imageAdd.isEmpty() && imageAdd != null) {
                            setImage(imageAdd);
                        }
                        setHeader(headerContent, headerData);
                    }
                }
                // For known causes, the title comes from the first stored Error row with this code
                // and the list comes from AppDataSource.
                if (AppDataSource.getInstance().hasKnownCauses(error_code)) {
                    // set cause title
                    List<com.lannedor.mbank.databaseModel.Error> currentError = com.lannedor.mbank.databaseModel.Error.find(com.lannedor.mbank.databaseModel.Error.class, "ERROR_CODE=" + error_code, null);
                    // Expects at least one Error row for any code that hasKnownCauses accepts.
                    causeTitle.setText(currentError.get(0).getDescription());
                    // update cause list
                    causeList.setAdapter(new CauseListAdapter(getContext(), AppDataSource.getInstance().getCauses(error_code)));
                } else {
                    // For unknown codes the subtitle is hidden and the title comes from ERROR_MSG
                    // when given; without ERROR_MSG the title keeps its layout text.
                    causeSubTitle.setVisibility(View.GONE);
                    if (getArguments().containsKey(ERROR_MSG)) {
                        // A message made only of Latin letters, such as "ERROR", is replaced by
                        // the generic unknown-problem text; a message with any other character,
                        // such as "Card blocked" with its space, is shown as given.
                        if (!getArguments().getString(ERROR_MSG).matches("[a-zA-Z]+"))
                            causeTitle.setText(getArguments().getString(ERROR_MSG));
                        else {
                            causeTitle.setText(getString(R.string.unknown_problem));
                        }
                    }

                }

                // The solution card is hidden when the code has no known solutions.
                if (AppDataSource.getInstance().hasKnownSolutions(error_code)) {
                    solutionList.setAdapter(new SolutionListAdapter(getContext(), AppDataSource.getInstance().getSolutions(error_code)));
                } else {
                    solutionCard.setVisibility(View.GONE);
                }
            }
        }
        // Filled on every call, even when ERROR_CODE is absent, by putting the bank support
        // telephone resource into the support_number format string.
        supportNumber.setText(String.format(getString(R.string.support_number), getString(R.string.bank_support_tel_number)));
    }

    private void setImage(int image) {
        this.image.setImageResource(image);
    }

    private void setImage(String image) {
        Picasso.with(getContext()).load(image).into(this.image);
    }

    /**
     * Adds one full-width, left-aligned row for the amount, then one row per item in list order;
     * rows are appended, so each call adds to whatever the header already holds.
     */
    private void setHeader(LinearLayout header, List<String> items) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        CustomTextView amount = new CustomTextView(getContext(), FontType.NORMAL);
        amount.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        amount.setText(StringUtil.formatDecimalNumber(this.amount));
        header.addView(amount, params);
        for (String item : items) {
            CustomTextView i = new CustomTextView(getContext(), FontType.NORMAL);
            i.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            i.setText(item);
            header.addView(i, params);
        }
    }

    @Override
    public int getFragmentID() {
        return 1021;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getResources().getString(R.string.error_title);
    }

    @Nullable
    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }

    @Override
    protected void registerWidgets() {
        // Looks up, from mainView, every widget that onViewCreated and the listeners use.
        image = (CircularImageView) mainView.findViewById(R.id.fragment_error_image);
        headerContent = (LinearLayout) mainView.findViewById(R.id.fragment_error_header_content);
        followUpLayer = (LinearLayout) mainView.findViewById(R.id.fragment_error_follow_up_layout);
        followUpImage = (ImageView) mainView.findViewById(R.id.fragment_error_follow_up_image);
        followUpText = (CustomTextView) mainView.findViewById(R.id.fragment_error_follow_up_text);
        causeLayer = (RelativeLayout) mainView.findViewById(R.id.fragment_error_cause);
        causeTitle = (CustomTextView) mainView.findViewById(R.id.fragment_error_cause_title);
        causeSubTitle = (CustomTextView) mainView.findViewById(R.id.fragment_error_cause_sub_title);
        causeList = (ListView) mainView.findViewById(R.id.fragment_error_cause_content);
        solutionCard = (CardView) mainView.findViewById(R.id.fragment_error_solution);
        solutionTitle = (CustomTextView) mainView.findViewById(R.id.fragment_error_solution_title);
        solutionList = (ListView) mainView.findViewById(R.id.fragment_error_solution_content);
        supportNumber = (CustomTextView) mainView.findViewById(R.id.support_number);
    }

    @Override
    public boolean onBackPressed() {
        // Clears the fragment manager with false and returns true, reporting the back press as
        // handled here.
        getBaseActivity().cleanFragmentManager(false);
        return true;
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        followUpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts authentication with this fragment as listener; the result arrives in
                // onAuthenticationComplete under AUTHENTICATION_CODE_RESPONSE.
                AuthenticationManager.getInstance().generalAuthentication(ErrorFragment.this, AUTHENTICATION_CODE_RESPONSE, true);
            }
        });
    }

    /**
     * Marks the first TransactionHistory whose TRACK_ID equals id as DONE and returns the value of
     * its save(); returns -1 for a null id or when no row matches.
     */
    private long updateHistory(String id) {
        long res = -1;
        if (id != null) {
            List<TransactionHistory> resultHistory = TransactionHistory.find(TransactionHistory.class, "TRACK_ID = ?", id);
            if (resultHistory != null && resultHistory.size() != 0) {
                resultHistory.get(0).setStatus(TransactionStatus.DONE);
                res = resultHistory.get(0).save();
            }
        }
        return res;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getTrackerId() {
        return trackerId;
    }

    public void setTrackerId(String trackerId) {
        this.trackerId = trackerId;
    }

    @Override
    public void onAuthenticationComplete(int authenticationCode, BaseRequest.Builder authenticatedBuilder, long transactionId) {
        if (authenticationCode == AUTHENTICATION_CODE_RESPONSE) {
            // Progress starts before the connectivity check, so the offline branch has to finish
            // it itself.
            startProgress();
            // The status request reuses the authenticated builder and carries the tracker id as
            // its request id.
            RequestStatusRequest.Builder request = new RequestStatusRequest.Builder(authenticatedBuilder).requestId(trackerId);
            Call<RequestStatusResponse> call = statusService.getRequestStatus(request.build());
            if (!NetworkUtil.isInternetConnected()) {
                SnackUtil.makeNetworkDisconnectSnackBar(getContext(), getView());
                finishProgress();
            } else {
                call.enqueue(new AppCallback<RequestStatusResponse>(baseActivity, true) {

                    @Override
                    public void onRequestFail(Call<RequestStatusResponse> call, Response<RequestStatusResponse> response, String errorMsg) {

                    }

                    @Override
                    public void onRequestSuccess(Call<RequestStatusResponse> call, Response<RequestStatusResponse> response) {
                        // An empty status or "FAILED" counts as failure: the follow-up layer is
                        // hidden, so no further query can be started. Any other status counts as
                        // success.
                        if (StringUtil.isNullOrEmptyString(response.body().getStatus()) || response.body().getStatus().equals("FAILED")) {
                            causeTitle.setText(getString(R.string.transaction_failed));
                            followUpLayer.setVisibility(View.GONE);
                        } else {
                            // Only a history row that was found and saved opens the receipt, keyed
                            // by the value save() returned; with -1 the page stays as it is.
                            long id = updateHistory(trackerId);
                            if (id != -1) {
                                ReceiptFragment fragment = new ReceiptFragment();
                                fragment.setId(id);
                                startFragment(fragment);
                            }
                        }
                    }

                    @Override
                    public void onAuthenticationReject(Call<RequestStatusResponse> call, Response<RequestStatusResponse> response) {

                    }

                    @Override
                    public void onSessionIdExpired(Call<RequestStatusResponse> call, Response<RequestStatusResponse> response) {

                    }

                    @Override
                    public void onPasswordExpired(Call<RequestStatusResponse> call, Response<RequestStatusResponse> response) {

                    }

                    @Override
                    public void onRequestTimeOut(Call<RequestStatusResponse> call, Throwable t) {

                    }

                    @Override
                    public void onNullResponse(Call<RequestStatusResponse> call) {

                    }
                });
            }
        }
    }

    @Override
    public void onRegisterNotComplete(int errorId, long cardId, AppPageFragment currentFragment) {

    }

    @Override
    public void onCardInformationNotComplete(int errorId, long cardId) {

    }
}
