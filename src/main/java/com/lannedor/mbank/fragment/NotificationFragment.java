/*
 * Shows the stored notifications in a RecyclerView and lets the user open them, mark them, or
 * delete them all. onViewCreated wires the list view to an adapter built with the click listener.
 * Each onResume reloads the notifications from AppDataSource into the notifications field, which
 * the adapter displays and the click handler indexes by position. A click on a successful
 * operation opens either page 1002 or a receipt for its TransactionHistory row, depending on the
 * SmsOperation. Every click then saves the notification with status false and asks the base
 * activity to refresh its notification state.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.NotificationRecyclerAdapter;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.Notification;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.SmsOperation;
import com.lannedor.mbank.interfaces.ConfirmationListener;
import com.lannedor.mbank.interfaces.NotificationViewHolderListener;
import com.lannedor.mbank.util.Utils;
import com.lannedor.mbank.view.CustomRecycleView;
import com.lannedor.mbank.view.CustomTextView;
import com.lannedor.mbank.view.dialogs.DeleteAllNotificationsBottomDialog;

import java.util.ArrayList;
import java.util.List;

public class NotificationFragment extends AppPageFragment{

    private CustomTextView emptyView;

    /**
     * Shared by the adapter and the click handler. loadData may replace it with a new list, and
     * notifyRecycleAdapter hands the current one to the adapter, so adapter positions index the
     * same items.
     */
    private ArrayList<Notification> notifications = new ArrayList<>();

    private CustomRecycleView recycleView;
    private RecyclerView.LayoutManager layoutManager;
    private NotificationRecyclerAdapter notificationRecyclerAdapter;

    /**
     * Built in setListeners and handed to the adapter in setRecycleAdapter, so setListeners must
     * already have run for clicks to reach it.
     */
    private NotificationViewHolderListener notificationViewHolderListener;

    public NotificationFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification,
                container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super.onViewCreated runs first, and only then is the RecyclerView set up.
        super.onViewCreated(view, savedInstanceState);
        initRecycleView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes the list match the database each time the page comes
        // back to the foreground.
        loadData();
    }

    @Override
    protected void registerWidgets(){
        recycleView = (CustomRecycleView) mainView.findViewById(R.id.notification_recycler_view);
        emptyView = (CustomTextView) mainView.findViewById(R.id.notification_empty_text_view);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        notificationViewHolderListener = new NotificationViewHolderListener() {
            @Override
            public void onNotificationClick(int position) {
                // position is an index into notifications, the same list last given to the
                // adapter.
                Notification notification = notifications.get(position);
                SmsOperation smsOperation = notification.getSmsOperation();
                // The notification is marked with status false and saved after any navigation,
                // so openReceiptFragment still sees its unread status.
                // Failed operations are only marked; they open nothing.
                if (notification.isSuccess()) {//If the operation was successful, not failed
                    // Balance and statement operations open page 1002. Transfers, top-ups, bill
                    // payments and loans open a receipt. Any other operation opens nothing.
                    switch (smsOperation) {
                        case CARD_BALANCE:
                        case CARD_STATEMENT:
                        case DEPOSIT_BALANCE:
                        case DEPOSIT_STATEMENT:
                            fragmentCommandListener.openFragment(1002);
                            break;
                        case CARD_TO_PAN_TRANSFER:
                        case CARD_TO_DEPOSIT_TRANSFER:
                        case DEPOSIT_TRANSFER:
                        case ACH_NORMAL_TRANSFER:
                        case RTGS_NORMAL_TRANSFER:
                        case DEPOSIT_TOPUP:
                        case CARD_TOPUP:
                        case PAY_BILL_BY_CARD:
                        case PAY_BILL_BY_DEPOSIT:
                        case DEPOSIT_LOAN:
                        case CARD_LOAN:
                            openReceiptFragment(notification);
                            break;
                        default:
                            break;
                    }
                }
                notification.setStatus(false);
                notification.save();
                // The refresh is skipped when no base activity is attached, but the status change
                // is still saved.
                if (getBaseActivity() != null)
                    getBaseActivity().setNotificationFromDB();
            }
        };
    }

    private void openReceiptFragment(Notification notification) {
        if (notification != null) {
            // For a notification with id 7, the query matches NOTIFICATION_ID = "7", and the first
            // matching TransactionHistory row supplies the id for the receipt.
            TransactionHistory transactionHistory = TransactionHistory.find(TransactionHistory.class,
                    "NOTIFICATION_ID=?", String.valueOf(notification.getId())).get(0);

            ReceiptFragment receiptFragment = new ReceiptFragment();
            // A notification whose status is still true gives fromHistory false, and one whose
            // status is already false gives true.
            receiptFragment.setFromHistory(!notification.getStatus());
            receiptFragment.setId(transactionHistory.getId());
            // The keyboard is hidden before the receipt page replaces this one.
            Utils.hideKeyboard(getActivity());
            startFragment(receiptFragment);
        }
    }

    @Override
    protected void initRecycleView() {
        // LinearLayoutManager with its defaults lays the items out as a single vertical list.
        layoutManager = new LinearLayoutManager(baseActivity);
        recycleView.setLayoutManager(layoutManager);
        // With no item animator, notifyDataSetChanged redraws the list without item animations.
        recycleView.setItemAnimator(null);
        recycleView.setEmptyView(emptyView);
        setRecycleAdapter();
    }

    @Override
    protected void setRecycleAdapter() {
        // The adapter receives the listener reference held at this moment.
        notificationRecyclerAdapter = new NotificationRecyclerAdapter(getActivity(), notificationViewHolderListener);
        recycleView.setAdapter(notificationRecyclerAdapter);
    }

    @Override
    protected void notifyRecycleAdapter(){
        super.notifyRecycleAdapter();
        // The adapter is given the current list reference each time, because loadData can swap in
        // a new ArrayList. Then a full refresh redraws every row.
        notificationRecyclerAdapter.setNotifications(notifications);
        notificationRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * When the result is null or empty, the empty view is shown, and the in-memory list and
     * adapter are cleared. Otherwise the result is copied into a new list.
     */
    private void loadData() {
        List<Notification> notificationList = AppDataSource.getInstance().getAllNotification();
        if (notificationList == null || notificationList.isEmpty()) {
            recycleView.setEmptyViewVisibility(View.VISIBLE);
            notifications.clear();
            notifyRecycleAdapter();
        }else {
            recycleView.setEmptyViewVisibility(View.GONE);
            // Copying into a new ArrayList keeps the fragment's list separate from the list object
            // the data source returned.
            notifications = new ArrayList<>(notificationList);
            notifyRecycleAdapter();
        }
    }

    public void deleteAllNotifications() {
        // With no stored notifications no dialog is shown and nothing happens.
        if (Notification.count(Notification.class) > 0) {
            DeleteAllNotificationsBottomDialog deleteDialog = new DeleteAllNotificationsBottomDialog((getActivity()), R.layout.delete_all_notifications_confirmation_dialog, true,
                    new ConfirmationListener() {
                        @Override
                        public void onUserConfirmed() {
                            // On confirmation the database rows go first, then the in-memory list
                            // is cleared and the adapter refreshed, so the screen empties at once
                            // without waiting for onResume.
                            Notification.deleteAll(Notification.class);
                            notifications.clear();
                            notifyRecycleAdapter();
                        }
                    }
            );
            deleteDialog.show();
        }
    }

    @Override
    public int getFragmentID() {
        // 1032 is the fixed ID this page reports.
        return 1032;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.notification_title);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        // The subtitle is an empty string rather than null.
        return "";
    }

}
