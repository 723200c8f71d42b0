/*
 * Drives the logged-in app against the test bank server through Robolectric. It covers the
 * dashboard, refreshing accounts from the bank, the card wallet, changing a card PIN and
 * suspending the card, the balance and statement pages, and the refusals around them. Each test
 * starts from registerAndLogin or openAccounts, changes the server's Bank objects directly to set
 * up a case or to check what the app sent, then taps views and answers dialogs, using await and
 * idle to let the app's work finish. The private helpers find wallet and balance pages by their
 * fragments' position argument, fire drag events built through reflection, pick calendar days and
 * type passwords into the shown dialog.
 */
package com.lannedor.mbank.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.SurfaceControl;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.AppTest;
import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.CalenderGridAdapter;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.common.TransactionTypeManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.component.BaseActivity;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.EventType;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.fragment.AccountAndContactFragment;
import com.lannedor.mbank.fragment.BalanceFragment;
import com.lannedor.mbank.fragment.BillPaymentFragment;
import com.lannedor.mbank.fragment.CalenderFragment;
import com.lannedor.mbank.fragment.CardManagementFragment;
import com.lannedor.mbank.fragment.DashboardFragment;
import com.lannedor.mbank.fragment.DepositCardFragment;
import com.lannedor.mbank.fragment.DepositCardPaymentFragment;
import com.lannedor.mbank.fragment.MoneyTransferFragment;
import com.lannedor.mbank.fragment.SettingFragment;
import com.lannedor.mbank.fragment.SimChargeFragment;
import com.lannedor.mbank.fragment.TransactionHistoryFragment;
import com.lannedor.mbank.util.SharedPreferencesUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.server.Bank;
import com.sahandrc.calendar.PersianCalendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** J6-J10: dashboard, account sync, wallet, card PIN and suspend, balance and statement. */
@SuppressWarnings("unchecked")
public class AccountsTest extends AppTest {
    /**
     * Milliseconds in one day, 24 × 60 × 60 × 1000, used to date transactions, events and
     * statement rows.
     */
    private static final long DAY = 86400000L;
    /**
     * JARI and SHORT are deposit numbers of the logged-in user on the test bank. SHETAB_CARD is a
     * card number the tests add to the wallet by hand.
     */
    private static final String JARI = "101-850-10002011-1", SHORT = "101-710-10002012-1", SHETAB_CARD = "6104331004567898";

