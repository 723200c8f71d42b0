/*
 * Builds a tabbed pager of contacts and accounts, and shows one button whose action depends on a
 * login-mode flag read from the fragment arguments. BaseFragment's onViewCreated runs
 * registerWidgets, getExtra and setListeners in that order. This class's onViewCreated then builds
 * the pager and decides whether the button shows. Outside login mode the button opens a register
 * dialog whose login callback sends a request through the user service; on success it stores the
 * login, refreshes the accounts tab and hides the button. In login mode the button clears stored
 * data and restarts at the splash screen.
 */
package com.lannedor.mbank.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.ViewPagerAdapter;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.component.SplashActivity;
import com.lannedor.mbank.enums.FontType;
import com.lannedor.mbank.enums.RegisterStatus;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.interfaces.AccountManagementListener;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.interfaces.RegisterViewListener;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.LoginRequest;
import com.lannedor.mbank.network.response.LoginResponse;
import com.lannedor.mbank.network.service.UserService;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.SharedPreferencesUtil;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.view.CustomButton;
import com.lannedor.mbank.view.dialogs.RegisterDialog;

import retrofit2.Call;
import retrofit2.Response;

public class AccountAndContactFragment extends AppPageFragment {

    /**
     * Argument key read in getExtra; when it is true the fragment runs in login mode, and when it
     * is absent the mode is false.
     */
    public static final String LOGIN_MODE_KEY = "login_mode";
    private ContactFragment contactFragment;
    private AccountManagementFragment accountManagementFragment;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ViewPagerAdapter viewPagerAdapter;
    private AccountManagementListener accountManagementListener;
    private CustomButton completeRegister;
    /**
     * Set from the arguments in getExtra, which BaseFragment runs before setListeners and before
     * this class's setViewPager, so both of them see the final value.
     */
    private boolean loginMode;
    /**
     * Created only on a button click outside login mode; every login callback below dismisses this
     * instance.
     */
    private RegisterDialog registerDialog;
    private RegisterViewListener registerViewListener;

