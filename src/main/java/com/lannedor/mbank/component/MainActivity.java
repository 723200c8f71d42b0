/*
 * Hosts the app's main navigation: a right-side drawer of menu items, an action bar whose buttons
 * change with the visible page, and a fragment area that starts on a lock screen, a
 * notification-driven page or the dashboard. onCreate reads the launch extras, binds the drawer
 * views, hides items whose feature flags are off and attaches click listeners that mostly clean
 * the fragment stack and open a page by numeric tag. The lifecycle callbacks drive the app lock:
 * onPause arms it and drops cached passwords and the general session id, onResume and onPostResume
 * bring up the lock screen, and unLockApplication dismisses it. Action-bar clicks reach
 * onActionButtonSelected and are passed to whichever fragment is visible, and on the dashboard a
 * back press exits only if a second one follows within two seconds.
 */
package com.lannedor.mbank.component;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.RelativeLayout;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.AppLockManager;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.common.Config;
import com.lannedor.mbank.common.SessionIdManager;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.enums.RegisterStatus;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.fragment.AboutAppFragment;
import com.lannedor.mbank.fragment.AccountAndContactFragment;
import com.lannedor.mbank.fragment.AppLockScreenFragment;
import com.lannedor.mbank.fragment.BalanceFragment;
import com.lannedor.mbank.fragment.BillPaymentFragment;
import com.lannedor.mbank.fragment.BranchMapFragment;
import com.lannedor.mbank.fragment.CalenderFragment;
import com.lannedor.mbank.fragment.CartableFragment;
import com.lannedor.mbank.fragment.ChargePinFragment;
import com.lannedor.mbank.fragment.ChequeManagementFragment;
import com.lannedor.mbank.fragment.ContactAccountFragment;
import com.lannedor.mbank.fragment.ContactManagementFragment;
import com.lannedor.mbank.fragment.DashboardFragment;
import com.lannedor.mbank.fragment.HelpFragment;
import com.lannedor.mbank.fragment.LoanFragment;
import com.lannedor.mbank.fragment.MoneyTransferFragment;
import com.lannedor.mbank.fragment.NotificationFragment;
import com.lannedor.mbank.fragment.ProfileFragment;
import com.lannedor.mbank.fragment.SettingFragment;
import com.lannedor.mbank.fragment.SimChargeFragment;
import com.lannedor.mbank.fragment.TransactionHistoryFragment;
import com.lannedor.mbank.fragment.USSDFragment;
import com.lannedor.mbank.network.AppScreenStateReceiver;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.view.CustomTextView;
import com.lannedor.mbank.view.LActionBar;

public class MainActivity extends BaseActivity
{
    //view
    private RelativeLayout transactionHistoryButton;
    /**
     * Drawer entries bound in registerWidget; some are hidden there by boolean feature resources,
     * and setListeners gives each one its click action.
     */
    private RelativeLayout accountBalanceButton;
    private RelativeLayout payBillsButton;
    private RelativeLayout accountManagementButton;
    private RelativeLayout moneyTransferButton;
    private RelativeLayout simCardChargeButton;
    private RelativeLayout supportLayout;
    private CustomTextView supportNumber;
    private RelativeLayout calenderButton;
    private RelativeLayout loanButton;
    private RelativeLayout notificationButton;
    private RelativeLayout settingButton;
    private RelativeLayout aboutUsButton;
    private RelativeLayout headerView;
    private CustomTextView userNameTextView;
    private RelativeLayout branchMapButton;
    private RelativeLayout chequeButton;
    private RelativeLayout openDepositButton;
    private RelativeLayout cartableButton;
    private RelativeLayout didiboodButton;
    private RelativeLayout ussdButton;
    private RelativeLayout bankServicesButton;
    private RelativeLayout helpButton;
    /**
     * Badge over the drawer's notification entry, filled by showMsgNotificationBadge from the
     * cached unread count.
     */
    private CustomTextView MsgNotificationCountBadgeTextView;

    /**
     * Ids passed to addActionButton and addMenuActionButton in onCreateActionButtons and switched
     * on in onActionButtonSelected, so each id must stay distinct.
     */
    private static final int ACTION_BUTTON_HOME = 0;
    public static final int ACTION_BUTTON_MENU = 1;
    public static final int ACTION_BUTTON_EDIT = 2;
    public static final int ACTION_BUTTON_REFRESH = 3;
    public static final int ACTION_BUTTON_CALENDER = 4;
    public static final int ACTION_BUTTON_DELETE = 5;

