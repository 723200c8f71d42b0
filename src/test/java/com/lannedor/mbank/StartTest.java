/*
 * Checks where the app opens on a fresh install and for a user who is already registered: which
 * activity starts and which page it settles on. The first test also checks that the tip and
 * error-cause tables are filled on first launch and that a later launch adds no rows to them.
 */
package com.lannedor.mbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannedor.mbank.component.BaseActivity;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.component.RegisterActivity;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.SplashActivity;
import com.lannedor.mbank.databaseModel.ErrorCause;
import com.lannedor.mbank.databaseModel.Tip;
import com.lannedor.mbank.enums.RegisterStatus;
import com.lannedor.mbank.fragment.DashboardFragment;
import com.lannedor.mbank.fragment.EnterPhoneNumberFragment;
import com.lannedor.mbank.util.SharedPreferencesUtil;

import org.junit.Test;

/** J47: the start. */
public class StartTest extends AppTest {
    @Test
    public void firstLaunchSeedsOnceAndAsksForThePhoneNumber() throws Exception {
        // No registration status is set, so the launch lands in RegisterActivity on the phone
        // number page.
        BaseActivity activity = launch();
        assertTrue(activity instanceof RegisterActivity);
        awaitPage(activity, EnterPhoneNumberFragment.class);
        long tips = Tip.count(Tip.class), causes = ErrorCause.count(ErrorCause.class);
        assertTrue(tips > 0 && causes > 0);
        // With the first-launch flag stored as true, the relaunch must leave both row counts
        // exactly as they were.
        SharedPreferencesUtil.saveBoolean(SplashActivity.FIRST_LUNCH_KEY, true);
        launch();
        assertEquals(tips, Tip.count(Tip.class));
        assertEquals(causes, ErrorCause.count(ErrorCause.class));
    }

    @Test
    public void registeredUserLandsOnTheDashboard() throws Exception {
        // WAIT_FOR_USERNAME already counts as registered, so the launch goes to MainActivity.
        SettingManager.getInstance().setRegisterStatus(RegisterStatus.WAIT_FOR_USERNAME);
        BaseActivity activity = launch();
        assertTrue(activity instanceof MainActivity);
        awaitPage(activity, DashboardFragment.class);
    }
}
