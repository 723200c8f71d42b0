/*
 * Robolectric tests that drive the app's money-transfer, institutional-payment and
 * scheduled-payment screens by tapping views, against the in-process fake server held in `server`.
 * Each test logs in, moves from page to page through `awaitPage`, and fills fields. Most tests
 * pass through `PaymentConfirmation` via `pay`. They then assert on both sides: the fake bank's
 * deposits, cartables and auto-transfer orders, and the app's local `TransactionHistory`, `Event`
 * and `RegularEvent` rows. The private helpers at the end hold the steps the tests share: choosing
 * a destination type, filling multi-part number fields, picking a calendar day and confirming a
 * payment. Several absolute balances assume the source deposit starts at 135170000.
 */
package com.lannedor.mbank.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannedor.mbank.AppTest;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.component.BaseActivity;
import com.lannedor.mbank.component.SplashActivity;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.databaseModel.RegularEvent;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.EventType;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.fragment.CalenderFragment;
import com.lannedor.mbank.fragment.CardManagementFragment;
import com.lannedor.mbank.fragment.CartableResultFragment;
import com.lannedor.mbank.fragment.DashboardFragment;
import com.lannedor.mbank.fragment.ErrorFragment;
import com.lannedor.mbank.fragment.MoneyTransferFragment;
import com.lannedor.mbank.fragment.PaymentConfirmation;
import com.lannedor.mbank.fragment.ReceiptFragment;
import com.lannedor.mbank.fragment.RegularEventWizardFragment;
import com.lannedor.mbank.notification.NotificationReceiver;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.server.Bank;
import com.lannedor.server.TransferEndpoints;
import com.sahandrc.calendar.PersianCalendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J11-J14: transfers, institutional and scheduled payments. */
public class TransferTest extends AppTest {
    /**
     * Deposit numbers are written as four dash-separated groups, so `split("-")` yields exactly
     * the four parts that `ACCOUNT` has fields for. `SHETAB_CARD` is only ever pasted through the
     * clipboard, never typed.
     */
    private static final String ALI = "101-850-10002011-1", SARA = "102-850-10003021-1", SHETAB_CARD = "6104331004567898";
    /**
     * Field ids in on-screen order, filled by index in `fill`. Cards and account numbers take four
     * fields each. The IBAN has a single field that takes the whole body after the country
     * letters.
     */
    private static final int[] CARD = {R.id.fragmentTransferMoneyDestinationNumberLayoutCardEditText1, R.id.fragmentTransferMoneyDestinationNumberLayoutCardEditText2,
            R.id.fragmentTransferMoneyDestinationNumberLayoutCardEditText3, R.id.fragmentTransferMoneyDestinationNumberLayoutCardEditText4},
            ACCOUNT = {R.id.fragmentTransferMoneyDestinationNumberLayoutAccountEditText1, R.id.fragmentTransferMoneyDestinationNumberLayoutAccountEditText2,
                    R.id.fragmentTransferMoneyDestinationNumberLayoutAccountEditText3, R.id.fragmentTransferMoneyDestinationNumberLayoutAccountEditText4},
            SHEBA = {R.id.fragmentTransferMoneyDestinationNumberLayoutEditText1};

