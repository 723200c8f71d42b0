/*
 * Robolectric tests for the profile, settings, app-lock screen and screen-off locking. They click
 * real views and dialogs, then check the results in the SettingManager and AuthenticationManager
 * singletons and in the in-process bank held by server. Each test starts from registerAndLogin
 * inherited from AppTest. It reaches views through pageView, reads the newest dialog through
 * ShadowDialog.getLatestDialog, and steps time with await, awaitPage, idle and the inherited
 * controller. The private helpers type into dialog fields and search a window's view tree for
 * text, so messages and labels are checked through shows.
 */
package com.lannedor.mbank.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lannedor.mbank.AppTest;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.common.SessionIdManager;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.BaseActivity;
import com.lannedor.mbank.enums.FontSize;
import com.lannedor.mbank.enums.RegisterStatus;
import com.lannedor.mbank.fragment.AppLockScreenFragment;
import com.lannedor.mbank.fragment.DashboardFragment;
import com.lannedor.mbank.fragment.ProfileFragment;
import com.lannedor.mbank.fragment.SettingFragment;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.view.dialogs.AppPasswordDialog;
import com.lannedor.mbank.view.dialogs.ChangePasswordDialog;
import com.lannedor.mbank.view.dialogs.ChangeUsernameDialog;
import com.lannedor.mbank.view.dialogs.EnterPasswordBottomDialog;
import com.lannedor.mbank.view.dialogs.FontSizeDialog;
import com.lannedor.server.Bank;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** J33-J35: the profile, the settings, the app lock screen and auto-lock. */
public class ProfileSettingsTest extends AppTest {
    /**
     * Covers the success paths. An avatar is cropped and stored, a username change is rejected for
     * a mismatched confirmation and then accepted, and a password change succeeds.
     */
    @Test
    public void profileCropsTheAvatarAndChangesTheUsernameAndPassword() throws Exception {
        BaseActivity main = registerAndLogin();
        main.findViewById(R.id.header_view).performClick();
        awaitPage(main, ProfileFragment.class);

        // The permission is granted before the click because the click is expected to start the
        // crop activity straight away, which the next line reads.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        pageView(main, R.id.profile_user_avatar).performClick();
        // This crop intent is kept so the cropper's result can later be delivered back to main as
        // the answer to this very request.
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        // setup() runs the cropper's lifecycle, which is expected to launch an ACTION_GET_CONTENT
        // picker for the source image.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        Intent pick = shadowOf(cropper).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A real 400x300 PNG is written to the cache directory so the picker result points at a
        // decodable file.
        File photo = new File(main.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Lets the cropper load the picked image before its OK action is pressed.
        idle(300);
        // The OK control is found by its platform label text anywhere in the cropper's window, not
        // by an id.
        find(cropper.getWindow().getDecorView(), cropper.getString(android.R.string.ok)).performClick();
        ShadowActivity cropped = shadowOf(cropper);
        assertEquals(Activity.RESULT_OK, cropped.getResultCode());
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, cropped.getResultIntent());
        File avatar = new File(main.getFilesDir(), "profile_avatar");
        // The stored avatar must be byte-for-byte the file the cropper returned, so main copies
        // the cropped output unchanged.
        assertArrayEquals(Files.readAllBytes(new File(cropped.getResultIntent().getData().getPath()).toPath()),
                Files.readAllBytes(avatar.toPath()));

        pageView(main, R.id.change_username_container).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ChangeUsernameDialog);
        // The confirmation "ali_r_1401" differs from the new name "ali_r_1400", so the commit must
        // only flag an error on the new-name field.
        fill(dialog, USERNAME, "ali_r_1400", "ali_r_1401");
        dialog.findViewById(R.id.change_pin_commit_button).performClick();
        assertNotNull(((TextView) dialog.findViewById(R.id.new_password_edit_text)).getError());
        fill(dialog, USERNAME, "ali_r_1400", "ali_r_1400");
        dialog.findViewById(R.id.change_pin_commit_button).performClick();
        await(() -> shows(main, main.getString(R.string.username_changed)));
        Bank.User ali = server.bank.userByMobile(MOBILE);
        assertEquals("ali_r_1400", ali.username);
        assertEquals("ali_r_1400", AuthenticationManager.getInstance().getUsername());
        assertEquals("ali_r_1400", ((TextView) pageView(main, R.id.profile_user_name)).getText().toString());
        // A successful username change leaves no general session id behind.
        assertFalse(SessionIdManager.getInstance().isGeneralSessionIdExist());

