/*
 * Provides a shared base activity for the app's screens. It wraps the window content in a drawer
 * layout, shows one page fragment at a time in the fragmentView container, and gives pages an
 * action bar, drawers, progress and message dialogs and cached product lists. onCreate builds the
 * layout, margins, colors, action bar and drawers, and creates a broadcast receiver that onResume
 * registers and onPause unregisters, so pages hear broadcasts only between those two calls. Pages
 * navigate through openFragment with an integer code, which builds a new fragment and hands it to
 * startFragment. Charge products are fetched per operator and kept as JSON in shared preferences.
 */
package com.lannedor.mbank.component;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.common.Config;
import com.lannedor.mbank.common.Constants;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.databaseModel.Notification;
import com.lannedor.mbank.fragment.AboutAppFragment;
import com.lannedor.mbank.fragment.AccountAndContactFragment;
import com.lannedor.mbank.fragment.AppLockScreenFragment;
import com.lannedor.mbank.fragment.BalanceFragment;
import com.lannedor.mbank.fragment.BillPaymentFragment;
import com.lannedor.mbank.fragment.BranchMapFragment;
import com.lannedor.mbank.fragment.CalenderFragment;
import com.lannedor.mbank.fragment.CardManagementFragment;
import com.lannedor.mbank.fragment.CartableDetailsFragment;
import com.lannedor.mbank.fragment.CartableFragment;
import com.lannedor.mbank.fragment.ChargeFragment;
import com.lannedor.mbank.fragment.ChargePinFragment;
import com.lannedor.mbank.fragment.ChequeManagementFragment;
import com.lannedor.mbank.fragment.ContactAccountFragment;
import com.lannedor.mbank.fragment.ContactManagementFragment;
import com.lannedor.mbank.fragment.DashboardFragment;
import com.lannedor.mbank.fragment.HelpFragment;
import com.lannedor.mbank.fragment.InternetPackageFilterFragment;
import com.lannedor.mbank.fragment.LoanFragment;
import com.lannedor.mbank.fragment.LoginFragment;
import com.lannedor.mbank.fragment.MoneyTransferFragment;
import com.lannedor.mbank.fragment.NotificationFragment;
import com.lannedor.mbank.fragment.PayLoanFragment;
import com.lannedor.mbank.fragment.PaymentConfirmation;
import com.lannedor.mbank.fragment.ProfileFragment;
import com.lannedor.mbank.fragment.RegisterChequeFragment;
import com.lannedor.mbank.fragment.RegisterFragment;
import com.lannedor.mbank.fragment.RegularEventWizardFragment;
import com.lannedor.mbank.fragment.SettingFragment;
import com.lannedor.mbank.fragment.SimChargeFragment;
import com.lannedor.mbank.fragment.TransactionHistoryFragment;
import com.lannedor.mbank.fragment.USSDFragment;
import com.lannedor.mbank.fragment.VerificationFragment;
import com.lannedor.mbank.interfaces.FragmentCommandListener;
import com.lannedor.mbank.interfaces.ShowDialogWithTimerListener;
import com.lannedor.mbank.model.InternetPackFilter;
import com.lannedor.mbank.network.ChargeServiceGenerator;
import com.lannedor.mbank.network.request.ChargeProductRequest;
import com.lannedor.mbank.network.response.ChargeProductResponse;
import com.lannedor.mbank.network.service.ChargeService;
import com.lannedor.mbank.util.OperatorUtil;
import com.lannedor.mbank.util.RootUtil;
import com.lannedor.mbank.util.SharedPreferencesUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.util.Utils;
import com.lannedor.mbank.view.CustomButton;
import com.lannedor.mbank.view.CustomTextView;
import com.lannedor.mbank.view.LActionBar;
import com.lannedor.mbank.view.dialogs.CustomBottomSheetDialog;
import com.google.gson.Gson;

import java.util.List;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.UpdateManager;
import net.hockeyapp.android.metrics.MetricsManager;
import net.hockeyapp.android.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Subclasses supply getNotification and setNotificationFromDB, and may override
 * isActionBarDisable, the drawer view factories and getTempCoverColor. Every fragment shown in
 * fragmentView must extend AppPageFragment, because getVisibleFragment casts to it.
 */
public abstract class BaseActivity extends FragmentActivity implements FragmentCommandListener {

    /**
     * Created in onCreate and registered only between onResume and onPause, so it exists before
     * the first registration.
     */
    private BroadcastReceiver appBroadcastReceiver;

    /**
     * Stays true until the first startFragment call. That first page gets no animation and no
     * back-stack entry, so it is the bottom of the page history.
     */
    private boolean firstTime = true;
    /**
     * Set by a page through setBottomSheetDialog; startFragment dismisses it and drops the
     * reference so the sheet does not stay over the next page.
     */
    private CustomBottomSheetDialog bottomSheetDialog;
    /**
     * Only read and written through isHomeReturn and setHomeReturn; nothing in this class acts on
     * it.
     */
    private boolean homeReturn = false;
    /**
     * openLeftDrawer and openRightDrawer check this flag, and setDrawerAccessible also locks the
     * DrawerLayout, so swipes follow the same rule as programmatic opening.
     */
    private boolean drawerAccessible = true;
    /**
     * Starts true and changes only when the SMS permission is denied. Once it is false,
     * showConnectionChooseDialog stops requesting the permission, and its SMS button only
     * dismisses the dialog.
     */
    private boolean showRationale = true;
    /**
     * Created lazily by showDialogWithTimer and reused by later calls, which rebind its texts and
     * button.
     */
    private AppCompatDialog dialogWithTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Update checks and metrics register only when the build enables statistics; onPause
        // unregisters the update manager under the same flag.
        if (Config.STATISTIC_ANALYSER_ENABLE) {
            UpdateManager.register(this, getString(R.string.hockeyapp_id), false);
            MetricsManager.register(this, getApplication());
        }

