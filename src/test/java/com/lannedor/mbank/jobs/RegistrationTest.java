/*
 * Walks the app's registration journeys end to end through its real screens against the in-process
 * bank held by the base test class: phone entry and SMS verification, registering, logging in,
 * replacing an expired password, deferring the username, starting with only a card, and logging
 * out. Each test clicks views, waits for the expected fragment to become the page, then checks the
 * singleton managers (settings, authentication, sessions, accounts) and the server's own records.
 * startWithUnknownMobile is the shared lead-in for the card-only tests, and shows/find search the
 * whole window for a message text so that snack bars are matched too.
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
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lannedor.mbank.AppTest;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.common.SessionIdManager;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.BaseActivity;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.component.RegisterActivity;
import com.lannedor.mbank.component.SplashActivity;
import com.lannedor.mbank.enums.AccountStatus;
import com.lannedor.mbank.enums.RegisterStatus;
import com.lannedor.mbank.fragment.AccountAndContactFragment;
import com.lannedor.mbank.fragment.CardManagementFragment;
import com.lannedor.mbank.fragment.DashboardFragment;
import com.lannedor.mbank.fragment.EnterPhoneNumberFragment;
import com.lannedor.mbank.fragment.LoginFragment;
import com.lannedor.mbank.fragment.ProfileFragment;
import com.lannedor.mbank.fragment.RegisterFragment;
import com.lannedor.mbank.fragment.VerificationFragment;
import com.lannedor.mbank.view.dialogs.ChangePasswordDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Base64;

/** J1-J5: registration, login, card-only start, logout. */
public class RegistrationTest extends AppTest {
    @Test
    public void registersTheMobileAndVerifiesItWithTheBanksSms() throws Exception {
        // A start with nothing registered opens the phone-entry page.
        BaseActivity activity = launch();
        awaitPage(activity, EnterPhoneNumberFragment.class);
        TextView phone = pageView(activity, R.id.phone_edit_text);
        // A number the field does not accept sets an error on the field, and the check that no SMS
        // reached MOBILE shows the request is stopped before the server is asked.
        phone.setText("91212345");
        pageView(activity, R.id.apply_phone_button).performClick();
        assertNotNull(phone.getError());
        assertNull(server.lastSmsTo(MOBILE));
        // The field takes MOBILE without its first two characters; the app stores the full form,
        // as the phone-number assertion below shows.
        phone.setText(MOBILE.substring(2));
        pageView(activity, R.id.apply_phone_button).performClick();
        awaitPage(activity, VerificationFragment.class);
        ((TextView) pageView(activity, R.id.verification_code_edit_text)).setText("11111");
        pageView(activity, R.id.apply_verification_code_button).performClick();
        await(() -> shows(activity, "کد فعال‌سازی نادرست است"));
        // The right code, pulled from the server's SMS by dropping every non-digit, arrives from a
        // number that is not the bank's; the page staying on VerificationFragment shows the app
        // ignores codes from other senders.
        receiveSms("09350000000", "کد فعال‌سازی شما: " + server.lastSmsTo(MOBILE).body.replaceAll("[^0-9]", ""));
        assertTrue(page(activity) instanceof VerificationFragment);
        // Only the bank's own delivery moves the flow on to RegisterFragment.
        deliverSms();
        awaitPage(activity, RegisterFragment.class);

        // Verification alone fills the settings with the customer's data while the status is still
        // VERIFIED, not COMPLETE.
        SettingManager settings = SettingManager.getInstance();
        assertEquals(RegisterStatus.VERIFIED, settings.getRegisterStatus());
        assertEquals(MOBILE, settings.getPhoneNumber());
        assertEquals("علی رضایی", settings.getUserNickname());
        // The stored key must be the standard Base64 of the encoded public half of the bank's SMS
        // key pair, the key later used for SMS requests.
        assertEquals(Base64.getEncoder().encodeToString(server.bank.smsKey.getPublic().getEncoded()), settings.getPublicKey());
        assertEquals(AccountStatus.DEPOSIT_CARD, settings.getAccountStatus());
        assertEquals("1000201", AuthenticationManager.getInstance().getCif());
        assertTrue(SessionIdManager.getInstance().isGeneralSessionIdExist());
        // Two accounts come back, and the one for deposit 101-710-10002012-1 carries the PAN of
        // the customer's second card on the server, so cards are matched to their deposits.
        assertEquals(2, AccountManager.getInstance().getAccountSize());
        assertEquals(server.bank.userByMobile(MOBILE).cards.get(1).pan,
                AccountManager.getInstance().getAccountByDepositNumber("101-710-10002012-1").getPan());
        assertEquals("علی رضایی", ((TextView) pageView(activity, R.id.customer_name_text_view)).getText().toString());
    }

