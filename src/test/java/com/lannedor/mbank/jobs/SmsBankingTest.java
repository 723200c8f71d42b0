/*
 * Drives the app's SMS banking with the network switched off: a request leaves as a multipart SMS
 * through the shadow SmsManager, bankReply hands that text to an SmsGateway over the test server,
 * and receiveSms brings the bank's answer back to the phone. Further tests import bank messages
 * from the phone inbox through the Inbox provider, open pages from reminder notifications, arm and
 * re-arm instalment alarms, and run the network-check job. Helpers toggle connectivity, follow a
 * notification to the activity it opens, and find notifications by text. Each test starts from
 * simPhone in its @Before step, and most call registerAndLogin first.
 */
package com.lannedor.mbank.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.app.AlarmManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.AppTest;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.SplashActivity;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.databaseModel.RegularEvent;
import com.lannedor.mbank.enums.ConnectionStatus;
import com.lannedor.mbank.enums.EventType;
import com.lannedor.mbank.fragment.CalenderFragment;
import com.lannedor.mbank.fragment.DashboardFragment;
import com.lannedor.mbank.fragment.LoanFragment;
import com.lannedor.mbank.fragment.NotificationFragment;
import com.lannedor.mbank.fragment.PayLoanFragment;
import com.lannedor.mbank.network.NetworkCheckService;
import com.lannedor.mbank.notification.NotificationReceiver;
import com.lannedor.mbank.component.BaseActivity;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.Statement;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.fragment.BalanceFragment;
import com.lannedor.mbank.fragment.CardManagementFragment;
import com.lannedor.mbank.fragment.DepositCardPaymentFragment;
import com.lannedor.mbank.fragment.MoneyTransferFragment;
import com.lannedor.mbank.fragment.PaymentConfirmation;
import com.lannedor.mbank.fragment.ReceiptFragment;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.server.Bank;
import com.lannedor.server.SmsGateway;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** J40-J46: SMS banking (requests, the bank's replies, the inbox), notifications, reminder alarms, the network check. */
public class SmsBankingTest extends AppTest {
    /**
     * JARI and SHORT are deposits of the logged-in customer; SARA is the other customer's deposit
     * used as a destination and target.
     */
    private static final String JARI = "101-850-10002011-1", SHORT = "101-710-10002012-1", SARA = "102-850-10003021-1";

    @Before
    public void phone() throws Exception {
        // Runs before every test, ahead of any registerAndLogin.
        simPhone();
    }

    @Test
    public void offlineTransferGoesBySmsAndTheBanksRepliesCompleteIt() throws Exception {
        BaseActivity main = registerAndLogin();
        // Both balances are read before the transfer so the server-side debit and credit can be
        // checked exactly.
        long ali = server.bank.deposit(JARI).balance, sara = server.bank.deposit(SARA).balance;
        network(false);
        tapText(main, main.getString(R.string.transfer));
        awaitPage(main, MoneyTransferFragment.class);
        ((TextView) pageView(main, R.id.fragmentTransferMoneyAmountEditText)).setText("2500000");
        // Position 2 is the destination type whose fields are the four parts of a deposit number,
        // filled from SARA split at its dashes.
        chooseType(main, 2);
        String[] parts = SARA.split("-");
        int[] ids = {R.id.fragmentTransferMoneyDestinationNumberLayoutAccountEditText1, R.id.fragmentTransferMoneyDestinationNumberLayoutAccountEditText2,
                R.id.fragmentTransferMoneyDestinationNumberLayoutAccountEditText3, R.id.fragmentTransferMoneyDestinationNumberLayoutAccountEditText4};
        for (int i = 0; i < 4; i++) ((TextView) pageView(main, ids[i])).setText(parts[i]);
        pageView(main, R.id.fragment_transfer_money_go_to_next_step).performClick();
        idle(300);
        // Offline, going to the next step asks how to connect; choosing SMS sends the inquiry and
        // shows the sent-SMS wait dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_choose_connection_type_dialog_use_sms).performClick();
        idle(300);
        assertEquals(main.getString(R.string.wait_dialog_title_sms_sent), dialogText(R.id.dialog_with_timer_title));
        // The bank's inquiry reply ends with a code and the destination owner's name, and
        // delivering it opens the confirmation page.
        assertTrue(bankAnswers().endsWith(",200,سارا احمدی"));
        PaymentConfirmation pc = awaitPage(main, PaymentConfirmation.class);
        idle(500);
        // Taps the first child page of the confirmation screen before the password can be entered.
        pc.getChildFragmentManager().getFragments().get(0).getView().performClick();
        idle(500);
        ((TextView) pageView(main, R.id.payment_confirmation_password_edit_text)).setText(PASSWORD);
        // With SEND_SMS denied, paying shows the grant-access message and no transaction row is
        // written.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.SEND_SMS);
        pageView(main, R.id.payment_confirmation_pay_button).performClick();
        idle(300);
        assertNotNull(shownText(main.getWindow().getDecorView(), main.getString(R.string.please_grant_sms_access)));
        assertEquals(0, TransactionHistory.count(TransactionHistory.class));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        // The test waits 1.1 s before tapping pay again.
        idle(1100);
        pageView(main, R.id.payment_confirmation_pay_button).performClick();
        idle(300);
        TransactionHistory row = TransactionHistory.last(TransactionHistory.class);
        // Once the SMS is sent a PENDING row exists; the bank's reply turns it DONE with a
        // reference number and opens the receipt.
        assertEquals(TransactionStatus.PENDING, row.getStatus());
        assertEquals(main.getString(R.string.wait_dialog_title_sms_sent), dialogText(R.id.dialog_with_timer_title));
        bankAnswers();
        awaitPage(main, ReceiptFragment.class);
        row = TransactionHistory.last(TransactionHistory.class);
        assertEquals(TransactionStatus.DONE, row.getStatus());
        assertNotNull(row.getReferenceNumber());
        // Both sides move by 2,500,000: a JARI balance of 10,000,000 becomes 7,500,000 on the
        // server and in the app's account.
        assertEquals(ali - 2500000, server.bank.deposit(JARI).balance);
        assertEquals(sara + 2500000, server.bank.deposit(SARA).balance);
        assertEquals(ali - 2500000, AccountManager.getInstance().getAccountByDepositNumber(JARI).getLastBalance());
    }

    @Test
    public void bankRepliesReachTheVisiblePageOthersAreIgnoredAndTheNotificationOpensTheMessageCentre() throws Exception {
        BaseActivity main = registerAndLogin();
        network(false);
        drawer(main, R.id.loan);
        awaitPage(main, LoanFragment.class);
        pageView(main, R.id.pay_other_loan_fab).performClick();
        awaitPage(main, PayLoanFragment.class);
        String[] loan = {"102", "850", "20003021", "1"};
        int[] parts = {R.id.loan_number_edit_text1, R.id.loan_number_edit_text2, R.id.loan_number_edit_text3, R.id.loan_number_edit_text4};
        for (int i = 0; i < 4; i++) ((TextView) pageView(main, parts[i])).setText(loan[i]);
        ((TextView) pageView(main, R.id.loan_amount_edit_text)).setText("3000000");
        // The idle lets the loan form settle before commit.
        idle(1000);
        pageView(main, R.id.commit_cheque_button).performClick();
        idle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_choose_connection_type_dialog_use_sms).performClick();
        idle(300);
        // The reply is taken but not delivered yet so it can be sent from different numbers.
        String reply = bankReply();
        assertTrue(reply, reply.endsWith(",200,سارا احمدی"));
        int[] reachedOthers = new int[1];
        // A second receiver counts every SMS_RECEIVED broadcast to see which messages the app lets
        // through.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reachedOthers[0]++;
            }
        }, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        // From a number that is not the bank's the reply changes nothing: the page stays, no
        // notification is stored, and the other receiver gets it.
        receiveSms("09350000000", reply);
        assertTrue(page(main) instanceof PayLoanFragment);
        assertEquals(0, AppDataSource.getInstance().getAllNotification().size());
        assertEquals(1, reachedOthers[0]);
        // From 30002000 it is taken as the bank's answer and opens confirmation, and the count
        // staying at 1 shows it was not passed on to the other receiver.
        receiveSms("30002000", reply);
        awaitPage(main, PaymentConfirmation.class);
        assertEquals(1, reachedOthers[0]);

        // The handled reply also posted a notification titled with the second SMS operation name;
        // tapping it opens the message centre holding that one entry.
        BaseActivity opened = tap(notified(main.getResources().getStringArray(R.array.util_sms_operations)[1]));
        awaitPage(opened, NotificationFragment.class);
        assertEquals(1, ((RecyclerView) pageView(opened, R.id.notification_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void startScansTheBanksNewInboxMessagesOnceReadSmsIsGranted() throws Exception {
        registerAndLogin();
        // Registers Inbox under the "sms" authority, so the app's inbox reads hit these rows.
        Robolectric.setupContentProvider(Inbox.class, "sms");
        long now = System.currentTimeMillis();
        String pan = server.bank.deposit(JARI).card().pan;
        // Four messages: a card purchase and a salary deposit from bank numbers (one with a
        // leading +), a withdrawal from a personal number, and a withdrawal whose amount is in
        // words.
        Inbox.add("30001000", "خرید," + pan + ",2350000,فروشگاه شهروند", now - 3000);
        Inbox.add("+30002000", "واریز," + JARI + ",9000000,واریز حقوق", now - 2000);
        Inbox.add("09350000000", "برداشت," + JARI + ",500000", now - 1500);
        Inbox.add("30001000", "برداشت," + JARI + ",پانصد هزار", now - 1000);
        // With READ_SMS denied, opening Splash asks for it and imports nothing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_SMS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(Manifest.permission.READ_SMS, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, TransactionHistory.count(TransactionHistory.class));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        // Granting triggers the scan: only the two valid bank messages become rows, the
        // personal-number and wordy-amount ones are dropped.
        splash.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_SMS}, new int[]{PackageManager.PERMISSION_GRANTED});
        List<TransactionHistory> rows = TransactionHistory.listAll(TransactionHistory.class, "DATE");
        assertEquals(2, rows.size());
        assertEquals(6, rows.get(0).getTypeId());
        // A purchase is stored as a negative amount against the card's PAN, and each row keeps the
        // SMS's own date.
        assertEquals(-2350000, rows.get(0).getAmount());
        assertEquals(pan, rows.get(0).getSourceNum());
        assertEquals(10, rows.get(1).getTypeId());
        assertEquals(now - 2000, rows.get(1).getDate());

        // One new message is dated before the newest imported one and one after; the next launch
        // imports only the later, so 3 rows with the withdrawal stored as -400,000.
        Inbox.add("30001000", "برداشت," + JARI + ",700000", now - 2500);
        Inbox.add("30001000", "برداشت," + JARI + ",400000,خودپرداز", now + 1000);
        awaitPage(launch(), DashboardFragment.class);
        rows = TransactionHistory.listAll(TransactionHistory.class, "DATE");
        assertEquals(3, rows.size());
        assertEquals(9, rows.get(2).getTypeId());
        assertEquals(-400000, rows.get(2).getAmount());
    }

    @Test
    public void balancePageGetsTheStatementsOfADepositAndOfItsCardBySms() throws Exception {
        BaseActivity main = registerAndLogin();
        Bank.Deposit d = server.bank.deposit(SHORT);
        // A blocked amount on the server separates the deposit's reported balance from the card's.
        d.blocked = 500000;
        network(false);
        BalanceFragment balance = askBalanceBySms(main, d);
        AccountCard account = AccountManager.getInstance().getAccountByDepositNumber(SHORT);
        assertEquals(main.getString(R.string.wait_dialog_title_sms_sent), dialogText(R.id.dialog_with_timer_title));
        bankAnswers();
        // The deposit reply carries three statements and the full balance; the wait dialog closes
        // once it is handled.
        await(() -> statements(balance) == 3);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(d.balance, AccountManager.getInstance().getAccountByDepositNumber(SHORT).getLastBalance());
        List<Statement> rows = AppDataSource.getInstance().getStatementByAccountId(account.getId());
        // Statements are listed newest first: row 0 is the last server transaction and row 2 the
        // third from last.
        assertEquals(d.txns.get(d.txns.size() - 1).amount, rows.get(0).getAmount());
        // Server times are cut to whole seconds, e.g. 12,345,678 becomes 12,345,000, so SMS dates
        // lose the milliseconds.
        assertEquals(d.txns.get(d.txns.size() - 3).time / 1000 * 1000, rows.get(2).getTransactionDate());

        Bank.Card card = d.card();
        idle(1100);
        // On the card side, refreshing first asks for the card's CVV2 and expiry (year then
        // month), then returns to the balance page.
        pageView(main, R.id.refresh_fab).performClick();
        awaitPage(main, CardManagementFragment.class);
        ((TextView) pageView(main, R.id.card_cvv2_edit_text)).setText(card.cvv2);
        ((TextView) pageView(main, R.id.card_expire_year)).setText(card.expiry.substring(0, 2));
        ((TextView) pageView(main, R.id.card_expire_month)).setText(card.expiry.substring(2));
        pageView(main, R.id.commit_button).performClick();
        BalanceFragment again = awaitPage(main, BalanceFragment.class);
        idle(1100);
        pageView(main, R.id.refresh_fab).performClick();
        // A wrong PIN brings a refusal that is notified and leaves the balance and the three
        // statements as they were.
        enterPin("99999");
        String refused = bankAnswers();
        assertTrue(refused, refused.endsWith("اطلاعات کارت نادرست است"));
        assertTrue(notified("اطلاعات کارت نادرست است") != null);
        assertEquals(d.balance, AccountManager.getInstance().getAccountByDepositNumber(SHORT).getLastBalance());
        assertEquals(3, statements(again));
        idle(1100);
        pageView(main, R.id.refresh_fab).performClick();
        enterPin(card.pin);
        bankAnswers();
        // The right PIN gives the card's balance, the deposit balance minus the blocked amount,
        // with no new statements.
        await(() -> AccountManager.getInstance().getAccountByDepositNumber(SHORT).getLastBalance() == d.balance - d.blocked);
        assertEquals(3, statements(again));
    }

    @Test
    public void remindersOpenTheCalendarOrTheTransferAndSkippedOnesShowNothing() throws Exception {
        registerAndLogin();
        long day = 86400000L, now = System.currentTimeMillis();
        // Four stored events: an automatic regular one, a manual regular one, a skipped regular
        // one and a one-off, all for 1,500,000 to SARA.
        Event standing = event(true, true, TransactionStatus.NOT_EXECUTE, now + 3 * day);
        Event rent = event(true, false, TransactionStatus.NOT_EXECUTE, now + 2 * day);
        Event skipped = event(true, false, TransactionStatus.SKIPPED, now + day);
        Event once = event(false, false, TransactionStatus.NOT_EXECUTE, now + day);
        // NotificationReceiver is sent each event's id; it looks the event up and decides whether
        // to notify.
        for (Event e : new Event[]{standing, rent, skipped, once})
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(RuntimeEnvironment.getApplication(), NotificationReceiver.class)
                    .putExtra(NotificationReceiver.NOTIFICATION_ID, e.getId()));
        idle(300);
        android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Three notifications appear: the skipped event shows nothing.
        assertEquals(3, shadowOf(nm).size());
        assertTrue(String.valueOf(shadowOf(nm).getNotification(rent.getId().intValue()).extras.getCharSequence(Notification.EXTRA_TEXT))
                .contains(StringUtil.getFormatAmount(1500000)));

        // The automatic event opens the calendar, the manual regular one a transfer prefilled with
        // its amount and SARA's number, and the one-off the dashboard.
        awaitPage(tap(shadowOf(nm).getNotification(standing.getId().intValue())), CalenderFragment.class);
        BaseActivity main = tap(shadowOf(nm).getNotification(rent.getId().intValue()));
        awaitPage(main, MoneyTransferFragment.class);
        assertEquals(1500000, StringUtil.getLongNumber(((TextView) pageView(main, R.id.fragmentTransferMoneyAmountEditText)).getText().toString()));
        assertEquals(SARA.split("-")[2], ((TextView) pageView(main, R.id.fragmentTransferMoneyDestinationNumberLayoutAccountEditText3)).getText().toString());
        awaitPage(tap(shadowOf(nm).getNotification(once.getId().intValue())), DashboardFragment.class);
    }

    @Test
    public void loanSyncArmsInstalmentRemindersAndABootArmsTheComingOnesAgainButASilentSeries() throws Exception {
        BaseActivity main = registerAndLogin();
        drawer(main, R.id.loan);
        awaitPage(main, LoanFragment.class);
        actionButton(main, "refresh");
        // Refreshing the loans stores 12 instalment events, of which 10 get alarms.
        await(() -> Event.count(Event.class) == 12);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> armed = shadowOf(alarms).getScheduledAlarms();
        assertEquals(10, armed.size());
        // The earliest event whose notification date is still ahead: ascending by date with a
        // limit of one.
        Event next = Event.find(Event.class, "NOTIFICATION_DATE > ?", new String[]{String.valueOf(System.currentTimeMillis())}, null, "NOTIFICATION_DATE", "1").get(0);
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm a : armed)
            if (shadowOf(a.operation).getSavedIntent().getLongExtra(NotificationReceiver.NOTIFICATION_ID, 0) == next.getId()) alarm = a;
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(next.getNotificationDate(), alarm.triggerAtTime);
        // The alarm is an RTC_WAKEUP at the event's notification date, and firing it notifies the
        // instalment amount.
        shadowOf(alarms).fireAlarm(alarm);
        idle(300);
        assertNotNull(notified(StringUtil.getFormatAmount(next.getAmount()).toString()));

        // Counted before the extra event is added, so the expected total after boot leaves that
        // event out.
        long coming = Event.count(Event.class, "NOTIFICATION_DATE > ?", new String[]{String.valueOf(System.currentTimeMillis())});
        RegularEvent quiet = new RegularEvent();
        AppDataSource.getInstance().addRegularEvent(quiet);
        // An event of a new series with notification date 1, long past, and due five days ahead.
        new Event.Builder().eventType(EventType.PAYMENT).executeDate(System.currentTimeMillis() + 5 * 86400000L).notificationDate(1)
                .regularEventId(quiet.getId()).regularEvent(true).build().save();
        // Every alarm is cancelled first so that only those set on boot are counted.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) alarms.cancel(a.operation);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(300);
        // Boot re-arms exactly the events still to notify; the series with the past date gets no
        // alarm.
        assertEquals(coming, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void networkCheckJobTurnsSmsModeBackToInternetOnceOnline() throws Exception {
        registerAndLogin();
        SettingManager.getInstance().setConnectionStatus(ConnectionStatus.SMS);
        network(false);
        JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // By now job 666 is pending: NetworkCheckService, at least 30 s latency, any network.
        JobInfo job = shadowOf(jobs).getPendingJob(666);
        assertEquals(NetworkCheckService.class.getName(), job.getService().getClassName());
        assertEquals(30000, job.getMinLatencyMillis());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());
        // The pending job is dropped and the service is run by hand to see whether it reschedules
        // itself.
        jobs.cancelAll();
        assertTrue(Robolectric.buildService(NetworkCheckService.class).create().get().onStartJob(null));
        // Still offline: SMS mode stays and the job is queued again.
        assertTrue(SettingManager.getInstance().isSmsConnectionStatus());
        assertNotNull(shadowOf(jobs).getPendingJob(666));
        network(true);
        Robolectric.buildService(NetworkCheckService.class).create().get().onStartJob(null);
        // Online: the mode goes back to internet, and the job is still queued afterwards.
        assertFalse(SettingManager.getInstance().isSmsConnectionStatus());
        assertNotNull(shadowOf(jobs).getPendingJob(666));
    }

    @Test
    public void withoutTheBanksKeyNoSmsGoesAndAReplyIsHandledOnce() throws Exception {
        BaseActivity main = registerAndLogin();
        Bank.Deposit d = server.bank.deposit(JARI);
        AccountCard account = AccountManager.getInstance().getAccountByDepositNumber(JARI);
        // A stored blocked amount of 250,000 shows later whether the reply overwrites it.
        account.setLastBlockedAmount(250000);
        account.save();
        // With the stored bank key cleared, an SMS request shows the not-encrypted message and
        // nothing is sent.
        SettingManager.getInstance().setPublicKey("");
        network(false);
        askBalanceBySms(main, d);
        assertNotNull(shownText(main.getWindow().getDecorView(), main.getString(R.string.util_sms_not_encrypted)));
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());

        network(true);
        // After an online relaunch the same request goes out by SMS.
        main = launch();
        awaitPage(main, DashboardFragment.class);
        network(false);
        askBalanceBySms(main, d);
        String reply = bankAnswers();
        // The reply is delivered a second time from the bank's number, yet only one notification
        // is shown and stored.
        receiveSms(Bank.SMS_SENDER, reply);
        android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        assertEquals(1, AppDataSource.getInstance().getAllNotification().size());
        account = AccountManager.getInstance().getAccountByDepositNumber(JARI);
        assertEquals(d.balance, account.getLastBalance());
        // The handled reply sets the balance to the server's and the blocked amount from 250,000
        // to -1.
        assertEquals(-1, account.getLastBlockedAmount());
    }

    private static Event event(boolean regular, boolean auto, TransactionStatus status, long date) {
        Event e = new Event.Builder().eventType(EventType.PAYMENT).transactionStatus(status).title("اجاره").amount(1500000).executeDate(date)
                .target(SARA).targetName("سارا احمدی").regularEvent(regular).autoExecute(auto).build();
        // Saved so the event gets the id that NotificationReceiver is given.
        e.save();
        return e;
    }

    /** The phone's SMS inbox (content://sms/inbox): address, body and date of each message. */
    public static class Inbox extends ContentProvider {
        /**
         * Static, so rows added before a provider instance is queried are shared with it.
         */
        private static final List<Object[]> ROWS = new ArrayList<>();

        static void add(String address, String body, long date) {
            ROWS.add(new Object[]{address, body, date});
        }

        @Override
        public boolean onCreate() {
            // Each new provider starts from an empty inbox.
            ROWS.clear();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"address", "body", "date"});
            ROWS.sort(Comparator.comparingLong(r -> (Long) r[2]));
            for (Object[] row : ROWS)
                if ((Long) row[2] > Long.parseLong(args[0])) cursor.addRow(row);
            return cursor;
        }

        /**
         * Writes are ignored; the app only reads the inbox.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The user taps the notification: the activity it starts (Splash), then the one that opens. */
    private static BaseActivity tap(Notification notification) throws Exception {
        assertNotNull(notification);
        Robolectric.buildActivity(SplashActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup();
        Intent[] next = new Intent[1];
        await(() -> {
            idle(500);
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null;
        });
        return follow(next[0]);
    }

    /**
     * Opens the side menu through its "menu" action button, clicks the item and gives the page
     * time to switch.
     */
    private static void drawer(BaseActivity main, int item) {
        actionButton(main, "menu");
        view(main, item).performClick();
        idle(500);
    }

    /**
     * Matches on content description, not text, clicks the first match and fails with the
     * description if none is found.
     */
    private static void actionButton(BaseActivity main, String description) {
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertFalse("no action button " + description, found.isEmpty());
        found.get(0).performClick();
        idle(300);
    }

    /** The app's system notification whose text holds the words, or null. */
    private static Notification notified(String words) {
        android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications())
            if (n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains(words)) return n;
        return null;
    }

    /**
     * Opens the destination-type dialog (tag "myDialogFragment") and clicks a row; position is
     * both adapter position and child index, which agree while the list is at its top.
     */
    private static void chooseType(BaseActivity main, int position) {
        pageView(main, R.id.fragmentTransferMoneyDestinationType).performClick();
        idle(200);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("myDialogFragment");
        ListView list = dialog.getView().findViewById(R.id.destination_type_list_view);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        idle(300);
    }

    /**
     * Up sets a connected Wi-Fi network; down sets no active network at all.
     */
    private static void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The bank's SMS centre takes the SMS the phone sent last and answers it: the reply on its way to the phone. */
    private String bankReply() {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        ShadowSmsManager.TextMultipartParams sent = sms.getLastSentMultipartTextMessageParams();
        assertNotNull("no SMS sent", sent);
        assertEquals(Bank.SMS_SENDER, sent.getDestinationAddress());
        sms.clearLastSentMultipartTextMessageParams();
        String reply = new SmsGateway(server).receive(MOBILE, String.join("", sent.getParts()));
        assertEquals(reply, server.bank.nextSms().body);
        return reply;
    }

    /** bankReply(), delivered from the bank's number. */
    private String bankAnswers() {
        // Delivered from Bank.SMS_SENDER, the same number the request went to.
        String reply = bankReply();
        receiveSms(Bank.SMS_SENDER, reply);
        return reply;
    }

    /** Offline, the balance page of the deposit asks for its balance (choosing SMS if asked). */
    private static BalanceFragment askBalanceBySms(BaseActivity main, Bank.Deposit d) throws Exception {
        tapText(main, StringUtil.getFormatAmount(d.balance, true).toString());
        BalanceFragment balance = awaitPage(main, BalanceFragment.class);
        face(balance).performClick();
        pageView(main, R.id.refresh_fab).performClick();
        enterPin(PASSWORD);
        View useSms = ShadowDialog.getLatestDialog().findViewById(R.id.btn_choose_connection_type_dialog_use_sms);
        if (useSms != null && ShadowDialog.getLatestDialog().isShowing()) useSms.performClick();
        idle(300);
        return balance;
    }

    private static void enterPin(String pin) {
        // Uses the latest dialog, which must be the PIN prompt.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.pin_edit_text)).setText(pin);
        dialog.findViewById(R.id.pin_input_button).performClick();
        idle(300);
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** The visible account page of the balance screen (a tap flips it between card and deposit). */
    private static View face(BalanceFragment balance) {
        // The page shown is the DepositCardPaymentFragment whose position argument equals the
        // pager's current item.
        ViewPager pager = balance.getView().findViewById(R.id.account_view_pager);
        for (Fragment f : balance.getChildFragmentManager().getFragments())
            if (f instanceof DepositCardPaymentFragment && f.getArguments().getInt("position") == pager.getCurrentItem())
                return f.getView();
        throw new AssertionError("no account page");
    }

    private static int statements(BalanceFragment balance) {
        // The number of statement rows in the turnover list.
        return ((RecyclerView) balance.getView().findViewById(R.id.turnover_recycler_view)).getAdapter().getItemCount();
    }


}