        // is device rooted?
        if (!Config.DEVELOP_MODE && RootUtil.isDeviceRooted()) {
            // close the app
            finish();
        }


        // Must run before the decor swap below, because the inflated content becomes the decor
        // view's first child, which is then moved into the drawer's container.
        setContentView(R.layout.activity_main);

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent so it can be attached to the decor view by hand once the
        // content has been moved into it.
        drawer = (DrawerLayout) layoutInflater.inflate(R.layout.decor, null);

        ViewGroup decor = (ViewGroup) this.getWindow().getDecorView();
        // Child 0 holds the window's content with activity_main. It is removed before being added
        // to the container because a view can have only one parent.
        View appContent = decor.getChildAt(0);
        decor.removeView(appContent);
        FrameLayout container = (FrameLayout) drawer.findViewById(R.id.container);
        DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(
                DrawerLayout.LayoutParams.MATCH_PARENT,
                DrawerLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(params);
        container.addView(appContent);
        // The drawer now fills the whole decor view, including the area under the status bar,
        // which is why setLayoutParams adds the status bar height to top margins.
        decor.addView(drawer);

        // findViewById still finds these views because they remain in the window hierarchy, now
        // inside the drawer's container.
        tempCover = findViewById(R.id.tempCover);
        rootView = (LinearLayout) findViewById(R.id.activityRootView);
        // The base getTempCoverColor returns 0, an ARGB value with zero alpha, so the cover is
        // transparent unless a subclass overrides it.
        changeTempCoverBackgroundColor(getTempCoverColor());

        // Runs after the swap, since it looks up main_drawer and fragmentView by id and changes
        // their margins.
        setLayoutParams();

        // set app colors covering status bar
        setAppColors();


        // When a subclass disables the action bar, neither actionBar nor mDrawerLayout is set, so
        // methods that use them, such as setActionBarTitle or setDrawerAccessible, must not be
        // called then.
        if (!isActionBarDisable()) {
            initActionBar();
            initDrawers();
        }


        // app broadcast receiver
        appBroadcastReceiver = new BroadcastReceiver() {
            // Each type check calls getVisibleFragment again. Pages of other types ignore the
            // data, except that the notification refresh at the end still runs.
            @Override
            public void onReceive(Context context, Intent intent) {

                // set verification code in verification fragment
                if (getVisibleFragment() instanceof VerificationFragment) {
                    // getStringExtra returns null when the extra is absent, and the verification
                    // page still receives that null.
                    String verificationCode = intent.getStringExtra("verification_Code");
                    ((VerificationFragment) getVisibleFragment())
                            .onVerificationCodeReceived(verificationCode);
                }


                // Both the flag and a notification id are required. The fallback -1 marks a
                // missing id, so an intent carrying only the flag is ignored.
                if (intent.getBooleanExtra("new_sms_notification", false) &&
                        intent.getLongExtra(BaseActivity.NOTIFICATION_ID, -1) != -1) {

                    // Confirmation and balance pages get the notification id, while transfer and
                    // loan-payment pages get the OWNER_NAME string extra.
                    if (getVisibleFragment() instanceof PaymentConfirmation) {
                        ((PaymentConfirmation) getVisibleFragment())
                                .updateUIWithReceivedSMS(intent.getLongExtra(BaseActivity.NOTIFICATION_ID, -1));
                    } else if (getVisibleFragment() instanceof MoneyTransferFragment) {
                        ((MoneyTransferFragment) getVisibleFragment())
                                .paymentEngine(intent.getStringExtra(OWNER_NAME));
                    } else if (getVisibleFragment() instanceof PayLoanFragment) {
                        ((PayLoanFragment) getVisibleFragment())
                                .ownerSmsReceived(intent.getStringExtra(OWNER_NAME));
                    } else if (getVisibleFragment() instanceof BalanceFragment) {
                        ((BalanceFragment) getVisibleFragment())
                                .updateUIWithReceivedSMS(intent.getLongExtra(BaseActivity.NOTIFICATION_ID, -1));
                    }

                    // Runs for every accepted SMS notification, whichever page is visible, so the
                    // subclass can refresh its notification state from the database.
                    setNotificationFromDB();
                }

            }
        };


    }

