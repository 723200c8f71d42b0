/*
 * Pays bills and transfers money through the UI against the in-process bank. It then checks the
 * SMS message centre, the transaction history and the receipt page, including how timed-out and
 * refused payments are followed up. Some payments go over SMS: bankAnswers() passes the last sent
 * message to the bank's gateway and delivers the reply, so each test calls it right after the
 * phone sends. Delays set in server.late make a payment time out, which leaves its history row
 * PENDING until it is tracked. History, notifications and receipts are checked both on screen and
 * in the stored rows.
 */
package com.lannedor.mbank.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannedor.mbank.AppTest;
import com.lannedor.mbank.R;
import com.lannedor.mbank.component.BaseActivity;
import com.lannedor.mbank.databaseModel.Notification;
import com.lannedor.mbank.databaseModel.PeopleEntities;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.fragment.BillPaymentFragment;
import com.lannedor.mbank.fragment.DashboardFragment;
import com.lannedor.mbank.fragment.ErrorFragment;
import com.lannedor.mbank.fragment.MoneyTransferFragment;
import com.lannedor.mbank.fragment.NotificationFragment;
import com.lannedor.mbank.fragment.PaymentConfirmation;
import com.lannedor.mbank.fragment.ReceiptFragment;
import com.lannedor.mbank.fragment.TransactionHistoryFragment;
import com.lannedor.server.Bank;
import com.lannedor.server.SmsGateway;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;

/** J29-J32: the SMS-banking message centre, transaction history, receipts, failed and timed-out payments. */
public class HistoryReceiptTest extends AppTest {
    /**
     * BILL with PAY, and BILL2 with PAY2, are the two bill and payment id pairs that are paid.
     */
    private static final String ALI = "101-850-10002011-1", SARA = "102-850-10003021-1", BILL = "123456710225", PAY = "48030510",
            BILL2 = "0765432110318", PAY2 = "12530420";

    @Before
    public void phone() throws Exception {
        // Runs simPhone() from the base class before every test.
        simPhone();
    }

    @Test
    public void messageCentreMarksMessagesReadOpensTheirReceiptsAndDeletesAll() throws Exception {
        BaseActivity main = registerAndLogin();
        // With no active network, paying offers a choice of connection, and SMS is picked.
        network(false);
        payBill(main, BILL, PAY);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_choose_connection_type_dialog_use_sms).performClick();
        idle(300);
        // Cancelling the timer dialog goes straight to the receipt page, before any reply arrives.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_with_timer_btn_cancel).performClick();
        awaitPage(main, ReceiptFragment.class);
        // The gateway's reply to the first SMS contains ",200,".
        assertTrue(bankAnswers().contains(",200,"));