        pageView(main, R.id.change_password_container).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ChangePasswordDialog);
        fill(dialog, "", "Ali@5678", "Ali@5678");
        dialog.findViewById(R.id.change_pin_commit_button).performClick();
        await(() -> shows(main, main.getString(R.string.password_changed)));
        assertEquals("Ali@5678", ali.password);
    }

    /**
     * Covers refusals. The bank declines a wrong current username and also declines a second
     * change request, a wrong password blocks a password change, and an unfinished registration
     * blocks the username dialog.
     */
    @Test
    public void profileChangesOnlyWhatTheBankAccepts() throws Exception {
        BaseActivity main = registerAndLogin();
        main.findViewById(R.id.header_view).performClick();
        awaitPage(main, ProfileFragment.class);
        Bank.User ali = server.bank.userByMobile(MOBILE);

        pageView(main, R.id.change_username_container).performClick();
        // "ali_rezai" is not the registered USERNAME, so the current-value check fails on the bank
        // side.
        fill(ShadowDialog.getLatestDialog(), "ali_rezai", "ali_r_1400", "ali_r_1400");
        ShadowDialog.getLatestDialog().findViewById(R.id.change_pin_commit_button).performClick();
        await(() -> shows(main, main.getString(R.string.username_not_changed)));
        // The refusal message is transient: after 4000 ms of idling it must no longer be on
        // screen.
        idle(4000);
        assertFalse(shows(main, main.getString(R.string.username_not_changed)));
        pageView(main, R.id.change_username_container).performClick();
        // The current value is correct this time, yet the bank still refuses and the stored and
        // cached usernames stay USERNAME.
        fill(ShadowDialog.getLatestDialog(), USERNAME, "sara_ahmadi", "sara_ahmadi");
        ShadowDialog.getLatestDialog().findViewById(R.id.change_pin_commit_button).performClick();
        await(() -> shows(main, main.getString(R.string.username_not_changed)));
        assertEquals(USERNAME, ali.username);
        assertEquals(USERNAME, AuthenticationManager.getInstance().getUsername());

        // After this pause and resume, opening the password change first asks for the password in
        // a dialog with pin_edit_text, before the three-field change dialog appears.
        controller.pause().resume();
        pageView(main, R.id.change_password_container).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((TextView) ask.findViewById(R.id.pin_edit_text)).setText("Ali@0000");
        // "Ali@0000" is submitted as the password here, and the bank then rejects the change,
        // leaving ali.password equal to PASSWORD.
        ask.findViewById(R.id.pin_input_button).performClick();
        fill(ShadowDialog.getLatestDialog(), "", "Ali@5678", "Ali@5678");
        ShadowDialog.getLatestDialog().findViewById(R.id.change_pin_commit_button).performClick();
        await(() -> shows(main, main.getString(R.string.password_not_changed)));
        assertEquals(PASSWORD, ali.password);

        // Forcing WAIT_FOR_USERNAME makes the username row show util_register_not_complete instead
        // of a dialog.
        SettingManager.getInstance().setRegisterStatus(RegisterStatus.WAIT_FOR_USERNAME);
        Dialog last = ShadowDialog.getLatestDialog();
        pageView(main, R.id.change_username_container).performClick();
        await(() -> shows(main, main.getString(R.string.util_register_not_complete)));
        // The latest dialog is compared by identity with the one captured before the click,
        // proving no new dialog opened.
        assertTrue(last == ShadowDialog.getLatestDialog());
    }

    @Test
    public void settingsChangeHowTheAppShowsThings() throws Exception {
        BaseActivity main = registerAndLogin();
        main.findViewById(R.id.setting).performClick();
        awaitPage(main, SettingFragment.class);
        SettingManager settings = SettingManager.getInstance();

        // Each row click toggles its setting immediately, with no dialog or confirm step.
        pageView(main, R.id.use_toman_container).performClick();
        pageView(main, R.id.password_save_container).performClick();
        assertTrue(settings.isUseToman());
        assertTrue(settings.isPasswordSaveAvailable());
        // Without the app lock the fingerprint lock stays off.
        pageView(main, R.id.finger_print_lock_container_layout).performClick();
        assertFalse(settings.isFingerPrintLock());

        // The size is read before the change. Choosing LARGE must add exactly 6 pixels, so a title
        // at 42 px must become 48 px.
        TextView title = pageView(main, R.id.set_password_text_view);
        float size = title.getTextSize();
        pageView(main, R.id.font_size_container).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FontSizeDialog);
        dialog.findViewById(R.id.font_size_large_radio_button).performClick();
        // Choosing a radio button both stores the size and closes the dialog.
        assertFalse(dialog.isShowing());
        assertEquals(FontSize.LARGE, settings.getFontSize());
        assertEquals(size + 6, title.getTextSize(), 0.01);

        pageView(main, R.id.widget_management_container).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tip_of_day_switch).performClick();
        dialog.findViewById(R.id.last_transaction_switch).performClick();
        // The switches store their flags as they are clicked, so cancelling the dialog keeps both
        // changes. The balance preview was not touched and stays visible.
        dialog.cancel();
        assertFalse(settings.isTipOfDayVisible());
        assertFalse(settings.isLastTransactionVisible());
        assertTrue(settings.isBalancePreviewVisible());

        main.onBackPressed();
        awaitPage(main, DashboardFragment.class);
        // Gives the dashboard time to apply the widget flags before their visibility is checked.
        idle(500);
        assertEquals(View.GONE, pageView(main, R.id.tip_of_day_view).getVisibility());
        assertEquals(View.GONE, pageView(main, R.id.transaction_container_view).getVisibility());
        assertEquals(View.VISIBLE, pageView(main, R.id.balance_container_view).getVisibility());
        // Because use-toman is on, the balance is shown in toman, one tenth of the rial amount. A
        // balance of 12,345,670 shows as "1,234,567" in the default locale's grouping, followed by
        // a space and the toman label.
        String balance = String.format("%,d", server.bank.deposit("101-850-10002011-1").balance / 10);
        assertTrue(shows(main, balance + " " + main.getString(R.string.toman)));
    }

    /**
     * Walks the app-lock password lifecycle. The dashboard prompt is cancelled, a password is set
     * and its mismatch is caught, the password is changed with a wrong and then a right current
     * value, and the lock is turned off only with the present password.
     */
    @Test
    public void appLockIsTurnedOnChangedAndOffWithItsPassword() throws Exception {
        BaseActivity main = registerAndLogin();
        // The dashboard button both opens SettingFragment and shows an AppPasswordDialog.
        // Cancelling it must leave the lock switch off.
        pageView(main, R.id.set_app_pass_button).performClick();
        awaitPage(main, SettingFragment.class);
        SettingManager settings = SettingManager.getInstance();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppPasswordDialog);
        dialog.cancel();
        idle(300);
        assertFalse(((CompoundButton) pageView(main, R.id.app_lock_switch_compact)).isChecked());

        pageView(main, R.id.app_lock_container).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // With no password stored yet, the current-password field is hidden, so an empty current
        // value is passed below.
        assertEquals(View.GONE, dialog.findViewById(R.id.current_password_container).getVisibility());
        setPasswords(dialog, "", "13579", "13570");
        assertNotNull(((TextView) dialog.findViewById(R.id.new_password_edit_text)).getError());
        assertFalse(settings.isAppLock());
        setPasswords(dialog, "", "13579", "13579");
        assertTrue(settings.isAppLock());
        // Only the MD5 of the digits is stored, so the comparison hashes the expected value the
        // same way.
        assertEquals(StringUtil.encryptByMD5("13579"), settings.getPassword());
        // Unlike in the settings test, the fingerprint row now turns on, since the app lock is
        // active.
        pageView(main, R.id.finger_print_lock_container_layout).performClick();
        assertTrue(settings.isFingerPrintLock());

        pageView(main, R.id.set_app_lock_pass_container).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // "11111" is not the stored password, so the error lands on the current-password field and
        // the password stays unchanged.
        setPasswords(dialog, "11111", "24680", "24680");
        assertNotNull(((TextView) dialog.findViewById(R.id.current_password_edit_text)).getError());
        setPasswords(dialog, "13579", "24680", "24680");
        assertEquals(StringUtil.encryptByMD5("24680"), settings.getPassword());

        pageView(main, R.id.app_lock_container).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Turning the lock off asks for the password in a bottom dialog rather than the change
        // dialog.
        assertTrue(dialog instanceof EnterPasswordBottomDialog);
        ((TextView) dialog.findViewById(R.id.pin_edit_text)).setText("13579");
        dialog.findViewById(R.id.pin_input_button).performClick();
        await(() -> shows(main, main.getString(R.string.password_is_wrong)));
        assertTrue(settings.isAppLock());
        pageView(main, R.id.app_lock_container).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.pin_edit_text)).setText("24680");
        dialog.findViewById(R.id.pin_input_button).performClick();
        // The right password turns the lock off and also clears the stored password and the
        // fingerprint flag.
        assertFalse(settings.isAppLock());
        assertFalse(settings.isPasswordExist());
        assertFalse(settings.isFingerPrintLock());
    }

    @Test
    public void theLockScreenOpensTheAppWithItsPasswordOrAFingerprint() throws Exception {
        registerAndLogin();
        // The password and lock are stored before launch(), so the new activity opens on the lock
        // screen.
        SettingManager.getInstance().savePassword("24680");
        SettingManager.getInstance().setAppLock(true);
        BaseActivity main = launch();
        awaitPage(main, AppLockScreenFragment.class);
        TextView password = pageView(main, R.id.app_password_edit_text);
        // "2468" is one digit short. The button click must show app_password_error, clear the
        // field and keep the lock screen.
        password.setText("2468");
        pageView(main, R.id.btn_enter_application).performClick();
        await(() -> shows(main, main.getString(R.string.app_password_error)));
        assertEquals("", password.getText().toString());
        assertTrue(page(main) instanceof AppLockScreenFragment);
        // No button is clicked here: typing the full correct password is enough to open the
        // dashboard.
        password.setText("24680");
        awaitPage(main, DashboardFragment.class);

        main.findViewById(R.id.setting).performClick();
        awaitPage(main, SettingFragment.class);
        // A quick pause and resume must not bring the lock screen back.
        controller.pause().resume();
        idle(500);
        assertTrue(page(main) instanceof SettingFragment);

        // Sets up everything the fingerprint path checks: the flag, the permission, detected
        // hardware, one enrolled fingerprint and a secure keyguard.
        SettingManager.getInstance().setFingerPrintLock(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager fingerprints = Shadow.extract(main.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(main.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        controller.pause();
        // Real time passes here, 20.1 seconds between pause and resume, unlike the instant pause
        // above, and this resume must land on the lock screen.
        Thread.sleep(20100);
        controller.resume();
        awaitPage(main, AppLockScreenFragment.class);
        // A successful fingerprint returns to the page that was open before locking, not to the
        // dashboard.
        fingerprints.authenticationSucceeds();
        awaitPage(main, SettingFragment.class);
    }

    @Test
    public void turningTheScreenOffLocksTheAppOnlyWhenTheLockIsOn() throws Exception {
        BaseActivity main = registerAndLogin();
        // With the lock off, a screen-off broadcast followed by pause and resume leaves the
        // dashboard in place.
        main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        controller.pause().resume();
        idle(500);
        assertTrue(page(main) instanceof DashboardFragment);

        SettingManager.getInstance().savePassword("24680");
        SettingManager.getInstance().setAppLock(true);
        // The same sequence with the lock on and a password stored must bring up the lock screen.
        main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        controller.pause().resume();
        awaitPage(main, AppLockScreenFragment.class);
        ((TextView) pageView(main, R.id.app_password_edit_text)).setText("24680");
        awaitPage(main, DashboardFragment.class);
    }

    /** The three text fields of a ChangeUsernameDialog or ChangePasswordDialog (change_pin_dialog). */
    private static void fill(Dialog dialog, String current, String changed, String confirmed) {
        ((TextView) dialog.findViewById(R.id.current_password_edit_text)).setText(current);
        ((TextView) dialog.findViewById(R.id.new_password_edit_text)).setText(changed);
        ((TextView) dialog.findViewById(R.id.new_password_confirm_edit_text)).setText(confirmed);
    }

    /** Types into an AppPasswordDialog and commits. */
    private static void setPasswords(Dialog dialog, String current, String changed, String confirmed) {
        ((TextView) dialog.findViewById(R.id.current_password_edit_text)).setText(current);
        ((TextView) dialog.findViewById(R.id.new_password_edit_text)).setText(changed);
        ((TextView) dialog.findViewById(R.id.confirm_new_password_edit_text)).setText(confirmed);
        // The dialog's confirm_new_password_edit_text id differs from change_pin_dialog's, so fill
        // cannot be reused here.
        dialog.findViewById(R.id.commit_button).performClick();
        // Gives the commit's effects time to reach SettingManager and the dialog before the caller
        // asserts.
        idle(300);
    }

    /**
     * Matches by substring against the whole window, so any TextView whose text contains the
     * string counts, including a toast-like view or a label.
     */
    private static boolean shows(BaseActivity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /**
     * Depth-first, pre-order search that returns the first match, with a view checked before its
     * children. It returns null when nothing in the tree matches.
     */
    private static View find(View v, String text) {
        // Uses contains, not equals, so a label "1,234,567 toman" matches a search for "1,234,567"
        // as well.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
