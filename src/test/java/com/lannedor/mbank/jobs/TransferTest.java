package com.lannedor.mbank.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lannedor.mbank.AppTest;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.fragment.CardManagementFragment;
import com.lannedor.mbank.fragment.CartableResultFragment;
import com.lannedor.mbank.fragment.DashboardFragment;
import com.lannedor.mbank.fragment.ErrorFragment;
import com.lannedor.mbank.component.BaseActivity;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.fragment.MoneyTransferFragment;
import com.lannedor.mbank.fragment.PaymentConfirmation;
import com.lannedor.mbank.fragment.ReceiptFragment;
import com.lannedor.server.Bank;
import com.lannedor.server.TransferEndpoints;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J11-J14: transfers, institutional and scheduled payments. */
public class TransferTest extends AppTest {
    private static final String ALI = "101-850-10002011-1", SARA = "102-850-10003021-1", SHETAB_CARD = "6104331004567898";

    @Test
    public void transfersFromADepositAndFromACard() throws Exception {
        BaseActivity main = registerAndLogin();
        long ali = server.bank.deposit(ALI).balance, sara = server.bank.deposit(SARA).balance;
        openTransfer(main, "2500000", 2, SARA.split("-"));
        pageView(main, R.id.fragment_transfer_money_add_description).performClick();
        Dialog notes = ShadowDialog.getLatestDialog();
        ((TextView) notes.findViewById(R.id.bottom_sheet_add_note_destination_note)).setText("اجاره");
        ((TextView) notes.findViewById(R.id.bottom_sheet_add_note_source_note)).setText("اجاره‌ی مهر");
        notes.findViewById(R.id.bottom_sheet_add_note_save_button).performClick();
        pay(main, true, PASSWORD);
        awaitPage(main, ReceiptFragment.class);
        assertEquals(sara + 2500000, server.bank.deposit(SARA).balance);
        assertTrue(last(server.bank.deposit(SARA)).endsWith("اجاره"));
        assertTrue(last(server.bank.deposit(ALI)).endsWith("اجاره‌ی مهر"));
        TransactionHistory row = TransactionHistory.last(TransactionHistory.class);
        assertEquals(TransactionStatus.DONE, row.getStatus());
        assertEquals("اجاره‌ی مهر", row.getNote());
        assertEquals(ali - 2500000, AccountManager.getInstance().getAccountByDepositNumber(ALI).getLastBalance());

        main.onBackPressed();
        awaitPage(main, DashboardFragment.class);
        openTransfer(main, "1200000", 1, "6104", "3310", "0456", "789");
        pageView(main, R.id.fragment_transfer_money_go_to_next_step).performClick();
        assertTrue(snack(main, R.string.input_length_is_short));
        ((TextView) pageView(main, R.id.fragmentTransferMoneyDestinationNumberLayoutCardEditText4)).setText(SHETAB_CARD.substring(12));
        pay(main, false, "12345");
        awaitPage(main, CardManagementFragment.class);
        ((TextView) pageView(main, R.id.card_cvv2_edit_text)).setText("123");
        ((TextView) pageView(main, R.id.card_expire_year)).setText("08");
        ((TextView) pageView(main, R.id.card_expire_month)).setText("12");
        pageView(main, R.id.commit_button).performClick();
        pay(main, false, "12345");
        awaitPage(main, ReceiptFragment.class);
        assertEquals(ali - 3700000, server.bank.deposit(ALI).balance);
        assertEquals("رضا کریمی", TransactionHistory.last(TransactionHistory.class).getTargetName());
    }

