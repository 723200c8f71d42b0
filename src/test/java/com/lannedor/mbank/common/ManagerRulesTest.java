/*
 * Tests the manager singletons directly under Robolectric, with no server involved. It covers how
 * the registration status is kept, when authentication answers at once, when it asks through the
 * PIN dialog and when it reports missing registration or card data, and how account filters and
 * reordering behave. A Host page inside a real RegisterActivity receives the
 * AuthenticationListener callbacks and turns each one into a single string, so each case compares
 * one value. The looper is paused, so dialog and fragment work runs only when the test idles it.
 */
package com.lannedor.mbank.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.lannedor.mbank.R;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.component.RegisterActivity;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.enums.RegisterStatus;
import com.lannedor.mbank.interfaces.AuthenticationListener;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.util.AES;
import com.lannedor.mbank.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import javax.crypto.spec.SecretKeySpec;

/** The rules the jobs rest on: registration states, what authentication asks for, account filtering and order. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ManagerRulesTest {
    /**
     * Username set on the authentication manager; it comes back inside the expected eauth JSON.
     */
    private static final String USER = "ali_rezaei";

    /**
     * The managers are singletons that outlive a test, so settings, kept passwords, the general
     * session and the account list are all reset before every test.
     */
    @Before
    public void freshManagers() {
        SettingManager.getInstance().loadSettings();
        AuthenticationManager.getInstance().removeAllPasswords();
        SessionIdManager.getInstance().removeGeneralSessionId();
        AccountManager.getInstance().loadAllAccount();
    }

    @Test
    public void registrationIsDoneFromWaitForUsernameOnSurvivesAReloadAndLogoutResetsIt() {
        SettingManager settings = SettingManager.getInstance();
        // For every status, the value must survive a reload from storage. isRegisterDone must be
        // true for exactly WAIT_FOR_USERNAME and COMPLETE.
        for (RegisterStatus status : RegisterStatus.values()) {
            settings.setRegisterStatus(status);
            settings.loadSettings();
            assertEquals(status, settings.getRegisterStatus());
            assertEquals(status == RegisterStatus.WAIT_FOR_USERNAME || status == RegisterStatus.COMPLETE, settings.isRegisterDone());
        }
        // Once the stored preferences are wiped, the logout load falls back to NEED_PHONE.
        SharedPreferencesUtil.removeAllSharedPreferences();
        settings.loadSettingForLogout();
        assertEquals(RegisterStatus.NEED_PHONE, settings.getRegisterStatus());
        assertFalse(settings.isRegisterDone());
    }

    @Test
    public void generalAuthenticationAsksForThePasswordOnlyWhenNoSessionOrKeptPasswordWillDo() {
        Host host = host();
        AuthenticationManager auth = AuthenticationManager.getInstance();
        SettingManager settings = SettingManager.getInstance();
        auth.setUsername(USER);
        SessionIdManager.getInstance().setGeneralSessionId("S1");
        // The status counts as registration done, yet generalAuthentication still answers through
        // onRegisterNotComplete.
        settings.setRegisterStatus(RegisterStatus.WAIT_FOR_USERNAME);
        assertEquals("register 1", host.ask(() -> auth.generalAuthentication(host, 1)));
        settings.setRegisterStatus(RegisterStatus.COMPLETE);
        // When registration is COMPLETE and a session exists, the request is answered at once, and
        // eauth holds only the session and the username.
        assertEquals("2 {\"session_id\":\"S1\",\"username\":\"ali_rezaei\"}", host.ask(() -> auth.generalAuthentication(host, 2)));
        // With the third argument false, the dialog is shown even though a session exists. The
        // password typed with Persian digits reaches eauth with ASCII digits: Ali@۱۲۳۴ becomes
        // Ali@1234.
        assertEquals("3 {\"session_id\":\"S1\",\"username\":\"ali_rezaei\",\"password\":\"Ali@1234\"}",
                host.answer(() -> auth.generalAuthentication(host, 3, false), "Ali@۱۲۳۴"));
        // With password saving on, the password typed here is kept for later requests.
        settings.setPasswordSaveAvailable(true);
        host.answer(() -> auth.generalAuthentication(host, 4, false), "Ali@5678");
        SessionIdManager.getInstance().removeGeneralSessionId();
        // Without a session, the kept password answers at once, so eauth carries the username and
        // password and no session_id.
        assertEquals("5 {\"username\":\"ali_rezaei\",\"password\":\"Ali@5678\"}", host.ask(() -> auth.generalAuthentication(host, 5)));
        auth.removeAllPasswords();
        // With the kept passwords removed, the dialog must appear again; answer asserts this.
        host.answer(() -> auth.generalAuthentication(host, 6), "Ali@5678");
    }

    @Test
    public void cardAuthenticationNeedsCvv2AndExpiryAndKeepsTheTypedPinPerCard() {
        Host host = host();
        AuthenticationManager auth = AuthenticationManager.getInstance();
        SettingManager.getInstance().setPasswordSaveAvailable(true);
        SessionIdManager.getInstance().setGeneralSessionId("S1");
        // A card without a CVV2 (request 1) or without an expiry (request 2) is reported through
        // onCardInformationNotComplete, and no dialog is shown.
        assertEquals("card 1", host.ask(() -> auth.cardAuthentication(host, card("", "6369491000201106", "", "0812"), 1)));
        assertEquals("card 2", host.ask(() -> auth.cardAuthentication(host, card("", "6369491000201106", "123", ""), 2)));
        AccountCard card = card("", "6369491000201106", "123", "0812");
        String pinned = "{\"session_id\":\"S1\",\"cvv2\":\"123\",\"exp_date\":\"0812\",\"pin\":\"12345\"}";
        // The first request for a complete card shows the PIN dialog, and eauth then carries the
        // session, cvv2, exp_date and the typed PIN.
        assertEquals("3 " + pinned, host.answer(() -> auth.cardAuthentication(host, card, 3), "12345"));
        // The same card is answered at once with the kept PIN, because password saving is on.
        assertEquals("4 " + pinned, host.ask(() -> auth.cardAuthentication(host, card, 4)));
        // With the flag false, the answer comes at once and leaves the PIN field out.
        assertEquals("5 {\"session_id\":\"S1\",\"cvv2\":\"123\",\"exp_date\":\"0812\"}", host.ask(() -> auth.cardAuthentication(host, card, 5, false)));
        // A card with a different PAN shows the dialog again, so a kept PIN belongs to one card
        // only.
        host.answer(() -> auth.cardAuthentication(host, card("", "6037991234567893", "123", "0812"), 6), "54321");
    }

    @Test
    public void filtersChooseTheKindsOfAccountAndAMoveRenumbersTheOrder() {
        AccountManager accounts = AccountManager.getInstance();
        // The four rows are a deposit only, two cards with no deposit (6369… and 6037…), and a
        // deposit that also has a 6369… card. The filter results below show which list each kind
        // falls into.
        accounts.addAccount(card("101-850-1", "", "", ""));
        accounts.addAccount(card("", "6369491000201106", "123", "0812"));
        accounts.addAccount(card("", "6037991234567893", "123", "0812"));
        accounts.addAccount(card("101-850-2", "6369491000201114", "123", "0812"));
        assertEquals("D:101-850-1 D:101-850-2", filtered(true, false, false));
        // The access flags follow the most recent filterList call: false after the account-only
        // filter, and all true after the unfiltered call further down.
        assertFalse(accounts.isAccessBankCard() || accounts.isAccessShetabCard());
        assertEquals("C:1106 D:101-850-2", filtered(false, true, false));
        assertEquals("C:7893", filtered(false, false, true));
        assertEquals("D:101-850-1 C:1106 D:101-850-2", filtered(true, true, false));
        // With all three flags false, nothing is filtered out and the rows stay in the order they
        // were added.
        assertEquals("D:101-850-1 C:1106 C:7893 D:101-850-2", filtered(false, false, false));
        assertTrue(accounts.isAccessAccount() && accounts.isAccessBankCard() && accounts.isAccessShetabCard());

        filtered(true, false, false);
        // Moving order 4 to order 1 puts 101-850-2 first, both in the filtered list at once and in
        // the full list after a reload. The other rows move down one place, and the orders are
        // renumbered 1 to 4.
        accounts.setAccountOrder(4, 1);
        assertEquals("D:101-850-2 D:101-850-1", filtered());
        accounts.loadAllAccount();
        assertEquals("D:101-850-2 D:101-850-1 C:1106 C:7893", filtered(false, false, false));
        for (int i = 0; i < 4; i++)
            assertEquals(i + 1, accounts.getAccount(i).getAccountOrder());

        // Index 1 and then index 0 remove the two deposits. That leaves 1106 and 7893, and since
        // 1106 is not a Shetab card the check is false. Removing 1106 leaves 7893 alone, so the
        // check is true, and an empty list gives false.
        accounts.deleteAccountCard(1);
        accounts.deleteAccountCard(0);
        assertFalse(accounts.isOnlyShetabCardAvailable());
        accounts.deleteAccountCard(0);
        assertTrue(accounts.isOnlyShetabCardAvailable());
        accounts.deleteAllAccount();
        assertFalse(accounts.isOnlyShetabCardAvailable());
    }

    /**
     * Builds an account from a deposit number, PAN, CVV2 and expiry. Empty strings mark the parts
     * that are missing, and the remaining fields are empty, zero or false.
     */
    private static AccountCard card(String deposit, String pan, String cvv2, String expiry) {
        return new AccountCard(deposit, pan, cvv2, "", expiry, "", 0, 0, 0, false);
    }

    /**
     * Applies the filter and reads back the filtered list in the short form below.
     */
    private static String filtered(boolean account, boolean bankCard, boolean shetabCard) {
        AccountManager.getInstance().filterList(account, bankCard, shetabCard);
        return filtered();
    }

    private static String filtered() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < AccountManager.getInstance().getFilteredAccountSize(); i++) {
            AccountCard a = AccountManager.getInstance().getFilteredAccount(i);
            // A row prints as D: with its deposit number when isOnlyDepositAvailable is true, and
            // otherwise as C: with the last four digits of its 16-digit PAN; substring(12) of
            // 6369491000201106 gives 1106.
            s.append(a.isOnlyDepositAvailable() ? " D:" + a.getDepositNumber() : " C:" + a.getPan().substring(12));
        }
        return s.toString().trim();
    }

    /** A page hosted in RegisterActivity as the app opens its pages. */
    private static Host host() {
        // setup() takes the activity through its lifecycle. The idle afterwards runs the fragment
        // transaction, which stays pending in paused looper mode until the looper is idled.
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Host host = new Host();
        activity.startFragment(host);
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** A page asking for credentials: what it was answered, as the server reads the request's eauth. */
    public static class Host extends AppPageFragment implements AuthenticationListener {
        /**
         * The last callback turned into text; null means no callback came.
         */
        String result;

        /** The answer the request gets straight away, with no dialog shown. */
        String ask(Runnable request) {
            // The result is cleared first, so a request that answers nowhere returns null rather
            // than an earlier answer.
            result = null;
            request.run();
            // Any dialog from an earlier step must already be closed for this to pass.
            assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
            return result;
        }

        /** The answer the request gets once the password or PIN is typed in the dialog it shows. */
        String answer(Runnable request, String typed) {
            result = null;
            request.run();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Nothing may answer before the PIN is typed.
            assertNull(result);
            ((TextView) dialog.findViewById(R.id.pin_edit_text)).setText(typed);
            // Pressing the input button hands the typed text to the manager. The idle lets the
            // answer and the dialog dismissal run before the checks.
            dialog.findViewById(R.id.pin_input_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            return result;
        }

        @Override
        public void onAuthenticationComplete(int requestCode, BaseRequest.Builder builder, long transactionId) {
            // Serialises the built request with only @Expose fields, the same view the server
            // gets, and takes its eauth string.
            String eauth = JsonParser.parseString(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                    .toJson(builder.build())).getAsJsonObject().get("eauth").getAsString();
            // Decrypts eauth with the fixed test key back to the JSON text the asserts compare,
            // prefixed with the request code.
            result = requestCode + " " + AES.crypto(new SecretKeySpec("AES_KEY_16_CHARS".getBytes(), "AES"), eauth, true);
        }

        @Override
        public void onRegisterNotComplete(int requestCode, long transactionId, AppPageFragment fragment) {
            result = "register " + requestCode;
        }

        @Override
        public void onCardInformationNotComplete(int requestCode, long transactionId) {
            result = "card " + requestCode;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A bare FrameLayout is enough, because the page only needs to exist to host the
            // dialogs.
            return new FrameLayout(inflater.getContext());
        }

        @Override
        protected void registerWidgets() {
        }

        @Override
        public int getFragmentID() {
            return 0;
        }

        @Override
        public CharSequence getFragmentTitle() {
            return "";
        }

        @Override
        public CharSequence getFragmentSubTitle() {
            return "";
        }
    }
}
