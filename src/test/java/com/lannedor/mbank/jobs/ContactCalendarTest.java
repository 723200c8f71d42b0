/*
 * Drives the app end to end through its screens against the in-process bank server held in
 * `server`, and checks the results in the local database. The contact-book tests add, search, pin,
 * copy, edit and delete contacts and their card, deposit and IBAN accounts. The calendar tests
 * import bank instalments and standing orders as events on refresh, follow cancellations made at
 * the bank, and change or delete events from each row's menu. Two further tests check that a
 * refresh is refused before registration is complete, and that it logs in first when the session
 * is gone. The helpers below find rows and cells only among views that are actually shown. Callers
 * therefore swipe to the right month, scroll the list and idle before they read a row.
 */
package com.lannedor.mbank.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.GridView;
import com.lannedor.mbank.adapter.CalenderPagerAdapter;
import com.lannedor.mbank.fragment.DashboardFragment;
import com.lannedor.mbank.fragment.RegisterFragment;
import com.lannedor.mbank.util.StringUtil;
import com.sahandrc.calendar.PersianCalendar;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.AppTest;
import com.lannedor.mbank.R;
import com.lannedor.mbank.component.BaseActivity;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.databaseModel.People;
import com.lannedor.mbank.databaseModel.PeopleEntities;
import com.lannedor.mbank.databaseModel.RegularEvent;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.EventType;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.fragment.AccountAndContactFragment;
import com.lannedor.mbank.fragment.CalenderFragment;
import com.lannedor.mbank.fragment.ContactAccountFragment;
import com.lannedor.mbank.fragment.ContactManagementFragment;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.server.TransferEndpoints.AutoTransfer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J26-J28: the contact book, the calendar and its sync with the bank. */
public class ContactCalendarTest extends AppTest {
    /**
     * ALI is the source deposit of every order built by order(). SARA is the destination of
     * non-ACH orders and of manual events, and it is also the deposit entered for contacts. IBAN
     * is the ACH destination; the sheba field takes it without its first two characters.
     */
    private static final String ALI = "101-850-10002011-1", SARA = "102-850-10003021-1", IBAN = "IR050170000000123456789012";
    /**
     * One day in milliseconds (24 × 60 × 60 × 1000), so that now - 40 * DAY places a start 40 days
     * back.
     */
    private static final long DAY = 86400000L;

