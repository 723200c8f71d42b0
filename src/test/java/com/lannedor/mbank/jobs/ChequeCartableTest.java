/*
 * Drives the cheque and cartable screens end to end through a logged-in activity, and checks the
 * rows on screen, the records in the local store and the test server's deposit balances. Each test
 * starts with openCheques or openCartable, which log in, open the screen and wait until it has
 * loaded. The private helpers find rows, texts, dialogs and calendar days by walking the view
 * tree. Each click is followed by a short idle, so that posted UI work runs before the next
 * assertion.
 */
package com.lannedor.mbank.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.lannedor.mbank.AppTest;
import com.lannedor.mbank.R;
import com.lannedor.mbank.component.BaseActivity;
import com.lannedor.mbank.databaseModel.Cartable;
import com.lannedor.mbank.databaseModel.ChequeSheet;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.databaseModel.TransferChequeSheet;
import com.lannedor.mbank.enums.TransferChequeType;
import com.lannedor.mbank.fragment.CartableDetailsFragment;
import com.lannedor.mbank.fragment.CalenderFragment;
import com.lannedor.mbank.fragment.CartableFragment;
import com.lannedor.mbank.fragment.ChequeManagementFragment;
import com.lannedor.mbank.fragment.RegisterChequeFragment;
import com.lannedor.mbank.view.view_holder.ChequeStatusPopup;
import com.sahandrc.calendar.PersianCalendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** J22-J25: cheque books and sheets, registering an issued cheque, the cartable and acting on its requests. */
public class ChequeCartableTest extends AppTest {
    /**
     * The deposit that request 1005 pays into: executing that request must raise its balance on
     * the test server by exactly 25,000,000.
     */
    private static final String ALI_JARI = "101-850-10002011-1";

    /**
     * Checks the loaded cheque data, the search box, the status filter and switching between
     * cheque books.
     */
    @Test
    public void chequeBooksSheetsFilterAndSearch() throws Exception {
        BaseActivity main = openCheques();
        // After the refresh, the store holds 9 ordinary sheets and 3 transfer sheets, and transfer
        // sheet 1893320 is typed as a bank draft.
        assertEquals(9, ChequeSheet.count(ChequeSheet.class));
        assertEquals(3, TransferChequeSheet.count(TransferChequeSheet.class));
        assertEquals(TransferChequeType.BANK_DRAFT_CHEQUE, TransferChequeSheet.find(TransferChequeSheet.class, "NUMBER = ?", "1893320").get(0).getType());
        // The pager has 4 cheque-book pages, and the opening page lists all 9 ordinary sheets.
        assertEquals(4, ((ViewPager) pageView(main, R.id.cheque_book_list_view_pager)).getAdapter().getCount());
        RecyclerView list = pageView(main, R.id.cheque_recycler_view);
        assertEquals(9, list.getAdapter().getItemCount());
        Set<String> reminders = new HashSet<>();
        // Each reminder is keyed as "number:amount", so comparing sets checks both fields in any
        // order; only two cheque events exist, for 340104 and 340201.
        for (Event e : Event.find(Event.class, "EVENT_TYPE = ?", "CHEQUE")) reminders.add(e.getChequeNumber() + ":" + e.getAmount());
        assertEquals(new HashSet<>(Arrays.asList("340104:18000000", "340201:7500000")), reminders);

        ((TextView) pageView(main, R.id.cheque_sheet_search_edit_text)).setText("3402");
        // Searching "3402" leaves 3 of the 9 rows once the idle lets the filter apply.
        idle(300);
        assertEquals(3, list.getAdapter().getItemCount());
        ((TextView) pageView(main, R.id.cheque_sheet_search_edit_text)).setText("");
        // The search is cleared first, so the status filter works on the full list.
        pageView(main, R.id.filter_text_view).performClick();
        idle(300);
        // Reads the popup from the current page's field named chequeStatusPopup through the
        // reflection helper, then works inside its content view.
        View popup = ((ChequeStatusPopup) field(page(main), "chequeStatusPopup")).getContentView();
        ((CheckBox) popup.findViewById(R.id.cheque_status_select_all_check_box)).performClick();
        idle(300);
        GridView grid = popup.findViewById(R.id.cheque_status_grid_view);
        // When the grid has no laid-out children, the first status cell is built straight from the
        // adapter instead. Ticking that cell after select-all leaves 2 rows, the first being
        // 340104.
        View register = grid.getChildCount() > 0 ? grid.getChildAt(0) : grid.getAdapter().getView(0, null, grid);
        register.findViewById(R.id.transaction_check_box).performClick();
        idle(300);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(text(list, 0).contains("340104"));

        ((ViewPager) pageView(main, R.id.cheque_book_list_view_pager)).setCurrentItem(0);
        idle(300);
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(text(list, 0).contains("1893320"));
    }