    @Override
    protected void setListeners() {
        super.setListeners();
        // Created here, before onViewCreated reaches setViewPager, so the accounts fragment
        // receives a non-null listener; its refresh callback does nothing.
        accountManagementListener = new AccountManagementListener() {
            @Override
            public void onRefreshComplete() {

            }
        };

        // Connects the register dialog to this fragment: a login click goes to sendLoginRequest
        // and cancel only dismisses the dialog.
        registerViewListener = new RegisterViewListener() {
            @Override
            public void onLoginClicked(String username, String password) {
                sendLoginRequest(username, password);
            }

            @Override
            public void onCancel() {
                registerDialog.dismiss();
            }
        };

        completeRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside login mode each click builds a fresh dialog; in login mode the click
                // logs the user out.
                if (!loginMode) {
                    registerDialog = new RegisterDialog(getActivity(), R.layout.register_view, true);
                    registerDialog.setRegisterViewListener(registerViewListener);
                    // The dialog appears after a 750 ms delay, and the isShowing check keeps the
                    // runnable from calling show on a dialog that is already on screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!registerDialog.isShowing())
                                registerDialog.show();
                        }
                    }, 750);
                } else {
                    // Logout resets the register status and removes stored passwords, app data and
                    // shared preferences, then reloads the logout settings before leaving the
                    // screen.
                    SettingManager.getInstance().setRegisterStatus(RegisterStatus.NEED_PHONE);
                    AuthenticationManager.getInstance().removeAllPasswords();
                    AppDataSource.getInstance().deleteAllData();
                    SharedPreferencesUtil.removeAllSharedPreferences();
                    SettingManager.getInstance().loadSettingForLogout();
                    // Finishes this activity and starts the splash screen with CLEAR_TOP and
                    // NEW_TASK, so the flow resumes from the splash screen.
                    getActivity().finish();
                    Intent intent = new Intent(getActivity(), SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_and_contact, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setViewPager();
        // Outside login mode the button shows only when registration waits for a username, the
        // activity reports no home return, and no register dialog exists yet. In login mode the
        // next block shows the button relabelled as logout.
        if (!loginMode && SettingManager.getInstance().getRegisterStatus().equals(RegisterStatus.WAIT_FOR_USERNAME) && !baseActivity.isHomeReturn() && registerDialog == null) {
            completeRegister.setVisibility(View.VISIBLE);
        }
        if (loginMode) {
            completeRegister.setVisibility(View.VISIBLE);
            completeRegister.setText(R.string.logout);
        }
    }

    @Override
    protected void getExtra() {
        super.getExtra();
        // Without arguments loginMode keeps its current value, which is false on a new instance.
        if (getArguments() != null) {
            loginMode = getArguments().getBoolean(LOGIN_MODE_KEY, false);
        }
    }

    @Override
    protected void registerWidgets() {
        viewPager = (ViewPager) mainView.findViewById(R.id.account_contact_view_pager);
        tabLayout = (TabLayout) mainView.findViewById(R.id.account_contact_tabs);
        completeRegister = (CustomButton) mainView.findViewById(R.id.complete_registration_button);
    }

    /**
     * Forwards to the accounts tab; that fragment is created in setViewPager, so this call needs
     * the view to have been created first.
     */
    public void refreshAccounts() {
        accountManagementFragment.refresh();
    }

    private void setViewPager() {
        // A new adapter and fresh child fragments are built on each view creation. Outside login
        // mode the contact tab is added first, which puts the accounts tab at index 1; in login
        // mode the accounts tab is the only tab, at index 0.
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        accountManagementFragment = new AccountManagementFragment();
        accountManagementFragment.setAccountManagementListener(accountManagementListener);
        if (!loginMode) {
            contactFragment = new ContactFragment();
            viewPagerAdapter.addFragment(contactFragment, getString(R.string.contact_title));
        } else {
            accountManagementFragment.setLoginMode();
        }
        viewPagerAdapter.addFragment(accountManagementFragment, getString(R.string.account_and_card));
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Selects index 1, the accounts tab when the contact tab is present; with the single tab
        // of login mode, ViewPager clamps the index to 0.
        viewPager.setCurrentItem(1);
        changeTabsFont();
    }

    /**
     * Walks the TabLayout's view tree: its first child is treated as the strip holding one view
     * group per tab. Each TextView directly inside a tab gets the normal app typeface. This has to
     * run after setupWithViewPager, once the tabs exist.
     */
    private void changeTabsFont() {
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(MBankApplication.getTypeFace(FontType.NORMAL));
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // In login mode Back finishes the hosting activity and reports the event as handled;
        // otherwise it returns false.
        boolean isHandle = false;
        if (loginMode) {
            baseActivity.finish();
            isHandle = true;
        }
        return isHandle;
    }

    /**
     * Does nothing unless NetworkUtil reports a connection. The request carries the typed username
     * and password plus the stored phone number and cif. It is enqueued asynchronously, and
     * AppCallback routes the outcome to one of the handlers below.
     */
    private void sendLoginRequest(final String username, final String password) {
        if (NetworkUtil.isInternetConnected(getActivity(), mainView)) {
            startProgress();
            LoginRequest.Builder builder = new LoginRequest.Builder();
            builder.username(username).password(password).mobileNumber(SettingManager.getInstance().getPhoneNumber())
                    .cif(AuthenticationManager.getInstance().getCif());
            LoginRequest loginRequest = builder.build();
            UserService userService = ServiceGenerator.getInstance().createService(UserService.class);
            Call<LoginResponse> call = userService.login(loginRequest);
            call.enqueue(new AppCallback<LoginResponse>(getBaseActivity()) {
                @Override
                public void onRequestSuccess(Call<LoginResponse> call, Response<LoginResponse> response) {
                    LoginResponse loginResponse = response.body();
                    // On success the register status becomes complete, the response name is saved
                    // under a preference key, and the typed credentials are stored. The accounts
                    // tab then refreshes, and the button and dialog go away.
                    SettingManager.getInstance().setRegisterStatus(RegisterStatus.COMPLETE);
                    SharedPreferencesUtil.saveString("U_N_K", loginResponse.getName());
                    AuthenticationManager.getInstance().setUsername(username);
                    AuthenticationManager.getInstance().setGeneralPassword(password);
                    refreshAccounts();
                    completeRegister.setVisibility(View.INVISIBLE);
                    registerDialog.dismiss();
                    SnackUtil.makeSnackBar(getContext(), getView(), Snackbar.LENGTH_LONG, SnackType.INFO, getResources()
                            .getString(R.string.register_complete_successfully));
                }

                @Override
                public void onAuthenticationReject(Call<LoginResponse> call, Response<LoginResponse> response) {
                    registerDialog.dismiss();
                    AuthenticationManager.getInstance().removeGeneralPassword();
                    SnackUtil.makeSetAppPasswordSnackBar(getActivity(), mainView);
                }

                // Session expiry, failure, timeout and a null response only close the dialog, so
                // the button stays visible and can open a new dialog.
                @Override
                public void onSessionIdExpired(Call<LoginResponse> call, Response<LoginResponse> response) {
                    registerDialog.dismiss();
                }

                @Override
                public void onPasswordExpired(Call<LoginResponse> call, Response<LoginResponse> response) {
                    LoginResponse loginResponse = response.body();
                    SettingManager.getInstance().setRegisterStatus(RegisterStatus.COMPLETE);
                    SharedPreferencesUtil.saveString("U_N_K", loginResponse.getName());
                    AuthenticationManager.getInstance().setUsername(username);
                    AuthenticationManager.getInstance().setGeneralPassword(password);
                    refreshAccounts();
                    registerDialog.dismiss();
                }

                @Override
                public void onRequestFail(Call<LoginResponse> call, Response<LoginResponse> response, String errorMsg) {
                    registerDialog.dismiss();
                }

                @Override
                public void onRequestTimeOut(Call<LoginResponse> call, Throwable t) {
                    registerDialog.dismiss();
                }

                @Override
                public void onNullResponse(Call<LoginResponse> call) {
                    registerDialog.dismiss();
                }
            });
        }
    }

    public boolean isLoginMode() {
        return loginMode;
    }

    @Override
    public int getFragmentID() {
        // Constant page identifier reported through the AppPageFragment override.
        return 1004;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.account_management_title);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        // Reports no subtitle as null, where the lock screen uses an empty string.
        return null;
    }
}