    @Test
    public void contactBookAddsSearchesEditsAndDeletesContacts() throws Exception {
        BaseActivity main = openContacts(registerAndLogin());
        // The card PAN of the SARA deposit at the bank. The form takes it in four slices:
        // characters 0–4, 4–8, 8–12 and the rest.
        String saraCard = server.bank.deposit(SARA).card().pan;
        pageView(main, R.id.fab).performClick();
        awaitPage(main, ContactManagementFragment.class);
        type(main, R.id.contact_name_edit_text, "سارا احمدی");
        click(main, R.id.contact_commit_button);
        // With only a name entered, commit stays on the page and asks for an account first.
        assertTrue(shows(main, main.getString(R.string.add_contact_account)));
        click(main, R.id.add_card_button);
        fill(main, R.id.card_container_view, 0, R.id.card_number_sec1_edit_text, saraCard.substring(0, 4), saraCard.substring(4, 8),
                saraCard.substring(8, 12), saraCard.substring(12));
        click(main, R.id.add_deposit_button);
        fill(main, R.id.deposit_container_view, 0, R.id.deposit_number_sec1_edit_text, SARA.split("-"));
        fill(main, R.id.deposit_container_view, 0, R.id.deposit_title_edit_text, "جاری سارا");
        click(main, R.id.add_sheba_button);
        // This sheba value is refused: commit keeps the page open and sets invalid_sheba_error on
        // that field.
        fill(main, R.id.sheba_container_view, 0, R.id.sheba_number_edit_text, "050170000000123456789013");
        click(main, R.id.contact_commit_button);
        assertEquals(main.getString(R.string.invalid_sheba_error), ((TextView) row(main, R.id.sheba_container_view, 0, R.id.sheba_number_edit_text)).getError().toString());
        // The IBAN without its two-letter prefix is accepted, so the commit goes through.
        fill(main, R.id.sheba_container_view, 0, R.id.sheba_number_edit_text, IBAN.substring(2));
        click(main, R.id.contact_commit_button);
        awaitPage(main, AccountAndContactFragment.class);
        People sara = People.find(People.class, "NAME = ?", "سارا احمدی").get(0);
        List<PeopleEntities> accounts = AppDataSource.getInstance().getPeopleAccounts(sara.getId());
        // Accounts come back in the order they were added (card, deposit, IBAN), and the card,
        // added first, is the default.
        assertEquals(3, accounts.size());
        assertEquals(saraCard, accounts.get(0).getNumber());
        assertTrue(accounts.get(0).isDefaultCard());
        assertEquals(SARA, accounts.get(1).getNumber());
        assertEquals(AccountType.IBAN, accounts.get(2).getType());

        openContacts(main);
        pageView(main, R.id.fab).performClick();
        awaitPage(main, ContactManagementFragment.class);
        type(main, R.id.contact_name_edit_text, "رضا کریمی");
        click(main, R.id.add_deposit_button);
        fill(main, R.id.deposit_container_view, 0, R.id.deposit_number_sec1_edit_text, SARA.split("-"));
        fill(main, R.id.deposit_container_view, 0, R.id.deposit_title_edit_text, "حساب");
        click(main, R.id.contact_commit_button);
        // A deposit number already stored for another contact is refused. The error is set on the
        // fourth section field, not the first.
        assertEquals(main.getString(R.string.account_number_committed_before),
                ((TextView) row(main, R.id.deposit_container_view, 0, R.id.deposit_number_sec4_edit_text)).getError().toString());
        // Changing the second and third sections makes the number new, so this commit succeeds.
        fill(main, R.id.deposit_container_view, 0, R.id.deposit_number_sec1_edit_text, "102", "820", "10003022", "1");
        click(main, R.id.contact_commit_button);
        awaitPage(main, AccountAndContactFragment.class);
        openContacts(main);
        // The search matches account digits: only the second contact holds 10003022, so only that
        // contact's row stays. The 300 ms idle lets the filter run.
        type(main, R.id.contact_search_edit_text, "10003022");
        idle(300);
        assertTrue(shows(main, "رضا کریمی"));
        assertFalse(shows(main, "سارا احمدی"));
        // Clearing the search brings both rows back, so the first contact can be clicked.
        type(main, R.id.contact_search_edit_text, "");
        idle(300);
        clickText(main, "سارا احمدی");
        awaitPage(main, ContactAccountFragment.class);
        LinearLayout rows = pageView(main, R.id.account_view_container);
        assertEquals(3, rows.getChildCount());
        // Pinning row 1 (the deposit) moves the default flag away from the card, which leaves
        // exactly one default.
        rows.getChildAt(1).findViewById(R.id.account_pinned_image_button).performClick();
        assertTrue(PeopleEntities.findById(PeopleEntities.class, accounts.get(1).getId()).isDefaultCard());
        assertFalse(PeopleEntities.findById(PeopleEntities.class, accounts.get(0).getId()).isDefaultCard());
        // Long-pressing row 2 (the IBAN) opens a dialog. Its copy action puts the IBAN on the
        // clipboard with its prefix, although it was typed without one.
        rows.getChildAt(2).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_copy_root_layout).performClick();
        assertEquals(IBAN, ((ClipboardManager) main.getSystemService(ClipboardManager.class)).getPrimaryClip().getItemAt(0).getText().toString());