    /**
     * Registers sheet 340105 and checks that the sheet and a reminder event both take the entered
     * amount and due date.
     */
    @Test
    public void registersAnIssuedChequeAfterTheServerAccepts() throws Exception {
        BaseActivity main = openCheques();
        RecyclerView list = pageView(main, R.id.cheque_recycler_view);
        // Row 4 opens the register form with the sheet's number, 340105, already filled in.
        row(list, 4).performClick();
        awaitPage(main, RegisterChequeFragment.class);
        assertEquals("340105", ((TextView) pageView(main, R.id.cheque_number_edit_text)).getText().toString());

        // Committing with no owner sets an error on the owner field instead of sending anything.
        pageView(main, R.id.commit_cheque_button).performClick();
        assertNotNull(((TextView) pageView(main, R.id.cheque_owner_edit_text)).getError());
        ((TextView) pageView(main, R.id.cheque_owner_edit_text)).setText("رضا محمدی");
        ((TextView) pageView(main, R.id.cheque_amount_edit_text)).setText("12500000");
        // The returned millis are the exact value that the event and the sheet must store.
        long due = pickDayOfNextMonth(main, 15);
        pageView(main, R.id.commit_cheque_button).performClick();
        // Waits for both conditions, the return to the management page and the stored status
        // REGISTER, because the store may update after the page changes.
        await(() -> page(main) instanceof ChequeManagementFragment && "REGISTER".equals(sheet("340105").getStatus()));

        List<Event> events = new ArrayList<>();
        // Filters by number so that the two seeded reminders are not counted.
        for (Event e : Event.find(Event.class, "EVENT_TYPE = ?", "CHEQUE")) if (e.getChequeNumber().equals("340105")) events.add(e);
        assertEquals(1, events.size());
        assertEquals(12500000, events.get(0).getAmount());
        assertEquals("رضا محمدی", events.get(0).getTargetName());
        assertEquals(due, events.get(0).getExecuteDate());
        // The sheet's balance and register date mirror the amount and due date that were entered.
        assertEquals(12500000, sheet("340105").getBalance());
        assertEquals(due, sheet("340105").getRegisterChequeDate());
    }

