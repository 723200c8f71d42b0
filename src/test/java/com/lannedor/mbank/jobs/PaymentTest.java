/*
 * Pays bills, mobile top-ups, charge PINs, internet packages and loan instalments through the
 * app's pages. It checks the local TransactionHistory, Loan and Event rows and the server balance
 * of deposit ALI. Each purchase goes through a list or form, then payFromDeposit on the
 * confirmation page, which picks the first source's deposit face, types the password and waits for
 * the receipt or another expected page. press, drawer, actionButton and tapRow wrap each tap in
 * idles so delays, scrolling and the double-tap guard settle first. find looks only at shown
 * views, so pages left on the back stack never match.
 */
package com.lannedor.mbank.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.AppTest;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.SessionIdManager;
import com.lannedor.mbank.component.BaseActivity;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.databaseModel.Loan;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.fragment.BillPaymentFragment;
import com.lannedor.mbank.fragment.CardManagementFragment;
import com.lannedor.mbank.fragment.ChargePinFragment;
import com.lannedor.mbank.fragment.DashboardFragment;
import com.lannedor.mbank.fragment.ErrorFragment;
import com.lannedor.mbank.fragment.InternetPackageFilterFragment;
import com.lannedor.mbank.fragment.InternetPackageFragment;
import com.lannedor.mbank.fragment.LoanFragment;
import com.lannedor.mbank.fragment.PayLoanFragment;
import com.lannedor.mbank.fragment.PaymentConfirmation;
import com.lannedor.mbank.fragment.ReceiptFragment;
import com.lannedor.mbank.fragment.SimChargeFragment;
import com.lannedor.mbank.network.response.ChargeProductResponse;
import com.lannedor.mbank.util.SharedPreferencesUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Predicate;

/** J15-J21: bills, top-up, charge PIN, internet packages, the charge catalogue, loans. On a phone-sized screen. */
@Config(qualifiers = "w360dp-h760dp")
public class PaymentTest extends AppTest {
    /**
     * ALI is the deposit the tests pay from and whose server balance they compare. OWN_LOAN is the
     * loan number in the dotted form the app displays it in.
     */
    private static final String ALI = "101-850-10002011-1", OWN_LOAN = "101.850.20002011.1";
    /**
     * Order matters: refreshesTheChargeCatalogueMonthly expects the products cached for the
     * operator at index i to carry vendor id i + 1.
     */
    private static final String[] OPERATORS = {"hamrah_aval", "irancell", "rightel", "talia"};