    @Test
    public void dashboardShowsBalancesEventsTransactionsTipsAndShortcuts() throws Exception {
        long now = System.currentTimeMillis();
        int[] types = {11, 6, 9, 10};
        // Saves four local transactions one day apart, from four days ago to yesterday. Type 11 is
        // the oldest at -100000, and type 10 is the newest at -400000.
        for (int i = 0; i < 4; i++)
            new TransactionHistory(types[i], now - (4 - i) * DAY, -100000 * (i + 1), -1, "", "", TransactionStatus.DONE, "", JARI, "").save();
        // Four events: a failed payment in two days, an installment dated yesterday that is ready
        // to run, a payment not yet run a month out, and a payment already done tomorrow.
        event(EventType.PAYMENT, TransactionStatus.GENERAL_ERROR, "اجاره", now + 2 * DAY);
        event(EventType.INSTALLMENT, TransactionStatus.READY_TO_EXECUTE, "قسط وام", now - DAY);
        event(EventType.PAYMENT, TransactionStatus.NOT_EXECUTE, "شهریه", now + 30 * DAY);
        event(EventType.PAYMENT, TransactionStatus.DONE, "قبض گاز", now + DAY);
        BaseActivity main = registerAndLogin();
        for (Bank.Deposit d : server.bank.userByMobile(MOBILE).deposits)
            assertTrue(shows(main, StringUtil.getFormatAmount(d.balance, true).toString()));
        assertEquals(2, ((ViewPager) pageView(main, R.id.balance_view_pager)).getAdapter().getCount());
        // Only the yesterday installment and the failed payment appear; the far-off payment and
        // the finished one stay hidden.
        assertTrue(shows(main, "قسط وام") && shows(main, "اجاره"));
        assertFalse(shows(main, "شهریه") || shows(main, "قبض گاز"));
        // The three newest transactions (types 10, 9 and 6) are listed, and the oldest (type 11)
        // is left out.
        for (int i = 0; i < 3; i++)
            assertTrue(shows(main, TransactionTypeManager.getInstance().getTransactionName(types[3 - i])));
        assertFalse(shows(main, TransactionTypeManager.getInstance().getTransactionName(types[0])));
        // The top row holds the newest transaction, type 10, and its label is the deposit string.
        assertEquals(main.getString(R.string.common_transaction_deposit),
                ((TextView) pageView(main, R.id.transaction_type_text_view_1)).getText().toString());

        ViewPager tips = pageView(main, R.id.tip_of_day_view_pager);
        // There are five tips, and the pager starts on the last index. A tap on the current tip
        // moves one index down, from 4 to 3.
        assertEquals(5, tips.getAdapter().getCount());
        assertEquals(4, tips.getCurrentItem());
        ((Fragment) tips.getAdapter().instantiateItem(tips, 4)).getView().performClick();
        assertEquals(3, tips.getCurrentItem());

        // The set-password prompt leads to the settings page. Its got-it button hides the prompt
        // and stores the G_I_K flag as true.
        pageView(main, R.id.set_app_pass_button).performClick();
        awaitPage(main, SettingFragment.class);
        home(main);
        pageView(main, R.id.got_it_button).performClick();
        assertEquals(View.GONE, pageView(main, R.id.set_app_password_view).getVisibility());
        assertTrue(SharedPreferencesUtil.loadBoolean("G_I_K", false));

        View accounts = shownText(main.getWindow().getDecorView(), main.getString(R.string.account_card));
        while (!accounts.isLongClickable()) accounts = (View) accounts.getParent();
        accounts.performLongClick();
        // A long press opens the account review panel, and back closes it again while staying on
        // the dashboard.
        assertEquals(View.VISIBLE, pageView(main, R.id.account_review_view).getVisibility());
        main.onBackPressed();
        assertEquals(View.GONE, pageView(main, R.id.account_review_view).getVisibility());

        Object[][] shortcuts = {{R.string.transfer, MoneyTransferFragment.class}, {R.string.charge, SimChargeFragment.class},
                {R.string.account_card, AccountAndContactFragment.class}, {R.string.bill, BillPaymentFragment.class}};
        // Each shortcut must open its own page, and home returns to the dashboard before the next
        // tap.
        for (Object[] shortcut : shortcuts) {
            tapText(main, main.getString((Integer) shortcut[0]));
            awaitPage(main, (Class<? extends AppPageFragment>) shortcut[1]);
            home(main);
        }
        // Tapping an event title opens the calendar page.
        tapText(main, "اجاره");
        awaitPage(main, CalenderFragment.class);
        home(main);
        pageView(main, R.id.transaction_container_view).performClick();
        awaitPage(main, TransactionHistoryFragment.class);
        home(main);
        // Tapping JARI's balance opens the balance page on JARI, which is pager index 0.
        tapText(main, StringUtil.getFormatAmount(server.bank.deposit(JARI).balance, true).toString());
        BalanceFragment balance = awaitPage(main, BalanceFragment.class);
        assertEquals(0, ((ViewPager) balance.getView().findViewById(R.id.account_view_pager)).getCurrentItem());
    }

    private static void event(EventType type, TransactionStatus status, String title, long date) {
        // Saves an event with a fixed amount of 1500000 and the given type, status, title and run
        // date.
        new Event.Builder().eventType(type).transactionStatus(status).title(title).amount(1500000).executeDate(date).build().save();
    }

    private static void home(BaseActivity main) throws Exception {
        actionButton(main, "home");
        awaitPage(main, DashboardFragment.class);
        // The extra idle lets the dashboard finish drawing before the next tap.
        idle(500);
    }