        action(main, "edit");
        awaitPage(main, ContactManagementFragment.class);
        assertEquals("سارا احمدی", ((TextView) pageView(main, R.id.contact_name_edit_text)).getText().toString());
        // Removes the card row before renaming. After the commit two accounts remain, and the
        // first of them, the pinned deposit, is still the default.
        row(main, R.id.card_container_view, 0, R.id.delete_card_image_button).performClick();
        type(main, R.id.contact_name_edit_text, "سارا احمدی نژاد");
        click(main, R.id.contact_commit_button);
        awaitPage(main, ContactAccountFragment.class);
        accounts = AppDataSource.getInstance().getPeopleAccounts(sara.getId());
        assertEquals(2, accounts.size());
        assertTrue(accounts.get(0).isDefaultCard());
        assertEquals("سارا احمدی نژاد", People.findById(People.class, sara.getId()).getName());

        action(main, "delete");
        // Deleting the contact needs a confirmation. Once confirmed, both the People row and every
        // one of its accounts are gone.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        awaitPage(main, AccountAndContactFragment.class);
        assertNull(People.findById(People.class, sara.getId()));
        assertTrue(AppDataSource.getInstance().getPeopleAccounts(sara.getId()).isEmpty());
    }

    @Test
    public void aNameFromTheDeviceContactsLinksTheContactAndItsPhoto() throws Exception {
        // Registers the Contacts provider under the contacts authority, so the name field's
        // suggestions read these two rows of _ID, display name and lookup key.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts(new Object[][]{{7L, "مریم حسینی", "lookup7"},
                {8L, "مهدی رضایی", "lookup8"}}));
        BaseActivity main = openContacts(registerAndLogin());
        pageView(main, R.id.fab).performClick();
        awaitPage(main, ContactManagementFragment.class);
        AutoCompleteTextView name = pageView(main, R.id.contact_name_edit_text);
        name.requestFocus();
        name.setText("مریم");
        idle(300);
        // Only one of the two rows matches the typed text, so the adapter offers a single
        // suggestion.
        assertEquals(1, name.getAdapter().getCount());
        name.showDropDown();
        ListView picks = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        // Picks suggestion 0 with id 7L, the _ID of the first provider row.
        picks.performItemClick(picks.getAdapter().getView(0, null, picks), 0, 7L);
        click(main, R.id.add_sheba_button);
        // Commit does not save a contact that has no account, so a sheba is added.
        fill(main, R.id.sheba_container_view, 0, R.id.sheba_number_edit_text, "900120000000987654321098");
        click(main, R.id.contact_commit_button);
        awaitPage(main, AccountAndContactFragment.class);
        People people = People.last(People.class);
        assertEquals("مریم حسینی", people.getName());
        assertEquals(7L, people.getContactId());
        // The picked contact's lookup key ends the stored image value, and its _ID becomes the
        // contact id.
        assertTrue(people.getImage().endsWith("lookup7"));
    }

    @Test
    public void refreshImportsTheBanksLoansAndStandingOrdersAsEvents() throws Exception {
        // A single base time for every start date and every query below.
        long now = System.currentTimeMillis();
        // Monthly order, started 40 days back, three payments. The expected statuses are
        // AUTO_PAID, AUTO_PAID, AUTO_EXECUTE.
        AutoTransfer rent = order("1234567001", false, SARA, 3000000, now - 40 * DAY, "MONTHLY", 3);
        // Amount of 900,000,000, weekly, started 3 days back. Its first payment is expected to end
        // in GENERAL_ERROR.
        AutoTransfer tooBig = order("1234567002", false, SARA, 900000000, now - 3 * DAY, "WEEKLY", 2);
        // With ach true the destination is the IBAN; the expected statuses are PAID, PAID,
        // PENDING.
        AutoTransfer paya = order("98765432100123", true, IBAN, 2000000, now - 8 * DAY, "WEEKLY", 3);
        // A daily order with count 1. It is not imported: no regular event is found for its
        // serial.
        order("1234567003", false, SARA, 1000000, now - 5 * DAY, "DAILY", 1);
        BaseActivity main = registerAndLogin();
        openCalendar(main);
        // 20 events expected: 12 instalments plus 3, 2 and 3 payments of the three imported
        // orders. The daily order adds none.
        sync(main, 12 + 3 + 2 + 3);
        assertStatuses(rent, TransactionStatus.AUTO_PAID, TransactionStatus.AUTO_PAID, TransactionStatus.AUTO_EXECUTE);
        assertStatuses(tooBig, TransactionStatus.GENERAL_ERROR, TransactionStatus.AUTO_EXECUTE);
        assertStatuses(paya, TransactionStatus.PAID, TransactionStatus.PAID, TransactionStatus.PENDING);
        // The third ACH payment's id is the concatenation "9876543210" + 2, that is 98765432102.
        assertEquals(Long.parseLong("9876543210" + 2), (long) payments(paya).get(2).getId());
        assertEquals(IBAN, payments(paya).get(0).getTarget());
        assertNull(AppDataSource.getInstance().getRegularEventByReferenceId("1234567003"));
        assertEquals(12, Event.count(Event.class, "EVENT_TYPE = ?", new String[]{EventType.INSTALLMENT.name()}));
        assertNotNull(rowOf(main, payments(tooBig).get(0)));
        // The first instalment dated after now: sorted by EXECUTE_DATE with a limit of "1".
        Event instalment = Event.find(Event.class, "EVENT_TYPE = ? AND EXECUTE_DATE > ?", new String[]{EventType.INSTALLMENT.name(),
                String.valueOf(now)}, null, "EXECUTE_DATE", "1").get(0);
        menu(main, instalment, R.id.event_action_detail);
        assertTrue(shows(main, ShadowDialog.getLatestDialog(), "101.850.20002011.1"));
        // Its detail dialog shows the dotted account number and its place, 4 of 12.
        assertTrue(shows(main, ShadowDialog.getLatestDialog(), "4 / 12"));
        ShadowDialog.getLatestDialog().dismiss();

        // These are the same objects held in server.bank.autoTransfers, so setting status here
        // changes what the bank returns on the next refresh.
        rent.status = "CANCELED";
        paya.status = "CANCELED";
        // The same total of 20 confirms that the second refresh updates the existing events
        // instead of adding new ones.
        sync(main, 12 + 3 + 2 + 3);
        // The event count is reached before the cancellation is saved, so this waits for the
        // status itself.
        await(() -> payments(rent).get(2).getTransactionStatus() == TransactionStatus.CANCELED);
        assertStatuses(rent, TransactionStatus.AUTO_PAID, TransactionStatus.AUTO_PAID, TransactionStatus.CANCELED);
        assertStatuses(paya, TransactionStatus.PAID, TransactionStatus.PAID, TransactionStatus.CANCELED);
        // An instalment due within the week stays payable after the second refresh.
        assertEquals(TransactionStatus.READY_TO_EXECUTE, Event.find(Event.class, "EVENT_TYPE = ?", new String[]{EventType.INSTALLMENT.name()},
                null, "EXECUTE_DATE", null).get(2).getTransactionStatus());
    }

    @Test
    public void calendarShowsTheMonthsAndTheDaysWithEventsAndItsMenuChangesAndDeletesThem() throws Exception {
        long now = System.currentTimeMillis();
        RegularEvent rent = new RegularEvent();
        rent.setTitle("اجاره");
        rent.save();
        // Three occurrences of one regular event: two days back, tomorrow and in three days, all
        // NOT_EXECUTE.
        Event past = manual(rent, now - 2 * DAY), next = manual(rent, now + DAY), later = manual(rent, now + 3 * DAY);
        BaseActivity main = registerAndLogin();
        openCalendar(main);
        // The "calender" action shows the month grid, where days that have events carry a visible
        // marker.
        action(main, "calender");
        View cell = dayCell(main, later);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.calender_day_event_marker).getVisibility());
        ((GridView) cell.getParent()).performItemClick(cell, ((GridView) cell.getParent()).indexOfChild(cell), 0);
        idle(1000);
        assertNotNull(shown(main, later));
        // Pressing the action again leaves the month view before the row menus are used.
        action(main, "calender");

        menu(main, next, R.id.event_action_detail);
        // The detail dialog shows 1500000, the amount manual() sets, formatted by
        // StringUtil.getFormatAmount.
        assertTrue(shows(main, ShadowDialog.getLatestDialog(), StringUtil.getFormatAmount(1500000).toString()));
        ShadowDialog.getLatestDialog().dismiss();
        menu(main, next, R.id.event_action_change_status);
        ((CompoundButton) ShadowDialog.getLatestDialog().findViewById(R.id.event_status_skipped_radio_button)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.event_status_commit_button).performClick();
        assertEquals(TransactionStatus.SKIPPED, Event.findById(Event.class, next.getId()).getTransactionStatus());

        menu(main, next, R.id.event_action_delete);
        // This delete choice drops the count from three to one. It removes next and later and
        // keeps past, and the message names the regular event's title.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_event_not_execute_button).performClick();
        idle(300);
        assertTrue(shows(main, main.getString(R.string.remain_event_deleted, "اجاره")));
        assertEquals(1, Event.count(Event.class));
        assertNull(shown(main, next));
        menu(main, past, R.id.event_action_delete);
        // The absolute choice removes the last event and its RegularEvent as well.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_event_absolute_button).performClick();
        idle(300);
        assertEquals(0, Event.count(Event.class));
        assertEquals(0, RegularEvent.count(RegularEvent.class));
    }

    @Test
    public void deletingAStandingOrderCancelsItAtTheBankOnce() throws Exception {
        long now = System.currentTimeMillis();
        AutoTransfer rent = order("1234567001", false, SARA, 3000000, now - 40 * DAY, "MONTHLY", 3);
        AutoTransfer paya = order("98765432100123", true, IBAN, 2000000, now - 8 * DAY, "WEEKLY", 3);
        BaseActivity main = registerAndLogin();
        openCalendar(main);
        // 18 = 12 instalments + 3 monthly + 3 ACH payments.
        sync(main, 12 + 3 + 3);
        // Index 2 in date order is the monthly order's payment still to run.
        Event pending = payments(rent).get(2);
        menu(main, pending, R.id.event_action_delete);
        // Deleting this payment cancels the order at the bank, which sets the AutoTransfer's own
        // status to CANCELED.
        await(() -> "CANCELED".equals(rent.status));
        await(() -> shows(main, main.getString(R.string.event_disabled, pending.getTitle())));
        assertEquals(TransactionStatus.CANCELED, Event.findById(Event.class, pending.getId()).getTransactionStatus());
        // Tapping the cancelled row shows the pay error for CANCELED. Each retry idles 200 ms
        // before reading the screen.
        rowOf(main, pending).findViewById(R.id.event_root_view).performClick();
        await(() -> {
            idle(200);
            return shows(main, StringUtil.getPayEventError(TransactionStatus.CANCELED));
        });
        // A second delete does not cancel the order again; the event_not_disabled message shows
        // instead.
        menu(main, pending, R.id.event_action_delete);
        await(() -> shows(main, main.getString(R.string.event_not_disabled, pending.getTitle())));

        menu(main, payments(paya).get(2), R.id.event_action_delete);
        await(() -> payments(paya).get(2).getTransactionStatus() == TransactionStatus.CANCELED);
        assertEquals("CANCELED", paya.status);
        // Cancelling the standing orders leaves every instalment uncancelled.
        assertEquals(0, Event.count(Event.class, "EVENT_TYPE = ? AND TRANSACTION_STATUS = ?",
                new String[]{EventType.INSTALLMENT.name(), TransactionStatus.CANCELED.name()}));
    }

    @Test
    public void refreshIsRefusedUntilTheRegistrationIsComplete() throws Exception {
        // Registration is started but not completed before the app is launched.
        registerOnly();
        BaseActivity activity = launch();
        awaitPage(activity, RegisterFragment.class);
        // Choosing to log in later opens a dialog; once it is acknowledged, the dashboard opens in
        // the next activity.
        pageView(activity, R.id.later_login_button).performClick();
        idle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.understood_button).performClick();
        BaseActivity main = nextActivity();
        awaitPage(main, DashboardFragment.class);
        openCalendar(main);
        action(main, "refresh");
        // The refresh is refused with util_register_not_complete, and after a further second there
        // are still no events.
        assertTrue(shows(main, main.getString(R.string.util_register_not_complete)));
        idle(1000);
        assertEquals(0, Event.count(Event.class));
    }

    @Test
    public void refreshLogsInFirstWhenTheSessionIsGone() throws Exception {
        BaseActivity main = registerAndLogin();
        // Pausing and resuming the activity makes the next refresh open the password dialog that
        // refreshWith() fills.
        controller.pause().resume();
        idle(500);
        openCalendar(main);
        // A wrong password shows the error text, and no event is saved.
        refreshWith(main, "Wrong@123");
        await(() -> shows(main, "نام کاربری یا رمز عبور نادرست است"));
        idle(1000);
        assertEquals(0, Event.count(Event.class));
        refreshWith(main, PASSWORD);
        // 12 events, all instalments, because no standing orders were added in this test.
        await(() -> Event.count(Event.class) == 12);
        // The list is redrawn after the rows are saved; that ends within the test.
        idle(1000);
    }

    /**
     * The list must have exactly as many payments as statuses given, compared by index in date
     * order.
     */
    private void assertStatuses(AutoTransfer order, TransactionStatus... statuses) {
        List<Event> events = payments(order);
        assertEquals(statuses.length, events.size());
        for (int i = 0; i < statuses.length; i++) assertEquals(statuses[i], events.get(i).getTransactionStatus());
    }

    /** The payment events of the standing order, in date order. */
    private static List<Event> payments(AutoTransfer order) {
        // Looks up the regular event by the order's serial. An order that was not imported gives
        // null here, so only call this for imported orders.
        RegularEvent regular = AppDataSource.getInstance().getRegularEventByReferenceId(order.serial);
        return Event.find(Event.class, "REGULAR_EVENT_ID = ? AND EVENT_TYPE = ?", new String[]{String.valueOf(regular.getId()),
                EventType.PAYMENT.name()}, null, "EXECUTE_DATE", null);
    }

    /** Refresh from the calendar's action bar, until the events are saved and the list is loaded again. */
    private static void sync(BaseActivity main, int events) throws Exception {
        action(main, "refresh");
        // Both conditions are needed because the count is reached before the list reloads. The
        // extra second lets the redraw finish.
        await(() -> Event.count(Event.class) == events && ((RecyclerView) pageView(main, R.id.event_recycler_view)).getAdapter().getItemCount() > 0);
        idle(1000);
    }

    /** A manual monthly payment of the regular event, to Sara's account, on the day. */
    private static Event manual(RegularEvent regular, long day) {
        // peopleId is -1, and the event is tied to the RegularEvent only through regularEventId.
        // It is dated day, with status NOT_EXECUTE.
        Event event = new Event.Builder().title(regular.getTitle()).amount(1500000).eventType(EventType.PAYMENT).peopleId(-1)
                .targetType(AccountType.DEPOSIT.getCode()).target(SARA).targetName("سارا احمدی").regularEvent(true)
                .regularEventId(regular.getId()).executeDate(day).transactionStatus(TransactionStatus.NOT_EXECUTE).build();
        event.save();
        return event;
    }

    /** Opens the menu of the event's row and picks the item. */
    private static void menu(BaseActivity main, Event event, int item) {
        // rowOf() returns null for an event that is not listed, so the event must be listed. The
        // menu opens as a dialog, and the item is then taken from the latest dialog.
        rowOf(main, event).findViewById(R.id.event_menu_image_view).performClick();
        idle(300);
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        idle(300);
    }

    /** The cell of the event's day in the month the calendar shows. */
    private static View dayCell(BaseActivity main, Event event) {
        PersianCalendar target = event.getExecuteDay();
        showMonth(main, target);
        for (GridView grid : grids(pageView(main, R.id.persian_calender_view)))
            for (int i = 0; i < grid.getChildCount(); i++) {
                PersianCalendar day = (PersianCalendar) grid.getItemAtPosition(i);
                // Items whose time is 0 are skipped. The first cell whose day equals the target is
                // returned, searching only the grids that are shown.
                if (day.getTimeInMillis() != 0 && TimeUtil.isDaysAreEqual(day, target)) return grid.getChildAt(i);
            }
        throw new AssertionError("no cell for " + target.getPersianShortDate());
    }

    /**
     * Collects every GridView that is shown, depth first. isShown() keeps the ViewPager's
     * off-screen month pages out.
     */
    private static List<GridView> grids(View v) {
        List<GridView> list = new ArrayList<>();
        if (v instanceof GridView && v.isShown()) list.add((GridView) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) list.addAll(grids(((ViewGroup) v).getChildAt(i)));
        return list;
    }

    /** Swipes the calendar to the month of the day, as the list then shows it. */
    private static void showMonth(BaseActivity main, PersianCalendar day) {
        PersianCalendar today = new PersianCalendar();
        ViewPager months = pageView(main, R.id.calender_view_pager);
        // Later months sit at lower pages. Example: today in month 11, target in month 2 of next
        // year, gives 12 + 2 − 11 = 3, so page = current position − 3.
        int page = ((CalenderPagerAdapter) months.getAdapter()).getCurrentPosition()
                - ((day.getPersianYear() - today.getPersianYear()) * 12 + day.getPersianMonth() - today.getPersianMonth());
        // Swipes only when needed, then idles so the new month's grid and list can load.
        if (months.getCurrentItem() != page) {
            months.setCurrentItem(page);
            idle(1000);
        }
    }

    /** The row of the event among the rows the calendar's list shows now, or null. */
    private static View shown(BaseActivity main, Event event) {
        RecyclerView list = pageView(main, R.id.event_recycler_view);
        // The row's date text is compared with this SHORT_DATE form of the event's date.
        String date = TimeUtil.getFormattedTime(event.getExecuteDate(), TimeShowType.SHORT_DATE);
        // Only rows attached to the RecyclerView are checked, so a row scrolled out of view gives
        // null.
        for (int k = 0; k < list.getChildCount(); k++) {
            View v = list.getChildAt(k);
            TextView title = v.findViewById(R.id.event_title_text_view), day = v.findViewById(R.id.event_date_text_view);
            // Rows without a title view are skipped; a row matches when both its title and its
            // date equal the event's.
            if (title != null && event.getTitle().contentEquals(title.getText()) && date.contentEquals(day.getText())) return v;
        }
        return null;
    }

    private static void refreshWith(BaseActivity main, String password) throws Exception {
        action(main, "refresh");
        // Waits for the password dialog that the refresh opens when no session exists.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.pin_edit_text)).setText(password);
        dialog.findViewById(R.id.pin_input_button).performClick();
        idle(300);
    }

    /** The row of the event in the calendar's list (by its title and date), scrolled into view; or null. */
    private static View rowOf(BaseActivity main, Event event) {
        // Switches to the event's month first, because the list shows that month's events.
        showMonth(main, event.getExecuteDay());
        RecyclerView list = pageView(main, R.id.event_recycler_view);
        // Scrolls to each position in turn and idles 50 ms so the row is bound before shown()
        // checks the attached rows. Returns null if no position shows the event.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle(50);
            View v = shown(main, event);
            if (v != null) return v;
        }
        return null;
    }

    /** A standing order of Ali's current account at the bank (made elsewhere, e.g. at a branch). */
    private AutoTransfer order(String serial, boolean ach, String destination, long amount, long start, String term, int count) {
        AutoTransfer a = new AutoTransfer();
        a.serial = serial;
        a.ach = ach;
        a.destination = destination;
        // The source is always the ALI deposit from the bank's own records.
        a.source = server.bank.deposit(ALI);
        a.amount = amount;
        a.startDate = start;
        // The registration date equals the start date, and termLength 1 makes each term one unit
        // of termType.
        a.registered = start;
        a.termType = term;
        a.termLength = 1;
        a.count = count;
        // Added to the bank's list, so the next refresh in the app receives it; the same object is
        // returned so callers can change it later.
        server.bank.autoTransfers.add(a);
        return a;
    }

    private static void openCalendar(BaseActivity main) throws Exception {
        main.findViewById(R.id.calender).performClick();
        awaitPage(main, CalenderFragment.class);
        // The half-second idle lets the calendar's list load before callers read it.
        idle(500);
    }

    /** The drawer's accounts page, on its contacts tab. */
    private static BaseActivity openContacts(BaseActivity main) throws Exception {
        // The drawer item is clicked only when the accounts page is not already open, as it is
        // after a commit.
        if (!(page(main) instanceof AccountAndContactFragment)) main.findViewById(R.id.account_card).performClick();
        awaitPage(main, AccountAndContactFragment.class);
        ((TabLayout) pageView(main, R.id.account_contact_tabs)).getTabAt(0).select();
        idle(1000);
        return main;
    }

    /** Types the texts into the view and the ones after it in the row of the container. */
    private static void fill(BaseActivity main, int container, int index, int first, String... texts) {
        TextView v = row(main, container, index, first);
        ViewGroup parent = (ViewGroup) v.getParent();
        // Writes each text into the sibling that follows the first field in its parent. Example:
        // SARA.split("-") fills sec1 to sec4 with its four parts. The fields must be consecutive
        // siblings.
        for (int i = 0, at = parent.indexOfChild(v); i < texts.length; i++) ((TextView) parent.getChildAt(at + i)).setText(texts[i]);
        idle(100);
    }

    private static <V extends View> V row(BaseActivity main, int container, int index, int id) {
        ViewGroup rows = pageView(main, container);
        // Takes the child at the given index in the container and finds the id inside it. A
        // missing view fails the assertion.
        V v = rows.getChildAt(index).findViewById(id);
        assertNotNull(v);
        return v;
    }

    /** Clicks the action bar button of the name. */
    private static void action(BaseActivity main, String name) {
        ArrayList<View> found = new ArrayList<>();
        // Matches the action by its content description and clicks the first match. If nothing
        // matches, get(0) throws.
        main.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        idle(300);
    }

    private static boolean shows(BaseActivity main, String text) {
        return shownText(main.getWindow().getDecorView(), text) != null;
    }

    /**
     * main is not used: only the dialog's own window is searched.
     */
    private static boolean shows(BaseActivity main, Dialog dialog, String text) {
        return shownText(dialog.getWindow().getDecorView(), text) != null;
    }

    private static void clickText(BaseActivity main, String text) {
        View v = shownText(main.getWindow().getDecorView(), text);
        assertNotNull("no view with " + text, v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        idle(300);
    }


    /** The device's contacts provider: rows of _ID, DISPLAY_NAME and LOOKUP_KEY, all or the one of the _ID asked for. */
    public static class Contacts extends ContentProvider {
        /**
         * COLUMNS lists the columns in the same order as each row's values, so its indexes map
         * projected names to row entries.
         */
        private static final List<String> COLUMNS = Arrays.asList(ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.LOOKUP_KEY);
        private final Object[][] rows;

        Contacts(Object[][] rows) {
            this.rows = rows;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The projection must be non-null, and every name in it must be one of COLUMNS,
            // because indexOf returns −1 for any other name.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows)
                if (args == null || String.valueOf(row[0]).equals(args[0])) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) values[i] = row[COLUMNS.indexOf(projection[i])];
                    cursor.addRow(values);
                }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query() returns data; the remaining operations return null or 0 and store
            // nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