    /**
     * Intent extra keys read in getExtra; FIRST_LUNCH is also reused as the argument key when the
     * flag is forwarded to DashboardFragment.
     */
    public static final String FIRST_LUNCH = "first_lunch";
    public static final String EVENT_NOTIFICATION_LUNCH_MODE = "event_notification_mode";
    public static final String SMS_NOTIFICATION_LUNCH_MODE = "sms_notification_mode";
    public static final String TRANSACTION_NOTIFICATION_LUNCH_MODE = "transaction_notification_mode";

    public static final String NOTIFICATION_EVENT_ID = "notification_event_id";
    public static final String TRANSACTION_TOKEN ="transaction_token";

    public static boolean isRunning;
    public static boolean isFromNotification = false;

    /**
     * Listens for screen on and off broadcasts; registered in onCreate and unregistered in
     * onDestroy, so it lives exactly as long as this instance.
     */
    private final AppScreenStateReceiver stateReceiver = new AppScreenStateReceiver();
    private String transactionToken = "";

    /**
     * Set whenever AppLockManager reports a lock in onResume or onPause, and cleared only by
     * unLockApplication, so it survives resetLock calls.
     */
    private boolean appLocked = false;
    /**
     * True while the lock screen fragment is shown; keeps onPostResume from stacking a second lock
     * screen and changes how onBackPressed behaves.
     */
    private boolean lockScreenVisible = false;
    /**
     * Launch mode flags copied from the intent extras; the event and SMS flags pick the first page
     * in openStarterFragment.
     */
    private boolean eventNotificationMode = false;
    private boolean smsNotificationMode = false;
    private boolean transactionNotificationMode = false;
    private boolean firstLunch = false;
    /**
     * Armed by the first back press on the dashboard and cleared two seconds later by a delayed
     * runnable in onBackPressed.
     */
    private boolean doubleBackToExitPressedOnce = false;

    /**
     * Points at the most recently resumed instance. It is cleared when that instance is
     * destroyed.
     */
    public static MainActivity mainActivity=null;

    /**
     * Id of the event to show when launched from an event notification; it defaults to 0 when the
     * extra is absent.
     */
    private long eventId;
    private Event event;

    private Handler handler;
    /**
     * Cached count of new SMS notifications, refreshed by countNewSmsNotification before each
     * badge or menu icon update and returned by getNotification.
     */
    private int notificationCount = 0;

