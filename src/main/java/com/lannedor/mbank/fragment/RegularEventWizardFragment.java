/*
 * Runs a five-step wizard that builds a recurring payment (a RegularEvent) and then stores it as a
 * series of dated events. Each step fragment is shown in a child container and reports completion
 * through one shared EventWizardListener, which opens the next step. wizardStep tracks the visible
 * step, and back presses pop the child back stack. On confirmation, a payment that is not
 * auto-executed is saved locally at once. An auto-executed one first goes through authentication
 * and then a server transfer request chosen by target type, and is saved only on success, with the
 * server's reference id. Finishing sets wizardComplete so the next back press leaves the wizard.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.databaseModel.RegularEvent;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.EventType;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.interfaces.AuthenticationListener;
import com.lannedor.mbank.interfaces.EventWizardListener;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.AutoAchTransferRequest;
import com.lannedor.mbank.network.request.AutoTransferRequest;
import com.lannedor.mbank.network.response.AutoAchTransferResponse;
import com.lannedor.mbank.network.response.AutoTransferResponse;
import com.lannedor.mbank.network.service.TransferService;
import com.lannedor.mbank.notification.NotificationManager;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.util.Utils;
import com.lannedor.mbank.view.CustomTextView;

import java.util.Random;

import retrofit2.Call;
import retrofit2.Response;

public class RegularEventWizardFragment extends AppPageFragment implements AuthenticationListener {

    /**
     * Request code passed to generalAuthentication; onAuthenticationComplete acts only when it
     * gets this code back.
     */
    public static final int AUTO_EXECUTE_EVENT_REQUEST = 1078;
    /**
     * Static, so one RegularEvent is shared by every instance of this class. onViewCreated
     * replaces it, so each new wizard starts from a fresh, empty event.
     */
    public static RegularEvent regularEvent;
    public static int accountPosition = 0;
    private EventWizardListener eventWizardListener;
    private FragmentManager fragmentManager;

    private EventWizardStep1Fragment wizardStep1Fragment;
    private EventWizardStep2Fragment wizardStep2Fragment;
    private EventWizardStep3Fragment wizardStep3Fragment;
    private EventWizardStep4Fragment wizardStep4Fragment;
    private EventWizardReviewFragment wizardReviewFragment;

    /**
     * Number of the step now shown, from 1 to 5. Each openStepX call adds one and each back-stack
     * pop subtracts one, so it stays in line with the child back stack.
     */
    private int wizardStep = 0;
    private CustomTextView WizardStepTextView;
    /**
     * Lets the first fragment appear without the slide animation. Every later transition uses it.
     */
    private boolean firstTime = true;
    /**
     * Set once the event is saved so that onBackPressed returns false and the host activity can
     * close the wizard instead of stepping back.
     */
    private boolean wizardComplete = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_regular_event_wizrd, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be reset before step 1 opens, since the wizard fills this shared object step by
        // step.
        regularEvent = new RegularEvent();
        fragmentManager = getChildFragmentManager();
        // Step fragments receive eventWizardListener here, so setListeners must already have
        // assigned it, or they would hold null.
        openStep1Fragment();
    }

    @Override
    public boolean isDrawerAccessible() {
        return false;
    }


    @Override
    public void onAuthenticationComplete(int authenticationCode, BaseRequest.Builder authenticatedBuilder, long transactionId) {
        // Other request codes are ignored. Within this code, only DEPOSIT and IBAN targets start a
        // request, and any other target type does nothing.
        if (authenticationCode == AUTO_EXECUTE_EVENT_REQUEST) {
            if (regularEvent.getTargetType() == AccountType.DEPOSIT.ordinal()) {
                sendAutoTransferRequest(authenticatedBuilder);
            } else if (regularEvent.getTargetType() == AccountType.IBAN.ordinal()) {
                sendAutoAchTransferRequest(authenticatedBuilder);
            }
        }
    }

    public void startWizardFragment(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!firstTime) {
            transaction.setCustomAnimations(R.anim.enter_from_left,R.anim.exit_from_right,
                    R.anim.enter_from_right,R.anim.exit_from_left);
        } else {
            firstTime = false;
        }
        // Uses replace plus addToBackStack so that fragmentManager.popBackStack() in onBackPressed
        // brings back the previous step.
        transaction.replace(R.id.wizard_fragment_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void openStep1Fragment() {
        wizardStep1Fragment = new EventWizardStep1Fragment();
        wizardStep1Fragment.setEventWizardListener(eventWizardListener);
        startWizardFragment(wizardStep1Fragment);
        // The counter is raised after the transaction is committed, then shown. For example,
        // opening step 2 takes wizardStep from 1 to 2.
        wizardStep++;
        setStepNumber();
    }

    private void openStep2Fragment() {
        wizardStep2Fragment = new EventWizardStep2Fragment();
        wizardStep2Fragment.setEventWizardListener(eventWizardListener);
        startWizardFragment(wizardStep2Fragment);
        wizardStep++;
        setStepNumber();
    }

    private void openStep3Fragment() {
        wizardStep3Fragment = new EventWizardStep3Fragment();
        wizardStep3Fragment.setEventWizardListener(eventWizardListener);
        startWizardFragment(wizardStep3Fragment);
        wizardStep++;
        setStepNumber();
    }

    private void openStep4Fragment() {
        wizardStep4Fragment = new EventWizardStep4Fragment();
        wizardStep4Fragment.setEventWizardListener(eventWizardListener);
        startWizardFragment(wizardStep4Fragment);
        wizardStep++;
        setStepNumber();
    }

    private void openReviewFragment() {
        wizardReviewFragment = new EventWizardReviewFragment();
        wizardReviewFragment.setEventWizardListener(eventWizardListener);
        startWizardFragment(wizardReviewFragment);
        wizardStep++;
        setStepNumber();
    }

    @Override
    protected void registerWidgets() {
        // Must run before setStepNumber, which writes to this view.
        WizardStepTextView = (CustomTextView) mainView.findViewById(R.id.step_number_text_view);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // A single listener chains the steps: step 1 done opens step 2, and so on up to the review
        // page, whose confirmation saves or submits the event.
        eventWizardListener = new EventWizardListener() {
            @Override
            public void onStep1Complete() {
                openStep2Fragment();
            }

            @Override
            public void onStep2Complete() {
                openStep3Fragment();
            }

            @Override
            public void onStep3Complete() {
                openStep4Fragment();
            }

            @Override
            public void onStep4Complete() {
                openReviewFragment();
            }

            @Override
            public void onEventConfirmed() {
                // Auto-executed payments need an authenticated request first. The result comes
                // back through onAuthenticationComplete.
                if (regularEvent.isAutoExecute()) {
                    AuthenticationManager.getInstance().generalAuthentication(RegularEventWizardFragment.this, AUTO_EXECUTE_EVENT_REQUEST);
                } else {
                    saveEvent();
                    // Set before onBackPressed so that this fragment's own handler returns false
                    // and the wizard is closed rather than moved back a step.
                    wizardComplete = true;
                    getActivity().onBackPressed();
                }
            }
        };
    }

    /**
     * Saves the RegularEvent, then builds one Event per execution: getExecuteTime() of them, with
     * occurrence i dated by TimeUtil.getEventDay from the start day, period and period count. For
     * example, if execute time is 3, then events 0, 1 and 2 are saved, and each gets a
     * notification if notifications are enabled.
     */
    private void saveEvent() {
        Event event = null;
        // Cut-off for marking manual events as ready. Any occurrence dated before this moment,
        // seven days from now, becomes READY_TO_EXECUTE.
        long aWeekLater = TimeUtil.addDay(TimeUtil.getCurrentDate(), 7);
        // Stored before the events so that regularEvent.getId() can be read into each event's
        // regularEventId.
        AppDataSource.getInstance().addRegularEvent(regularEvent);
        for (int i = 0; i < regularEvent.getExecuteTime(); i++) {
            if (regularEvent.isAutoExecute()) {
                if (regularEvent.getTargetType() == AccountType.DEPOSIT.ordinal()) {
                    Event.AutoTransferEventBuilder eventBuilder = new Event.AutoTransferEventBuilder();
                    eventBuilder.title(regularEvent.getTitle())
                            .amount(regularEvent.getAmount())
                            .sourceId(regularEvent.getSourceId())
                            .regularEventId(regularEvent.getId())
                            .peopleId(regularEvent.getPeopleId())
                            .target(regularEvent.getTarget())
                            .executeDate(TimeUtil.getEventDay(regularEvent.getExecuteStartDay(), regularEvent.getPeriod(),
                                    regularEvent.getPeriodCount(), i).getTimeInMillis())
                            .transactionStatus(TransactionStatus.NOT_EXECUTE)
                            .notificationDate(1);
                    event = eventBuilder.build();
                    // A random id made non-negative with Math.abs, except for Long.MIN_VALUE,
                    // which Math.abs leaves negative.
                    event.setId(Math.abs(new Random().nextLong()));
                } else if (regularEvent.getTargetType() == AccountType.IBAN.ordinal()) {
                    Event.AutoAchTransferEventBuilder eventBuilder = new Event.AutoAchTransferEventBuilder();
                    eventBuilder.title(regularEvent.getTitle())
                            .amount(regularEvent.getAmount())
                            .sourceId(regularEvent.getSourceId())
                            .regularEventId(regularEvent.getId())
                            .peopleId(regularEvent.getPeopleId())
                            .target(regularEvent.getTarget())
                            .executeDate(TimeUtil.getEventDay(regularEvent.getExecuteStartDay(), regularEvent.getPeriod(),
                                    regularEvent.getPeriodCount(), i).getTimeInMillis())
                            .transactionStatus(TransactionStatus.NOT_EXECUTE)
                            .notificationDate(1);
                    event = eventBuilder.build();
                    // The id comes from the first ten characters of the server reference id
                    // followed by the occurrence index. For example, a reference id starting
                    // "1234567890" with i = 3 gives 12345678903. The reference id must be at least
                    // ten digits long, or substring or parseLong throws.
                    event.setId(Long.parseLong(regularEvent.getReferenceId().substring(0, 10).concat(String.valueOf(i))));
                }
            } else {
                Event.Builder eventBuilder = new Event.Builder();
                eventBuilder.title(regularEvent.getTitle())
                        .amount(regularEvent.getAmount())
                        .autoExecute(regularEvent.isAutoExecute())
                        .eventType(EventType.PAYMENT)
                        .sourceId(regularEvent.getSourceId())
                        .regularEventId(regularEvent.getId())
                        .peopleId(regularEvent.getPeopleId())
                        .targetType(regularEvent.getTargetType())
                        .target(regularEvent.getTarget())
                        .targetName(regularEvent.getTargetName())
                        .trackId(Utils.getNextTransactionRefId(getActivity()))
                        .regularEvent(true)
                        .executeDate(TimeUtil.getEventDay(regularEvent.getExecuteStartDay(), regularEvent.getPeriod(),
                                regularEvent.getPeriodCount(), i).getTimeInMillis())
                        .transactionStatus(TransactionStatus.NOT_EXECUTE)
                        .notificationDate(1);
                event = eventBuilder.build();
                event.setId(Math.abs(new Random().nextLong()));
                // Only manual events that are due within the next week start as READY_TO_EXECUTE.
                // Later ones stay NOT_EXECUTE.
                if (!event.isAutoExecute() && event.getExecuteDate() < aWeekLater)
                    event.setTransactionStatus(TransactionStatus.READY_TO_EXECUTE);
            }

            // event is the one built in this pass of the loop, for whichever branch matched.
            AppDataSource.getInstance().saveEvent(event);
            if (regularEvent.isNotificationEnable())
                NotificationManager.getInstance().scheduleEventNotification(event);
        }
    }

    /**
     * Sends one request that asks the server to run the whole series of deposit-to-deposit
     * transfers, using the authenticated base builder. The local events are saved only in the
     * success callback.
     */
    private void sendAutoTransferRequest(final BaseRequest.Builder authenticatedBuilder) {
        startProgress();
        AutoTransferRequest.Builder builder = new AutoTransferRequest.Builder(authenticatedBuilder);
        builder.amount(regularEvent.getAmount())
                .startDate(regularEvent.getExecuteStartDate())
                .termLength(regularEvent.getPeriodCount())
                .termType(StringUtil.getPeriodName(regularEvent.getPeriod()))
                .destinationDepositNumber(regularEvent.getTarget())
                .sourceDepositNumber(AccountManager.getInstance().getAccount(regularEvent.getSourceId()).getDepositNumber())
                .transactionCount(regularEvent.getExecuteTime())
                .tryCountDay(1)
                .trackerId(Utils.getNextTransactionRefId(getActivity()));
        AutoTransferRequest autoTransferRequest = builder.build();
        TransferService transferService = ServiceGenerator.getInstance().createService(TransferService.class);
        Call<AutoTransferResponse> autoTransferResponseCall = transferService.autoTransfer(autoTransferRequest);
        autoTransferResponseCall.enqueue(new AppCallback<AutoTransferResponse>(getBaseActivity()) {
            @Override
            public void onRequestSuccess(Call<AutoTransferResponse> call, Response<AutoTransferResponse> response) {
                AutoTransferResponse autoTransferResponse = response.body();
                // The serial number is stored on the RegularEvent before saveEvent, so
                // addRegularEvent persists it with the event.
                regularEvent.setReferenceId(autoTransferResponse.getSerialNumber());
                saveEvent();
                wizardComplete = true;
                getActivity().onBackPressed();
            }

            @Override
            public void onAuthenticationReject(Call<AutoTransferResponse> call, Response<AutoTransferResponse> response) {

            }

            @Override
            public void onSessionIdExpired(Call<AutoTransferResponse> call, Response<AutoTransferResponse> response) {

            }

            @Override
            public void onPasswordExpired(Call<AutoTransferResponse> call, Response<AutoTransferResponse> response) {

            }

            @Override
            public void onRequestFail(Call<AutoTransferResponse> call, Response<AutoTransferResponse> response, String errorMsg) {

            }

            @Override
            public void onRequestTimeOut(Call<AutoTransferResponse> call, Throwable t) {

            }

            @Override
            public void onNullResponse(Call<AutoTransferResponse> call) {

            }
        });
    }

    /**
     * The IBAN version of sendAutoTransferRequest: it adds the owner name and IBAN as the
     * destination, and it sets no tryCountDay.
     */
    private void sendAutoAchTransferRequest(final BaseRequest.Builder authenticatedBuilder) {
        startProgress();
        AutoAchTransferRequest.Builder builder = new AutoAchTransferRequest.Builder(authenticatedBuilder);
        builder.amount(regularEvent.getAmount())
                .startDate(regularEvent.getExecuteStartDate())
                .termLength(regularEvent.getPeriodCount())
                .termType(StringUtil.getPeriodName(regularEvent.getPeriod()))
                .ownerName(regularEvent.getTargetName())
                .ibanNumber(regularEvent.getTarget())
                .sourceDepositNumber(AccountManager.getInstance().getAccount(regularEvent.getSourceId()).getDepositNumber())
                .transactionCount(regularEvent.getExecuteTime())
                .trackerId(Utils.getNextTransactionRefId(getActivity()));
        AutoAchTransferRequest autoAchTransferRequest = builder.build();
        TransferService transferService = ServiceGenerator.getInstance().createService(TransferService.class);
        Call<AutoAchTransferResponse> autoAchTransferResponseCall = transferService.autoAchTransfer(autoAchTransferRequest);
        autoAchTransferResponseCall.enqueue(new AppCallback<AutoAchTransferResponse>(getBaseActivity()) {
            @Override
            public void onRequestSuccess(Call<AutoAchTransferResponse> call, Response<AutoAchTransferResponse> response) {
                AutoAchTransferResponse autoAchTransferResponse = response.body();
                // Must be set before saveEvent, because the IBAN branch there builds each event id
                // from this reference id.
                regularEvent.setReferenceId(autoAchTransferResponse.getReferenceId());
                saveEvent();
                wizardComplete = true;
                getActivity().onBackPressed();
            }

            @Override
            public void onAuthenticationReject(Call<AutoAchTransferResponse> call, Response<AutoAchTransferResponse> response) {

            }

            @Override
            public void onSessionIdExpired(Call<AutoAchTransferResponse> call, Response<AutoAchTransferResponse> response) {

            }

            @Override
            public void onPasswordExpired(Call<AutoAchTransferResponse> call, Response<AutoAchTransferResponse> response) {

            }

            @Override
            public void onRequestFail(Call<AutoAchTransferResponse> call, Response<AutoAchTransferResponse> response, String errorMsg) {

            }

            @Override
            public void onRequestTimeOut(Call<AutoAchTransferResponse> call, Throwable t) {

            }

            @Override
            public void onNullResponse(Call<AutoAchTransferResponse> call) {

            }
        });
    }

    private void setStepNumber() {
        // Shows the step as plain text, for example "3".
        WizardStepTextView.setText(wizardStep + "");
    }

    @Override
    public boolean onBackPressed() {
        // After completion the fragment stops handling back presses, so the activity's default
        // back handling runs.
        if (wizardComplete)
            return false;

        // The cases have no break, so from the current step onward each non-null step fragment is
        // asked in turn. For example, at step 3, fragments 3, 4 and review are each asked, and the
        // first that returns true consumes the press.
        switch (wizardStep) {
            case 1:
                if (wizardStep1Fragment != null) {
                    if (wizardStep1Fragment.onBackPressed())
                        return true;
                }
            case 2:
                if (wizardStep2Fragment != null) {
                    if (wizardStep2Fragment.onBackPressed())
                        return true;
                }
            case 3:
                if (wizardStep3Fragment != null) {
                    if (wizardStep3Fragment.onBackPressed())
                        return true;
                }
            case 4:
                if (wizardStep4Fragment != null) {
                    if (wizardStep4Fragment.onBackPressed())
                        return true;
                }
            case 5:
                if (wizardReviewFragment != null) {
                    if (wizardReviewFragment.onBackPressed())
                        return true;
                }
            default:
                break;
        }
        // If no step fragment handled it, pop one child fragment and lower the counter to match.
        // At step 1 the press goes to the superclass instead.
        if (wizardStep > 1) {
            fragmentManager.popBackStack();
            --wizardStep;
            setStepNumber();
            return true;
        }

        return super.onBackPressed();
    }

    @Override
    public int getFragmentID() {
        return 1022;
    }

    @Override
    public void onRegisterNotComplete(int authenticationCode, long transactionId, AppPageFragment appPageFragment) {

    }

    @Override
    public void onCardInformationNotComplete(int authenticationCode, long transactionId) {

    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.register_event);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return getString(R.string.event_subject_type);
    }
}
