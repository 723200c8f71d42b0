package com.lannedor.mbank;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.component.BaseActivity;
import com.lannedor.mbank.component.SplashActivity;
import com.lannedor.mbank.fragment.DashboardFragment;
import com.lannedor.mbank.fragment.EnterPhoneNumberFragment;
import com.lannedor.mbank.fragment.LoginFragment;
import com.lannedor.mbank.fragment.RegisterFragment;
import com.lannedor.mbank.fragment.VerificationFragment;
import com.lannedor.server.Bank;
import com.lannedor.server.BankServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowServiceManager;

import com.android.internal.telephony.ISms;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Base of the job tests: the server stand-in on a free loopback port, and the app driven from its start. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
    /** The seed customer the shared helpers register and log in. */
    protected static final String MOBILE = "09121234567", USERNAME = "ali_rezaei", PASSWORD = "Ali@1234";
    protected BankServer server;

    @Before
    public void startServer() throws Exception {
        server = BankServer.start(0).useFromApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * A phone with a SIM: Robolectric has no SMS service to tell which subscription sends (ShadowSmsManager records
     * what is sent). And the app's NotificationManager keeps the context of the first test that used it.
     */
    protected static void simPhone() throws Exception {
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
                new Class<?>[]{ISms.class}, (proxy, method, args) -> method.getName().equals("asBinder") ? new Binder() : method.getName().equals("getPreferredSmsSubscription") ? 1
                        : method.getReturnType() == boolean.class ? false : null));
        Field instance = com.lannedor.mbank.notification.NotificationManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper, and lets the network threads answer, until the condition holds. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the app as Android does: SplashActivity, then the activity it opens after its delay. */
    protected static BaseActivity launch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        await(() -> {
            idle(500);
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null;
        });
        return follow(next[0]);
    }

    /** The controller of the activity follow() set up last (to pause and resume it). */
    protected static ActivityController<? extends Activity> controller;

    @SuppressWarnings("unchecked")
    protected static BaseActivity follow(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(type, intent).setup();
        BaseActivity activity = (BaseActivity) controller.get();
        idle(1000);
        return activity;
    }

    /** The next activity the app started, if any, set up. */
    protected static BaseActivity nextActivity() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return follow(intent);
    }

    protected static AppPageFragment page(BaseActivity activity) {
        return activity.getVisibleFragment();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends AppPageFragment> T awaitPage(BaseActivity activity, Class<T> type) throws Exception {
        await(() -> type.isInstance(activity.getVisibleFragment()));
        return (T) activity.getVisibleFragment();
    }

    protected static <V extends View> V view(Activity activity, int id) {
        V v = activity.findViewById(id);
        assertNotNull("no view " + id, v);
        return v;
    }

    protected static void type(Activity activity, int id, String text) {
        TextView v = view(activity, id);
        v.setText(text);
    }

    protected static void click(Activity activity, int id) {
        View v = view(activity, id);
        assertTrue("view " + id + " can't be clicked", v.performClick());
        idle(300);
    }

    /** A view of the visible page (ids repeat across layouts, and a replaced page may linger while it animates out). */
    protected static <V extends View> V pageView(BaseActivity activity, int id) {
        V v = page(activity).getView().findViewById(id);
        assertNotNull("no view " + id + " on " + page(activity), v);
        return v;
    }

    /** J1 through the UI for the seed customer: mobile, the bank's SMS delivered to the phone; at the welcome screen. */
    protected BaseActivity registerOnly() throws Exception {
        BaseActivity activity = launch();
        awaitPage(activity, EnterPhoneNumberFragment.class);
        ((TextView) pageView(activity, R.id.phone_edit_text)).setText(MOBILE.substring(2));
        pageView(activity, R.id.apply_phone_button).performClick();
        awaitPage(activity, VerificationFragment.class);
        deliverSms();
        awaitPage(activity, RegisterFragment.class);
        return activity;
    }

    /** J1 and J3 through the UI for the seed customer; the MainActivity showing the dashboard. */
    protected BaseActivity registerAndLogin() throws Exception {
        BaseActivity activity = registerOnly();
        pageView(activity, R.id.login_button).performClick();
        awaitPage(activity, LoginFragment.class);
        ((TextView) pageView(activity, R.id.customer_number_edit_text)).setText(USERNAME);
        ((TextView) pageView(activity, R.id.password_edit_text)).setText(PASSWORD);
        pageView(activity, R.id.login_button).performClick();
        await(activity::isFinishing);
        BaseActivity main = nextActivity();
        awaitPage(main, DashboardFragment.class);
        return main;
    }

    /** Hands the phone the SMS the bank has sent and the phone has not had yet, as the network does. */
    protected void deliverSms() {
        for (Bank.Sms sms; (sms = server.bank.nextSms()) != null; )
            receiveSms(sms.from, sms.body);
    }

    /** An SMS_RECEIVED broadcast of 3GPP SMS-DELIVER PDUs (UCS-2, 70 chars each) from the number. */
    protected static void receiveSms(String from, String body) {
        List<byte[]> pdus = new ArrayList<>();
        for (int start = 0; start < body.length(); start += 70) {
            ByteArrayOutputStream p = new ByteArrayOutputStream();
            p.write(0);
            p.write(0x04);
            p.write(from.length());
            p.write(0x81);
            String digits = from.length() % 2 == 0 ? from : from + "F";
            for (int i = 0; i < digits.length(); i += 2)
                p.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
            p.write(0);
            p.write(0x08);
            p.write(new byte[]{0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00}, 0, 7);
            byte[] text = body.substring(start, Math.min(body.length(), start + 70)).getBytes(StandardCharsets.UTF_16BE);
            p.write(text.length);
            p.write(text, 0, text.length);
            pdus.add(p.toByteArray());
        }
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", pdus.toArray());
        intent.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(intent, null);
        idle(300);
    }

    /** The shown text view that reads exactly the text, under v, or null. */
    protected static View shownText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shownText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Taps the shown view that reads the text, through its nearest clickable parent. */
    protected static void tapText(BaseActivity activity, String text) {
        View v = shownText(activity.getWindow().getDecorView(), text);
        assertNotNull("no view with " + text, v);
        while (!v.isClickable()) v = (View) v.getParent();
        assertTrue(v.performClick());
        idle(300);
    }
}