    /**
     * Moves the right drawer and the fragment container below the status bar and above the soft
     * buttons bar, adding to the margins already set in the layouts. It runs once from onCreate;
     * each further call would add the heights again.
     */
    private void setLayoutParams() {


        float statusBarHeight = Utils.getStatusBarHeight(getApplicationContext());
        float actionBarHeight = getResources().getDimension(R.dimen.action_bar_height);


        LinearLayout drawerLinearLayout = (LinearLayout) findViewById(R.id.main_drawer);
        DrawerLayout.LayoutParams drawerParams = (DrawerLayout.LayoutParams) drawerLinearLayout.getLayoutParams();

        // The drawer's top margin grows only by the truncated status bar height, because the
        // action bar is not part of the drawer.
        drawerParams.setMargins(drawerParams.leftMargin,
                (drawerParams.topMargin + (int) statusBarHeight),
                drawerParams.rightMargin, (drawerParams.bottomMargin +
                        Utils.getSoftButtonsBarHeight(getApplicationContext())));
        drawerLinearLayout.setLayoutParams(drawerParams);


        FrameLayout fragmentsContainerFrame = (FrameLayout) findViewById(R.id.fragmentView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fragmentsContainerFrame.getLayoutParams();

        // The heights are summed before truncation. Status bar 24.5 and action bar 56.5 give (int)
        // 81.0 = 81, whereas truncating each first would give 24 + 56 = 80.
        params.setMargins(params.leftMargin, (params.topMargin + (int) (statusBarHeight + actionBarHeight)), params.rightMargin,
                (params.bottomMargin + Utils.getSoftButtonsBarHeight(getApplicationContext())));
        fragmentsContainerFrame.setLayoutParams(params);

    }

    @Override
    protected void onResume() {
        super.onResume();

        //start crash reporter library
        if (Config.CRASH_REPORTER_ENABLE) {
            // shouldAutoUploadCrashes returns true, so stored crash reports are sent without
            // asking the user.
            CrashManager.register(MBankApplication.appContext, Util.getAppIdentifier(MBankApplication.appContext), new CrashManagerListener() {
                public boolean shouldAutoUploadCrashes() {
                    return true;
                }
            });
        }

        // app broadcast receiver, kept from other apps where the platform allows it
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            registerReceiver(appBroadcastReceiver, new IntentFilter(Intent.ACTION_MAIN), Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(appBroadcastReceiver, new IntentFilter(Intent.ACTION_MAIN));
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with the registration in onResume; each pause removes what the matching resume
        // added.
        unregisterReceiver(appBroadcastReceiver);

        if (Config.STATISTIC_ANALYSER_ENABLE)
            UpdateManager.unregister();
    }

    /**
     * Without a super call, neither fragment nor view state is written into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // instance state is intentionally not saved
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass on the event to the fragment
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentView);
        if(fragment != null)
            fragment.onConfigurationChanged(newConfig);
    }

    /**
     * Applies only on Lollipop and later. The flag lets the window draw the status bar background,
     * which is then set to colorPrimary.
     */
    private void setAppColors() {
        // color status bar with custom color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key returns true and so consumes the event even when no left drawer exists and
        // the toggle does nothing; other keys keep the default handling.
        boolean result = true;
        // menu key toggles the left drawer instead of the options menu
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (!isLeftDrawerOpen()) {
                openLeftDrawer();
            } else {
                closeLeftDrawer();
            }

        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Replaces the page in fragmentView. From the second call on, the replacement is animated and
     * pushed on the back stack, so Back restores the previous page.
     */
    public void startFragment(Fragment fragment) {

        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
            bottomSheetDialog = null;
        }

        FragmentManager fragmentMgr = getSupportFragmentManager();
        FragmentTransaction ft = fragmentMgr.beginTransaction();


        if (!firstTime) {
            // The first two animations play for this replacement; the last two play when the entry
            // is popped.
            ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_from_right, R.anim.enter_from_right,
                    R.anim.exit_from_left);
        }

        ft.replace(R.id.fragmentView, fragment, String.valueOf(fragment.getId()));

        if(firstTime) {
            firstTime = false;
        }else {
            ft.addToBackStack(String.valueOf(fragment.getId()));
        }
        // Executes transactions that were committed earlier but not yet run, so earlier navigation
        // finishes before this one is queued; the commit below still runs asynchronously.
        fragmentMgr.executePendingTransactions();
        ft.commit();


    }


    @Override
    public void openFragment(int requestedFragment) {
        // The fragment then receives null arguments.
        openFragment(requestedFragment, null);
    }

    /**
     * This method use for open new fragment for user
     *
     * @param requestedFragment integer code of the fragment to open
     */
    @Override
    public void openFragment(int requestedFragment, Bundle bundle) {
        // Codes without a case leave fragment null, and the call does nothing. Example: 1002
        // builds a BalanceFragment, while 1007 has no case and is ignored.
        Fragment fragment = null;
        switch (requestedFragment) {
            case 1014:
                fragment = new CalenderFragment();
                break;
            case 1017:
                fragment = new RegularEventWizardFragment();
                break;
            case 1000:
                fragment = new LoginFragment();
                break;
            case 1001:
                fragment = new TransactionHistoryFragment();
                break;
            case 1002:
                fragment = new BalanceFragment();
                break;
            case 1003:
                fragment = new MoneyTransferFragment();
                break;
            case 1004:
                fragment = new BillPaymentFragment();
                break;
            case 1005:
                fragment = new AccountAndContactFragment();
                break;
            case 1006:
                fragment = new SimChargeFragment();
                break;
            case 1009:
                fragment = new ContactManagementFragment();
                break;
            case 1010:
                fragment = new CardManagementFragment();
                break;
            case 1011:
                fragment = new ContactAccountFragment();
                break;
            case 1012:
                fragment = new SettingFragment();
                break;
            case 1:
                fragment = new AppLockScreenFragment();
                break;
            case 1015:
                fragment = new ChargeFragment();
                break;
            case 1019:
                fragment = new VerificationFragment();
                break;
            case 1020:
                fragment = new RegisterFragment();
                break;
            case 1028:
                fragment = new ChequeManagementFragment();
                break;
            case 1018:
                fragment = new LoanFragment();
                break;
            case 1025:
                fragment = new PayLoanFragment();
                break;
            case 1023:
                fragment = new AboutAppFragment();
                break;
            case 1021:
                fragment = new RegisterChequeFragment();
                break;
            case 1026:
                fragment = new HelpFragment();
                break;
            case 1027:
                fragment = new ProfileFragment();
                break;
            case 1022:
                fragment = new ChargePinFragment();
                break;
            case 1029:
                fragment = new BranchMapFragment();
                break;
            case 1030:
                fragment = new NotificationFragment();
                break;
            case 1031:
                fragment = new CartableFragment();
                break;
            case 1032:
                fragment = new USSDFragment();
                break;
            case 1033:
                fragment = new CartableDetailsFragment();
                break;
            case 1034:
                fragment = new InternetPackageFilterFragment();
                break;

            default:
                break;
        }

        if (fragment != null) {
            // Arguments are set before the transaction so the page can read them from its creation
            // on; a null bundle is allowed.
            fragment.setArguments(bundle);
            startFragment(fragment);
        }
    }


    /*
     * Each fragment can change root view background color
     */
    public void changeRootViewBackgroundColor(int color) {
        rootView.setBackgroundColor(color);
    }

    /*
     * Each fragment can change temp cover background color
     */
    public void changeTempCoverBackgroundColor(int color) {
        tempCover.setBackgroundColor(color);
    }

    public com.lannedor.mbank.component.AppPageFragment getVisibleFragment() {
        // Returns the first visible fragment in the manager's list, or null when none is visible.
        // The cast throws ClassCastException if that fragment does not extend AppPageFragment.
        if (getSupportFragmentManager().getFragments().size() > 0) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    // The list can hold null entries, so they are skipped.
                    if (fragment != null && fragment.isVisible())
                        return (com.lannedor.mbank.component.AppPageFragment) fragment;
                }
            }
        }
        return null;
    }

    //region drawer and action bar implementation
    private static final String ALL_CHARGE_PRODUCTS_PREF_KEY = "A_C_P_P_K";
    /**
     * Each key is a prefix joined with "_" to the operator type, and for all-internet packages
     * also to the cycle description, so each operator, or operator and cycle pair, keeps its own
     * entry.
     */
    private static final String CHARGE_PRODUCTS_LAST_UPDATE_KEY = "C_P_L_U_K";
    private static final String SUGGESTED_INTERNET_PKG_PREF_KEY = "S_I_P_P_K";
    private static final String ALL_INTERNET_PKG_PREF_KEY = "A_I_P_P_K";
    private static final String ALL_INTERNET_PKG_LAST_UPDATE_KEY = "A_I_P_L_U_K";
    private static final String SUGGESTED_INTERNET_PKG_LAST_UPDATE_KEY = "S_I_P_L_U_K";
    private static final String INTERNET_PKG_FILTER_PREF_KEY = "I_P_F_P_K";

    /**
     * Inflated from R.layout.decor in onCreate; it wraps the whole window content.
     */
    protected DrawerLayout drawer;
    protected LActionBar actionBar;
    /**
     * Found by id in initDrawers and left null when the action bar is disabled. All drawer open,
     * close and lock methods use it.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * Null unless a subclass returns a view from onCreateLeftNavigationDrawerView; the left-drawer
     * methods check for that.
     */
    private View leftDrawerView;
    /**
     * Defaults to main_drawer, the view whose margins setLayoutParams adjusts.
     */
    private View rightDrawerView;
    /**
     * Created by the first showConnectionChooseDialog call and reused afterwards.
     */
    private AppCompatDialog connectionChooseDialog;
    /**
     * Request code passed with the SEND_SMS request and matched in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_SEND_SMS = 210;

    /**
     * Counts notification rows whose STATUS column equals "1" and narrows the long count to int.
     */
    public int countNewSmsNotification() {
        long c = Notification.count(Notification.class, "STATUS= ?", new String[]{"1"});
        return (int) c;
    }

    /**
     * Subclasses return true to skip the action bar and drawers in onCreate.
     */
    protected boolean isActionBarDisable() {
        return false;
    }

    protected void initActionBar() {
        // The anonymous subclass forwards each action button press to this activity, which passes
        // it on to the visible page.
        actionBar = new LActionBar(this) {
            @Override
            public void onActionButtonSelected(int actionButtonId) {
                BaseActivity.this.onActionButtonSelected(actionButtonId);
            }
        };
        // Index 0 makes the bar the first child of rootView, ahead of the views from the layout.
        rootView.addView(actionBar, 0);
    }

    private LinearLayout rootView;

    public static final String OWNER_NAME = "OWNER_NAME";
    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";

    protected void onCreateActionButtons(int titleResId) {
        // The base only clears the buttons; overriding subclasses add their own with
        // addActionButton or addMenuActionButton.
        actionBar.removeActionButtons();
    }

    protected void onActionButtonSelected(int buttonId) {
        // Does nothing when no page is visible.
        AppPageFragment fragment = getVisibleFragment();
        if (fragment != null) {
            fragment.onActionButtonSelected(buttonId);
        }
    }

    public void setActionBarTitle(CharSequence title) {
        // This and the other action bar setters need initActionBar to have run, since actionBar is
        // set only there.
        actionBar.setTitle(title);
    }

    public void setActionBarSubTitle(CharSequence title) {
        actionBar.setSubTitle(title);
    }

    public void setActionBarBackgroundColor(int color) {
        actionBar.setActionBarColor(color);
    }

    protected void addActionButton(String text, int resId, int id, int gravity) {
        actionBar.addActionButton(text, resId, id, gravity);
    }


    protected void addMenuActionButton(String text, int notificationCount, int id) {
        actionBar.addMenuActionButton(text, notificationCount, id);
    }

    private void initDrawers() {
        // Runs only when the action bar is enabled and after initActionBar, because it hands the
        // drawers to actionBar at the end.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Set up the left drawer
        leftDrawerView = onCreateLeftNavigationDrawerView();
        if (leftDrawerView != null) {
            DrawerLayout.LayoutParams

                    params = (DrawerLayout.LayoutParams) leftDrawerView
                    .getLayoutParams();
            // DrawerLayout treats a child with a horizontal gravity as a drawer, so the left view
            // is pinned to the left edge and appended as the last child.
            params.gravity = Gravity.LEFT;
            leftDrawerView.setLayoutParams(params);
            mDrawerLayout.addView(leftDrawerView, mDrawerLayout.getChildCount());
        }
        // Set up the right drawer
        rightDrawerView = onCreateRightNavigationDrawerView();
        // Initialise drawers
        this.actionBar.setDrawer(mDrawerLayout, leftDrawerView, rightDrawerView);
    }

    protected View onCreateLeftNavigationDrawerView() {
        return null;
    }

    protected View onCreateRightNavigationDrawerView() {
        // The default right drawer is main_drawer, already in the layout, so it is not added
        // again.
        return findViewById(R.id.main_drawer);
    }

    protected void openLeftDrawer() {
        // Does nothing without a left drawer or while drawers are locked; an open right drawer is
        // closed first so only one drawer shows.
        if (leftDrawerView != null && isDrawerAccessible()) {
            // close right drawer
            if (rightDrawerView != null && mDrawerLayout.isDrawerOpen(rightDrawerView)) {
                mDrawerLayout.closeDrawer(rightDrawerView);
            }
            // open left drawer
            mDrawerLayout.openDrawer(leftDrawerView);
        }
    }

    protected void closeLeftDrawer() {
        if (leftDrawerView != null)
            mDrawerLayout.closeDrawer(leftDrawerView);
    }

    protected void openRightDrawer() {
        // Same checks as openLeftDrawer, and it also hides the keyboard before opening the drawer.
        if (rightDrawerView != null && isDrawerAccessible()) {

            // close left drawer
            if (leftDrawerView != null && mDrawerLayout.isDrawerOpen(leftDrawerView)) {
                mDrawerLayout.closeDrawer(leftDrawerView);
            }

            //hide keyboard
            Utils.hideKeyboard(this);

            // open right drawer
            mDrawerLayout.openDrawer(rightDrawerView);
        }
    }

    public void closeRightDrawer() {
        if (rightDrawerView != null)
            mDrawerLayout.closeDrawer(rightDrawerView);
    }

    protected boolean isLeftDrawerOpen() {
        // Returns false when no left drawer exists, so callers need no null check.
        return leftDrawerView == null ? false : mDrawerLayout.isDrawerOpen(leftDrawerView);
    }

    protected boolean isRightDrawerOpen() {
        return rightDrawerView == null ? false : mDrawerLayout.isDrawerOpen(rightDrawerView);
    }


    protected void closeDrawerOpenFragment(final Fragment fragment) {
        // Fades the cover in, then starts the page after Constants.openFragmentDelayTime. new
        // Handler() binds to the calling thread's looper, so this must be called from the UI
        // thread.
        showTemporalCover();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                startFragment(fragment);
            }
        }, Constants.openFragmentDelayTime);

    }

    protected void closeDrawerCleanFragmentManager() {
        // Same delayed pattern as closeDrawerOpenFragment, but it pops pages back to the dashboard
        // instead of opening one.
        showTemporalCover();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                cleanFragmentManager(false);
            }
        }, Constants.openFragmentDelayTime);
    }

    public void cleanFragmentManager(boolean isMenuCall) {
        // Pops back-stack entries until the stack is empty or the page in fragmentView is a
        // DashboardFragment. popBackStackImmediate runs synchronously, so each loop test sees the
        // new state, and the empty-stack test ends the loop when no dashboard is found. Animations
        // are disabled only for menu calls and switched back on afterwards.
        FragmentManager manager = getSupportFragmentManager();
        // getFragments() lists only the shown pages, so pages are popped until the dashboard shows.
        SettingManager.getInstance().setDisableFragmentAnimations(isMenuCall);
        while (manager.getBackStackEntryCount() > 0 && !(manager.findFragmentById(R.id.fragmentView) instanceof DashboardFragment))
            manager.popBackStackImmediate();
        SettingManager.getInstance().setDisableFragmentAnimations(false);
    }

    /**
     * Overlay that showTemporalCover fades in and disappearTemporalCover fades out and sets GONE.
     */
    private View tempCover;

    private void showTemporalCover() {
        tempCover.setVisibility(View.VISIBLE);

        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        // The fade lasts 80 ms less than the navigation delay; for example, a 300 ms delay gives a
        // 220 ms fade, which ends before the delayed page change.
        anim.setDuration(Constants.openFragmentDelayTime - 80);
        tempCover.startAnimation(anim);
    }

    public void disappearTemporalCover() {
        // Skips the fade when the cover is already gone, so repeated calls do not replay it.
        if (tempCover.getVisibility() != View.GONE) {
            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(Constants.openFragmentDelayTime - 80);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Visibility changes only when the fade ends, so the cover stays laid out
                    // until then.
                    tempCover.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            tempCover.startAnimation(anim);
        }
    }

    /**
     * Created by the first startProgress call and reused.
     */
    private Dialog progressDialog;

    public void startProgress() {
        // Repeated calls show the one dialog only once. The user cannot cancel it, so
        // finishProgress must be called to hide it.
        if (progressDialog == null) {
            progressDialog = new Dialog(this);
            ProgressBar v = new ProgressBar(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A fully transparent window background leaves only the spinner visible.
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
            progressDialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            progressDialog.setCancelable(false);
        }

        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public void finishProgress() {
        // Does nothing before the first startProgress call.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    private Dialog messageDialog;

    /**
     * Rebinds the shared dialog on each call. A null title hides the title view, while a null
     * description or button text keeps the text from an earlier call. Nothing is shown while the
     * activity is finishing.
     */
    public void showDialog(String title, String des, String btnText, View.OnClickListener listener) {

        if (isFinishing()) {
            return;
        }

        if (messageDialog == null) {
            messageDialog = new Dialog(this);
            View v = LayoutInflater.from(this).inflate(R.layout.dialog_msg, null);
            messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
            messageDialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            messageDialog.setCancelable(true);
        }

        CustomTextView titleTextView = (CustomTextView) messageDialog.findViewById(R.id.msgDialogTitle);
        CustomTextView desTextView = (CustomTextView) messageDialog.findViewById(R.id.msgDialogDes);
        final CustomButton btn = (CustomButton) messageDialog.findViewById(R.id.msgDialogBtn);

        if (title != null) {
            titleTextView.setText(title);
            titleTextView.setVisibility(View.VISIBLE);
        } else
            titleTextView.setVisibility(View.GONE);

        if (des != null)
            desTextView.setText(des);
        if (btnText != null)
            btn.setText(btnText);

        final View.OnClickListener toPass = listener;
        // The press dismisses the dialog first and then calls the optional listener, which is
        // captured per call, so each showDialog replaces the previous action.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();

                if (toPass != null) {
                    toPass.onClick(btn);
                }
            }
        };

        messageDialog.findViewById(R.id.msgDialogBtn).setOnClickListener(onClickListener);
        messageDialog.show();
    }

    public void showDialog(String title, String des, String btnText) {
        // With no listener, the button only dismisses the dialog.
        showDialog(title, des, btnText, null);
    }

    private Dialog confirmDialog;

    /**
     * Like showDialog, but the listener runs only for OK and the cancel button only dismisses. A
     * null title hides the title view.
     */
    public void showConfirmDialog(String title, String des, String btnOkText, String btnCancelText, View.OnClickListener listener) {

        if (isFinishing()) {
            return;
        }

        if (confirmDialog == null) {
            confirmDialog = new Dialog(this);
            View v = LayoutInflater.from(this).inflate(R.layout.dialog_confim, null);
            confirmDialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            confirmDialog.setCancelable(true);
        }

        TextView titleTextView = (CustomTextView) confirmDialog.findViewById(R.id.confirmDialogTitle);
        TextView desTextView = (CustomTextView) confirmDialog.findViewById(R.id.confirmDialogDes);
        final Button btnOk = (CustomButton) confirmDialog.findViewById(R.id.confirmDialogOkBtn);
        Button btnCancel = (CustomButton) confirmDialog.findViewById(R.id.confirmDialogCancelBtn);

        if (title != null)
            titleTextView.setText(title);
        else
            titleTextView.setVisibility(View.GONE);

        if (des != null)
            desTextView.setText(des);
        if (btnOkText != null)
            btnOk.setText(btnOkText);
        if (btnCancelText != null)
            btnCancel.setText(btnCancelText);

        final View.OnClickListener toPass = listener;
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                if (toPass != null) {
                    toPass.onClick(btnOk);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        confirmDialog.show();
    }

    /**
     * Offers SMS, Wi-Fi settings or mobile data settings. On Android M and later, merely showing
     * the dialog asks for SEND_SMS while showRationale is true and the permission is missing.
     */
    public void showConnectionChooseDialog(String title, String description, final View.OnClickListener listenerForWifiSetting, final View.OnClickListener listenerForUseSMS, final View.OnClickListener listenerForMobileData, boolean isSendableBySMS) {

        if (isFinishing()) {
            return;
        }

        if (connectionChooseDialog == null) {
            connectionChooseDialog = new AppCompatDialog(this);
            View v = LayoutInflater.from(this).inflate(R.layout.dialog_choose_internet_sms, null);
            connectionChooseDialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            connectionChooseDialog.setCancelable(true);
        }

        TextView titleTextView = (CustomTextView) connectionChooseDialog.findViewById(R.id.choose_connection_type_dialog_title);
        TextView desTextView = (CustomTextView) connectionChooseDialog.findViewById(R.id.choose_connection_type_dialog_desc);
        final Button btnUseSMS = (CustomButton) connectionChooseDialog.findViewById(R.id.btn_choose_connection_type_dialog_use_sms);
        Button btnWIFISettings = (CustomButton) connectionChooseDialog.findViewById(R.id.btn_choose_connection_type_dialog_wifi_settings);
        Button btnMobileDataSettings = (CustomButton) connectionChooseDialog.findViewById(R.id.btn_choose_connection_type_dialog_mobile_data_settings);

        // if api is greater than 22 and result of permission check is denied, request permission
        if (showRationale && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.SEND_SMS}, PERMISSIONS_REQUEST_SEND_SMS);
        }

        if (title != null) {
            titleTextView.setText(title);
        } else {
            titleTextView.setVisibility(View.GONE);
        }

        if (description != null) {
            desTextView.setText(description);
        }

        // The SMS listener runs only when the permission is granted or the platform is older than
        // M; otherwise the permission is asked for again. With showRationale false, the press only
        // dismisses.
        btnUseSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectionChooseDialog.dismiss();
                if (showRationale) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                            checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.SEND_SMS}, PERMISSIONS_REQUEST_SEND_SMS);
                    } else {
                        if (listenerForUseSMS != null) {
                            listenerForUseSMS.onClick(btnUseSMS);
                        }
                    }
                }
            }
        });
        // isSendableBySMS decides on each call whether the SMS choice is offered at all.
        if (isSendableBySMS)
            btnUseSMS.setVisibility(View.VISIBLE);
        else
            btnUseSMS.setVisibility(View.GONE);
        btnWIFISettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectionChooseDialog.dismiss();
                Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
        });

        btnMobileDataSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectionChooseDialog.dismiss();
                Intent intent = new Intent();
                // Opens the system data usage screen by explicit package and class name rather
                // than by a settings action.
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
                startActivity(intent);
            }
        });


        connectionChooseDialog.show();
    }

    protected int getTempCoverColor() {
        // Subclasses override this to tint the temporary cover.
        return 0;
    }

    public boolean isHomeReturn() {
        return homeReturn;
    }

    public void setHomeReturn(boolean homeReturn) {
        this.homeReturn = homeReturn;
    }

    public boolean isDrawerAccessible() {
        return drawerAccessible;
    }

    /**
     * Locks both drawers closed or unlocks them. It needs mDrawerLayout, which exists only when
     * the action bar is enabled.
     */
    public void setDrawerAccessible(boolean accessible) {
        this.drawerAccessible = accessible;
        if (!accessible) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * Kept only so that startFragment can dismiss the sheet when the page changes.
     */
    public void setBottomSheetDialog(CustomBottomSheetDialog bottomSheetDialog) {
        this.bottomSheetDialog = bottomSheetDialog;
    }


    /**
     * Package-private and abstract, so only a subclass in this package can implement it.
     */
    abstract int getNotification();

    /**
     * Called by the receiver after each accepted SMS notification broadcast.
     */
    public abstract void setNotificationFromDB();
    //endregion

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the SEND_SMS request is handled, and only its first result is read.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // an interrupted request delivers empty results
        if (requestCode != PERMISSIONS_REQUEST_SEND_SMS || grantResults.length == 0) {
            return;
        }

        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The new value lasts for this activity instance and controls both the automatic
                // request in showConnectionChooseDialog and the SMS button.
                showRationale = shouldShowRequestPermissionRationale(permissions[0]);
            }

            // After 'Deny & Don't ask again' the rationale flag turns false.
            if (showRationale && Manifest.permission.CAMERA.equals(permissions[0])) {
            }
        }
    }

    /**
     * Created by the first showErrorDialog call and reused afterwards.
     */
    private AppCompatDialog errorDialog;

    private static final String TAG = "MY_TAG";
    private ChargeProductResponse allChargeProducts = new ChargeProductResponse();


    /**
     * For each of four fixed operator types, fetches charge products when the stored last-update
     * time is 30 or more days old, and saves each successful body under that operator. The
     * requests are asynchronous, so the method returns before any response arrives.
     */
    public ChargeProductResponse getChargeProducts() {
        ChargeService voucherService = ChargeServiceGenerator.getInstance().createService(ChargeService.class);
        ChargeProductRequest chargeProductRequest = new ChargeProductRequest();

        for (int iter = 0; iter < 4; iter++) {
            String operatorType = "";
            switch (iter) {
                case 0:
                    operatorType = "hamrah_aval";
                    break;
                case 1:
                    operatorType = "irancell";
                    break;
                case 2:
                    operatorType = "rightel";
                    break;
                case 3:
                    operatorType = "talia";
                    break;
            }
            // days since the last update of this operator's products
            int count = (int) ((TimeUtil.getCurrentDate() - SharedPreferencesUtil.loadLong(CHARGE_PRODUCTS_LAST_UPDATE_KEY + "_" + operatorType, 0)) / (1000 * 60 * 60 * 24));
            // A final copy is taken so each callback saves under its own operator.
            final String finalOperatorType = operatorType;
            if (count >= 30) {
                // One request object serves all four operators; its fields are overwritten for
                // each operator before that operator's call is enqueued.
                chargeProductRequest.setProductTypeId("1");
                chargeProductRequest.setVendorId(OperatorUtil.getOperatorVendorId(operatorType));
                chargeProductRequest.setCategoryId("1");

                Call<ChargeProductResponse> call;
                // A boolean resource chooses which of the two service calls is used.
                if (getResources().getBoolean(R.bool.charge_product_from_rest)) {
                    call = voucherService.getChargeProductFromRest(chargeProductRequest);
                } else {
                    call = voucherService.getChargeProduct(chargeProductRequest);
                }

                call.enqueue(new Callback<ChargeProductResponse>() {
                    @Override
                    public void onResponse(Call<ChargeProductResponse> call, Response<ChargeProductResponse> response) {
                        if (response == null) {
                            AppLog.logI("baseActivity: getChargeProducts", "onNullResponse");
                        } else {
                            if (response.isSuccessful()) {
                                ChargeProductResponse chargeProductResponse = response.body();
                                // Saving also stamps the current time, which stops this operator
                                // from being fetched again for the next 30 days.
                                saveChargeProductsToSharedPref(chargeProductResponse, finalOperatorType);
                            } else {
                                // Failed or unanswered requests are only logged and leave the
                                // stored time unchanged, so the next call tries that operator
                                // again.
                                AppLog.logI("baseActivity: getChargeProducts", "onRequestFail");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ChargeProductResponse> call, Throwable t) {
                        AppLog.logI("baseActivity: getChargeProducts", "onRequestTimeOut");
                    }
                });
            }
        }

        // Results reach shared preferences through the callbacks; getChargeProductsFromSharedPref
        // reads them per operator.
        return allChargeProducts;
    }

    public ChargeProductResponse getChargeProductsFromSharedPref(String operatorType) {
        // Returns null when nothing is stored for the operator; otherwise parses the JSON that
        // saveChargeProductsToSharedPref wrote.
        String chargeProduct = SharedPreferencesUtil.loadString(ALL_CHARGE_PRODUCTS_PREF_KEY + "_" + operatorType, null);
        ChargeProductResponse chargeProductResponse = null;
        if (chargeProduct != null) {
            Gson gson = new Gson();
            chargeProductResponse = gson.fromJson(chargeProduct, ChargeProductResponse.class);
        }
        return chargeProductResponse;
    }

    public ChargeProductResponse getSuggestedInternetPkgFromSharedPref(String operatorType) {
        // Reads the suggested-package entry for the operator and returns null when none is stored.
        String chargeProduct = SharedPreferencesUtil.loadString(SUGGESTED_INTERNET_PKG_PREF_KEY + "_" + operatorType, null);
        ChargeProductResponse chargeProductResponse = null;
        if (chargeProduct != null) {
            Gson gson = new Gson();
            chargeProductResponse = gson.fromJson(chargeProduct, ChargeProductResponse.class);
        }
        return chargeProductResponse;
    }

    public ChargeProductResponse getAllInternetPkgFromSharedPref(String operatorType, String cycleTypeDesc) {
        // The key joins operator and cycle description; for example, operator "op" and cycle
        // "weekly" read A_I_P_P_K_op_weekly, the key saveInternetPkgToSharedPref writes for that
        // pair.
        String chargeProduct = SharedPreferencesUtil.loadString(ALL_INTERNET_PKG_PREF_KEY + "_" + operatorType + "_" + cycleTypeDesc, null);
        ChargeProductResponse chargeProductResponse = null;
        if (chargeProduct != null) {
            Gson gson = new Gson();
            chargeProductResponse = gson.fromJson(chargeProduct, ChargeProductResponse.class);
        }
        return chargeProductResponse;
    }

    public InternetPackFilter getInternetPackFilterFromSharedPref(String operatorType) {
        // Returns null when no filter was saved for the operator;
        // saveInternetPackFilterToSharedPref writes under the same key.
        String internetPackFilterJson = SharedPreferencesUtil.loadString(INTERNET_PKG_FILTER_PREF_KEY + "_" + operatorType, null);
        InternetPackFilter internetPackFilter = null;
        if (internetPackFilterJson != null) {
            Gson gson = new Gson();
            internetPackFilter = gson.fromJson(internetPackFilterJson, InternetPackFilter.class);
        }
        return internetPackFilter;
    }

    public void saveInternetPackFilterToSharedPref(InternetPackFilter internetPackFilter, String operatorType) {

        Gson gson = new Gson();
        String internetPackFilterJson = gson.toJson(internetPackFilter);
        // Replaces any earlier filter stored for the operator.
        SharedPreferencesUtil.saveString(INTERNET_PKG_FILTER_PREF_KEY + "_" + operatorType, internetPackFilterJson);
    }

    public void saveChargeProductsToSharedPref(ChargeProductResponse chargeProductResponse, String operatorType) {

        Gson gson = new Gson();
        String chargeProductsJson = gson.toJson(chargeProductResponse);
        // The list and its last-update time are written together; getChargeProducts reads the time
        // to decide whether to fetch again.
        SharedPreferencesUtil.saveString(ALL_CHARGE_PRODUCTS_PREF_KEY + "_" + operatorType, chargeProductsJson);
        SharedPreferencesUtil.saveLong(CHARGE_PRODUCTS_LAST_UPDATE_KEY + "_" + operatorType, TimeUtil.getCurrentDate());
    }

    public void saveInternetPkgToSharedPref(ChargeProductResponse internetPkgResponse,
                                            String operatorType, String cycleTypeDescription) {

        Gson gson = new Gson();
        String chargeProductsJson = gson.toJson(internetPkgResponse);

        // Packages and their save time are stored per operator and cycle description pair.
        SharedPreferencesUtil.saveString(ALL_INTERNET_PKG_PREF_KEY + "_" + operatorType + "_" + cycleTypeDescription, chargeProductsJson);
        SharedPreferencesUtil.saveLong(ALL_INTERNET_PKG_LAST_UPDATE_KEY + "_" + operatorType + "_" + cycleTypeDescription, TimeUtil.getCurrentDate());
    }

    /**
     * The user cannot cancel this dialog, so only its button or dismissErrorDialog closes it.
     * Views missing from the layout are skipped, and a null description hides its view.
     */
    public void showErrorDialog(String title, String description, String cancelButtonText) {

        if (isFinishing()) {
            return;
        }

        if (errorDialog == null) {
            errorDialog = new AppCompatDialog(this);
            View v = LayoutInflater.from(this).inflate(R.layout.error_dialog, null);
            errorDialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            errorDialog.setCancelable(false);
        }

        CustomTextView titleTextView = (CustomTextView) errorDialog.findViewById(R.id.error_dialog_title);
        CustomTextView desTextView = (CustomTextView) errorDialog.findViewById(R.id.error_dialog_desc);
        CustomButton btn = (CustomButton) errorDialog.findViewById(R.id.error_dialog_cancel);

        if (titleTextView != null) {
            titleTextView.setText(title);
        }

        if (desTextView != null) {
            if (description != null) {
                desTextView.setText(description);
            } else {
                desTextView.setVisibility(View.GONE);
            }
        }

        if (btn != null) {
            btn.setText(cancelButtonText);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorDialog.dismiss();
                }
            });
        }

        errorDialog.show();
    }

    public void dismissErrorDialog() {
        // Needs showErrorDialog to have created the dialog first.
        errorDialog.dismiss();
    }

    /**
     * Uses the same reuse and null rules as showErrorDialog. The cancel button dismisses the
     * dialog and then calls onCanceled, so the listener must not be null when the layout has that
     * button.
     */
    public void showDialogWithTimer(String title, String description, String cancelButtonText, long time, final ShowDialogWithTimerListener showDialogWithTimerListener) {

        if (isFinishing()) {
            return;
        }

        if (dialogWithTimer == null) {
            dialogWithTimer = new AppCompatDialog(this);
            View v = LayoutInflater.from(this).inflate(R.layout.dialog_with_timer, null);
            dialogWithTimer.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            dialogWithTimer.setCancelable(false);
        }

        CustomTextView titleTextView = (CustomTextView) dialogWithTimer.findViewById(R.id.dialog_with_timer_title);
        CustomTextView desTextView = (CustomTextView) dialogWithTimer.findViewById(R.id.dialog_with_timer_desc);
        CustomButton btn = (CustomButton) dialogWithTimer.findViewById(R.id.dialog_with_timer_btn_cancel);

        if (titleTextView != null) {
            titleTextView.setText(title);
        }

        if (desTextView != null) {
            if (description != null) {
                desTextView.setText(description);
            } else {
                desTextView.setVisibility(View.GONE);
            }
        }

        if (btn != null) {
            btn.setText(cancelButtonText);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogWithTimer.dismiss();
                    showDialogWithTimerListener.onCanceled();
                }
            });
        }

        dialogWithTimer.show();
    }

    public void dismissDialogWithTimer() {
        // Does nothing before the dialog has been created.
        if (dialogWithTimer != null)
            dialogWithTimer.dismiss();
    }
}