    /**
     * Pay id 48030511 is rejected: the bill id gets its check mark and the pay id does not, an
     * error text shows and the page stays. 48030510 is then accepted, and the deposit drops by
     * 480000.
     */
    @Test
    public void paysBillsTypedAndScanned() throws Exception {
        BaseActivity main = registerAndLogin();
        long before = server.bank.deposit(ALI).balance;
        openBill(main, "123456710225", "48030511");
        assertEquals(View.VISIBLE, pageView(main, R.id.imv_correct_bill_id).getVisibility());
        assertEquals(View.INVISIBLE, pageView(main, R.id.imv_correct_pay_id).getVisibility());
        assertNotNull(find(main, main.getString(R.string.wrong_bill_or_payment_id_error)));
        assertTrue(page(main) instanceof BillPaymentFragment);

        ((TextView) pageView(main, R.id.pay_id_edit_text)).setText("48030510");
        assertEquals(View.VISIBLE, pageView(main, R.id.imv_correct_pay_id).getVisibility());
        press(main, R.id.pay_button);
        payFromDeposit(main);
        // history filters on type and DONE status, so type 3 rows here are only completed bill
        // payments.
        TransactionHistory bill = history(3).get(0);
        assertEquals("123456710225", bill.getBillId());
        assertFalse(bill.getReferenceNumber().isEmpty());
        assertEquals(before - 480000, server.bank.deposit(ALI).balance);

        drawer(main, R.id.pay_bills);
        BillPaymentFragment page = awaitPage(main, BillPaymentFragment.class);
        // A scanned ITF result of 26 digits is handed to the page directly. The test expects the
        // pay id field to read 12530420, the phone to vibrate and the second bill to cost 125000.
        page.handleResult(new Result("0765432110318" + "0000012530420", null, null, BarcodeFormat.ITF));
        assertEquals("12530420", ((TextView) pageView(main, R.id.pay_id_edit_text)).getText().toString());
        assertTrue(shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        payFromDeposit(main);
        assertEquals(2, history(3).size());
        assertEquals(before - 480000 - 125000, server.bank.deposit(ALI).balance);
    }

    @Test
    public void topsUpAMobileAndRepeatsItFromTheStrip() throws Exception {
        BaseActivity main = registerAndLogin();
        long before = server.bank.deposit(ALI).balance;
        drawer(main, R.id.sim_card_charge);
        awaitPage(main, SimChargeFragment.class);
        TextView phone = pageView(main, R.id.sim_charge_phone_edit_text);
        assertEquals(MOBILE, phone.getText().toString());
        phone.setText("0912");
        tapRow(main, R.id.sim_charge_recycler, 1, R.id.pkg_item_root);
        assertNotNull(phone.getError());
        assertTrue(page(main) instanceof SimChargeFragment);

        phone.setText("09351234567");
        await(() -> "شارژ ایرانسل 20,000 ریالی".equals(rowText(main, R.id.sim_charge_recycler, 2)));
        tapRow(main, R.id.sim_charge_recycler, 2, R.id.pkg_item_root);
        payFromDeposit(main);
        TransactionHistory charge = history(2).get(0);
        assertEquals("09351234567", charge.getTarget());
        assertEquals("irancell", charge.getOperator());
        // For top-ups, the stored reference number must equal the track id.
        assertEquals(charge.getTrackId(), charge.getReferenceNumber());
        // The 20,000 rial product takes 21800 off the deposit. Repeating it from the earlier
        // number's entry doubles that to 43600.
        assertEquals(before - 21800, server.bank.deposit(ALI).balance);

        drawer(main, R.id.sim_card_charge);
        awaitPage(main, SimChargeFragment.class);
        clickText(main, "09351234567");
        payFromDeposit(main);
        assertEquals(2, history(2).size());
        assertEquals(before - 2 * 21800, server.bank.deposit(ALI).balance);
    }

    @Test
    public void buysAChargePinAndUsesIt() throws Exception {
        BaseActivity main = registerAndLogin();
        long before = server.bank.deposit(ALI).balance;
        main.openFragment(1022);
        awaitPage(main, ChargePinFragment.class);
        await(() -> "پین شارژ تالیا 20,000 ریالی".equals(rowText(main, R.id.charge_pin_recycler, 1)));
        ((AppCompatSpinner) pageView(main, R.id.spinner_sim_operator)).setSelection(0);
        await(() -> "پین شارژ ایرانسل 50,000 ریالی".equals(rowText(main, R.id.charge_pin_recycler, 2)));
        tapRow(main, R.id.charge_pin_recycler, 2, R.id.pkg_item_root);
        payFromDeposit(main);
        TransactionHistory voucher = history(8).get(0);
        // The voucher must store a 16-digit PIN and a 10-digit serial, and the purchase takes
        // 54500 off the deposit.
        assertTrue(voucher.getpin().matches("\\d{16}"));
        assertTrue(voucher.getserial().matches("\\d{10}"));
        assertEquals(before - 54500, server.bank.deposit(ALI).balance);

        // Tapping the PIN text copies it to the clipboard. Using it the ordinary way dials it
        // inside a USSD string whose closing # is sent as %23.
        clickText(main, voucher.getpin());
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(voucher.getpin(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        pageView(main, R.id.fragment_receipt_use_charge_pin).performClick();
        pageView(main, R.id.btn_use_pin_ordinary).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:*141*" + voucher.getpin() + "%23", call.getDataString());
    }

    @Test
    public void buysInternetPackagesFromTheListAndTheFilter() throws Exception {
        BaseActivity main = registerAndLogin();
        long before = server.bank.deposit(ALI).balance;
        drawer(main, R.id.sim_card_charge);
        awaitPage(main, SimChargeFragment.class);
        tapRow(main, R.id.sim_charge_recycler, 7, R.id.pkg_item_root);
        awaitPage(main, InternetPackageFragment.class);
        await(() -> ((RecyclerView) pageView(main, R.id.internet_pkg_recycler)).getAdapter() != null);
        assertEquals(10, ((RecyclerView) pageView(main, R.id.internet_pkg_recycler)).getAdapter().getItemCount());
        tapRow(main, R.id.internet_pkg_recycler, 3, R.id.pkg_item_root);
        payFromDeposit(main);
        TransactionHistory pkg = history(7).get(0);
        assertEquals(MOBILE, pkg.getTarget());
        assertEquals(before - 196200, server.bank.deposit(ALI).balance);

        drawer(main, R.id.sim_card_charge);
        awaitPage(main, SimChargeFragment.class);
        pageView(main, R.id.sim_charge_operator_layout).performClick();
        idle(300);
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.tr_irancell).performClick();
        chooser.findViewById(R.id.td_lte_tr).performClick();
        chooser.dismiss();
        idle(300);
        await(() -> "شارژ ایرانسل 20,000 ریالی".equals(rowText(main, R.id.sim_charge_recycler, 2)));
        tapRow(main, R.id.sim_charge_recycler, 7, R.id.pkg_item_root);
        awaitPage(main, InternetPackageFilterFragment.class);
        // The filter list is read after a fixed 2.5 s rather than awaited, so it must be loaded by
        // then.
        idle(2500);
        RecyclerView list = pageView(main, R.id.internet_pkg_recycler);
        assertEquals(3, list.getAdapter().getItemCount());
        pageView(main, R.id.include_gift_traffic_radio).performClick();
        idle(300);
        assertEquals(1, list.getAdapter().getItemCount());
        tapRow(main, R.id.internet_pkg_recycler, 0, R.id.pkg_item_root);
        payFromDeposit(main);
        assertEquals(2, history(7).size());
        assertEquals("td_lte", history(7).get(1).getOperatorSimType());
        assertEquals(before - 196200 - 981000, server.bank.deposit(ALI).balance);
    }

    @Test
    public void refreshesTheChargeCatalogueMonthly() throws Exception {
        BaseActivity main = registerAndLogin();
        await(() -> {
            // Waits until every operator has a product list cached under its key; the app fills
            // these after login without the test opening any page.
            for (String op : OPERATORS) if (SharedPreferencesUtil.loadString("A_C_P_P_K_" + op, null) == null) return false;
            return true;
        });
        for (int i = 0; i < OPERATORS.length; i++) {
            ChargeProductResponse cached = new Gson().fromJson(SharedPreferencesUtil.loadString("A_C_P_P_K_" + OPERATORS[i], null), ChargeProductResponse.class);
            assertEquals(5, cached.getProducts().size());
            for (ChargeProductResponse.Products p : cached.getProducts()) assertEquals(String.valueOf(i + 1), p.getVendorId());
        }
        // 31 * 86400000L is 2,678,400,000 ms, above the int maximum of 2,147,483,647, so the long
        // literal keeps the product from overflowing. One timestamp is 31 days old and the other
        // 29.
        long old = System.currentTimeMillis() - 31 * 86400000L, recent = System.currentTimeMillis() - 29 * 86400000L;
        SharedPreferencesUtil.saveLong("C_P_L_U_K_irancell", old);
        SharedPreferencesUtil.saveLong("C_P_L_U_K_talia", recent);
        // A fresh launch must refresh only the stale operator: its timestamp moves past the old
        // value, while the 29-day one stays exactly as saved after a further second.
        awaitPage(launch(), DashboardFragment.class);
        await(() -> SharedPreferencesUtil.loadLong("C_P_L_U_K_irancell", 0) > old);
        idle(1000);
        assertEquals(recent, SharedPreferencesUtil.loadLong("C_P_L_U_K_talia", 0));
    }

    @Test
    public void syncsLoansAndPaysOwnAndOthersInstalments() throws Exception {
        BaseActivity main = registerAndLogin();
        long before = server.bank.deposit(ALI).balance;
        drawer(main, R.id.loan);
        awaitPage(main, LoanFragment.class);
        actionButton(main, "refresh");
        await(() -> Loan.count(Loan.class) == 1 && Event.count(Event.class) == 12);
        Loan loan = Loan.listAll(Loan.class).get(0);
        assertEquals(OWN_LOAN, loan.getLoanNumber());
        assertEquals(50000000, loan.getLoanRemainAmount());
        List<Event> rows = instalments();
        assertEquals(TransactionStatus.LOAN_PAID, rows.get(1).getTransactionStatus());
        assertEquals(TransactionStatus.READY_TO_EXECUTE, rows.get(2).getTransactionStatus());
        assertEquals(TransactionStatus.READY_TO_EXECUTE, rows.get(3).getTransactionStatus());
        assertEquals(TransactionStatus.NOT_EXECUTE, rows.get(4).getTransactionStatus());

        tapRow(main, R.id.loan_recycler_view, 0, R.id.loan_root_view);
        awaitPage(main, PayLoanFragment.class);
        // For the user's own loan the page opens with the number filled in and the third part
        // disabled.
        assertFalse(pageView(main, R.id.loan_number_edit_text3).isEnabled());
        press(main, R.id.commit_cheque_button);
        payFromDeposit(main);
        TransactionHistory own = history(5).get(0);
        assertEquals("علی رضایی", own.getLoanOwner());
        // The own instalment costs 5,000,000.
        assertEquals(before - 5000000, server.bank.deposit(ALI).balance);

        drawer(main, R.id.loan);
        awaitPage(main, LoanFragment.class);
        pageView(main, R.id.pay_other_loan_fab).performClick();
        awaitPage(main, PayLoanFragment.class);
        // With three parts typed and the fourth empty, commit sets an error on the fourth field.
        // Once that is filled, 102-850-20003099-1 has no owner on the server and the page says so.
        // Changing the third part to 20003021 lets the 3,000,000 payment through, so 8,000,000 is
        // taken in total.
        String[] other = {"102", "850", "20003099", "1"};
        int[] parts = {R.id.loan_number_edit_text1, R.id.loan_number_edit_text2, R.id.loan_number_edit_text3, R.id.loan_number_edit_text4};
        for (int i = 0; i < 3; i++) ((TextView) pageView(main, parts[i])).setText(other[i]);
        press(main, R.id.commit_cheque_button);
        assertNotNull(((TextView) pageView(main, parts[3])).getError());
        ((TextView) pageView(main, parts[3])).setText(other[3]);
        ((TextView) pageView(main, R.id.loan_amount_edit_text)).setText("3000000");
        press(main, R.id.commit_cheque_button);
        await(() -> find(main, "صاحب این شماره یافت نشد") != null);
        ((TextView) pageView(main, parts[2])).setText("20003021");
        press(main, R.id.commit_cheque_button);
        payFromDeposit(main);
        assertEquals("سارا احمدی", history(5).get(1).getLoanOwner());
        assertEquals(before - 8000000, server.bank.deposit(ALI).balance);

        drawer(main, R.id.loan);
        awaitPage(main, LoanFragment.class);
        // The general session id is removed before the refresh to check that the sync obtains a
        // new one. Afterwards instalment 2 is paid, 3 is still ready and the session id exists
        // again. The loan has 45,000,000 left: 50,000,000 less the own 5,000,000, since the other
        // loan's payment does not count.
        SessionIdManager.getInstance().removeGeneralSessionId();
        actionButton(main, "refresh");
        await(() -> instalments().get(2).getTransactionStatus() == TransactionStatus.LOAN_PAID);
        assertEquals(TransactionStatus.READY_TO_EXECUTE, instalments().get(3).getTransactionStatus());
        assertTrue(SessionIdManager.getInstance().isGeneralSessionIdExist());
        assertEquals(45000000, Loan.listAll(Loan.class).get(0).getLoanRemainAmount());
    }

    @Test
    public void paysADueInstalmentFromTheDashboard() throws Exception {
        BaseActivity main = registerAndLogin();
        drawer(main, R.id.loan);
        awaitPage(main, LoanFragment.class);
        actionButton(main, "refresh");
        await(() -> Event.count(Event.class) == 12);
        actionButton(main, "home");
        awaitPage(main, DashboardFragment.class);
        clickText(main, String.format(main.getString(R.string.loan_title), OWN_LOAN));
        payFromDeposit(main);
        List<Event> rows = instalments();
        assertEquals(TransactionStatus.LOAN_PAID, rows.get(2).getTransactionStatus());
        assertEquals(TransactionStatus.READY_TO_EXECUTE, rows.get(3).getTransactionStatus());
    }

    @Test
    public void paysByCardOnceItsDetailsAreInAndRefusesBadPayments() throws Exception {
        BaseActivity main = registerAndLogin();
        long before = server.bank.deposit(ALI).balance;
        openBill(main, "123456710225", "48030510");
        // A wrong password keeps the confirmation page, detected by the error toast, and records
        // nothing.
        payFromDeposit(main, "wrong", PaymentConfirmation.class);
        assertEquals(0, TransactionHistory.count(TransactionHistory.class));

        PaymentConfirmation pc = (PaymentConfirmation) page(main);
        // Tapping the source switches it to the card. Paying with the card PIN then asks for the
        // card's CVV2 and expiry on the card management page before the confirmation page returns.
        pc.getChildFragmentManager().getFragments().get(0).getView().performClick();
        idle(500);
        ((TextView) pageView(main, R.id.payment_confirmation_password_edit_text)).setText("12345");
        press(main, R.id.payment_confirmation_pay_button);
        awaitPage(main, CardManagementFragment.class);
        ((TextView) pageView(main, R.id.card_cvv2_edit_text)).setText("123");
        ((TextView) pageView(main, R.id.card_expire_year)).setText("08");
        ((TextView) pageView(main, R.id.card_expire_month)).setText("12");
        press(main, R.id.commit_button);
        awaitPage(main, PaymentConfirmation.class);
        idle(500);
        ((TextView) pageView(main, R.id.payment_confirmation_password_edit_text)).setText("12345");
        press(main, R.id.payment_confirmation_pay_button);
        awaitPage(main, ReceiptFragment.class);
        // The receipt's source number must start with 636949, and ALI's server balance still drops
        // by 480000.
        assertTrue(history(3).get(0).getSourceNum().startsWith("636949"));
        assertEquals(before - 480000, server.bank.deposit(ALI).balance);

        // Paying the same bill with the same pay id again ends on the error page, and both the
        // history count of 1 and the balance stay unchanged.
        openBill(main, "123456710225", "48030510");
        payFromDeposit(main, PASSWORD, ErrorFragment.class);
        assertEquals(1, TransactionHistory.count(TransactionHistory.class));
        assertEquals(before - 480000, server.bank.deposit(ALI).balance);
    }

    private static void openBill(BaseActivity main, String billId, String payId) throws Exception {
        // Fills both ids and presses pay without checking the outcome; callers assert whether the
        // page stays or moves on.
        drawer(main, R.id.pay_bills);
        awaitPage(main, BillPaymentFragment.class);
        ((TextView) pageView(main, R.id.bill_id_edit_text)).setText(billId);
        ((TextView) pageView(main, R.id.pay_id_edit_text)).setText(payId);
        press(main, R.id.pay_button);
    }

    private static List<Event> instalments() {
        // Instalment events of the first stored Loan. Tests read them by index, so they depend on
        // the order getLoanEvent returns them in.
        return AppDataSource.getInstance().getLoanEvent(Loan.listAll(Loan.class).get(0).getId());
    }

    private static List<TransactionHistory> history(int type) {
        // Completed transactions of one type id. The tests use 3 for bills, 2 for top-ups, 8 for
        // charge PINs, 7 for internet packages and 5 for loans.
        return TransactionHistory.find(TransactionHistory.class, "TYPE_ID = ? AND STATUS = ?", String.valueOf(type), TransactionStatus.DONE.name());
    }

    private void payFromDeposit(BaseActivity main) throws Exception {
        // The common case: the shared PASSWORD, with a receipt expected.
        payFromDeposit(main, PASSWORD, ReceiptFragment.class);
    }

    /** On the confirmation page: the first source turned to its deposit face, the password, pay; then the page that follows. */
    private void payFromDeposit(BaseActivity main, String password, Class<? extends com.lannedor.mbank.component.AppPageFragment> next) throws Exception {
        // If the password hint is the card-PIN one, the first source is showing a card, so one tap
        // turns it to the deposit. The waits let the page and the switch settle.
        PaymentConfirmation pc = awaitPage(main, PaymentConfirmation.class);
        idle(500);
        View source = pc.getChildFragmentManager().getFragments().get(0).getView();
        if (((TextView) pageView(main, R.id.payment_confirmation_password_edit_text)).getHint().toString()
                .equals(main.getString(R.string.payment_confirmation_card_pin_hint))) source.performClick();
        idle(500);
        ((TextView) pageView(main, R.id.payment_confirmation_password_edit_text)).setText(password);
        press(main, R.id.payment_confirmation_pay_button);
        // Passing PaymentConfirmation as next means the payment is expected to fail. The page does
        // not change, so the wait is for the error toast instead.
        if (next == PaymentConfirmation.class) await(() -> "نام کاربری یا رمز عبور نادرست است".equals(ShadowToast.getTextOfLatestToast()));
        else awaitPage(main, next);
    }

    /** A tap on a button that ignores a second tap within a second, a moment after the last one. */
    private static void press(BaseActivity main, int id) {
        // The second of idling before the tap clears the guard left by any earlier press.
        idle(1000);
        pageView(main, id).performClick();
        idle(300);
    }

    private static void drawer(BaseActivity main, int item) {
        // Opens the drawer through the action button described as menu, taps the item and lets the
        // new page start.
        actionButton(main, "menu");
        view(main, item).performClick();
        idle(500);
    }

    private static void actionButton(BaseActivity main, String description) {
        // Action buttons are found among shown views by content description. String.valueOf turns
        // a null description into the text "null", so it is compared instead of throwing.
        View button = find(main.getWindow().getDecorView(), v -> description.contentEquals(String.valueOf(v.getContentDescription())));
        assertNotNull("no action button " + description, button);
        button.performClick();
        idle(300);
    }

    /** Brings the list's row into view and taps its clickable part. */
    private static void tapRow(BaseActivity main, int list, int position, int part) throws Exception {
        // The holder slot passes the bound row out of the lambda. Each poll scrolls again because
        // the list can rebind while it loads.
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        await(() -> {
            RecyclerView recycler = pageView(main, list);
            recycler.scrollToPosition(position);
            idle(100);
            holder[0] = recycler.findViewHolderForAdapterPosition(position);
            return holder[0] != null;
        });
        holder[0].itemView.findViewById(part).performClick();
        idle(300);
    }

    /** The product name on a row of the list, brought into view. */
    private static String rowText(BaseActivity main, int list, int position) {
        RecyclerView recycler = pageView(main, list);
        // Returns null instead of failing when the list is not ready, so callers can poll it in
        // await until the expected name appears.
        if (recycler.getAdapter() == null || recycler.getAdapter().getItemCount() <= position) return null;
        recycler.scrollToPosition(position);
        idle(100);
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        TextView name = holder == null ? null : holder.itemView.findViewById(R.id.pkg_name_text_view);
        return name == null ? null : name.getText().toString();
    }

    private static View find(BaseActivity main, String text) {
        // Matches a shown TextView whose whole text equals the given string.
        return find(main.getWindow().getDecorView(), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    private static void clickText(BaseActivity main, String text) {
        View v = find(main, text);
        assertNotNull("no view with " + text, v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        idle(300);
    }

    private static View find(View v, Predicate<View> match) {
        // Pre-order search that returns the first match. A matching view counts only if it is
        // shown, but the children of a view that does not count are still searched.
        if (match.test(v) && v.isShown()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), match);
                if (found != null) return found;
            }
        return null;
    }
}