    @Test
    public void refreshBringsTheBanksAccountsAndLogsInAgainWhenTheSessionHasExpired() throws Exception {
        BaseActivity main = openAccounts();
        AccountManager accounts = AccountManager.getInstance();
        // Adds a manual Shetab card that the bank does not hold; a refresh must keep it.
        accounts.addAccount(new AccountCard("", SHETAB_CARD, "123", "کارت شتاب", "0812", "", 0, 0, 0, false));
        Bank.User ali = server.bank.userByMobile(MOBILE);
        // On the server, SHORT is removed, a new current deposit opens with 7000000, and JARI
        // loses 1000000. The kept password and the user's server sessions are also dropped, so the
        // refresh has to log in again.
        ali.deposits.remove(server.bank.deposit(SHORT));
        Bank.Deposit added = new Bank.Deposit();
        added.owner = ali;
        added.number = "101-850-10002013-1";
        added.iban = "IR480650000000101850100020131";
        added.group = "JARI_ACCOUNT";
        added.post(7000000, "افتتاح حساب", System.currentTimeMillis());
        ali.deposits.add(added);
        server.bank.deposit(JARI).post(-1000000, "برداشت", System.currentTimeMillis());
        AuthenticationManager.getInstance().removeGeneralPassword();
        server.bank.closeSessions(ali);

        // A wrong password shows the server's error message and leaves the local list alone, so
        // SHORT is still there.
        refreshWith(main, "Wrong@123");
        await(() -> shows(main, "نام کاربری یا رمز عبور نادرست است"));
        assertNotNull(accounts.getAccountByDepositNumber(SHORT));
        // With the right password the list follows the bank: the new deposit appears and SHORT is
        // removed. That leaves JARI, the new deposit and the manual card, which is 3 rows.
        refreshWith(main, PASSWORD);
        await(() -> accounts.getAccountByDepositNumber(added.number) != null);
        assertNull(accounts.getAccountByDepositNumber(SHORT));
        assertEquals(3, accounts.getAccountSize());
        assertTrue(accounts.isCardExist(SHETAB_CARD));
        // The stored balance is read back from the database row, so the new server balance was
        // saved, not just held in memory.
        assertEquals(server.bank.deposit(JARI).balance, AccountCard.findById(AccountCard.class, accounts.getAccountByDepositNumber(JARI).getId()).getLastBalance());
        // The IBAN is stored as the Sheba number with its leading IR removed:
        // IR480650000000101850100020131 becomes 480650000000101850100020131.
        assertEquals("480650000000101850100020131", accounts.getAccountByDepositNumber(added.number).getShebaNumber());
        // The wallet pager has one more page than there are accounts, because page 0 is the
        // add-card page.
        assertEquals(4, ((ViewPager) pageView(main, R.id.account_view_pager)).getAdapter().getCount());
    }