    /**
     * Checks that a calendar-only row can't be edited and that the server refuses a used or
     * unknown cheque number.
     */
    @Test
    public void chequeRulesAndRefusals() throws Exception {
        BaseActivity main = openCheques();
        // Row 3 opens the calendar page rather than the register form.
        row(pageView(main, R.id.cheque_recycler_view), 3).performClick();
        awaitPage(main, CalenderFragment.class);
        main.onBackPressed();
        awaitPage(main, ChequeManagementFragment.class);
        idle(500);
        RecyclerView list = pageView(main, R.id.cheque_recycler_view);
        // Row 0 keeps the management page and shows the change_not_available_in_calender message.
        row(list, 0).performClick();
        idle(300);
        assertTrue(page(main) instanceof ChequeManagementFragment);
        assertTrue(shows(main, main.getString(R.string.change_not_available_in_calender)));

        // Row 7 opens the form; the number is then replaced with 340101, which brings the first
        // refusal text.
        row(list, 7).performClick();
        awaitPage(main, RegisterChequeFragment.class);
        ((TextView) pageView(main, R.id.cheque_number_edit_text)).setText("340101");
        ((TextView) pageView(main, R.id.cheque_owner_edit_text)).setText("رضا محمدی");
        ((TextView) pageView(main, R.id.cheque_amount_edit_text)).setText("3000000");
        pickDayOfNextMonth(main, 20);
        pageView(main, R.id.commit_cheque_button).performClick();
        await(() -> shows(main, "این چک دیگر قابل ثبت یا ویرایش نیست"));
        ((TextView) pageView(main, R.id.cheque_number_edit_text)).setText("999999");
        pageView(main, R.id.commit_cheque_button).performClick();
        await(() -> shows(main, "برگه‌ی چکی با این شماره در دسته‌چک‌های این حساب نیست"));
        // After both refusals the form stays open and no new cheque event is stored, so the count
        // stays at the 2 seeded ones.
        assertTrue(page(main) instanceof RegisterChequeFragment);
        assertEquals(2, Event.find(Event.class, "EVENT_TYPE = ?", "CHEQUE").size());
    }