    /**
     * Covers both paths in one session: a deposit-to-deposit transfer with notes, then a card
     * transfer whose destination comes from the clipboard and whose card needs CVV2 and expiry
     * first.
     */
    @Test
    public void transfersFromADepositToATypedNumberAndFromACardToAPastedOne() throws Exception {
        BaseActivity main = registerAndLogin();
        // Balances are read before acting, so the later asserts are relative to them rather than
        // to seeded values.
        long ali = server.bank.deposit(ALI).balance, sara = server.bank.deposit(SARA).balance;
        // An empty amount here, together with type 2 (the account option), lets the next click hit
        // the missing-amount check before any amount is typed.
        openTransfer(main, "", 2, SARA.split("-"));
        pageView(main, R.id.fragment_transfer_money_go_to_next_step).performClick();
        assertTrue(snack(main, R.string.error_fill_amount_field));
        ((TextView) pageView(main, R.id.fragmentTransferMoneyAmountEditText)).setText("2500000");
        // The notes sheet has two fields. The destination note must end up at the end of the
        // receiver's bank description, and the source note at the end of the sender's description
        // and in the local history row.
        pageView(main, R.id.fragment_transfer_money_add_description).performClick();
        Dialog notes = ShadowDialog.getLatestDialog();
        ((TextView) notes.findViewById(R.id.bottom_sheet_add_note_destination_note)).setText("اجاره");
        ((TextView) notes.findViewById(R.id.bottom_sheet_add_note_source_note)).setText("اجاره‌ی مهر");
        notes.findViewById(R.id.bottom_sheet_add_note_save_button).performClick();
        // `true` taps the deposit face of the first source on the confirmation page, so the money
        // leaves a deposit rather than a card.
        pay(main, true, PASSWORD);
        awaitPage(main, ReceiptFragment.class);
        assertEquals(sara + 2500000, server.bank.deposit(SARA).balance);
        assertTrue(last(server.bank.deposit(SARA)).endsWith("اجاره"));
        assertTrue(last(server.bank.deposit(ALI)).endsWith("اجاره‌ی مهر"));
        TransactionHistory row = TransactionHistory.last(TransactionHistory.class);
        assertEquals(TransactionStatus.DONE, row.getStatus());
        assertEquals("اجاره‌ی مهر", row.getNote());
        // The app's cached account balance must also fall by the amount, not only the fake bank's
        // balance.
        assertEquals(ali - 2500000, AccountManager.getInstance().getAccountByDepositNumber(ALI).getLastBalance());

        main.onBackPressed();
        awaitPage(main, DashboardFragment.class);
        // The clipboard is filled before the page opens, so the paste image next to the card
        // fields finds the number.
        main.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("card", SHETAB_CARD));
        // Type -1 keeps the destination type the page starts with, and `openTransfer` then treats
        // the card fields as the target. With no parts passed, nothing is typed and the paste has
        // to supply the number.
        openTransfer(main, "1200000", -1);
        pageView(main, R.id.fragmentTransferMoneyDestinationNumberLayoutCardEditTextImage).performClick();
        // The first payment with the card password lands on the card management page instead of a
        // receipt, because the card's CVV2 and expiry are still unknown.
        pay(main, false, "12345");
        awaitPage(main, CardManagementFragment.class);
        ((TextView) pageView(main, R.id.card_cvv2_edit_text)).setText("123");
        ((TextView) pageView(main, R.id.card_expire_year)).setText("08");
        ((TextView) pageView(main, R.id.card_expire_month)).setText("12");
        pageView(main, R.id.commit_button).performClick();
        // After committing the card details, `pay` sees that the page is not the transfer page, so
        // it skips the next button and just waits for the confirmation page again.
        pay(main, false, "12345");
        awaitPage(main, ReceiptFragment.class);
        // 2500000 from the first transfer plus 1200000 from the card transfer is 3700000, all
        // debited from the same deposit.
        assertEquals(ali - 3700000, server.bank.deposit(ALI).balance);
        row = TransactionHistory.last(TransactionHistory.class);
        assertEquals(SHETAB_CARD, row.getTarget());
        assertEquals("رضا کریمی", row.getTargetName());
    }

    @Test
    public void ibanTransfersGoByAchBelowTheRtgsFloorAndByRtgsFromIt() throws Exception {
        // Adds 200000000 so the deposit can cover both IBAN transfers, 149999999 + 150000000 =
        // 299999999, which the start balance alone could not.
        server.bank.deposit(ALI).post(200000000, "واریز", System.currentTimeMillis());
        BaseActivity main = registerAndLogin();
        // The destination's own IBAN without its two-letter prefix points into the same bank,
        // which the next click must reject.
        openTransfer(main, "149999999", 3, server.bank.deposit(SARA).iban.substring(2));
        idle(1000);
        pageView(main, R.id.fragment_transfer_money_go_to_next_step).performClick();
        assertTrue(snack(main, R.string.sheba_is_in_this_bank));
        // A typed or pasted IR prefix is dropped from the IBAN field itself.
        fill(main, SHEBA, "IR050170000000123456789012");
        assertEquals("050170000000123456789012", ((TextView) pageView(main, SHEBA[0])).getText().toString());
        fill(main, SHEBA, "050170000000123456789012");
        pay(main, false, PASSWORD);
        awaitPage(main, ReceiptFragment.class);
        // 149999999, one below the amount used next, is sent by ACH, shown by the leading
        // description in the sender's last transaction.
        assertTrue(last(server.bank.deposit(ALI)).startsWith("انتقال پایا به IR050170000000123456789012"));
        main.onBackPressed();
        awaitPage(main, DashboardFragment.class);
        // 150000000 is the smallest amount tried that goes by RTGS. It is typed straight into the
        // IBAN field without the prefix.
        openTransfer(main, "150000000", 3, "900120000000987654321098");
        pay(main, false, PASSWORD);
        awaitPage(main, ReceiptFragment.class);
        assertTrue(last(server.bank.deposit(ALI)).startsWith("انتقال ساتنا به IR900120000000987654321098"));
        // 135170000 + 200000000 = 335170000, minus the two transfers 299999999, leaves 35170001.
        assertEquals(335170000 - 299999999, server.bank.deposit(ALI).balance);
        assertEquals("مریم حسینی", TransactionHistory.last(TransactionHistory.class).getTargetName());
    }

    /**
     * With multi-signature set on the source deposit, the transfer becomes a pending cartable
     * entry. No money moves and no local history row is written.
     */
    @Test
    public void aMultiSignatureSourceSendsTheTransferToTheCartable() throws Exception {
        server.bank.deposit(ALI).multiSignature = true;
        BaseActivity main = registerAndLogin();
        openTransfer(main, "3000000", 2, SARA.split("-"));
        pay(main, true, PASSWORD);
        awaitPage(main, CartableResultFragment.class);
        TransferEndpoints.Cartable k = server.bank.cartables.get(server.bank.cartables.size() - 1);
        assertEquals(ALI, k.source.number);
        assertEquals(3000000, k.amount);
        // The expected status string is stored as it stands on the fake server's cartable entry.
        assertEquals("WAITING_OR_CREATED", k.status);
        assertEquals(135170000, server.bank.deposit(ALI).balance);
        assertEquals(0, TransactionHistory.count(TransactionHistory.class));
    }

    /**
     * Three refusals in a row: not enough balance, a wrong password, and the source used as
     * destination. Each one must leave the balance and the local history untouched.
     */
    @Test
    public void refusedTransfersShowWhyAndLeaveNoHistory() throws Exception {
        BaseActivity main = registerAndLogin();
        // 140000000 is more than the 135170000 the deposit holds, so the bank refuses for lack of
        // funds.
        openTransfer(main, "140000000", 2, SARA.split("-"));
        pay(main, true, PASSWORD);
        awaitPage(main, ErrorFragment.class);
        assertNotNull(shownText(main.getWindow().getDecorView(), "موجودی کافی نیست"));
        main.onBackPressed();
        awaitPage(main, DashboardFragment.class);
        openTransfer(main, "1000000", 2, SARA.split("-"));
        pay(main, true, "wrong");
        await(() -> shown(main, "نام کاربری یا رمز عبور نادرست است"));
        // Going back from the password error returns to the filled transfer page, and the type
        // chosen earlier is still account.
        main.onBackPressed();
        awaitPage(main, MoneyTransferFragment.class);
        // Replaces the destination with the source deposit's own number.
        fill(main, ACCOUNT, ALI.split("-"));
        pay(main, true, PASSWORD);
        assertTrue(snack(main, R.string.source_and_target_equal_error));
        assertEquals(0, TransactionHistory.count(TransactionHistory.class));
        assertEquals(135170000, server.bank.deposit(ALI).balance);
    }

    /**
     * Pays an institute chosen from a bottom sheet, with a payment id, and checks the exact bank
     * description built from the institute name and id.
     */
    @Test
    public void paysAnInstituteByPaymentId() throws Exception {
        BaseActivity main = registerAndLogin();
        // Type 4 falls through to `CARD` in `openTransfer`, but no parts are passed, so nothing is
        // filled. Choosing this type opens the institute sheet awaited next.
        openTransfer(main, "4800000", 4);
        await(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView institutes = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_institude_list_list_view);
        assertEquals(3, institutes.getCount());
        // Position 2 picks the last of the three listed institutes. Its shown name is read back
        // rather than hard-coded.
        shadowOf(institutes).performItemClick(2);
        idle(1000);
        String name = ((TextView) pageView(main, R.id.fragmentTransferMoneyDestinationNumberLayoutInstitutionalIdSectionText)).getText().toString();
        pageView(main, R.id.fragment_transfer_money_go_to_next_step).performClick();
        assertTrue(snack(main, R.string.error_fill_institute_number));
        ((TextView) pageView(main, R.id.fragmentTransferMoneyDestinationNumberLayoutInstitutePaymentSectionText)).setText("1402123456");
        pay(main, false, PASSWORD);
        awaitPage(main, ReceiptFragment.class);
        assertEquals(135170000 - 4800000, server.bank.deposit(ALI).balance);
        assertEquals("پرداخت به " + name + " - شناسه‌ی 1402123456", last(server.bank.deposit(ALI)));
        TransactionHistory row = TransactionHistory.last(TransactionHistory.class);
        assertEquals(11, row.getTypeId());
        assertEquals(TransactionStatus.DONE, row.getStatus());
    }

    /**
     * Walks every wizard step for a monthly rent payment of three occurrences, starting tomorrow,
     * with reminders on. It then checks one `Event` per occurrence and one alarm per occurrence.
     */
    @Test
    public void schedulesAMonthlyTransferWithOneEventPerOccurrenceAndItsReminders() throws Exception {
        BaseActivity main = registerAndLogin();
        RegularEventWizardFragment wizard = openWizard(main);
        pageView(main, R.id.home_rent).performClick();
        idle(500);
        PersianCalendar tomorrow = new PersianCalendar();
        tomorrow.setTimeInMillis(System.currentTimeMillis() + 86400000L);
        pickDay(main, tomorrow);
        ((TextView) pageView(main, R.id.step_2_time_edit_text)).setText("0");
        ((TextView) pageView(main, R.id.step_2_amount_text_view)).setText("1500000");
        pageView(main, R.id.step_2_next_button).performClick();
        assertEquals(main.getString(R.string.invalid_event_time), ((TextView) pageView(main, R.id.step_2_time_edit_text)).getError().toString());
        ((TextView) pageView(main, R.id.step_2_time_edit_text)).setText("3");
        pageView(main, R.id.step_2_next_button).performClick();
        idle(500);
        // Inside the wizard the type dialog belongs to the wizard's child fragment manager, not
        // the activity's.
        chooseType(main, wizard.getChildFragmentManager(), 2);
        fill(main, ACCOUNT, SARA.split("-"));
        pageView(main, R.id.fragment_transfer_money_go_to_next_step).performClick();
        await(() -> page(main).getView().findViewById(R.id.step_4_review_button) != null);
        idle(500);
        ((CompoundButton) pageView(main, R.id.step4_notification_switch_compact)).setChecked(true);
        pageView(main, R.id.step_4_review_button).performClick();
        idle(500);
        assertEquals("سارا احمدی", ((TextView) pageView(main, R.id.event_preview_target_name_text_view)).getText().toString());
        pageView(main, R.id.event_preview_commit_event_button).performClick();
        awaitPage(main, CalenderFragment.class);

        // Ordered by the `EXECUTE_DATE` column, so index i is the i-th occurrence.
        List<Event> events = Event.listAll(Event.class, "EXECUTE_DATE");
        assertEquals(3, events.size());
        for (int i = 0; i < 3; i++) {
            PersianCalendar day = new PersianCalendar();
            day.setTimeInMillis(events.get(i).getExecuteDate());
            // Months are 1 to 12 and wrap. For example, with tomorrow in month 11, i = 2 gives (11
            // + 2 - 1) % 12 + 1 = 1.
            assertEquals((tomorrow.getPersianMonth() + i - 1) % 12 + 1, day.getPersianMonth());
            assertEquals(SARA, events.get(i).getTarget());
            // Only the first occurrence is ready to run. The later ones are stored as not
            // executed.
            assertEquals(i == 0 ? TransactionStatus.READY_TO_EXECUTE : TransactionStatus.NOT_EXECUTE, events.get(i).getTransactionStatus());
        }
        assertEquals(main.getString(R.string.home_rent), RegularEvent.first(RegularEvent.class).getTitle());
        assertEquals(3, shadowOf(main.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
    }

    /**
     * A weekly ACH schedule with automatic execution must be registered as a standing order at the
     * bank. The local events must mirror that order's serial and dates.
     */
    @Test
    public void anAutomaticWeeklyAchTransferIsRegisteredAtTheBank() throws Exception {
        BaseActivity main = registerAndLogin();
        RegularEventWizardFragment wizard = openWizard(main);
        pageView(main, R.id.other).performClick();
        idle(500);
        PersianCalendar start = new PersianCalendar();
        // Three days ahead keeps the start within this month or the next, which is all that
        // `pickDay` can reach.
        start.setTimeInMillis(System.currentTimeMillis() + 3 * 86400000L);
        pickDay(main, start);
        ((TextView) pageView(main, R.id.step_2_time_edit_text)).setText("6");
        ((TextView) pageView(main, R.id.step_2_amount_text_view)).setText("2000000");
        pageView(main, R.id.step2_weekly_radio_button).performClick();
        pageView(main, R.id.step_2_next_button).performClick();
        idle(500);
        chooseType(main, wizard.getChildFragmentManager(), 3);
        fill(main, SHEBA, "050170000000123456789012");
        pageView(main, R.id.fragment_transfer_money_go_to_next_step).performClick();
        await(() -> page(main).getView().findViewById(R.id.step_4_review_button) != null);
        idle(500);
        CompoundButton auto = pageView(main, R.id.step4_auto_execute_switch_compact);
        // The automatic execution switch must be enabled for this IBAN schedule before it can be
        // turned on.
        assertTrue(auto.isEnabled());
        auto.setChecked(true);
        pageView(main, R.id.step_4_review_button).performClick();
        idle(500);
        pageView(main, R.id.event_preview_commit_event_button).performClick();
        awaitPage(main, CalenderFragment.class);

        TransferEndpoints.AutoTransfer order = server.bank.autoTransfers.get(0);
        assertTrue(order.ach);
        assertEquals("101-710-10002012-1", order.source.number);
        assertEquals("IR050170000000123456789012", order.destination);
        assertEquals(2000000, order.amount);
        // The count typed in step 2, 6, becomes the order's number of terms.
        assertEquals(6, order.count);
        assertEquals("WEEKLY", order.termType);
        assertEquals(order.serial, RegularEvent.first(RegularEvent.class).getReferenceId());
        List<Event> events = Event.listAll(Event.class, "EXECUTE_DATE");
        assertEquals(6, events.size());
        for (int i = 0; i < 6; i++) {
            // Event ids are built from the order serial, so their numbers follow from it. For
            // example, a serial starting 1234567890 with i = 3 gives id 12345678903.
            assertEquals(Long.parseLong(order.serial.substring(0, 10) + i), (long) events.get(i).getId());
            assertEquals(order.date(i), events.get(i).getExecuteDate());
        }
    }

    /**
     * A scheduled transfer is paid from the dashboard, but the bank answers too late. The event is
     * marked as an error even though the bank has debited the money. Paying again from the
     * calendar must finish the event without a second debit.
     */
    @Test
    public void aDueScheduledTransferTimedOutOnTheDashboardIsPaidOnceFromTheCalendar() throws Exception {
        registerAndLogin();
        Event event = new Event.Builder().title("اجاره‌ی ماهانه").amount(1500000).eventType(EventType.PAYMENT).peopleId(-1)
                .targetType(AccountType.DEPOSIT.getCode()).target(SARA).targetName("سارا احمدی").trackId("1700000000001").regularEvent(true)
                .executeDate(System.currentTimeMillis() + 60000).transactionStatus(TransactionStatus.READY_TO_EXECUTE).build();
        // A fixed id, so the event can be found again after each payment attempt.
        event.setId(42L);
        event.save();
        BaseActivity main = launch();
        awaitPage(main, DashboardFragment.class);
        // Delays the bank's answer on the normal transfer endpoint by 11000, so the app gives up
        // waiting while the bank still carries the transfer out.
        server.late.put("deposit/normal-transfer", 11000L);
        tapText(main, "اجاره‌ی ماهانه");
        pay(main, true, PASSWORD);
        awaitPage(main, ErrorFragment.class);
        assertEquals(TransactionStatus.GENERAL_ERROR, Event.findById(Event.class, 42L).getTransactionStatus());
        // The debit has already happened at the bank despite the error shown in the app.
        assertEquals(135170000 - 1500000, server.bank.deposit(ALI).balance);

        main.findViewById(R.id.calender).performClick();
        awaitPage(main, CalenderFragment.class);
        idle(1000);
        tapText(main, "اجاره‌ی ماهانه");
        pay(main, true, PASSWORD);
        awaitPage(main, ReceiptFragment.class);
        event = Event.findById(Event.class, 42L);
        assertEquals(TransactionStatus.DONE, event.getTransactionStatus());
        TransactionHistory row = TransactionHistory.findById(TransactionHistory.class, event.getTransactionId());
        // The retry reuses the event's track id, and the balance below is the same as after the
        // first debit, so the money left only once.
        assertEquals("1700000000001", row.getTrackId());
        assertEquals(TransactionStatus.DONE, row.getStatus());
        assertEquals(135170000 - 1500000, server.bank.deposit(ALI).balance);
    }

    /**
     * Same due event, but the server is stopped between opening the payment and paying. The only
     * expected outcome is the error status, polled until it appears.
     */
    @Test
    public void aDueScheduledTransferThatCannotReachTheBankIsLeftToRetry() throws Exception {
        registerAndLogin();
        Event event = new Event.Builder().title("اجاره‌ی ماهانه").amount(1500000).eventType(EventType.PAYMENT).peopleId(-1)
                .targetType(AccountType.DEPOSIT.getCode()).target(SARA).regularEvent(true)
                .executeDate(System.currentTimeMillis() + 60000).transactionStatus(TransactionStatus.READY_TO_EXECUTE).build();
        event.setId(44L);
        event.save();
        BaseActivity main = launch();
        awaitPage(main, DashboardFragment.class);
        tapText(main, "اجاره‌ی ماهانه");
        server.stop();
        pay(main, true, PASSWORD);
        await(() -> Event.findById(Event.class, 44L).getTransactionStatus() == TransactionStatus.GENERAL_ERROR);
    }

    /**
     * Sends the reminder broadcast for event 43, follows the notification's tap intent through the
     * splash screen, and expects the transfer page filled with the event's amount and target.
     */
    @Test
    public void theReminderOfAScheduledTransferOpensTheTransferFilledIn() throws Exception {
        registerAndLogin();
        Event event = new Event.Builder().title("قسط").amount(1500000).eventType(EventType.PAYMENT).peopleId(-1)
                .targetType(AccountType.DEPOSIT.getCode()).target(SARA).regularEvent(true)
                .executeDate(System.currentTimeMillis() + 86400000L).transactionStatus(TransactionStatus.READY_TO_EXECUTE).build();
        event.setId(43L);
        event.save();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, NotificationReceiver.class).putExtra(NotificationReceiver.NOTIFICATION_ID, 43L));
        idle(300);
        // The notification is looked up under the event id that was passed to the receiver.
        Notification reminder = shadowOf(app.getSystemService(android.app.NotificationManager.class)).getNotification(43);
        Robolectric.buildActivity(SplashActivity.class, shadowOf(reminder.contentIntent).getSavedIntent()).setup();
        // One-element array, so the lambda below can hand the started intent back out.
        Intent[] next = new Intent[1];
        // The splash screen starts the next activity only after some delay, so the loop keeps
        // running the looper until an activity start is recorded.
        await(() -> {
            idle(500);
            return (next[0] = shadowOf(app).getNextStartedActivity()) != null;
        });
        BaseActivity main = follow(next[0]);
        awaitPage(main, MoneyTransferFragment.class);
        assertEquals(1500000, StringUtil.getLongNumber(((TextView) pageView(main, R.id.fragmentTransferMoneyAmountEditText)).getText().toString()));
        // The third account field holds the third group of the target deposit number.
        assertEquals("10003021", ((TextView) pageView(main, R.id.fragmentTransferMoneyDestinationNumberLayoutAccountEditText3)).getText().toString());
    }

    /** The calendar from the drawer, then its add button. */
    private static RegularEventWizardFragment openWizard(BaseActivity main) throws Exception {
        // The calendar is reached from the drawer item, and the wizard is opened from the
        // calendar's add button.
        main.findViewById(R.id.calender).performClick();
        awaitPage(main, CalenderFragment.class);
        idle(500);
        pageView(main, R.id.add_event_fab).performClick();
        RegularEventWizardFragment wizard = awaitPage(main, RegularEventWizardFragment.class);
        idle(500);
        return wizard;
    }

    /** Focuses the start date, which shows the calendar, and taps the day's cell. */
    private static void pickDay(BaseActivity main, PersianCalendar target) {
        // Focusing the start date field is what opens the inline calendar.
        pageView(main, R.id.start_date_edit_text).requestFocus();
        idle(500);
        // Only one forward step is taken, so the target must be in this month or the next one.
        if (target.getPersianMonth() != new PersianCalendar().getPersianMonth()) {
            pageView(main, R.id.calender_next_month).performClick();
            idle(500);
        }
        // Every `GridView` under the calendar view is searched, so the cell is found whichever
        // month grid holds it.
        for (GridView grid : grids(pageView(main, R.id.persian_calender_view)))
            for (int i = 0; i < grid.getCount(); i++) {
                PersianCalendar day = (PersianCalendar) grid.getItemAtPosition(i);
                // Cells whose time is 0 are skipped. A cell matches only on year, month and day
                // together.
                if (day.getTimeInMillis() != 0 && day.getPersianYear() == target.getPersianYear() && day.getPersianMonth() == target.getPersianMonth()
                        && day.getPersianDay() == target.getPersianDay()) {
                    shadowOf(grid).performItemClick(i);
                    idle(500);
                    return;
                }
            }
        // Reached only when no grid holds the day, which fails the test.
        throw new AssertionError("no cell for " + target.getPersianShortDate());
    }

    /**
     * Depth-first walk that collects every `GridView` in the tree rooted at `v`. It does not
     * descend into a `GridView`'s own children.
     */
    private static List<GridView> grids(View v) {
        List<GridView> list = new ArrayList<>();
        if (v instanceof GridView) list.add((GridView) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) list.addAll(grids(((ViewGroup) v).getChildAt(i)));
        return list;
    }

    /**
     * Fills `ids` in order with `parts`. Fewer parts leave the later fields as they were, and more
     * parts than ids throw on the array index.
     */
    private static void fill(BaseActivity main, int[] ids, String... parts) {
        for (int i = 0; i < parts.length; i++)
            ((TextView) pageView(main, ids[i])).setText(parts[i]);
    }

    /** The transfer page from the dashboard shortcut: the amount, the type (its place in the dialog; -1 keeps the one shown) and the number. */
    private static void openTransfer(BaseActivity main, String amount, int type, String... parts) throws Exception {
        // Tapping the transfer shortcut text on the dashboard opens the transfer page.
        tapText(main, main.getString(R.string.transfer));
        awaitPage(main, MoneyTransferFragment.class);
        ((TextView) pageView(main, R.id.fragmentTransferMoneyAmountEditText)).setText(amount);
        // A negative type skips the dialog and keeps whatever type the page shows.
        if (type >= 0) chooseType(main, main.getSupportFragmentManager(), type);
        // Type 2 maps to the account fields and 3 to the IBAN field. Every other value, including
        // -1 and 4, maps to the card fields.
        fill(main, type == 2 ? ACCOUNT : type == 3 ? SHEBA : CARD, parts);
    }

    /** Next on the transfer page (or awaiting the confirmation page): the first source, its deposit face if asked, the password, pay. */
    private static void pay(BaseActivity main, boolean depositFace, String password) throws Exception {
        idle(1000);
        // The next button is pressed only on the transfer page, so the same helper also works when
        // a prior page leads straight to confirmation.
        if (page(main) instanceof MoneyTransferFragment) pageView(main, R.id.fragment_transfer_money_go_to_next_step).performClick();
        PaymentConfirmation pc = awaitPage(main, PaymentConfirmation.class);
        idle(500);
        // The first child fragment of the confirmation page is taken as the first source, and
        // tapping its view selects its deposit face.
        if (depositFace) pc.getChildFragmentManager().getFragments().get(0).getView().performClick();
        idle(500);
        ((TextView) pageView(main, R.id.payment_confirmation_password_edit_text)).setText(password);
        pageView(main, R.id.payment_confirmation_pay_button).performClick();
        idle(300);
    }

    private static String last(Bank.Deposit d) {
        // The newest transaction is last in the list. An empty list throws.
        return d.txns.get(d.txns.size() - 1).description;
    }

    private static boolean snack(BaseActivity main, int text) {
        // Gives the snackbar or toast time to appear before looking for it.
        idle(300);
        return shown(main, main.getString(text));
    }

    /** In a snackbar (or another view) of the page, or in a toast where the snackbar had no view. */
    private static boolean shown(BaseActivity main, String text) {
        // Searches the whole decor view first, then the newest toast, so either way of showing the
        // message counts.
        return shownText(main.getWindow().getDecorView(), text) != null || text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** Taps the destination type and picks the option at the position from the dialog it shows in that manager. */
    private static void chooseType(BaseActivity main, FragmentManager manager, int position) throws Exception {
        pageView(main, R.id.fragmentTransferMoneyDestinationType).performClick();
        idle(200);
        // The dialog is looked up by the tag "myDialogFragment" in the manager passed in. It must
        // already exist after the short idle, or the assert fails.
        DialogFragment dialog = (DialogFragment) manager.findFragmentByTag("myDialogFragment");
        assertNotNull(dialog);
        ListView list = dialog.getView().findViewById(R.id.destination_type_list_view);
        // `getChildAt` counts only visible rows, so `position` must be among the rows on screen.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        idle(300);
    }


}