    @Test
    public void logsInWithTheInternetBankUsername() throws Exception {
        // registerOnly leaves the app on the register page with status VERIFIED.
        BaseActivity activity = registerOnly();
        pageView(activity, R.id.login_button).performClick();
        awaitPage(activity, LoginFragment.class);
        TextView username = pageView(activity, R.id.customer_number_edit_text);
        // Pressing login with an empty username sets an error instead of sending anything.
        pageView(activity, R.id.login_button).performClick();
        assertNotNull(username.getError());
        // Spaces around the username are trimmed: the stored username below equals USERNAME
        // exactly.
        username.setText(" " + USERNAME + " ");
        ((TextView) pageView(activity, R.id.password_edit_text)).setText("Ali@9999");
        pageView(activity, R.id.login_button).performClick();
        // A wrong password shows the error and leaves the status at VERIFIED, so a failed login
        // does not half-complete registration.
        await(() -> shows(activity, "نام کاربری یا رمز عبور نادرست است"));
        assertEquals(RegisterStatus.VERIFIED, SettingManager.getInstance().getRegisterStatus());
        ((TextView) pageView(activity, R.id.password_edit_text)).setText("Ali@۱۲۳۴");
        pageView(activity, R.id.login_button).performClick();
        // Success finishes the register activity, sets COMPLETE and hands over to MainActivity on
        // the dashboard.
        await(activity::isFinishing);
        assertEquals(RegisterStatus.COMPLETE, SettingManager.getInstance().getRegisterStatus());
        assertEquals(USERNAME, AuthenticationManager.getInstance().getUsername());
        BaseActivity main = nextActivity();
        assertTrue(main instanceof MainActivity);
        awaitPage(main, DashboardFragment.class);
    }