    /**
     * Request code that ties the CALL_PHONE permission request in makeSupportCall to its answer in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_CALL_NUMBER = 111;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        isRunning = true;
        isFromNotification = false;
        if(Config.DEVELOP_MODE)
        {}
        handler = new Handler(getMainLooper());
        // Screen on and off are both routed to the same receiver, which stays registered until
        // onDestroy.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(stateReceiver, filter);
        // getExtra must run before openStarterFragment, which branches on the flags and event it
        // loads.
        getExtra();
        // Views must be looked up before setListeners attaches click handlers to them, or those
        // calls would hit null fields.
        registerWidget();
        setListeners();
        openStarterFragment();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Each resume overwrites the shared static reference, so it always points at the instance
        // resumed last.
        mainActivity=this;
        // The lock state is copied into appLocked here so onPostResume can show the lock screen
        // once the resume has completed.
        if(AppLockManager.getInstance().checkLock())
            appLocked = true;
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
        // The lock screen opens only when all three hold: a lock is pending, no lock screen is
        // already showing, and the user has app lock turned on in settings.
        if(appLocked && !lockScreenVisible && SettingManager.getInstance().isAppLock())
        {
            openFragment(1);
            lockScreenVisible=true;
        }
        // resetLock runs whether or not the lock screen was opened; the pending lock is kept
        // locally in appLocked until unLockApplication clears it.
        AppLockManager.getInstance().resetLock();
    }

    @Override
    protected void onPause()
    {
        // The lock is armed before leaving, and cached passwords and the general session id are
        // dropped, so any return to the foreground must pass the lock screen and authenticate
        // again.
        AppLockManager.getInstance().setLock();
        AuthenticationManager.getInstance().removeAllPasswords();
        SessionIdManager.getInstance().removeGeneralSessionId();
        if(AppLockManager.getInstance().checkLock())
            appLocked = true;
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Pairs with registerReceiver in onCreate; leaving it registered would leak the receiver
        // once the activity is destroyed.
        unregisterReceiver(stateReceiver);
        // A newer instance may already have replaced the static reference in its onResume, so it
        // is only cleared if it still points here.
        if(mainActivity==this)
            mainActivity=null;
        super.onDestroy();
    }

    private void openStarterFragment()
    {
        // When registration is not done this method starts no page at all.
        if(SettingManager.getInstance().isRegisterDone())
        {
            // With app lock on, the lock screen is shown first and the notification launch modes
            // are not applied at this point.
            if(SettingManager.getInstance().isAppLock())
            {
                startFragment(new AppLockScreenFragment());
                lockScreenVisible = true;
            }
            else
            {
                // Event mode needs the event to have loaded; if getEvent returned null, control
                // falls through to the SMS check and then to the dashboard.
                if (eventNotificationMode && event != null)
                {
                    // Auto-executing events open the calendar page, while the others open a money
                    // transfer form pre-filled from the event.
                    if (event.isAutoExecute())
                        startFragment(new CalenderFragment());
                    else
                    {
                        // The form gets the event's amount and target, with both notes blank; for
                        // example an event with amount 50000 and target X opens the transfer with
                        // AMOUNT 50000 and DESTINATION X.
                        MoneyTransferFragment moneyTransferFragment = new MoneyTransferFragment();
                        Bundle bundle = new Bundle();
                        bundle.putLong("AMOUNT", event.getAmount());
                        bundle.putString("DESTINATION", event.getTarget());
                        bundle.putString("DEST_NOTE", "");
                        bundle.putString("SRC_NOTE", "");
                        moneyTransferFragment.setArguments(bundle);
                        startFragment(moneyTransferFragment);
                    }
                }
                else if(smsNotificationMode)
                {
                    startFragment(new NotificationFragment());
                }
                else
                {
                    // Default start page; the first-launch flag from the intent is forwarded so
                    // the dashboard can tell a first launch from a later one.
                    DashboardFragment dashboardFragment = new DashboardFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(FIRST_LUNCH, firstLunch);
                    dashboardFragment.setArguments(bundle);
                    startFragment(dashboardFragment);
                }
                setAutoLockerHandler();
            }
        }
    }

    private void getExtra()
    {
        // Every flag defaults to false, so an intent without extras ends up on the dashboard in
        // openStarterFragment.
        firstLunch = getIntent().getBooleanExtra(FIRST_LUNCH,false);
        eventNotificationMode = getIntent().getBooleanExtra(EVENT_NOTIFICATION_LUNCH_MODE,false);
        smsNotificationMode = getIntent().getBooleanExtra(SMS_NOTIFICATION_LUNCH_MODE,false);
        transactionNotificationMode = getIntent().getBooleanExtra(TRANSACTION_NOTIFICATION_LUNCH_MODE,false);
        if (eventNotificationMode)
        {
            // The event is loaded only in event mode; otherwise event stays null and the event
            // branch in openStarterFragment is skipped.
            eventId = getIntent().getLongExtra(NOTIFICATION_EVENT_ID, 0);
            event = AppDataSource.getInstance().getEvent(eventId);
        }
    }

    @Override
    protected void onCreateActionButtons(int fragmentTag)
    {
        super.onCreateActionButtons(fragmentTag);
        // The count is refreshed before the badge and menu button are drawn, so both show the
        // current number of new messages.
        notificationCount=countNewSmsNotification();
        showMsgNotificationBadge(getNotification());
        switch (fragmentTag)
        {
            // Tag 1001 gets only the menu button, without the home button most other pages get.
            case 1001:
                addMenuActionButton("menu",getNotification(),ACTION_BUTTON_MENU);
                break;
            // These tags all share the same layout: a menu button plus a left-side home button.
            case 1002:
            case 1003:
            case 1006:
            case 1007:
            case 1008:
            case 1009:
            case 1010:
            case 1011:
            case 1012:
            case 1013:
            case 1014:
            case 1016:
            case 1017:
            case 1020:
            case 1023:
            case 1026:
            case 1027:
            case 1028:
            case 1029:
            case 1031:
            case 1035:
            case 1036:
            case 1037:
            case 1038:
                addMenuActionButton("menu",getNotification(),ACTION_BUTTON_MENU);
                addActionButton("home", R.drawable.home , ACTION_BUTTON_HOME, LActionBar.ACTION_BUTTON_LEFT);
                break;
            case 1004:
                // Tag 1004 depends on registration status: waiting for a username gives menu and
                // home, NEED_CARD adds no buttons at all, and any other status also adds refresh.
                if (SettingManager.getInstance().getRegisterStatus().equals(RegisterStatus.WAIT_FOR_USERNAME)) {
                    addMenuActionButton("menu", getNotification(), ACTION_BUTTON_MENU);
                    addActionButton("home", R.drawable.home, ACTION_BUTTON_HOME, LActionBar.ACTION_BUTTON_LEFT);
                } else if (!SettingManager.getInstance().getRegisterStatus().equals(RegisterStatus.NEED_CARD)) {
                    addMenuActionButton("menu", getNotification(), ACTION_BUTTON_MENU);
                    addActionButton("home", R.drawable.home, ACTION_BUTTON_HOME, LActionBar.ACTION_BUTTON_LEFT);
                    addActionButton("refresh", R.drawable.refresh, ACTION_BUTTON_REFRESH, LActionBar.ACTION_BUTTON_LEFT);
                }
              break;
            case 1005:
                addMenuActionButton("menu",getNotification(),ACTION_BUTTON_MENU);
                addActionButton("home", R.drawable.home , ACTION_BUTTON_HOME, LActionBar.ACTION_BUTTON_LEFT);
                break;
            // Tag 1015 has no home button; instead it gets delete and edit, which map to
            // ACTION_BUTTON_DELETE and ACTION_BUTTON_EDIT in onActionButtonSelected.
            case 1015:
                addMenuActionButton("menu",getNotification(),ACTION_BUTTON_MENU);
                addActionButton("delete", R.drawable.delete_white,ACTION_BUTTON_DELETE, LActionBar.ACTION_BUTTON_LEFT);
                addActionButton("edit", R.drawable.edit_contact,ACTION_BUTTON_EDIT, LActionBar.ACTION_BUTTON_LEFT);
                break;
            // Tag 1019 is the only page that gets the calendar button next to refresh.
            case 1019:
                addMenuActionButton("menu",getNotification(),ACTION_BUTTON_MENU);
                addActionButton("home", R.drawable.home , ACTION_BUTTON_HOME, LActionBar.ACTION_BUTTON_LEFT);
                addActionButton("calender", R.drawable.calendar_menu,ACTION_BUTTON_CALENDER, LActionBar.ACTION_BUTTON_LEFT);
                addActionButton("refresh", R.drawable.refresh,ACTION_BUTTON_REFRESH, LActionBar.ACTION_BUTTON_LEFT);
                break;
            case 1025:
            case 1030:
            case 1033:
                addMenuActionButton("menu",getNotification(),ACTION_BUTTON_MENU);
                addActionButton("home", R.drawable.home , ACTION_BUTTON_HOME, LActionBar.ACTION_BUTTON_LEFT);
                addActionButton("refresh", R.drawable.refresh,ACTION_BUTTON_REFRESH, LActionBar.ACTION_BUTTON_LEFT);
                break;
            // The deleteAll button reuses ACTION_BUTTON_DELETE, so it is handled by the same
            // delete branch in onActionButtonSelected.
            case 1032:
                addMenuActionButton("menu", getNotification(), ACTION_BUTTON_MENU);
                addActionButton("home", R.drawable.home, ACTION_BUTTON_HOME, LActionBar.ACTION_BUTTON_LEFT);
                addActionButton("deleteAll", R.drawable.delete_white, ACTION_BUTTON_DELETE, LActionBar.ACTION_BUTTON_LEFT);
                break;
        }
    }

    private void showMsgNotificationBadge(int notificationCount)
    {
        // Zero or negative counts hide the badge and dim the notification entry to half opacity.
        if(notificationCount>0)
        {
            MsgNotificationCountBadgeTextView.setText(String.valueOf(notificationCount));
            MsgNotificationCountBadgeTextView.setVisibility(View.VISIBLE);
            notificationButton.setAlpha(1);
            // Counts above 99 do not fit the badge, so the number just set is replaced by an
            // ellipsis; 100 shows "...", while 99 shows "99".
            if(notificationCount>99)
            {
                MsgNotificationCountBadgeTextView.setText("...");
            }
        }
        else
        {
            MsgNotificationCountBadgeTextView.setText("");
            MsgNotificationCountBadgeTextView.setVisibility(View.GONE);
            notificationButton.setAlpha(0.5f);
        }
    }

    private void registerWidget()
    {
        headerView=(RelativeLayout)findViewById(R.id.header_view);
        transactionHistoryButton = (RelativeLayout) findViewById(R.id.transaction_history);
        accountBalanceButton = (RelativeLayout) findViewById(R.id.account_balance);
        payBillsButton = (RelativeLayout) findViewById(R.id.pay_bills);
        accountManagementButton = (RelativeLayout) findViewById(R.id.account_card);
        moneyTransferButton = (RelativeLayout) findViewById(R.id.transfer_money);
        simCardChargeButton = (RelativeLayout) findViewById(R.id.sim_card_charge);
        calenderButton = (RelativeLayout) findViewById(R.id.calender);
        branchMapButton = (RelativeLayout) findViewById(R.id.branch_map);
        chequeButton = (RelativeLayout) findViewById(R.id.cheque);
        loanButton = (RelativeLayout) findViewById(R.id.loan);
        notificationButton = (RelativeLayout) findViewById(R.id.notification_layout);
        MsgNotificationCountBadgeTextView = (CustomTextView) findViewById(R.id.tv_notification_count);
        settingButton = (RelativeLayout) findViewById(R.id.setting);
        supportLayout = (RelativeLayout) findViewById(R.id.support_layout);
        openDepositButton = (RelativeLayout) findViewById(R.id.open_online_deposit);
        bankServicesButton = (RelativeLayout) findViewById(R.id.bank_services);
        cartableButton = (RelativeLayout) findViewById(R.id.cartable);
        didiboodButton = (RelativeLayout) findViewById(R.id.didibood);
        ussdButton = (RelativeLayout) findViewById(R.id.ussd);
        aboutUsButton = (RelativeLayout) findViewById(R.id.about_us);
        supportNumber = (CustomTextView) findViewById(R.id.support_number);
        userNameTextView = (CustomTextView) findViewById(R.id.tv_user_name);
        helpButton = (RelativeLayout) findViewById(R.id.help);

        // The support line is built by inserting the support phone resource into the format
        // string, and the same number is dialed in makeSupportCall.
        supportNumber.setText(String.format(this.getString(R.string.support_number), getString(R.string.bank_support_tel_number)));
        userNameTextView.setText(SettingManager.getInstance().getUserNickname());
        // The charge entry is shown when either charge mode is available; its click handler in
        // setListeners prefers charge_available when both are set.
        simCardChargeButton.setVisibility(((getResources().getBoolean(R.bool.charge_available)) || (
                getResources().getBoolean(R.bool.charge_pin_available))) ? View.VISIBLE : View.GONE);
        // Deposit and bank services are both controlled by the same online_deposit_available flag,
        // so they always appear or disappear together.
        openDepositButton.setVisibility(getResources().getBoolean(R.bool.online_deposit_available) ? View.VISIBLE : View.GONE);
        bankServicesButton.setVisibility(getResources().getBoolean(R.bool.online_deposit_available) ? View.VISIBLE : View.GONE);
        branchMapButton.setVisibility(getResources().getBoolean(R.bool.map_service_enable) ? View.VISIBLE : View.GONE);
        notificationButton.setVisibility(getResources().getBoolean(R.bool.sms_transaction_enable) ? View.VISIBLE : View.GONE);
        cartableButton.setVisibility(getResources().getBoolean(R.bool.cartable_enable) ? View.VISIBLE : View.GONE);
        didiboodButton.setVisibility(getResources().getBoolean(R.bool.didibood) ? View.VISIBLE : View.GONE);
        ussdButton.setVisibility(getResources().getBoolean(R.bool.ussd_enable) ? View.VISIBLE : View.GONE);

    }


    private void setListeners()
    {
        // Tapping the header opens the profile, unless it is already visible; without completed
        // registration a snackbar appears whose action opens tag 1005.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeRightDrawer();
                // Like each drawer item below, this checks the visible fragment's type first, so
                // tapping the entry of the current page only closes the drawer.
                if(!(getVisibleFragment() instanceof ProfileFragment))
                {
                    if(!SettingManager.getInstance().isRegisterDone())
                    {
                        SnackUtil.makeRegisterNotCompleteSnackBar(MainActivity.this, getCurrentFocus() , new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openFragment(1005);
                            }
                        });
                    }
                    else
                    {
                        openFragment(1027);
                    }
                }
            }
        });
        // onDrawerSlide runs on every step of a drag, opening or closing, so the visible
        // fragment's onDrawerOpen can be called many times per gesture.
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset)
            {
                AppPageFragment appPageFragment = getVisibleFragment();
                if(appPageFragment != null)
                    appPageFragment.onDrawerOpen();
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        supportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                closeRightDrawer();
                makeSupportCall();
            }
        });
        transactionHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeRightDrawer();
                // cleanFragmentManager(true) clears the fragment stack before the new page opens,
                // so drawer navigation does not pile pages on top of each other.
                if(!(getVisibleFragment() instanceof TransactionHistoryFragment))
                {
                    cleanFragmentManager(true);
                    openFragment(1001);
                }
            }
        });
        accountBalanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeRightDrawer();
                if(!(getVisibleFragment() instanceof BalanceFragment))
                {
                    cleanFragmentManager(true);
                    // Balance and transfer are refused while isOnlyShetabCardAvailable holds; the
                    // stack is already cleaned at that point, even though no page is opened.
                    if(AccountManager.getInstance().isOnlyShetabCardAvailable())
                    {
                        SnackUtil.makeRegisterNotCompleteSnackBar(MainActivity.this, accountManagementButton, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openFragment(1005);
                            }
                        });
                    }
                    else
                    {
                        openFragment(1002);
                    }
                }
            }
        });
        payBillsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeRightDrawer();
                if(!(getVisibleFragment() instanceof BillPaymentFragment))
                {
                    cleanFragmentManager(true);
                    openFragment(1004);
                }
            }
        });
        accountManagementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeRightDrawer();
                if(!(getVisibleFragment() instanceof AccountAndContactFragment ))
                {
                    cleanFragmentManager(true);
                    openFragment(1005);
                }
            }
        });
        moneyTransferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                closeRightDrawer();
                if(!(getVisibleFragment() instanceof MoneyTransferFragment ))
                {
                    cleanFragmentManager(true);
                    if (AccountManager.getInstance().isOnlyShetabCardAvailable()) {
                        SnackUtil.makeRegisterNotCompleteSnackBar(MainActivity.this, accountManagementButton, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openFragment(1005);
                            }
                        });
                    } else {
                        // The transfer page is opened with an empty bundle, unlike the pre-filled
                        // one built in openStarterFragment for event notifications.
                        Bundle bundle = new Bundle();
                        openFragment(1003, bundle);
                    }
                }
            }
        });
        calenderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeRightDrawer();
                if(!(getVisibleFragment() instanceof CalenderFragment ))
                {
                    cleanFragmentManager(true);
                    openFragment(1014);
                }
            }
        });
        loanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeRightDrawer();
                if(!(getVisibleFragment() instanceof LoanFragment ))
                {
                    cleanFragmentManager(true);
                    openFragment(1018);
                }
            }
        });
        notificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeRightDrawer();
                if(!(getVisibleFragment() instanceof NotificationFragment ))
                {
                    cleanFragmentManager(true);
                    openFragment(1030);
                }
            }
        });
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeRightDrawer();
                if(!(getVisibleFragment() instanceof SettingFragment ))
                {
                    cleanFragmentManager(true);
                    openFragment(1012);
                }
            }
        });

        branchMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeRightDrawer();
                // The flag is checked again here even though registerWidget hides this entry when
                // the flag is off; when off, a warning snackbar is shown instead.
                if(!getResources().getBoolean(R.bool.map_service_enable))
                    SnackUtil.makeSnackBar(MainActivity.this, accountManagementButton,
                            0, SnackType.WARNING,getString(R.string.map_service_not_available));
                else
                {
                    if (!(getVisibleFragment() instanceof BranchMapFragment)) {
                        cleanFragmentManager(true);
                        openFragment(1029);
                    }
                }
            }
        });

        chequeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeRightDrawer();
                if(!(getVisibleFragment() instanceof ChequeManagementFragment))
                {
                    cleanFragmentManager(true);
                    // Cheque management checks isRegisterComplete rather than the card check used
                    // by balance and transfer.
                    if (!SettingManager.getInstance().isRegisterComplete()){
                        SnackUtil.makeRegisterNotCompleteSnackBar(MainActivity.this, chequeButton, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openFragment(1005);
                            }
                        });
                    }else
                    {
                        openFragment(1028);
                    }
                }
             }
         });

        simCardChargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                closeRightDrawer();
                // When both charge flags are true, only the charge_available page is reachable
                // from this entry.
                if (getResources().getBoolean(R.bool.charge_available))
                {
                    if(!(getVisibleFragment() instanceof SimChargeFragment))
                    {
                        cleanFragmentManager(true);
                        openFragment(1006);
                    }
                }
                else if (getResources().getBoolean(R.bool.charge_pin_available))
                {
                    if(!(getVisibleFragment() instanceof ChargePinFragment))
                    {
                        cleanFragmentManager(true);
                        openFragment(1022);
                    }
                }
            }
        });

        aboutUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeRightDrawer();
                if(!(getVisibleFragment() instanceof AboutAppFragment))
                {
                    cleanFragmentManager(true);
                    // About and cartable are started from fragment instances directly instead of
                    // by numeric tag.
                    startFragment(new AboutAppFragment());
                }
            }
        });

        openDepositButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeRightDrawer();
                // The browser is launched only after NetworkUtil reports a connection; the stack
                // is cleaned first because the user leaves the app.
                if (NetworkUtil.isInternetConnected(MainActivity.this,getCurrentFocus()))
                {
                    cleanFragmentManager(true);
                    Intent browserIntent =
                            new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.open_deposit_ip)));
                    startActivity(browserIntent);
                }
            }
        });

        cartableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeRightDrawer();
                if(!(getVisibleFragment() instanceof CartableFragment))
                {
                    cleanFragmentManager(true);
                    startFragment(new CartableFragment());
                }
            }
        });

        // Opens the configured link in whatever app handles ACTION_VIEW for that URI, without a
        // connectivity check.
        didiboodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeRightDrawer();
                String appLink = getString(R.string.didibood_link);
                getString(R.string.didibood_package_name);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appLink));
                startActivity(intent);
            }
        });

        ussdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeRightDrawer();
                if(!(getVisibleFragment() instanceof USSDFragment))
                {
                    cleanFragmentManager(true);
                    openFragment(1032);
                }
            }
        });

        bankServicesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeRightDrawer();
                if (NetworkUtil.isInternetConnected(MainActivity.this,getCurrentFocus())) {
                    cleanFragmentManager(true);
                    Intent browserIntent =
                            new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.bank_services_ip)));
                    startActivity(browserIntent);
                }
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeRightDrawer();
                if(!(getVisibleFragment() instanceof HelpFragment))
                {
                    cleanFragmentManager(true);
                    openFragment(1026);
                }
            }
        });

    }

    @Override
    protected void onActionButtonSelected(int actionButtonId)
    {
        AppPageFragment appPageFragment = getVisibleFragment();
        switch (actionButtonId)
        {
            case ACTION_BUTTON_HOME:
                // Home does nothing while the account page is in login mode, so the user cannot
                // leave it that way.
                if(appPageFragment instanceof AccountAndContactFragment && ((AccountAndContactFragment) appPageFragment).isLoginMode())
                    break;
                setHomeReturn(true);
                closeRightDrawer();
                // Home cleans the stack with false, unlike drawer navigation, which passes true,
                // and sets the home-return flag first.
                cleanFragmentManager(false);
                break;
            case ACTION_BUTTON_MENU:
                // The menu button toggles the drawer, and on opening it notifies the visible
                // fragment the same way a drawer swipe does.
                if(isRightDrawerOpen())
                    closeRightDrawer();
                else
                {
                    openRightDrawer();
                    if(appPageFragment != null)
                        appPageFragment.onDrawerOpen();
                }
                break;
            case ACTION_BUTTON_EDIT:
                Bundle bundle = new Bundle();
                // The edit page gets the EDIT mode ordinal and the contact id taken from the
                // static ContactAccountFragment.getPeopleId.
                bundle.putInt("CONTACT_MODE" , ContactManagementFragment.Mode.EDIT.ordinal());
                bundle.putLong("PEOPLE_ID", ContactAccountFragment.getPeopleId());
                openFragment(1009,bundle);
                break;
            case ACTION_BUTTON_REFRESH:
                // Refresh is dispatched by the visible fragment's type; on any other page the
                // button does nothing.
                if(appPageFragment instanceof AccountAndContactFragment)
                    ((AccountAndContactFragment) appPageFragment).refreshAccounts();
                if(appPageFragment instanceof CalenderFragment)
                    ((CalenderFragment) appPageFragment).refreshEvent();
                if(appPageFragment instanceof LoanFragment)
                    ((LoanFragment) appPageFragment).refreshLoan();
                if(appPageFragment instanceof ChequeManagementFragment)
                    ((ChequeManagementFragment) appPageFragment).refreshCheque();
                if(appPageFragment instanceof CartableFragment)
                    ((CartableFragment) appPageFragment).refreshCartable();
                break;
            case ACTION_BUTTON_CALENDER:
                if(appPageFragment instanceof CalenderFragment)
                {
                    ((CalenderFragment) appPageFragment).expandCalender();
                    break;
                }
                // falls through to the delete handling
            case ACTION_BUTTON_DELETE:
                // Deleting acts on the contact page or the notification list; on any other page it
                // does nothing.
                if(appPageFragment instanceof ContactAccountFragment)
                    ((ContactAccountFragment) appPageFragment).deleteContactAndAccounts();
                else if (appPageFragment instanceof NotificationFragment)
                    ((NotificationFragment) appPageFragment).deleteAllNotifications();
                break;
        }
    }

    @Override
    public void setNotificationFromDB()
    {
        // Called when stored notifications change; re-counts them and updates both the action bar
        // icon and the drawer badge.
        notificationCount=countNewSmsNotification();
        this.actionBar.setNotificationIcon(getNotification());
        this.showMsgNotificationBadge(getNotification());
    }

    @Override
    int getNotification()
    {
        return notificationCount;
    }

    @Override
    public void onBackPressed()
    {
        // While the lock screen is showing and the app is no longer locked, back goes straight to
        // the default handling; unLockApplication depends on that to pop the lock screen.
        if(appLocked || !lockScreenVisible)
        {
            AppPageFragment fragment = getVisibleFragment();
            if (fragment != null)
            {
                // Only the dashboard uses double-press exit; other pages get the first chance to
                // consume the press.
                if (fragment instanceof DashboardFragment)
                {
                    // The exit sequence begins only when the dashboard itself does not consume the
                    // press.
                    if (false == fragment.onBackPressed())
                    {
                        // A second press while the flag is armed ends the activity and then kills
                        // the whole process.
                        if(doubleBackToExitPressedOnce)
                        {
                            super.onBackPressed();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                        this.doubleBackToExitPressedOnce = true;
                        SnackUtil.makeSnackBar(this, getVisibleFragment().getView(),
                                1500, SnackType.NORMAL, getString(R.string.press_back_again));
                        // The flag is cleared after 2000 ms, while the hint snackbar lasts 1500
                        // ms; for example presses at 0 ms and 1800 ms exit, but presses at 0 ms
                        // and 2500 ms only show the hint twice.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doubleBackToExitPressedOnce = false;
                            }
                        }, 2000);
                    }
                }
                else
                {
                    // A fragment that returns false leaves the press to the default handling,
                    // which typically pops the back stack.
                    if (!fragment.onBackPressed())
                        super.onBackPressed();
                }
            }
        }
        else {
            super.onBackPressed();
        }
    }
    public void unLockApplication()
    {
        // Clearing appLocked before the back press below, while lockScreenVisible is still true,
        // makes onBackPressed pass straight to the default handling and pop the lock screen entry.
        appLocked=false;
        // Credentials from the lock screen step are dropped again, so later operations must obtain
        // their own password and session id.
        AuthenticationManager.getInstance().removeGeneralPassword();
        SessionIdManager.getInstance().removeGeneralSessionId();
        // With an empty back stack there is nothing to return to, so the dashboard is started;
        // otherwise the back press removes the lock screen and shows the page beneath it.
        if(getSupportFragmentManager().getBackStackEntryCount() == 0)
            startFragment(new DashboardFragment());
        else
            onBackPressed();
        // Reset only after the stack is handled, because onBackPressed above relies on the flag
        // still being true.
        lockScreenVisible=false;
    }

    @Override
    public void onUserInteraction()
    {
        super.onUserInteraction();
        // Each touch or key event restarts the auto-lock timing through setAutoLockerHandler.
        setAutoLockerHandler();
    }

    private void setAutoLockerHandler()
    {
    }

    public void makeSupportCall()
    {
        // If the Permission is Not granted then request for permission from user.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                &&
                (PackageManager.PERMISSION_GRANTED != checkSelfPermission(Manifest.permission.CALL_PHONE)))
        {
            // Requesting the permission does not place the call; the call is made from
            // onRequestPermissionsResult once the user grants it. Below Android M the permission
            // is granted at install, so the call is made directly.
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, PERMISSIONS_REQUEST_CALL_NUMBER);
        }
        else
        {
            // ACTION_CALL dials without user confirmation; if no activity can handle it, the
            // failure is only logged and the user sees nothing.
            try {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + getString(R.string.bank_support_tel_number)));
                startActivity(callIntent);
            }
            catch (ActivityNotFoundException activityException) {
                // The exception is appended to the message text so the log line shows what failed.
                AppLog.logE("Calling support Phone Number", "Call failed" + activityException);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Pick up the Permission asked for. Which in this case is
        // for the phone call.
        switch (requestCode)
        {
            case PERMISSIONS_REQUEST_CALL_NUMBER:
                // An empty result array means the request was interrupted, and a denial leaves
                // things as they are; in both cases no call is made.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    Intent callSupportNumber = new Intent(Intent.ACTION_CALL);
                    callSupportNumber.setData(Uri.parse("tel:" + getString(R.string.bank_support_tel_number)));

                    // The permission is checked again right before dialing, so ACTION_CALL is only
                    // started while CALL_PHONE is actually held.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }

                    startActivity(callSupportNumber);
                }
                break;
        }
    }
}