    /**
     * Checks that reloading the cartable doesn't duplicate requests, and that the all/current
     * switch replaces both the list and the store.
     */
    @Test
    public void cartablePagesKeepEachRequestOnceAndCurrentSwitch() throws Exception {
        BaseActivity main = openCartable();
        RecyclerView first = pageView(main, R.id.cartable_recycler_view);
        // The first load fills to 8 rows, newest first: 1008 at the top, and 1001, marked
        // successful, at the bottom.
        await(() -> first.getAdapter().getItemCount() == 8);
        assertTrue(text(first, 0).contains("1008"));
        assertTrue(text(first, 7).contains("1001") && text(first, 7).contains(main.getString(R.string.cartable_successful)));
        // The list_end notice appears once no more pages come, and is hidden again after about 4
        // seconds.
        await(() -> shows(main, main.getString(R.string.list_end)));
        idle(4000);
        assertFalse(shows(main, main.getString(R.string.list_end)));

        // Opening a request and going back reloads the list, which must still hold 8 rows and 8
        // stored records.
        openRequest(main, "1005");
        main.onBackPressed();
        awaitPage(main, CartableFragment.class);
        await(() -> shows(main, main.getString(R.string.list_end)));
        RecyclerView list = pageView(main, R.id.cartable_recycler_view);
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals(8, Cartable.count(Cartable.class));

        // In current mode 4 rows remain, 1008 down to 1005 (i = 0 gives "1008", i = 3 gives
        // "1005"), and the store shrinks to 4 as well.
        pageView(main, R.id.all_current_switch).performClick();
        await(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(4, Cartable.count(Cartable.class));
        for (int i = 0; i < 4; i++) assertTrue(text(list, i).contains("100" + (8 - i)));
    }

    /**
     * Approves request 1005, executes it, and checks the payment and the final state.
     */
    @Test
    public void approvesThenExecutesARequest() throws Exception {
        BaseActivity main = openCartable();
        long before = server.bank.deposit(ALI_JARI).balance;
        openRequest(main, "1005");
        // No cancel action is shown for 1005, and its detail list has 2 entries.
        assertEquals(View.GONE, pageView(main, R.id.cancel_cartable_action).getVisibility());
        assertEquals(2, ((RecyclerView) pageView(main, R.id.recyclerView)).getAdapter().getItemCount());
        act(main, R.id.approve_cartable_action, "تایید می‌کنم");
        await(() -> shows(main, main.getString(R.string.cartable_approved_successfully)));
        // After approval the same button is relabelled as execute, so the second act on it runs
        // the payment.
        assertEquals(main.getString(R.string.cartable_execute), ((TextView) pageView(main, R.id.approve_cartable_action)).getText().toString());

        act(main, R.id.approve_cartable_action, "پرداخت شد");
        await(() -> shows(main, main.getString(R.string.cartable_executed_successfully)));
        assertEquals(before + 25000000, server.bank.deposit(ALI_JARI).balance);
        assertEquals(main.getString(R.string.cartable_successful), ((TextView) pageView(main, R.id.state_text_view)).getText().toString());
        assertEquals("پرداخت شد", ((TextView) pageView(main, R.id.execute_note_text_view)).getText().toString());
        assertEquals(View.GONE, pageView(main, R.id.actions_layout).getVisibility());
    }

    /**
     * Covers a failed execution and its retry, a denial, and a cancellation after approval.
     */
    @Test
    public void cartableRulesAndRefusals() throws Exception {
        BaseActivity main = openCartable();
        long before = server.bank.deposit("102-850-10003021-1").balance;
        openRequest(main, "1007");
        // Approving 1007 ends in a failed execution: the button turns into execute_again and the
        // state reads unsuccessful.
        act(main, R.id.approve_cartable_action, "");
        await(() -> ((TextView) pageView(main, R.id.approve_cartable_action)).getText().toString().equals(main.getString(R.string.cartable_execute_again)));
        assertEquals(main.getString(R.string.cartable_unsuccessful), ((TextView) pageView(main, R.id.state_text_view)).getText().toString());
        // The retry stores its note but moves no money, so the deposit's balance is unchanged.
        act(main, R.id.approve_cartable_action, "دوباره");
        await(() -> ((TextView) pageView(main, R.id.execute_note_text_view)).getText().toString().equals("دوباره"));
        assertEquals(before, server.bank.deposit("102-850-10003021-1").balance);
        main.onBackPressed();
        idle(500);

        openRequest(main, "1006");
        // Denying 1006 hides every action.
        act(main, R.id.deny_cartable_action, "نیازی نیست");
        await(() -> shows(main, main.getString(R.string.cartable_denied_successfully)));
        assertEquals(View.GONE, pageView(main, R.id.actions_layout).getVisibility());
        main.onBackPressed();
        idle(500);

        openRequest(main, "1008");
        // Approving 1008 hides the approve button and leaves it waiting; a later cancel marks it
        // cancelled and shows the requester's note.
        act(main, R.id.approve_cartable_action, "");
        await(() -> pageView(main, R.id.approve_cartable_action).getVisibility() == View.GONE);
        assertEquals(main.getString(R.string.cartable_waiting_or_create), ((TextView) pageView(main, R.id.state_text_view)).getText().toString());
        act(main, R.id.cancel_cartable_action, "منصرف شدم");
        await(() -> shows(main, main.getString(R.string.cartable_canceled_successfully)));
        assertEquals(main.getString(R.string.cartable_cancelled), ((TextView) pageView(main, R.id.state_text_view)).getText().toString());
        assertEquals("منصرف شدم", ((TextView) pageView(main, R.id.requester_cancel_note_text_view)).getText().toString());
    }

    private BaseActivity openCheques() throws Exception {
        BaseActivity main = registerAndLogin();
        view(main, R.id.cheque).performClick();
        awaitPage(main, ChequeManagementFragment.class);
        // The refresh button is found by its content description, and the wait needs both the 4
        // pages and at least one row.
        actionButton(main, "refresh").performClick();
        await(() -> ((ViewPager) pageView(main, R.id.cheque_book_list_view_pager)).getAdapter().getCount() == 4
                && ((RecyclerView) pageView(main, R.id.cheque_recycler_view)).getAdapter().getItemCount() > 0);
        return main;
    }

    private BaseActivity openCartable() throws Exception {
        BaseActivity main = registerAndLogin();
        view(main, R.id.cartable).performClick();
        awaitPage(main, CartableFragment.class);
        return main;
    }

    private CartableDetailsFragment openRequest(BaseActivity main, String id) throws Exception {
        awaitPage(main, CartableFragment.class);
        RecyclerView list = pageView(main, R.id.cartable_recycler_view);
        // Waits for at least 5 rows, then clicks the first row whose joined text contains the id;
        // if no row matches, it throws AssertionError.
        await(() -> list.getAdapter().getItemCount() >= 5);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            if (text(list, i).contains(id)) {
                row(list, i).performClick();
                return awaitPage(main, CartableDetailsFragment.class);
            }
        throw new AssertionError("no request " + id);
    }

    /** Clicks an action and confirms its note dialog. */
    private static void act(BaseActivity main, int action, String note) {
        pageView(main, action).performClick();
        idle(300);
        // The note dialog must be the one most recently shown, since ShadowDialog returns only the
        // latest; an empty note is entered as "".
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.note_edit_text)).setText(note);
        dialog.findViewById(R.id.commit_button).performClick();
        idle(300);
    }

    /** Opens the due date's calendar, goes to next month and taps the day; its millis as the page keeps them. */
    private static long pickDayOfNextMonth(BaseActivity main, int day) {
        pageView(main, R.id.cheque_due_date_edit_text).performClick();
        idle(300);
        pageView(main, R.id.calender_next_month).performClick();
        idle(300);
        // Today plus one Persian month, the month the calendar was just moved to.
        PersianCalendar target = new PersianCalendar();
        target.addPersianDate(java.util.Calendar.MONTH, 1);
        List<View> grids = new ArrayList<>();
        // Every grid under the calendar is searched, so the day is found whichever grid holds the
        // month.
        collect(pageView(main, R.id.persian_calender_view), GridView.class, grids);
        for (View g : grids) {
            GridView grid = (GridView) g;
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                Object item = grid.getAdapter().getItem(i);
                // The month check skips cells of other months that share the day number, and cells
                // whose time is 0 are skipped too.
                if (item instanceof PersianCalendar && ((PersianCalendar) item).getPersianMonth() == target.getPersianMonth()
                        && ((PersianCalendar) item).getPersianDay() == day && ((PersianCalendar) item).getTimeInMillis() != 0) {
                    // Clicks with a null view, using i as both the position and the id.
                    grid.performItemClick(null, i, i);
                    idle(300);
                    return ((PersianCalendar) item).getTimeInMillis();
                }
            }
        }
        throw new AssertionError("day not shown");
    }

    private static ChequeSheet sheet(String number) {
        List<ChequeSheet> sheets = ChequeSheet.find(ChequeSheet.class, "NUMBER = ?", number);
        // Returns null when no sheet has that number.
        return sheets.isEmpty() ? null : sheets.get(0);
    }

    /** A list's row, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // Scrolling first lets the holder be bound; an unbound position gives a null holder, which
        // fails the assertion.
        list.scrollToPosition(position);
        idle(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The texts of a list's row, joined. */
    private static String text(RecyclerView list, int position) {
        List<View> texts = new ArrayList<>();
        collect(row(list, position), TextView.class, texts);
        StringBuilder s = new StringBuilder();
        // Texts are joined in tree order, each followed by a space, so a search for an id matches
        // any single text in the row.
        for (View t : texts) s.append(((TextView) t).getText()).append(' ');
        return s.toString();
    }

    private static boolean shows(BaseActivity activity, String text) {
        List<View> texts = new ArrayList<>();
        // Only views inside the activity's own window are searched, and isShown drops hidden ones,
        // so a notice that was hidden counts as absent.
        collect(activity.getWindow().getDecorView(), TextView.class, texts);
        for (View t : texts)
            if (t.isShown() && ((TextView) t).getText().toString().contains(text)) return true;
        return false;
    }

    private static View actionButton(BaseActivity activity, String name) {
        ArrayList<View> found = new ArrayList<>();
        // Matches on content description, not on visible text; the first match is used.
        activity.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertFalse("no action button " + name, found.isEmpty());
        return found.get(0);
    }

    private static void collect(View v, Class<?> type, List<View> into) {
        // Depth-first and pre-order, including the root itself.
        if (type.isInstance(v)) into.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, into);
    }

    private static Object field(Object o, String name) throws Exception {
        // Looks only at fields declared on the runtime class itself, not inherited ones, and
        // throws NoSuchFieldException when the name is absent.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