    @Test
    public void walletAddsFlipsCopiesSharesColoursReordersAndDeletesCards() throws Exception {
        BaseActivity main = openAccounts();
        AccountManager accounts = AccountManager.getInstance();
        ViewPager pager = pageView(main, R.id.account_view_pager);
        pager.setCurrentItem(0);
        idle(300);
        // Page 0's add-card view opens the card form.
        pageView(main, R.id.add_debit_card_view).performClick();
        awaitPage(main, CardManagementFragment.class);
        int[] parts = {R.id.card_number_sector1, R.id.card_number_sector2, R.id.card_number_sector3, R.id.card_number_sector4};
        // Splits the 16-digit PAN into the four 4-digit fields; field 2 gets substring(4, 8).
        for (int i = 0; i < 4; i++)
            ((TextView) pageView(main, parts[i])).setText(SHETAB_CARD.substring(4 * i, 4 * i + 4));
        TextView cvv2 = pageView(main, R.id.card_cvv2_edit_text);
        // A two-digit CVV2 is rejected with an error on the field, and no card is added.
        cvv2.setText("12");
        pageView(main, R.id.commit_button).performClick();
        assertNotNull(cvv2.getError());
        cvv2.setText("123");
        pageView(main, R.id.card_expire_year).performClick();
        Dialog expiry = ShadowDialog.getLatestDialog();
        NumberPicker year = expiry.findViewById(R.id.expire_year_picker);
        // Picks the picker's lowest year plus 3 and month 7 in the expiry dialog.
        year.setValue(year.getMinValue() + 3);
        ((NumberPicker) expiry.findViewById(R.id.expire_month_picker)).setValue(7);
        expiry.findViewById(R.id.expire_date_commit_button).performClick();
        pageView(main, R.id.commit_button).performClick();
        awaitPage(main, AccountAndContactFragment.class);
        idle(500);
        assertEquals(3, accounts.getAccountSize());
        AccountCard added = accounts.getAccount(2);
        assertEquals(SHETAB_CARD, added.getPan());
        // The expiry is kept as a two-digit year followed by the month; a lowest year of 2020
        // gives 2023 % 100 = 23, stored as 2307.
        assertEquals(String.format("%02d07", (year.getMinValue() + 3) % 100), added.getExpireDate());
        assertTrue(added.isManual());
        // Reads the pan column straight from the saved row by reflection. The stored form must not
        // contain the card's first four digits, while getPan returns them in full.
        Field pan = AccountCard.class.getDeclaredField("pan");
        pan.setAccessible(true);
        assertFalse(((String) pan.get(AccountCard.findById(AccountCard.class, added.getId()))).contains("6104"));

        pager = pageView(main, R.id.account_view_pager);
        // After the add, the pager sits on the new card's page, page 3.
        assertEquals(3, pager.getCurrentItem());
        pager.setCurrentItem(1);
        idle(300);
        AccountCard jari = accounts.getAccountByDepositNumber(JARI);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // On page 1 (account 0, JARI), copy puts the card number on the clipboard.
        click(main, R.id.account_action_copy);
        assertEquals(jari.getPan(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Tapping the page flips it to the deposit side. That side hides the change-PIN action,
        // and its copy opens a dialog for choosing what to copy.
        walletPage(main, 1).performClick();
        idle(600);
        assertEquals(View.GONE, pageView(main, R.id.account_action_change_password).getVisibility());
        click(main, R.id.account_action_copy);
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.copy_iban_row).performClick();
        assertEquals(server.bank.deposit(JARI).iban, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Share starts a chooser. The wrapped intent's text must carry the deposit number and the
        // Sheba number.
        click(main, R.id.account_action_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(JARI) && text.contains(jari.getShebaNumber()));

        click(main, R.id.account_change_color);
        // The third colour swatch is saved on the row as card_green.
        ShadowDialog.getLatestDialog().findViewById(R.id.card_color_3).performClick();
        idle(300);
        assertEquals(R.color.card_green, AccountCard.findById(AccountCard.class, jari.getId()).getAccountColor());

        View dragged = walletPage(main, 1);
        // A drag starts from a long press. Dropping near the right edge of JARI's page moves JARI
        // behind SHORT, and JARI's stored order becomes 2.
        assertTrue(dragged.performLongClick());
        drag(dragged, DragEvent.ACTION_DRAG_STARTED, 0, 0);
        idle(900);
        drag(dragged, DragEvent.ACTION_DRAG_LOCATION, dragged.getWidth() - 1, 10);
        drag(dragged, DragEvent.ACTION_DROP, dragged.getWidth() - 1, 10);
        drag(dragged, DragEvent.ACTION_DRAG_ENDED, 0, 0);
        idle(600);
        assertEquals(SHORT, accounts.getAccount(0).getDepositNumber());
        assertEquals(JARI, accounts.getAccount(1).getDepositNumber());
        assertEquals(2, AccountCard.findById(AccountCard.class, jari.getId()).getAccountOrder());

        // An account that comes from the bank cannot be deleted; only the refusal message appears.
        click(main, R.id.account_action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        idle(300);
        assertTrue(shows(main, main.getString(R.string.card_can_not_delete)));
        ((ViewPager) pageView(main, R.id.account_view_pager)).setCurrentItem(3);
        idle(300);
        click(main, R.id.account_action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        idle(300);
        assertFalse(accounts.isCardExist(SHETAB_CARD));
        assertEquals(2, AccountCard.count(AccountCard.class));

        // The history page opens already searching for the account's card number.
        click(main, R.id.account_action_transaction_history);
        awaitPage(main, TransactionHistoryFragment.class);
        assertEquals(jari.getPan(), ((TextView) pageView(main, R.id.transaction_search_edit_text)).getText().toString());
        main.onBackPressed();
        awaitPage(main, AccountAndContactFragment.class);
        // The balance page opens on JARI's new place, index 1, after the reorder.
        click(main, R.id.account_action_balance);
        BalanceFragment balance = awaitPage(main, BalanceFragment.class);
        assertEquals(1, ((ViewPager) balance.getView().findViewById(R.id.account_view_pager)).getCurrentItem());
    }

    /** The wallet page of the account and card tab (page 0 adds a card, page i is account i-1). */
    private static View walletPage(BaseActivity main, int page) {
        // The wallet pages are fragments nested two levels down. The one whose position argument
        // equals page - 1 is the wanted page.
        for (Fragment f : page(main).getChildFragmentManager().getFragments())
            for (Fragment g : f.getChildFragmentManager().getFragments())
                if (g instanceof DepositCardFragment && g.getArguments().getInt("position") == page - 1) return g.getView();
        throw new AssertionError("no wallet page " + page);
    }

    private static void drag(View v, int action, float x, float y) throws Exception {
        // Looks up DragEvent's static obtain by reflection, with its full parameter list, to build
        // a drag event at a given point.
        Method obtain = DragEvent.class.getMethod("obtain", int.class, float.class, float.class, float.class, float.class, int.class, Object.class,
                ClipDescription.class, ClipData.class, SurfaceControl.class, Class.forName("com.android.internal.view.IDragAndDropPermissions"), boolean.class);
        // Only the action and the x and y coordinates are set; the rest are zero, null or false.
        v.dispatchDragEvent((DragEvent) obtain.invoke(null, action, x, y, 0f, 0f, 0, 0, null, null, null, null, false));
    }

    /** J1 and J3, then the dashboard's accounts shortcut: the accounts tab on the last account. */
    private BaseActivity openAccounts() throws Exception {
        BaseActivity main = registerAndLogin();
        tapText(main, main.getString(R.string.account_card));
        awaitPage(main, AccountAndContactFragment.class);
        return main;
    }

    private static boolean shows(BaseActivity activity, String text) {
        // Searches the whole window, so text in shown dialogs and messages counts as well as page
        // text.
        return shownText(activity.getWindow().getDecorView(), text) != null;
    }



    @Test
    public void changesACardsPinAndSuspendsTheCard() throws Exception {
        BaseActivity main = openAccounts();
        // Takes the server card behind SHORT, whose PIN and hot flag show what the app changed.
        Bank.Card card = server.bank.deposit(SHORT).card();
        // The wallet lacks this card's CVV2 and expiry, so change-PIN first opens the card form.
        // Saving it with a title stores that title on the row.
        click(main, R.id.account_action_change_password);
        awaitPage(main, CardManagementFragment.class);
        ((TextView) pageView(main, R.id.card_cvv2_edit_text)).setText(card.cvv2);
        ((TextView) pageView(main, R.id.card_expire_year)).setText(card.expiry.substring(0, 2));
        ((TextView) pageView(main, R.id.card_expire_month)).setText(card.expiry.substring(2));
        ((TextView) pageView(main, R.id.card_owner_edit_text)).setText("کارت حقوق");
        pageView(main, R.id.commit_button).performClick();
        awaitPage(main, AccountAndContactFragment.class);
        long id = AccountManager.getInstance().getAccountByDepositNumber(SHORT).getId();
        assertEquals("کارت حقوق", AccountCard.findById(AccountCard.class, id).getTitle());

        // With the card details complete, the same action now opens the PIN dialog.
        click(main, R.id.account_action_change_password);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.current_password_edit_text)).setText("23456");
        ((TextView) dialog.findViewById(R.id.new_password_edit_text)).setText("54321");
        ((TextView) dialog.findViewById(R.id.new_password_confirm_edit_text)).setText("54320");
        dialog.findViewById(R.id.change_pin_commit_button).performClick();
        // A confirmation that differs from the new PIN puts the mismatch error on the new-PIN
        // field, and nothing is sent.
        assertEquals(main.getString(R.string.pin_not_match_error), ((TextView) dialog.findViewById(R.id.new_password_edit_text)).getError().toString());
        ((TextView) dialog.findViewById(R.id.new_password_confirm_edit_text)).setText("54321");
        dialog.findViewById(R.id.change_pin_commit_button).performClick();
        await(() -> shows(main, main.getString(R.string.pin_changed)));
        // The server's card now holds the new PIN.
        assertEquals("54321", card.pin);

        click(main, R.id.account_action_suspend);
        dialog = ShadowDialog.getLatestDialog();
        // Suspending shows its warning and asks for the PIN. The server's card is then marked hot.
        assertEquals(main.getString(R.string.suspend_card_attention), ((TextView) dialog.findViewById(R.id.warning_text_view)).getText().toString());
        ((TextView) dialog.findViewById(R.id.pin_edit_text)).setText("54321");
        dialog.findViewById(R.id.pin_input_button).performClick();
        await(() -> shows(main, main.getString(R.string.card_suspended)));
        assertTrue(card.hot);
    }

    @Test
    public void showsTheBalanceAndStatementOfADepositAndOfItsCard() throws Exception {
        Bank.Deposit d = server.bank.deposit(SHORT);
        long now = System.currentTimeMillis();
        // Posts nine purchases, from nine days ago (-90000) to yesterday (-10000).
        for (int i = 9; i >= 1; i--) d.post(-10000 * i, "خرید " + i, now - i * DAY);
        BaseActivity main = registerAndLogin();
        tapText(main, StringUtil.getFormatAmount(d.balance, true).toString());
        BalanceFragment balance = awaitPage(main, BalanceFragment.class);
        AccountCard account = AccountManager.getInstance().getAccountByDepositNumber(SHORT);
        // Changes made after the page opened, a withdrawal and a 500000 block, must arrive through
        // the refresh.
        d.post(-70000, "برداشت", now);
        d.blocked = 500000;
        // The tap flips the page to its deposit side before the refresh.
        face(balance).performClick();
        pageView(main, R.id.refresh_fab).performClick();
        // The first page shows 10 rows, and the same 10 are saved for the account with the new
        // balance and block.
        await(() -> statements(balance) == 10);
        assertEquals(d.balance, account.getLastBalance());
        assertEquals(500000, account.getLastBlockedAmount());
        assertEquals(10, AppDataSource.getInstance().getStatementByAccountId(account.getId()).size());
        // The next page adds the remaining three, for 13 in all.
        pageView(main, R.id.next_page_button).performClick();
        await(() -> statements(balance) == 13);
        assertEquals(13, AppDataSource.getInstance().getStatementByAccountId(account.getId()).size());

        // A from-date three days ago with a to-date five days ago is an invalid range; the app
        // shows the error instead of asking the server.
        pickDay(main, R.id.statement_from_date_layout, -3);
        pickDay(main, R.id.statement_to_date_layout, -5);
        idle(1100);
        pageView(main, R.id.refresh_fab).performClick();
        await(() -> shows(main, main.getString(R.string.invalid_time_range_error)));
        // With the to-date cleared, the range query shows 3 rows, but the 13 saved rows stay as
        // they were.
        pageView(main, R.id.delete_to_date_button).performClick();
        idle(1100);
        pageView(main, R.id.refresh_fab).performClick();
        await(() -> statements(balance) == 3);
        assertEquals(13, AppDataSource.getInstance().getStatementByAccountId(account.getId()).size());

        Bank.Card card = d.card();
        // Flipping back to the card side and refreshing asks for the card details first. After
        // those are given, it asks for the card's PIN.
        face(balance).performClick();
        idle(1100);
        pageView(main, R.id.refresh_fab).performClick();
        awaitPage(main, CardManagementFragment.class);
        ((TextView) pageView(main, R.id.card_cvv2_edit_text)).setText(card.cvv2);
        ((TextView) pageView(main, R.id.card_expire_year)).setText(card.expiry.substring(0, 2));
        ((TextView) pageView(main, R.id.card_expire_month)).setText(card.expiry.substring(2));
        pageView(main, R.id.commit_button).performClick();
        BalanceFragment again = awaitPage(main, BalanceFragment.class);
        idle(1100);
        pageView(main, R.id.refresh_fab).performClick();
        password(card.pin);
        // The card side reports the available amount, the balance minus the block.
        await(() -> account.getLastBalance() == d.balance - d.blocked);
        // After the card refresh, the newest saved row has an empty description.
        await(() -> AppDataSource.getInstance().getStatementByAccountId(account.getId()).get(0).getDescription().isEmpty());
        assertEquals(13, statements(again));
        // All 13 rows are shown and the next-page button is hidden.
        assertEquals(View.GONE, pageView(main, R.id.next_page_button).getVisibility());
    }

    /** The visible account page of the balance screen (a tap flips it between card and deposit). */
    private static View face(BalanceFragment balance) {
        // The pager's current item selects the page whose position argument matches it.
        ViewPager pager = balance.getView().findViewById(R.id.account_view_pager);
        for (Fragment f : balance.getChildFragmentManager().getFragments())
            if (f instanceof DepositCardPaymentFragment && f.getArguments().getInt("position") == pager.getCurrentItem())
                return f.getView();
        throw new AssertionError("no account page");
    }

    private static int statements(BalanceFragment balance) {
        return ((RecyclerView) balance.getView().findViewById(R.id.turnover_recycler_view)).getAdapter().getItemCount();
    }

    /** Opens the calendar from the date field and picks the day that many days from today. */
    private static void pickDay(BaseActivity main, int field, int days) {
        pageView(main, field).performClick();
        idle(600);
        // The target date is today moved by that many days, compared by Persian year, month and
        // day.
        PersianCalendar day = new PersianCalendar();
        day.add(Calendar.DATE, days);
        View calendar = pageView(main, R.id.persian_calender_view);
        // The first pass searches the month shown. If the day is not there, the calendar steps
        // back one month for a second pass, which covers a negative offset that crosses into the
        // previous month.
        for (int attempt = 0; attempt < 2; attempt++) {
            for (GridView grid : grids(calendar, new ArrayList<GridView>()))
                for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                    PersianCalendar cell = ((CalenderGridAdapter) grid.getAdapter()).getDay(i);
                    // A cell with time 0 is padding outside the month and is skipped.
                    if (cell.getTimeInMillis() != 0 && cell.getPersianYear() == day.getPersianYear()
                            && cell.getPersianMonth() == day.getPersianMonth() && cell.getPersianDay() == day.getPersianDay()) {
                        // Clicks the matching cell with position and id both set to its index.
                        grid.performItemClick(null, i, i);
                        idle(600);
                        return;
                    }
                }
            calendar.findViewById(R.id.calender_perv_month).performClick();
            idle(300);
        }
        throw new AssertionError("day not shown");
    }

    private static List<GridView> grids(View v, List<GridView> out) {
        // Walks the view tree depth first and collects every GridView into out.
        if (v instanceof GridView) out.add((GridView) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) grids(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    @Test
    public void cardRulesAndRefusals() throws Exception {
        BaseActivity main = registerAndLogin();
        AccountManager accounts = AccountManager.getInstance();
        // Adds a manual Shetab card and gives SHORT's row its server CVV2 and expiry, so SHORT's
        // card details are complete.
        AccountCard shetab = new AccountCard("", SHETAB_CARD, "123", "کارت شتاب", "0812", "", 0, 0, 0, false);
        accounts.addAccount(shetab);
        Bank.Card card = server.bank.deposit(SHORT).card();
        AccountCard own = accounts.getAccountByDepositNumber(SHORT);
        own.setCvv2(card.cvv2);
        own.setExpireDate(card.expiry);
        accounts.setAccount(own);
        tapText(main, main.getString(R.string.account_card));
        awaitPage(main, AccountAndContactFragment.class);
        ViewPager pager = pageView(main, R.id.account_view_pager);
        // The tab opens on the last page, the Shetab card. There, suspend and balance are refused
        // with messages, and the page does not change.
        assertEquals(3, pager.getCurrentItem());
        click(main, R.id.account_action_suspend);
        assertTrue(shows(main, main.getString(R.string.suspend_shetab_card_error)));
        click(main, R.id.account_action_balance);
        assertTrue(shows(main, main.getString(R.string.balance_shetab_card_error)));
        assertTrue(page(main) instanceof AccountAndContactFragment);

        // Page 2 is SHORT. A wrong current PIN gets the server's error, and the server PIN keeps
        // 23456.
        pager.setCurrentItem(2);
        idle(300);
        changePin(main, "11111", "54321");
        await(() -> shows(main, "اطلاعات کارت نادرست است"));
        assertEquals("23456", card.pin);
        // Once the card is hot, even the right PIN is refused, and the PIN does not change.
        card.hot = true;
        changePin(main, card.pin, "54321");
        await(() -> shows(main, main.getString(R.string.pin_not_changed)));
        assertEquals("23456", card.pin);

        pager.setCurrentItem(0);
        idle(300);
        pageView(main, R.id.add_debit_card_view).performClick();
        awaitPage(main, CardManagementFragment.class);
        int[] parts = {R.id.card_number_sector1, R.id.card_number_sector2, R.id.card_number_sector3, R.id.card_number_sector4};
        for (int i = 0; i < 4; i++)
            ((TextView) pageView(main, parts[i])).setText(SHETAB_CARD.substring(4 * i, 4 * i + 4));
        ((TextView) pageView(main, R.id.card_cvv2_edit_text)).setText("123");
        ((TextView) pageView(main, R.id.card_expire_year)).setText("08");
        ((TextView) pageView(main, R.id.card_expire_month)).setText("12");
        // Adding the PAN already in the wallet is refused as a duplicate, so the count stays at 3.
        pageView(main, R.id.commit_button).performClick();
        idle(300);
        assertTrue(shows(main, main.getString(R.string.add_duplicate_card_error)));
        assertEquals(3, accounts.getAccountSize());

        home(main);
        // With both bank accounts gone, only the manual card is left. Transfer then reports
        // registration as not complete, and the menu's balance item leaves the dashboard showing.
        accounts.deleteAccountCard(own);
        accounts.deleteAccountCard(accounts.getAccountByDepositNumber(JARI));
        tapText(main, main.getString(R.string.transfer));
        assertTrue(shows(main, main.getString(R.string.util_register_not_complete)));
        actionButton(main, "menu");
        click(main, R.id.account_balance);
        assertTrue(page(main) instanceof DashboardFragment);
    }

    private static void changePin(BaseActivity main, String current, String wanted) {
        // Types the wanted PIN in both the new and the confirm fields, so only the current PIN or
        // the server can refuse it.
        click(main, R.id.account_action_change_password);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.current_password_edit_text)).setText(current);
        ((TextView) dialog.findViewById(R.id.new_password_edit_text)).setText(wanted);
        ((TextView) dialog.findViewById(R.id.new_password_confirm_edit_text)).setText(wanted);
        dialog.findViewById(R.id.change_pin_commit_button).performClick();
    }

    @Test
    public void statementRulesAndRefusals() throws Exception {
        BaseActivity main = registerAndLogin();
        Bank.Deposit d = server.bank.deposit(SHORT);
        // The kept password and the server sessions are dropped, so each request below asks for
        // the password.
        AuthenticationManager.getInstance().removeGeneralPassword();
        server.bank.closeSessions(server.bank.userByMobile(MOBILE));
        tapText(main, StringUtil.getFormatAmount(d.balance, true).toString());
        BalanceFragment balance = awaitPage(main, BalanceFragment.class);
        // The server history is replaced with one deposit from two days ago.
        d.txns.clear();
        d.post(2500000, "واریز", System.currentTimeMillis() - 2 * DAY);
        face(balance).performClick();
        pageView(main, R.id.refresh_fab).performClick();
        password(PASSWORD);
        // The refresh shows that single row and saves the new balance.
        await(() -> statements(balance) == 1);
        assertEquals(d.balance, AccountManager.getInstance().getAccountByDepositNumber(SHORT).getLastBalance());

        // The next page finds nothing more, so the button hides and no not-found message is shown.
        pageView(main, R.id.next_page_button).performClick();
        password(PASSWORD);
        await(() -> pageView(main, R.id.next_page_button).getVisibility() == View.GONE);
        assertEquals(1, statements(balance));
        assertFalse(shows(main, main.getString(R.string.statement_in_date_range_not_found)));
        // A to-date three days ago leaves out the deposit from two days ago. The not-found message
        // appears with 0 rows shown, while the saved row stays.
        pickDay(main, R.id.statement_to_date_layout, -3);
        idle(1100);
        pageView(main, R.id.refresh_fab).performClick();
        password(PASSWORD);
        await(() -> shows(main, main.getString(R.string.statement_in_date_range_not_found)));
        assertEquals(0, statements(balance));
        assertEquals(1, AppDataSource.getInstance().getStatementByAccountId(AccountManager.getInstance().getAccountByDepositNumber(SHORT).getId()).size());
    }

    /** The action bar's refresh, answered with the password when the app asks for it. */
    private static void refreshWith(BaseActivity main, String password) throws Exception {
        actionButton(main, "refresh");
        password(password);
    }

    /** The action bar button of that content description. */
    private static void actionButton(BaseActivity main, String description) {
        // Searches by content description, and the first match must take the click.
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue(found.get(0).performClick());
        idle(300);
    }

    /** Types the password (or PIN) into the dialog the app shows to ask for it. */
    private static void password(String password) throws Exception {
        // Waits for a shown dialog that has the PIN field, because the latest dialog may be
        // another kind or not yet shown.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.pin_edit_text) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.pin_edit_text)).setText(password);
        dialog.findViewById(R.id.pin_input_button).performClick();
        // The idle lets the app handle the typed password before the next step.
        idle(300);
    }
}