    @Test
    public void expiredPasswordLeadsToSettingANewOne() throws Exception {
        // The flag is set before registering so the first login meets the expired password.
        server.bank.userByMobile(MOBILE).passwordExpired = true;
        BaseActivity activity = registerOnly();
        pageView(activity, R.id.login_button).performClick();
        awaitPage(activity, LoginFragment.class);
        ((TextView) pageView(activity, R.id.customer_number_edit_text)).setText(USERNAME);
        ((TextView) pageView(activity, R.id.password_edit_text)).setText(PASSWORD);
        pageView(activity, R.id.login_button).performClick();
        // An expired password still completes the login but lands on the profile page with the
        // change-password dialog and its alert shown.
        awaitPage(activity, ProfileFragment.class);
        assertEquals(RegisterStatus.COMPLETE, SettingManager.getInstance().getRegisterStatus());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ChangePasswordDialog && dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.change_password_alert_text_view).getVisibility());
        TextView password = dialog.findViewById(R.id.new_password_edit_text);
        password.setText("Ali@5678");
        ((TextView) dialog.findViewById(R.id.new_password_confirm_edit_text)).setText("Ali@5679");
        dialog.findViewById(R.id.change_pin_commit_button).performClick();
        assertNotNull(password.getError());
        ((TextView) dialog.findViewById(R.id.new_password_confirm_edit_text)).setText("Ali@5678");
        dialog.findViewById(R.id.change_pin_commit_button).performClick();
        // Matching entries change the password on the server, clear its expired flag and move on
        // to the dashboard.
        await(activity::isFinishing);
        assertEquals("Ali@5678", server.bank.userByMobile(MOBILE).password);
        assertFalse(server.bank.userByMobile(MOBILE).passwordExpired);
        awaitPage(nextActivity(), DashboardFragment.class);
    }

    @Test
    public void laterOpensTheAppWithCardsAndTheAccountsPageCompletesTheRegistration() throws Exception {
        // With registration stopped at VERIFIED, a later launch opens RegisterActivity again on
        // the register page with the customer's name.
        registerOnly();
        BaseActivity activity = launch();
        assertTrue(activity instanceof RegisterActivity);
        awaitPage(activity, RegisterFragment.class);
        assertEquals("علی رضایی", ((TextView) pageView(activity, R.id.customer_name_text_view)).getText().toString());
        pageView(activity, R.id.later_login_button).performClick();
        // The short idle lets the later-login handler run, after which the status is
        // WAIT_FOR_USERNAME and its notice dialog is up.
        idle(300);
        assertEquals(RegisterStatus.WAIT_FOR_USERNAME, SettingManager.getInstance().getRegisterStatus());
        ShadowDialog.getLatestDialog().findViewById(R.id.understood_button).performClick();
        BaseActivity main = nextActivity();
        awaitPage(main, DashboardFragment.class);

        // The server deposit is credited 7,000,000 after the dashboard has loaded, so the await
        // further down only passes once the app has brought its stored balance up to the server's.
        server.bank.deposit("101-850-10002011-1").post(7000000, "واریز", System.currentTimeMillis());
        main.findViewById(R.id.account_card).performClick();
        awaitPage(main, AccountAndContactFragment.class);
        View complete = pageView(main, R.id.complete_registration_button);
        complete.performClick();
        idle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.register_password_edit_text)).setText(PASSWORD);
        dialog.findViewById(R.id.register_login_button).performClick();
        // A password without a username is refused with an error on the username field.
        assertNotNull(((TextView) dialog.findViewById(R.id.register_username_edit_text)).getError());
        ((TextView) dialog.findViewById(R.id.register_username_edit_text)).setText(USERNAME);
        dialog.findViewById(R.id.register_login_button).performClick();
        // Completing from the accounts page closes the dialog, sets COMPLETE, refreshes the
        // balance and hides the complete button.
        await(() -> !dialog.isShowing());
        assertEquals(RegisterStatus.COMPLETE, SettingManager.getInstance().getRegisterStatus());
        await(() -> AccountManager.getInstance().getAccountByDepositNumber("101-850-10002011-1").getLastBalance()
                == server.bank.deposit("101-850-10002011-1").balance);
        assertEquals(View.INVISIBLE, complete.getVisibility());
    }

    @Test
    public void aMobileTheBankDoesNotKnowStartsWithACardOnly() throws Exception {
        startWithUnknownMobile();
        BaseActivity activity = launch();
        awaitPage(activity, AccountAndContactFragment.class);
        // In a card-only start the complete-registration button reads as logout.
        assertEquals(activity.getString(R.string.logout), ((TextView) pageView(activity, R.id.complete_registration_button)).getText().toString());
        activity.findViewById(R.id.add_debit_card_view).performClick();
        awaitPage(activity, CardManagementFragment.class);

        String pan = "6037991234567893";
        // The 16-digit PAN goes into four fields of four digits each: characters 0-3, 4-7, 8-11
        // and 12-15.
        for (int i = 0; i < 4; i++)
            ((TextView) pageView(activity, new int[]{R.id.card_number_sector1, R.id.card_number_sector2, R.id.card_number_sector3,
                    R.id.card_number_sector4}[i])).setText(pan.substring(4 * i, 4 * i + 4));
        TextView owner = pageView(activity, R.id.card_owner_edit_text);
        // Entering the card number fills the owner field with a bank name, which the test
        // overwrites.
        assertEquals("بانک ملی ایران", owner.getText().toString());
        owner.setText("رضا محمدی");
        TextView cvv2 = pageView(activity, R.id.card_cvv2_edit_text);
        // A two-digit CVV2 is refused with an error when committing.
        cvv2.setText("12");
        pageView(activity, R.id.commit_button).performClick();
        assertNotNull(cvv2.getError());
        cvv2.setText("123");
        pageView(activity, R.id.date_container_layout).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker year = picker.findViewById(R.id.expire_year_picker);
        // The picker is set three years above its minimum and to month 7.
        year.setValue(year.getMinValue() + 3);
        ((NumberPicker) picker.findViewById(R.id.expire_month_picker)).setValue(7);
        picker.findViewById(R.id.expire_date_commit_button).performClick();
        pageView(activity, R.id.commit_button).performClick();

        // The card alone is saved as the only account and the status stays WAIT_FOR_USERNAME
        // before moving to the dashboard.
        assertEquals(RegisterStatus.WAIT_FOR_USERNAME, SettingManager.getInstance().getRegisterStatus());
        assertEquals(1, AccountManager.getInstance().getAccountSize());
        assertEquals(pan, AccountManager.getInstance().getAccount(0).getPan());
        // The stored expiry is the two-digit year then the month: if the picker's minimum were
        // 1402, (1402 + 3) % 100 = 5 and the expected value is 0507.
        assertEquals(String.format("%02d07", (year.getMinValue() + 3) % 100), AccountManager.getInstance().getAccount(0).getExpireDate());
        BaseActivity main = nextActivity();
        awaitPage(main, DashboardFragment.class);
    }

    @Test
    public void logoutWipesEverythingAndStartsOver() throws Exception {
        BaseActivity main = registerAndLogin();
        main.findViewById(R.id.header_view).performClick();
        awaitPage(main, ProfileFragment.class);
        pageView(main, R.id.logout_container).performClick();
        // Cancelling the logout dialog changes nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        assertEquals(RegisterStatus.COMPLETE, SettingManager.getInstance().getRegisterStatus());
        pageView(main, R.id.logout_container).performClick();
        // Confirming logs out at once: main finishes, SplashActivity starts, the status returns to
        // NEED_PHONE and username and CIF become empty strings.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(main.isFinishing());
        Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(RegisterStatus.NEED_PHONE, SettingManager.getInstance().getRegisterStatus());
        assertEquals("", AuthenticationManager.getInstance().getUsername());
        assertEquals("", AuthenticationManager.getInstance().getCif());
        awaitPage(launch(), EnterPhoneNumberFragment.class);
        // After the relaunch the account store is empty as well.
        assertTrue(AccountManager.getInstance().isAccountsEmpty());
    }

    @Test
    public void theCardOnlyStartCanBeLeftWithLogout() throws Exception {
        BaseActivity activity = startWithUnknownMobile();
        // In the card-only start the button logs out directly with no confirmation dialog.
        pageView(activity, R.id.complete_registration_button).performClick();
        assertEquals(RegisterStatus.NEED_PHONE, SettingManager.getInstance().getRegisterStatus());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        awaitPage(launch(), EnterPhoneNumberFragment.class);
    }

    @Test
    public void withoutSmsPermissionTheCodeIsTyped() throws Exception {
        // With READ_SMS denied the app asks for it after the phone is submitted; a refusal still
        // opens the verification page, and the typed code is accepted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_SMS);
        BaseActivity activity = launch();
        awaitPage(activity, EnterPhoneNumberFragment.class);
        ((TextView) pageView(activity, R.id.phone_edit_text)).setText(MOBILE.substring(2));
        pageView(activity, R.id.apply_phone_button).performClick();
        await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        denyLastPermissionRequest(activity);
        awaitPage(activity, VerificationFragment.class);
        String code = server.lastSmsTo(MOBILE).body.replaceAll("[^0-9]", "");
        ((TextView) pageView(activity, R.id.verification_code_edit_text)).setText(code);
        pageView(activity, R.id.apply_verification_code_button).performClick();
        awaitPage(activity, RegisterFragment.class);
        assertEquals(RegisterStatus.VERIFIED, SettingManager.getInstance().getRegisterStatus());
    }

    @Test
    public void verificationGoesBackWhenTheCodeTimesOut() throws Exception {
        BaseActivity activity = launch();
        awaitPage(activity, EnterPhoneNumberFragment.class);
        ((TextView) pageView(activity, R.id.phone_edit_text)).setText(MOBILE.substring(2));
        pageView(activity, R.id.apply_phone_button).performClick();
        awaitPage(activity, VerificationFragment.class);
        // After 290 s the page is still waiting; another 15 s brings it back to phone entry, so
        // the code lapses somewhere between 290 and 305 s.
        idle(290000);
        assertTrue(page(activity) instanceof VerificationFragment);
        idle(15000);
        awaitPage(activity, EnterPhoneNumberFragment.class);
    }

    /**
     * Answers the activity's last recorded permission request as a refusal. The result array has
     * one entry, so the request is expected to name one permission; the idle lets the app react.
     */
    private static void denyLastPermissionRequest(BaseActivity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle(300);
    }

    /** J1 with a mobile no customer has ("Not Registered."), then "add card" on the welcome screen. */
    private BaseActivity startWithUnknownMobile() throws Exception {
        BaseActivity activity = launch();
        awaitPage(activity, EnterPhoneNumberFragment.class);
        ((TextView) pageView(activity, R.id.phone_edit_text)).setText("131112222");
        pageView(activity, R.id.apply_phone_button).performClick();
        awaitPage(activity, VerificationFragment.class);
        deliverSms();
        awaitPage(activity, RegisterFragment.class);
        assertEquals(RegisterStatus.NEED_CARD, SettingManager.getInstance().getRegisterStatus());
        assertEquals(View.GONE, pageView(activity, R.id.login_button).getVisibility());
        pageView(activity, R.id.add_card_button).performClick();
        awaitPage(activity, AccountAndContactFragment.class);
        return activity;
    }

    /** True when a text view in the activity shows the text (snack bars included). */
    private static boolean shows(BaseActivity activity, String text) {
        // Starts the search at the decor view so dialogs' and snack bars' text in this window is
        // included.
        return find(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search returning at the first TextView whose text contains the string;
     * visibility is not checked, so any attached view counts.
     */
    private static boolean find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (find(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