    @Test
    public void ibanTransfersGoByAchBelowTheRtgsFloorAndByRtgsFromIt() throws Exception {
        server.bank.deposit(ALI).post(200000000, "واریز", System.currentTimeMillis());
        BaseActivity main = registerAndLogin();
        openTransfer(main, "149999999", 3, server.bank.deposit(SARA).iban.substring(2));
        idle(1000);
        pageView(main, R.id.fragment_transfer_money_go_to_next_step).performClick();
        assertTrue(snack(main, R.string.sheba_is_in_this_bank));
        ((TextView) pageView(main, R.id.fragmentTransferMoneyDestinationNumberLayoutEditText1)).setText("050170000000123456789012");
        pay(main, false, PASSWORD);
        awaitPage(main, ReceiptFragment.class);
        assertTrue(last(server.bank.deposit(ALI)).startsWith("انتقال پایا به IR050170000000123456789012"));
        main.onBackPressed();
        awaitPage(main, DashboardFragment.class);
        openTransfer(main, "150000000", 3, "900120000000987654321098");
        pay(main, false, PASSWORD);
        awaitPage(main, ReceiptFragment.class);
        assertTrue(last(server.bank.deposit(ALI)).startsWith("انتقال ساتنا به IR900120000000987654321098"));
        assertEquals(335170000 - 299999999, server.bank.deposit(ALI).balance);
        assertEquals("مریم حسینی", TransactionHistory.last(TransactionHistory.class).getTargetName());
    }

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
        assertEquals("WAITING_OR_CREATED", k.status);
        assertEquals(135170000, server.bank.deposit(ALI).balance);
        assertEquals(0, TransactionHistory.count(TransactionHistory.class));
    }

    @Test
    public void refusedTransfersShowWhyAndLeaveNoHistory() throws Exception {
        BaseActivity main = registerAndLogin();
        openTransfer(main, "140000000", 2, SARA.split("-"));
        pay(main, true, PASSWORD);
        awaitPage(main, ErrorFragment.class);
        assertNotNull(find(main.getWindow().getDecorView(), "موجودی کافی نیست"));
        main.onBackPressed();
        awaitPage(main, DashboardFragment.class);
        openTransfer(main, "1000000", 2, SARA.split("-"));
        pay(main, true, "wrong");
        await(() -> shown(main, "نام کاربری یا رمز عبور نادرست است"));
        main.onBackPressed();
        awaitPage(main, MoneyTransferFragment.class);
        String[] own = ALI.split("-");
        ((TextView) pageView(main, R.id.fragmentTransferMoneyDestinationNumberLayoutAccountEditText1)).setText(own[0]);
        ((TextView) pageView(main, R.id.fragmentTransferMoneyDestinationNumberLayoutAccountEditText2)).setText(own[1]);
        ((TextView) pageView(main, R.id.fragmentTransferMoneyDestinationNumberLayoutAccountEditText3)).setText(own[2]);
        ((TextView) pageView(main, R.id.fragmentTransferMoneyDestinationNumberLayoutAccountEditText4)).setText(own[3]);
        pay(main, true, PASSWORD);
        assertTrue(snack(main, R.string.source_and_target_equal_error));
        assertEquals(0, TransactionHistory.count(TransactionHistory.class));
        assertEquals(135170000, server.bank.deposit(ALI).balance);
    }

    @Test
    public void paysAnInstituteByPaymentId() throws Exception {
        BaseActivity main;
        try { main = registerAndLogin(); } catch (AssertionError e) { System.out.println("SMS " + server.lastSmsTo(MOBILE) + " next " + server.bank.nextSms()); throw e; }
        openTransfer(main, "4800000", 4);
        await(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView institutes = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_institude_list_list_view);
        assertEquals(3, institutes.getCount());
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

    /** Opens the transfer page from the dashboard shortcut and fills the amount, the type (dialog position) and the number parts. */
    private static void openTransfer(BaseActivity main, String amount, int type, String... parts) throws Exception {
        clickText(main, main.getString(R.string.transfer));
        awaitPage(main, MoneyTransferFragment.class);
        ((TextView) pageView(main, R.id.fragmentTransferMoneyAmountEditText)).setText(amount);
        chooseType(main, type);
        int[] ids = parts.length == 1 ? new int[]{R.id.fragmentTransferMoneyDestinationNumberLayoutEditText1}
                : type == 2 ? new int[]{R.id.fragmentTransferMoneyDestinationNumberLayoutAccountEditText1, R.id.fragmentTransferMoneyDestinationNumberLayoutAccountEditText2,
                R.id.fragmentTransferMoneyDestinationNumberLayoutAccountEditText3, R.id.fragmentTransferMoneyDestinationNumberLayoutAccountEditText4}
                : new int[]{R.id.fragmentTransferMoneyDestinationNumberLayoutCardEditText1, R.id.fragmentTransferMoneyDestinationNumberLayoutCardEditText2,
                R.id.fragmentTransferMoneyDestinationNumberLayoutCardEditText3, R.id.fragmentTransferMoneyDestinationNumberLayoutCardEditText4};
        for (int i = 0; i < parts.length; i++)
            ((TextView) pageView(main, ids[i])).setText(parts[i]);
    }

    /** Next on the transfer page (or already on the confirmation page): the first source, its deposit face if asked, the password, pay. */
    private static void pay(BaseActivity main, boolean depositFace, String password) throws Exception {
        idle(1000);
        if (!(page(main) instanceof PaymentConfirmation)) pageView(main, R.id.fragment_transfer_money_go_to_next_step).performClick();
        PaymentConfirmation pc;
        try { pc = awaitPage(main, PaymentConfirmation.class); } catch (AssertionError e) { dump(main.getWindow().getDecorView()); System.out.println("PAGE " + page(main)); throw e; }
        idle(500);
        if (depositFace) pc.getChildFragmentManager().getFragments().get(0).getView().performClick();
        idle(500);
        ((TextView) pageView(main, R.id.payment_confirmation_password_edit_text)).setText(password);
        pageView(main, R.id.payment_confirmation_pay_button).performClick();
        idle(300);
    }

    private static void dump(View v) {
        if (v instanceof TextView && v.isShown()) System.out.println("TEXT " + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i));
    }

    private static String last(Bank.Deposit d) {
        return d.txns.get(d.txns.size() - 1).description;
    }

    private static boolean snack(BaseActivity main, int text) {
        idle(300);
        return shown(main, main.getString(text));
    }

    /** In a snackbar (or another view) of the page, or in a toast where the snackbar had no view. */
    private static boolean shown(BaseActivity main, String text) {
        return find(main.getWindow().getDecorView(), text) != null || text.equals(ShadowToast.getTextOfLatestToast());
    }

    private static void chooseType(BaseActivity main, int position) throws Exception {
        pageView(main, R.id.fragmentTransferMoneyDestinationType).performClick();
        idle(200);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("myDialogFragment");
        assertNotNull(dialog);
        ListView list = dialog.getView().findViewById(R.id.destination_type_list_view);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        idle(300);
    }

    private static void clickText(BaseActivity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view with " + text, v);
        while (!v.isClickable()) v = (View) v.getParent();
        assertTrue(v.performClick());
        idle(300);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
