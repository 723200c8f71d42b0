/*
 * Shows the details of one cartable (an approval request for a transfer) and sends approve, deny,
 * execute or cancel actions on it to the server. The fragment is built with a serialized Cartable;
 * its JSON extra data is parsed into a CartableBean that fills the header, account, requester,
 * executor and signatory timeline views. Each action button opens a note dialog, stores the chosen
 * action and note in fields, then asks AuthenticationManager to authenticate with a request code.
 * The authentication callback routes that code to one of three network calls. A successful reply
 * is written back into the Cartable, saved, and the whole view is reloaded.
 */
package com.lannedor.mbank.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.TimelineAdapter;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.Cartable;
import com.lannedor.mbank.enums.Action;
import com.lannedor.mbank.enums.CartableStatus;
import com.lannedor.mbank.enums.Role;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.interfaces.AuthenticationListener;
import com.lannedor.mbank.interfaces.CartableListener;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.CartableApproveRequest;
import com.lannedor.mbank.network.request.CartableCancelRequest;
import com.lannedor.mbank.network.request.CartableExecuteRequest;
import com.lannedor.mbank.network.response.CartableBean;
import com.lannedor.mbank.network.response.CartableUserBean;
import com.lannedor.mbank.network.service.CartableService;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.view.TimelineItemView;
import com.lannedor.mbank.view.dialogs.CartableConfirmationWithNoteDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CartableDetailsFragment extends AppPageFragment implements AuthenticationListener {
    public static final String ACTION_APPROVE = "APPROVE";
    public static final String ACTION_DENY = "DENY";
    public static final String ACTION_EXECUTE = "EXECUTE";
    public static final String ACTION_CANCEL = "CANCEL";
    private static final String EXTRA_CARTABLE = "Cartable";
    /**
     * Marker icons shared by all instances and by the static getDrawable; they are loaded from the
     * application context on first use, so they do not hold a fragment or activity.
     */
    private static Drawable futureD;
    private static Drawable currentD;
    private static Drawable doneD;
    private static Drawable rejectedD;

    /**
     * Parsed form of item's extra data. Every field on screen and every request id is read from
     * here, so it is replaced each time loadData runs.
     */
    private CartableBean cartableBean;
    private Cartable item;
    private RecyclerView recycleView;
    private TimelineItemView requestTimeMarker;
    private TextView requestDateTV;
    private TextView requesterNoteTV;
    private TextView requesterNameTV;
    private TimelineItemView executeTimeMarker;
    private TextView executeDateTV;
    private TextView executorNameTV;
    private TextView executorNoteTV;
    private TextView sourceAccountNoteTV;
    private TextView sourceAccountTV;
    private TextView destinationAccountNoteTV;
    private TextView destinationAccountTV;
    private TextView stateTV;
    private TextView reqNoTV;
    private TextView amountTV;
    private TextView expireDateTV;
    /**
     * Users who are neither creator nor executor, shown in the timeline list; cleared and refilled
     * on every loadData so a refresh does not append duplicates.
     */
    private List<CartableUserBean> signatories = new ArrayList<>();
    private TextView approveTV;
    private View denyView;
    private View cancelView;
    private View actionsLayout;
    private Listener listener;
    /**
     * Note typed in the confirmation dialog, kept here because the authentication callback that
     * sends the request does not carry it.
     */
    private String note;
    /**
     * Action chosen by the last button press; signOrDenyCartableRequest sends this value and picks
     * its success message from it, so it must be set before authentication starts.
     */
    private String action;


    /**
     * Passes the cartable through the argument bundle, so it must be Serializable; onViewCreated
     * reads it back under the same key.
     */
    public static CartableDetailsFragment getInstance(Cartable item) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_CARTABLE, item);
        CartableDetailsFragment cartableDetailsFragment = new CartableDetailsFragment();
        cartableDetailsFragment.setArguments(bundle);
        return cartableDetailsFragment;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cartable_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cartable must be read before loadData, which dereferences item at once. loadData
        // writes into the widgets found in registerWidgets, so these must already be bound at this
        // point.
        item = (Cartable) getArguments().get(EXTRA_CARTABLE);
        loadData();
        initRecycleView();
    }

    @Override
    protected void registerWidgets() {
        recycleView = (RecyclerView) findViewById(R.id.recyclerView);
        requestTimeMarker = (TimelineItemView) findViewById(R.id.requestTimeMarker);
        requestDateTV = (TextView) findViewById(R.id.request_date_text_view);
        requesterNoteTV = (TextView) findViewById(R.id.requester_cancel_note_text_view);
        requesterNameTV = (TextView) findViewById(R.id.requester_name_text_view);
        executeTimeMarker = (TimelineItemView) findViewById(R.id.executeTimeMarker);
        executeDateTV = (TextView) findViewById(R.id.execute_date_text_view);
        executorNameTV = (TextView) findViewById(R.id.executor_name_text_view);
        executorNoteTV = (TextView) findViewById(R.id.execute_note_text_view);
        sourceAccountNoteTV = (TextView) findViewById(R.id.source_note_text_view);
        sourceAccountTV = (TextView) findViewById(R.id.source_account_text_view);
        destinationAccountNoteTV = (TextView) findViewById(R.id.destination_note_text_view);
        destinationAccountTV = (TextView) findViewById(R.id.destination_account_text_view);
        stateTV = (TextView) findViewById(R.id.state_text_view);
        reqNoTV = (TextView) findViewById(R.id.cartable_number_text_view);
        amountTV = (TextView) findViewById(R.id.amount_text_view);
        expireDateTV = (TextView) findViewById(R.id.expire_date_text_view);
        approveTV = (TextView) findViewById(R.id.approve_cartable_action);
        denyView = findViewById(R.id.deny_cartable_action);
        cancelView = findViewById(R.id.cancel_cartable_action);
        actionsLayout = findViewById(R.id.actions_layout);
        requestTimeMarker.setStartLine(0, 1);
        executeTimeMarker.setEndLine(0, 2);
    }

    @Override
    protected void initRecycleView() {
        // Disabling nested scrolling lets the list scroll together with its scrolling parent
        // rather than on its own; a null item animator turns off item change animations.
        RecyclerView.LayoutManager lm = new LinearLayoutManager(baseActivity);
        recycleView.setLayoutManager(lm);
        recycleView.setItemAnimator(null);
        recycleView.setNestedScrollingEnabled(false);
        setRecycleAdapter();
    }

    /**
     * Fills every view from item and its parsed extra data. It runs on creation and again after
     * each successful action, so each optional view is both set and hidden here rather than only
     * once.
     */
    private void loadData() {
        // A null or malformed extra-data string makes Gson return null or throw, and the next
        // lines dereference cartableBean without a check.
        cartableBean = new Gson().fromJson(item.getExtraData(), CartableBean.class);
        reqNoTV.setText(String.format("%s %s", getString(R.string.request_detail), item.getCartableId()));
        stateTV.setText(item.getStatus().toString());
        amountTV.setText(String.format("%s: %s", getString(R.string.amount), StringUtil.getFormatAmount(item.getAmount())));
        expireDateTV.setText(String.format("%s %s", getString(R.string.expire_date), TimeUtil.getFormattedTime(cartableBean.getExpirationDate(), TimeShowType.LONG_DATE_TIME)));
        sourceAccountTV.setText(cartableBean.getSourceDeposit());
        // A missing description hides the note line entirely instead of showing an empty label.
        if (cartableBean.getDescription() != null) {
            sourceAccountNoteTV.setText(String.format("%s: %s", getString(R.string.note), cartableBean.getDescription()));
        } else {
            sourceAccountNoteTV.setVisibility(View.GONE);
        }
        destinationAccountTV.setText(cartableBean.getCartableDetailBean().getServiceDetailBean().getDestinationDeposit());
        if (cartableBean.getCartableDetailBean().getServiceDetailBean().getDestinationComment() != null) {
            destinationAccountNoteTV.setText(String.format("%s: %s", getString(R.string.cartable_note_for_destination), cartableBean.getCartableDetailBean().getServiceDetailBean().getDestinationComment()));
        } else {
            destinationAccountNoteTV.setVisibility(View.GONE);
        }

        CartableUserBean reqBean = null;
        CartableUserBean execBean = null;
        signatories.clear();
        // Splits users by role, compared case-insensitively. If several users share the creator or
        // executor role, the last one in the list wins; any role other than these two lands in
        // signatories.
        for (CartableUserBean cartableUserBean : cartableBean.getCartableDetailBean().getCartablUserBeen()) {
            if (cartableUserBean.getRole().equalsIgnoreCase(Role.CREATOR.getVal())) {
                reqBean = cartableUserBean;
            } else if (cartableUserBean.getRole().equalsIgnoreCase(Role.EXECUTOR.getVal())) {
                execBean = cartableUserBean;
            } else {
                signatories.add(cartableUserBean);
            }
        }

        // With no creator in the list, the requester views keep whatever they showed before.
        if (reqBean != null) {
            requesterNameTV.setText(reqBean.getName());
            requestDateTV.setText(getActionDateCompoistion(reqBean));
            if (reqBean.getLastActionNote() != null) {
                requesterNoteTV.setText(reqBean.getLastActionNote());
            } else {
                requesterNoteTV.setVisibility(View.GONE);
            }
            requestTimeMarker.setMarker(getDrawable(reqBean, item.getStatus()));
        }

        if (execBean != null) {
            executorNameTV.setText(execBean.getName());
            executeDateTV.setText(getActionDateCompoistion(execBean));
            // The note is made visible again explicitly, so a note added by a refresh appears even
            // if an earlier load hid this view.
            if (execBean.getLastActionNote() != null) {
                executorNoteTV.setText(execBean.getLastActionNote());
                executorNoteTV.setVisibility(View.VISIBLE);
            } else {
                executorNoteTV.setVisibility(View.GONE);
            }
            executeTimeMarker.setMarker(getDrawable(execBean, item.getStatus()));
        }
        // Tracks whether any button is shown so the surrounding actions bar can be hidden when
        // none are.
        boolean isAnyActionsVisible = false;
        // Approvable takes precedence over executable: if both flags are true the primary button
        // reads approve. Either way the deny button is shown alongside it.
        if (cartableBean.getCartableDetailBean().getApprovable()) {
            approveTV.setText(R.string.cartable_approve);
            approveTV.setVisibility(View.VISIBLE);
            denyView.setVisibility(View.VISIBLE);
            isAnyActionsVisible = true;
        } else if (cartableBean.getCartableDetailBean().getExecutable()) {
            // The execute label depends on cartableBean's status, whereas the click handler
            // decides between execute and approve from item's status; refreshCartable keeps the
            // two in step.
            approveTV.setText(cartableBean.getStatus() == CartableStatus.UNSUCCESSFUL ? R.string.cartable_execute_again : R.string.cartable_execute);
            approveTV.setVisibility(View.VISIBLE);
            denyView.setVisibility(View.VISIBLE);
            isAnyActionsVisible = true;
        } else {
            approveTV.setVisibility(View.GONE);
            denyView.setVisibility(View.GONE);
        }

        // Cancel is decided independently of the approve and execute flags, so it can appear alone
        // or with them.
        if (cartableBean.getCartableDetailBean().getCancellable()) {
            cancelView.setVisibility(View.VISIBLE);
            isAnyActionsVisible = true;
        } else {
            cancelView.setVisibility(View.GONE);
        }

        actionsLayout.setVisibility(isAnyActionsVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Picks the timeline marker for one user. The four icons are reloaded together if any is
     * missing. A last action of create, approve or execute gives the done marker; deny or cancel
     * gives the rejected marker. Otherwise the current marker is used when the cartable is already
     * approved or the user is an approver, and the future marker in all other cases. Example: an
     * executor with no action on a cartable still awaiting signatures gets the future marker, but
     * once the cartable is approved the same executor gets the current marker.
     */
    public static Drawable getDrawable(CartableUserBean cartableUserBean, CartableStatus itemStatus) {
        if (futureD == null || currentD == null || doneD == null || rejectedD == null) {
            futureD = ContextCompat.getDrawable(MBankApplication.appContext, R.drawable.ic_marker_future);
            currentD = ContextCompat.getDrawable(MBankApplication.appContext, R.drawable.ic_marker_current);
            doneD = ContextCompat.getDrawable(MBankApplication.appContext, R.drawable.ic_marker_done);
            rejectedD = ContextCompat.getDrawable(MBankApplication.appContext, R.drawable.ic_marker_rejected);
        }

        Action currentAciton = Action.getByValue(cartableUserBean.getLastAction());
        return currentAciton == Action.CREATE || currentAciton == Action.APPROVE || currentAciton == Action.EXECUTE ? doneD :
                (currentAciton == Action.DENY || currentAciton == Action.CANCEL ? rejectedD :
                        (itemStatus == CartableStatus.APPROVED || Role.getByValue(cartableUserBean.getRole()) == Role.APPROVER ? currentD : futureD));

    }

    /**
     * Builds the text "action, date" for a user's last action from a formatted string resource.
     * When the lookup yields no action, the result is null; when the action is no-action, the
     * result is a dash placeholder and no date is read.
     */
    public static String getActionDateCompoistion(CartableUserBean user) {
        Action action = Action.getByValue(user.getLastAction());
        if (action != null) {
            if (action == Action.NO_ACTION)
                return "---";
            return MBankApplication.appContext.getString(R.string.cartable_action_parameter_date_parameter,
                    action.toString(),
                    TimeUtil.getFormattedTime(user.getLastActionDate(), TimeShowType.LONG_DATE_TIME));
        }
        return null;
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        approveTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An approved or previously failed cartable can only be executed, so the button
                // sends execute with code 1159; any other status sends approve with code 1157.
                if (item.getStatus() == CartableStatus.APPROVED || item.getStatus() == CartableStatus.UNSUCCESSFUL) {
                    action = CartableDetailsFragment.ACTION_EXECUTE;
                    CartableConfirmationWithNoteDialog dlg = new CartableConfirmationWithNoteDialog(getActivity(),
                            R.layout.confirm_with_note_dialog,
                            true,
                            action,
                            new CartableListener() {
                                @Override
                                public void onCartableActionConfirm(String note) {
                                    CartableDetailsFragment.this.note = note;
                                    // The request code given here comes back in
                                    // onAuthenticationComplete and selects which request is sent.
                                    AuthenticationManager.getInstance().generalAuthentication(CartableDetailsFragment.this, 1159);
                                }
                            });
                    dlg.show();
                } else {
                    action = CartableDetailsFragment.ACTION_APPROVE;
                    CartableConfirmationWithNoteDialog dlg = new CartableConfirmationWithNoteDialog(getActivity(),
                            R.layout.confirm_with_note_dialog,
                            true,
                            CartableDetailsFragment.ACTION_APPROVE,
                            new CartableListener() {
                                @Override
                                public void onCartableActionConfirm(String note) {
                                    CartableDetailsFragment.this.note = note;
                                    AuthenticationManager.getInstance().generalAuthentication(CartableDetailsFragment.this, 1157);
                                }
                            });
                    dlg.show();
                }
            }
        });
        denyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deny uses the same code as approve; the two are told apart only by the action
                // field sent in the request.
                action = CartableDetailsFragment.ACTION_DENY;
                CartableConfirmationWithNoteDialog dlg = new CartableConfirmationWithNoteDialog(getActivity(),
                        R.layout.confirm_with_note_dialog,
                        true,
                        CartableDetailsFragment.ACTION_DENY,
                        new CartableListener() {
                            @Override
                            public void onCartableActionConfirm(String note) {
                                CartableDetailsFragment.this.note = note;
                                AuthenticationManager.getInstance().generalAuthentication(CartableDetailsFragment.this, 1157);
                            }
                        });
                dlg.show();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action = CartableDetailsFragment.ACTION_CANCEL;
                CartableConfirmationWithNoteDialog dlg = new CartableConfirmationWithNoteDialog(getActivity(),
                        R.layout.confirm_with_note_dialog,
                        true,
                        CartableDetailsFragment.ACTION_CANCEL,
                        new CartableListener() {
                            @Override
                            public void onCartableActionConfirm(String note) {
                                CartableDetailsFragment.this.note = note;
                                AuthenticationManager.getInstance().generalAuthentication(CartableDetailsFragment.this, 1158);
                            }
                        });
                dlg.show();

            }
        });
    }

    /**
     * Applies the server's updated cartable: copies its id, amount, source comment and status into
     * item, stores the full bean as JSON in extra data, saves it, and redraws. loadData must run
     * before setRecycleAdapter because it rebuilds the signatory list that the new adapter
     * receives. A null body would fail on the first line.
     */
    public void refreshCartable(CartableBean cartableBean) {
        item.setCartableId(cartableBean.getCartableId());
        item.setAmount(cartableBean.getAmount());
        item.setSourceDescription(cartableBean.getSourceComment());
        item.setStatus(cartableBean.getStatus());
        item.setExtraData(new Gson().toJson(cartableBean));
        item.save();
        loadData();
        setRecycleAdapter();
        // The listener is optional; when set, it is told after the local copy and views are
        // updated.
        if (listener != null) listener.onRefresh();
    }

    @Override
    public void onAuthenticationComplete(int authenticationCode, BaseRequest.Builder authenticatedBuilder, long walletCardId) {
        switch (authenticationCode) {
            case 1157:
                signOrDenyCartableRequest(authenticatedBuilder, note);
                break;
            case 1158:
                cancelCartableRequest(authenticatedBuilder, note);
                break;
            case 1159:
                executeCartableRequest(authenticatedBuilder, note);
                break;
        }
    }

    @Override
    public void onRegisterNotComplete(int authenticationCode, long walletCardId, AppPageFragment appPageFragment) {

    }

    @Override
    public void onCardInformationNotComplete(int authenticationCode, long walletCardId) {

    }

    @Override
    protected void setRecycleAdapter() {
        TimelineAdapter timelineAdapter = new TimelineAdapter(signatories, item.getStatus(), baseActivity);
        recycleView.setAdapter(timelineAdapter);
    }

    /**
     * Sends both approve and deny through the approve endpoint, using the action field chosen by
     * the button. The request is built on the authenticated builder, so it can only be called from
     * the authentication callback.
     */
    private void signOrDenyCartableRequest(BaseRequest.Builder authenticatedBuilder, String note) {
        startProgress();
        CartableApproveRequest.Builder builder = new CartableApproveRequest.Builder(authenticatedBuilder);
        CartableApproveRequest cartableApproveRequest = builder.action(action).cartableId(cartableBean.getCartableId()).note(note).build();
        CartableService cartableService = ServiceGenerator.getInstance().createService(CartableService.class);
        Call<CartableBean> call = cartableService.approveCartable(cartableApproveRequest);
        call.enqueue(new AppCallback<CartableBean>(getBaseActivity(), true) {
            @Override
            public void onRequestSuccess(Call<CartableBean> call, Response<CartableBean> response) {
                // The message is chosen from action: approve gives the approved text, and anything
                // else, which here is deny, gives the denied text.
                SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.INFO, getString(CartableDetailsFragment.ACTION_APPROVE.equals(action) ? R.string.cartable_approved_successfully : R.string.cartable_denied_successfully));
                refreshCartable(response.body());
            }

            @Override
            public void onAuthenticationReject(Call<CartableBean> call, Response<CartableBean> response) {
            }

            @Override
            public void onSessionIdExpired(Call<CartableBean> call, Response<CartableBean> response) {
            }

            @Override
            public void onPasswordExpired(Call<CartableBean> call, Response<CartableBean> response) {
            }

            @Override
            public void onRequestFail(Call<CartableBean> call, Response<CartableBean> response, String errorMsg) {
            }

            @Override
            public void onRequestTimeOut(Call<CartableBean> call, Throwable t) {
            }

            @Override
            public void onNullResponse(Call<CartableBean> call) {
            }
        });
    }

    /**
     * Sends a cancel with the cartable id and note; on success it shows a message and refreshes
     * from the returned cartable.
     */
    private void cancelCartableRequest(BaseRequest.Builder authenticatedBuilder, String note) {
        startProgress();
        CartableCancelRequest cartableCancelRequest = new CartableCancelRequest.Builder(authenticatedBuilder).cartableId(cartableBean.getCartableId()).note(note).build();
        CartableService cartableService = ServiceGenerator.getInstance().createService(CartableService.class);
        Call<CartableBean> call = cartableService.cancelCartable(cartableCancelRequest);
        call.enqueue(new AppCallback<CartableBean>(getBaseActivity()) {
            @Override
            public void onRequestSuccess(Call<CartableBean> call, Response<CartableBean> response) {
                SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.INFO, getString(R.string.cartable_canceled_successfully));
                refreshCartable(response.body());
            }

            @Override
            public void onAuthenticationReject(Call<CartableBean> call, Response<CartableBean> response) {
            }

            @Override
            public void onSessionIdExpired(Call<CartableBean> call, Response<CartableBean> response) {
            }

            @Override
            public void onPasswordExpired(Call<CartableBean> call, Response<CartableBean> response) {
            }

            @Override
            public void onRequestFail(Call<CartableBean> call, Response<CartableBean> response, String errorMsg) {
            }

            @Override
            public void onRequestTimeOut(Call<CartableBean> call, Throwable t) {
            }

            @Override
            public void onNullResponse(Call<CartableBean> call) {
            }
        });
    }

    /**
     * Sends an execute with the cartable id and note; no action string is needed since the
     * endpoint is execute-only. Success shows a message and refreshes.
     */
    private void executeCartableRequest(BaseRequest.Builder authenticatedBuilder, String note) {
        startProgress();
        CartableExecuteRequest.Builder builder = new CartableExecuteRequest.Builder(authenticatedBuilder);
        CartableExecuteRequest cartableExecuteRequest = builder.cartableId(cartableBean.getCartableId()).note(note).build();
        CartableService cartableService = ServiceGenerator.getInstance().createService(CartableService.class);
        Call<CartableBean> call = cartableService.executeCartable(cartableExecuteRequest);
        call.enqueue(new AppCallback<CartableBean>(getBaseActivity()) {
            @Override
            public void onRequestSuccess(Call<CartableBean> call, Response<CartableBean> response) {
                SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.INFO, getString(R.string.cartable_executed_successfully));
                refreshCartable(response.body());
            }

            @Override
            public void onAuthenticationReject(Call<CartableBean> call, Response<CartableBean> response) {
            }

            @Override
            public void onSessionIdExpired(Call<CartableBean> call, Response<CartableBean> response) {
            }

            @Override
            public void onPasswordExpired(Call<CartableBean> call, Response<CartableBean> response) {
            }

            @Override
            public void onRequestFail(Call<CartableBean> call, Response<CartableBean> response, String errorMsg) {
            }

            @Override
            public void onRequestTimeOut(Call<CartableBean> call, Throwable t) {
            }

            @Override
            public void onNullResponse(Call<CartableBean> call) {
            }
        });
    }

    @Override
    public int getFragmentID() {
        return 1036;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.cartable);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }

    /**
     * Callback for the hosting screen, invoked at the end of each successful refreshCartable.
     */
    public interface Listener {
        void onRefresh();
    }
}