        // The same bill again; this time no connection choice is clicked before the timer dialog.
        payBill(main, BILL, PAY);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_with_timer_btn_cancel).performClick();
        awaitPage(main, ReceiptFragment.class);
        network(true);
        // With the network back, tracking the request ends on the error page. The reply to the
        // second SMS ends with a refusal text.
        pageView(main, R.id.btn_track_request).performClick();
        awaitPage(main, ErrorFragment.class);
        assertEquals("درخواست پیگیری نشد", title(main));
        assertTrue(bankAnswers().endsWith("این قبض پیش‌تر پرداخت شده است"));
        // Both delivered replies count as new, unread notifications.
        assertEquals(2, main.countNewSmsNotification());
        main.onBackPressed();
        drawer(main, R.id.notification_layout);
        awaitPage(main, NotificationFragment.class);
        RecyclerView list = pageView(main, R.id.notification_recycler_view);
        // Lays the list out so that its rows exist as children before they are clicked.
        layout(list);
        assertEquals(2, list.getChildCount());
        // The first row only marks its message as read and stays on the page; the second row opens
        // its receipt and leaves no unread message.
        list.getChildAt(0).performClick();
        idle(300);
        assertTrue(page(main) instanceof NotificationFragment);
        assertEquals(1, main.countNewSmsNotification());
        list.getChildAt(1).performClick();
        awaitPage(main, ReceiptFragment.class);
        assertEquals(0, main.countNewSmsNotification());
        assertEquals(TransactionStatus.DONE, TransactionHistory.find(TransactionHistory.class, "TARGET = ?", BILL).get(0).getStatus());
        // An unread reply is a new result: its banner shows and back leads home.
        assertEquals(View.VISIBLE, pageView(main, R.id.fragment_receipt_top_green_result).getVisibility());
        main.onBackPressed();
        awaitPage(main, DashboardFragment.class);
        drawer(main, R.id.notification_layout);
        awaitPage(main, NotificationFragment.class);
        // The "deleteAll" view is found by its content description; after the confirmation no
        // Notification rows remain.
        find(main.getWindow().getDecorView(), "deleteAll").performClick();
        idle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertEquals(0, Notification.count(Notification.class));
    }

    @Test
    public void historySearchesFiltersAndOpensAReceipt() throws Exception {
        BaseActivity main = registerAndLogin();
        payBill(main, BILL, PAY);
        awaitPage(main, ReceiptFragment.class);
        // Two bank SMS messages, a card purchase and a deposit, each add a history row; with the
        // bill, that makes three.
        receiveSms(Bank.SMS_SENDER, "خرید," + server.bank.deposit(ALI).card().pan + ",2350000,فروشگاه شهروند");
        receiveSms(Bank.SMS_SENDER, "واریز," + ALI + ",9000000,واریز حقوق");
        drawer(main, R.id.transaction_history);
        awaitPage(main, TransactionHistoryFragment.class);
        assertEquals(3, rows(main).getAdapter().getItemCount());

        ((TextView) pageView(main, R.id.transaction_search_edit_text)).setText("شهروند");
        assertEquals(1, rows(main).getAdapter().getItemCount());
        ((TextView) pageView(main, R.id.transaction_search_edit_text)).setText("هیچ");
        // With no match, the empty-list text shows.
        assertEquals(View.VISIBLE, pageView(main, R.id.transaction_history_empty_text_view).getVisibility());
        ((TextView) pageView(main, R.id.transaction_search_edit_text)).setText("");

        pageView(main, R.id.filter_text_view).performClick();
        GridView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.transaction_type_grid_view);
        // The popup grid is laid out before each click because its children are not otherwise
        // available. Checking item 0 keeps three rows, and checking item 6 leaves the bill alone.
        layout(types);
        types.getChildAt(0).findViewById(R.id.transaction_check_box).performClick();
        assertEquals(3, rows(main).getAdapter().getItemCount());
        layout(types);
        types.getChildAt(6).findViewById(R.id.transaction_check_box).performClick();
        idle(300);
        RecyclerView list = rows(main);
        assertEquals(1, list.getAdapter().getItemCount());
        layout(list);
        list.getChildAt(0).performClick();
        ReceiptFragment receipt = awaitPage(main, ReceiptFragment.class);
        assertTrue(text(receipt.getView()).contains(BILL));
        main.onBackPressed();
        awaitPage(main, TransactionHistoryFragment.class);
        // The filter is still in force after returning from the receipt.
        assertEquals(1, rows(main).getAdapter().getItemCount());
        main.onBackPressed();
        awaitPage(main, DashboardFragment.class);
    }

    @Test
    public void receiptTakesANoteSavesTheContactSharesAndIsDeleted() throws Exception {
        BaseActivity main = registerAndLogin();
        transfer(main, 2500000, SARA);
        ReceiptFragment receipt = awaitPage(main, ReceiptFragment.class);
        assertTrue(text(receipt.getView()).contains(main.getString(R.string.transfer_done_successfully)));
        pageView(main, R.id.fragment_receipt_add_description).performClick();
        ((TextView) pageView(main, R.id.fragment_receipt_edt_note)).setText("اجاره‌ی مهر");
        pageView(main, R.id.fragment_receipt_tick_to_save).performClick();
        pageView(main, R.id.fragment_receipt_add_to_contacts).performClick();
        idle(300);
        // Add-to-contacts opens a dialog fragment tagged "dialog". Creating a new contact there
        // changes the label to saved and stores one account with the SARA number.
        main.getFragmentManager().findFragmentByTag("dialog").getView().findViewById(R.id.btn_create_new_contact).performClick();
        idle(300);
        assertEquals(main.getString(R.string.saved), ((TextView) pageView(main, R.id.fragment_receipt_add_to_contacts_text)).getText().toString());
        assertEquals(1, PeopleEntities.find(PeopleEntities.class, "NUMBER = ?", SARA).size());

        // WRITE_EXTERNAL_STORAGE is granted so that sharing goes ahead without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pageView(main, R.id.fragment_receipt_share_receipt).performClick();
        idle(600);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real share intent; its EXTRA_TEXT holds the formatted amount and
        // the reference number.
        String shared = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        TransactionHistory row = TransactionHistory.last(TransactionHistory.class);
        assertTrue(shared, shared.contains("2,500,000") && shared.contains(row.getReferenceNumber()));
        main.onBackPressed();
        awaitPage(main, DashboardFragment.class);
        // The note entered on the receipt is stored in the newest history row.
        assertEquals("اجاره‌ی مهر", TransactionHistory.last(TransactionHistory.class).getNote());

        openHistoryRow(main, 0);
        // Reopening the receipt shows already_saved, because the contact account exists.
        assertEquals(main.getString(R.string.already_saved), ((TextView) pageView(main, R.id.fragment_receipt_add_to_contacts_text)).getText().toString());
        pageView(main, R.id.fragment_receipt_delete).performClick();
        // Deleting the receipt, once confirmed, returns to the dashboard and leaves no history
        // rows.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        awaitPage(main, DashboardFragment.class);
        assertEquals(0, TransactionHistory.count(TransactionHistory.class));
    }

    @Test
    public void timedOutPaymentIsFollowedUpAndARefusalShowsItsCauses() throws Exception {
        BaseActivity main = registerAndLogin();
        // Delays the pay-bill reply by 10,500 ms, so the app reports time_out_exception and keeps
        // the row PENDING.
        server.late.put("deposit/pay-bill", 10500L);
        payBill(main, BILL, PAY);
        awaitPage(main, ErrorFragment.class);
        assertEquals(main.getString(R.string.time_out_exception), title(main));
        assertEquals(TransactionStatus.PENDING, TransactionHistory.last(TransactionHistory.class).getStatus());
        // Following up fetches the result, which turns the row to DONE and opens the receipt.
        pageView(main, R.id.fragment_error_follow_up_image).performClick();
        awaitPage(main, ReceiptFragment.class);
        assertEquals(TransactionStatus.DONE, TransactionHistory.last(TransactionHistory.class).getStatus());

        // A transfer of 140,000,000 is refused. The error page lists two causes and two solutions,
        // and no history row is added.
        transfer(main, 140000000, SARA);
        awaitPage(main, ErrorFragment.class);
        assertEquals("موجودی کافی نیست", title(main));
        assertEquals(2, ((ListView) pageView(main, R.id.fragment_error_cause_content)).getAdapter().getCount());
        assertEquals(2, ((ListView) pageView(main, R.id.fragment_error_solution_content)).getAdapter().getCount());
        assertEquals(1, TransactionHistory.count(TransactionHistory.class));
    }

    @Test
    public void pendingReceiptsAreTrackedAtTheBank() throws Exception {
        BaseActivity main = registerAndLogin();
        payBill(main, BILL, PAY);
        awaitPage(main, ReceiptFragment.class);
        // The same bill is paid a second time, with its reply delayed.
        server.late.put("deposit/pay-bill", 10500L);
        payBill(main, BILL, PAY);
        awaitPage(main, ErrorFragment.class);
        // The follow-up ends on transaction_failed, and the follow-up area is hidden.
        pageView(main, R.id.fragment_error_follow_up_image).performClick();
        await(() -> main.getString(R.string.transaction_failed).equals(title(main)));
        assertEquals(View.GONE, pageView(main, R.id.fragment_error_follow_up_layout).getVisibility());
        main.onBackPressed();
        server.late.put("deposit/pay-bill", 10500L);
        payBill(main, BILL2, PAY2);
        awaitPage(main, ErrorFragment.class);
        main.onBackPressed();

        // Row 0, the newest, is the delayed BILL2 payment. It shows tracking and hides sharing
        // until tracking brings it to DONE.
        openHistoryRow(main, 0);
        assertEquals(View.VISIBLE, pageView(main, R.id.layout_track_request).getVisibility());
        assertEquals(View.GONE, pageView(main, R.id.fragment_receipt_share_receipt).getVisibility());
        pageView(main, R.id.btn_track_request).performClick();
        await(() -> pageView(main, R.id.layout_track_request).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, pageView(main, R.id.fragment_receipt_share_receipt).getVisibility());
        assertEquals(TransactionStatus.DONE, TransactionHistory.find(TransactionHistory.class, "TARGET = ?", BILL2).get(0).getStatus());

        // Tracking the older row ends on the error page, and the history holds two rows.
        openHistoryRow(main, 1);
        pageView(main, R.id.btn_track_request).performClick();
        awaitPage(main, ErrorFragment.class);
        assertEquals("تراکنش ناموفق بود", title(main));
        assertEquals(2, TransactionHistory.count(TransactionHistory.class));
    }

    private static void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means there is no connection; up sets a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The bank's SMS centre takes the SMS the phone sent last, and its reply reaches the phone. */
    private String bankAnswers() {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // The multipart SMS is joined back into one text. Clearing it afterwards keeps the next
        // call from reading the same message again, and deliverSms() brings the reply to the
        // phone.
        String reply = new SmsGateway(server).receive(MOBILE, String.join("", sms.getLastSentMultipartTextMessageParams().getParts()));
        sms.clearLastSentMultipartTextMessageParams();
        deliverSms();
        return reply;
    }

    private static String title(BaseActivity main) {
        // The cause title on the error page, which is used to tell failure kinds apart.
        return ((TextView) pageView(main, R.id.fragment_error_cause_title)).getText().toString();
    }

    /** The history page from the drawer, and a tap on the row at the position (newest first). */
    private static void openHistoryRow(BaseActivity main, int position) throws Exception {
        drawer(main, R.id.transaction_history);
        awaitPage(main, TransactionHistoryFragment.class);
        RecyclerView list = rows(main);
        // The list is laid out so that the child at the position exists before it is clicked.
        layout(list);
        list.getChildAt(position).performClick();
        awaitPage(main, ReceiptFragment.class);
    }

    /** J11 as a reminder opens it: the transfer page filled with the amount and the deposit, then paid. */
    private static void transfer(BaseActivity main, long amount, String deposit) throws Exception {
        Bundle fill = new Bundle();
        fill.putLong("AMOUNT", amount);
        fill.putString("DESTINATION", deposit);
        fill.putString("DEST_NOTE", "");
        fill.putString("SRC_NOTE", "");
        // Fragment 1003 receives the amount and the destination through these bundle keys.
        main.openFragment(1003, fill);
        awaitPage(main, MoneyTransferFragment.class);
        pageView(main, R.id.fragment_transfer_money_go_to_next_step).performClick();
        payFromDeposit(main);
    }

    private static RecyclerView rows(BaseActivity main) {
        return pageView(main, R.id.transaction_history_recycler_view);
    }

    private static void layout(View v) {
        // Measures at exactly 1080 wide and at most 1920 high, then lays out at the measured
        // height so that child views are created.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    /** The texts of the view tree, one per line. */
    private static String text(View v) {
        // Each TextView adds its text and a newline, then children are visited depth first.
        StringBuilder s = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(text(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    /** J15 through the UI: the bill page from the drawer, paid from the first account's deposit with the password. */
    private static void payBill(BaseActivity main, String bill, String pay) throws Exception {
        drawer(main, R.id.pay_bills);
        awaitPage(main, BillPaymentFragment.class);
        ((TextView) pageView(main, R.id.bill_id_edit_text)).setText(bill);
        ((TextView) pageView(main, R.id.pay_id_edit_text)).setText(pay);
        // The pay button leads to the confirmation page that payFromDeposit() completes.
        pageView(main, R.id.pay_button).performClick();
        payFromDeposit(main);
    }

    /** On the confirmation page: the first account turned to its deposit face, the internet-bank password, pay. */
    private static void payFromDeposit(BaseActivity main) throws Exception {
        PaymentConfirmation pc = awaitPage(main, PaymentConfirmation.class);
        idle(500);
        // The first child fragment is the first account; tapping its view turns it to its deposit
        // face.
        Fragment source = pc.getChildFragmentManager().getFragments().get(0);
        source.getView().performClick();
        idle(500);
        ((TextView) pageView(main, R.id.payment_confirmation_password_edit_text)).setText(PASSWORD);
        pageView(main, R.id.payment_confirmation_pay_button).performClick();
        idle(300);
    }

    private static void drawer(BaseActivity main, int item) {
        // The drawer opens from the view described "menu", which must be shown.
        View menu = find(main.getWindow().getDecorView(), "menu");
        assertNotNull(menu);
        menu.performClick();
        idle(300);
        view(main, item).performClick();
        idle(500);
    }

    /** The shown view of this content description. */
    private static View find(View v, String description) {
        // Returns the first shown match, depth first. A view with no description compares as
        // "null" through String.valueOf, so it never matches an ordinary description.
        if (description.contentEquals(String.valueOf(v.getContentDescription())) && v.isShown()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), description);
                if (found != null) return found;
            }
        return null;
    }
}
