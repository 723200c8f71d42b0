/*
 * Launch screen that prepares app state and then, after a delay, moves on to the main or
 * registration activity. onCreate runs in order: crash reporting, one-time database seeding,
 * manager initialisation and settings loading, the SMS permission request or inbox scan, and the
 * version label. The delayed hand-off starts at once when a public key is stored. Otherwise it
 * starts after a key request finishes or fails, or straight away when no request is made. onStart
 * and onStop cancel and re-post the pending hand-off through the shared handler and stopped flag.
 */
package com.lannedor.mbank.component;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.BankInfoManager;
import com.lannedor.mbank.common.Config;
import com.lannedor.mbank.common.ContactManager;
import com.lannedor.mbank.common.FireBaseManager;
import com.lannedor.mbank.common.GoogleAnalyticManager;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.common.SmsParser;
import com.lannedor.mbank.common.TransactionTypeManager;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.People;
import com.lannedor.mbank.network.NetworkCheckReceiver;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.PublicKeyRequest;
import com.lannedor.mbank.network.response.PublicKeyResponse;
import com.lannedor.mbank.network.service.UserService;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.SharedPreferencesUtil;
import com.lannedor.mbank.view.CustomTextView;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends Activity {

    public static final String FIRST_LUNCH_KEY = "FIRST_LUNCH";
    /**
     * Request code that links requestPermissions to onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_READ_SMS = 100;
    private CustomTextView appVersionTextView;
    private Handler handler;
    /**
     * Set in onStop and cleared in onStart, so a key reply that arrives while the activity is
     * stopped creates the handler but posts nothing.
     */
    private boolean stopped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleAnalyticManager.getInstance().sendScreenViewEvent(this);

        if (Config.CRASH_REPORTER_ENABLE) {
            // Crash reports are uploaded automatically, with no prompt to the user.
            CrashManager.register(MBankApplication.appContext, Util.getAppIdentifier(MBankApplication.appContext), new CrashManagerListener() {
                @Override
                public boolean shouldAutoUploadCrashes() {
                    return true;
                }
            });
        }

        // The flag defaults to true, so the error data, destination type descriptions and tips are
        // seeded only on the first launch and the flag is then saved as false.
        if (SharedPreferencesUtil.loadBoolean(FIRST_LUNCH_KEY, true)) {
            AppDataSource.getInstance().addErrorData();
            AppDataSource.getInstance().addDestinationTypeDescription(MBankApplication.appContext);
            AppDataSource.getInstance().addTips(MBankApplication.appContext);
            SharedPreferencesUtil.saveBoolean(FIRST_LUNCH_KEY, false);
        }

        FireBaseManager.getInstance().init();

        BankInfoManager.getInstance().init();

        AppDataSource.getInstance().updateEventStatus();

        AccountManager.getInstance().loadAllAccount();

        TransactionTypeManager.getInstance();

        SettingManager.getInstance().loadSettings();

        NetworkCheckReceiver.setScheduler(this);

        // SMS work happens only for registered users; on Android M and later the inbox scan waits
        // for the permission result unless READ_SMS is already granted.
        if(SettingManager.getInstance().isRegisterDone()) {
            //asking sms read permission
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_SMS},
                        PERMISSIONS_REQUEST_READ_SMS);
            } else {
                // scan inbox SMS
                SmsParser.getInstance().scanInbox();
            }
        }

        setContentView(R.layout.activity_splash);

        setAppVersion();

        // publicKeyExist also starts the key request when no key is stored, and that path calls
        // initHandler itself.
        if (publicKeyExist()) {
            initHandler();
        }

        // Copies every card into the user's own contact when that contact is absent or has no
        // accounts yet.
        if(!mySelfExists() || mySelfIsEmpty())
            addAccounts();
    }

    private boolean mySelfIsEmpty() {
        // Counts the accounts linked to contact -2; zero means the user's own contact is empty.
        return AppDataSource.getInstance().getPeopleAccounts(-2L).size() == 0;
    }

    private void addAccounts() {
        for (AccountCard accountCard : AccountCard.listAll(AccountCard.class))
            ContactManager.getInstance().addAccountToSelfContact(MBankApplication.appContext, accountCard);
    }

    // -2 is the id of the user's own contact
    private boolean mySelfExists() {
        return People.findById(People.class, Long.valueOf(-2L)) != null;
    }

    private void setAppVersion() {
        appVersionTextView = (CustomTextView) findViewById(R.id.app_version_text_view);
        PackageInfo pInfo = null;
        // If the package lookup fails, the method returns and the version label keeps its layout
        // text.
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // The version string resource is filled with the version name, then the version code.
        appVersionTextView.setText(String.format(getString(R.string.version), pInfo.versionName, pInfo.versionCode));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The inbox scan runs only when the READ_SMS request is answered with its first result
        // granted; a refusal skips it without any message.
        if (requestCode == PERMISSIONS_REQUEST_READ_SMS && grantResults.length > 0 && grantResults[0]
                == PackageManager.PERMISSION_GRANTED) {
            SmsParser.getInstance().scanInbox();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
        // A null handler means no hand-off was scheduled yet, for example while the key request is
        // still pending; otherwise the 3-second countdown restarts from zero.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            initHandler();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        // Removing the pending callback keeps the next activity from opening while this screen is
        // not visible.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    private void initHandler() {
        // A new handler replaces any earlier one; it is created even when stopped so that onStart
        // finds it and re-posts.
        handler = new Handler(getMainLooper());
        if (stopped)
            return;
        // Opens the next activity after 3000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openNextActivity();
            }
        }, 3000);
    }

    private void openNextActivity() {
        // Registered users go to MainActivity and everyone else goes to RegisterActivity, with the
        // back stack cleared.
        Intent intent = new Intent(SplashActivity.this, SettingManager.getInstance().isRegisterDone() ? MainActivity.class : RegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Forwards the notification extras from the launching intent, defaulting to false, false
        // and 0 when they are absent.
        intent.putExtra("event_notification_mode", getIntent().getBooleanExtra("event_notification_mode", false));
        intent.putExtra("sms_notification_mode", getIntent().getBooleanExtra("sms_notification_mode", false));
        intent.putExtra("notification_event_id", getIntent().getLongExtra("notification_event_id", 0));
        startActivity(intent);
        finish();
    }

    private boolean publicKeyExist() {
        String publicKey = SettingManager.getInstance().getPublicKey();
        boolean publicKeyExist = true;
        // A null or empty stored key counts as missing; the method starts the fetch and returns
        // false so onCreate does not start the handler a second time.
        if (publicKey == null || publicKey.isEmpty()) {
            getPublicKey();
            publicKeyExist = false;
        }
        return publicKeyExist;
    }

    private void getPublicKey() {
        // The key is requested only when the device is online and registration is done; otherwise
        // the hand-off is scheduled at once.
        if(NetworkUtil.isInternetConnected() && SettingManager.getInstance().isRegisterDone()) {
            PublicKeyRequest.Builder builder = new PublicKeyRequest.Builder();
            builder.mobile(SettingManager.getInstance().getPhoneNumber());
            PublicKeyRequest publicKeyRequest = builder.build();
            UserService userService = ServiceGenerator.getInstance().createService(UserService.class);
            Call<PublicKeyResponse> publicKeyCall = userService.getPublicKey(publicKeyRequest);
            publicKeyCall.enqueue(new Callback<PublicKeyResponse>() {
                @Override
                public void onResponse(Call<PublicKeyResponse> call, Response<PublicKeyResponse> response) {
                    // Success and failure both continue to initHandler, and only a successful
                    // reply stores the returned key, so the splash screen never waits on the key.
                    if (response != null && response.isSuccessful()) {
                        PublicKeyResponse publicKeyResponse = response.body();
                        SettingManager.getInstance().setPublicKey(publicKeyResponse.getKey());
                        initHandler();
                    }else
                        initHandler();
                }

                @Override
                public void onFailure(Call<PublicKeyResponse> call, Throwable t) {
                    initHandler();

                }
            });
        }
        else
            initHandler();
    }

}
