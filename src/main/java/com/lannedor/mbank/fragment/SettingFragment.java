/*
 * Settings screen that mirrors persisted preferences from the SettingManager singleton into
 * switches and writes them back as the switches change. Each row container toggles its switch, and
 * that switch's checked-change listener does the saving, so each setting is persisted in one
 * place. Enabling or disabling the app lock is the involved path. The isLockSwitchTouched flag
 * separates user-driven switch changes from programmatic ones. Password dialogs report back
 * through settingListener and passwordDialogListener, which either confirm the change in
 * SettingManager or flip the switch back. Font size and widget options are edited in dialogs that
 * also report through settingListener.
 */
package com.lannedor.mbank.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.enums.FontSize;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.interfaces.PasswordDialogListener;
import com.lannedor.mbank.interfaces.SettingListener;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.view.CustomTextView;
import com.lannedor.mbank.view.dialogs.AppPasswordDialog;
import com.lannedor.mbank.view.dialogs.EnterPasswordBottomDialog;
import com.lannedor.mbank.view.dialogs.FontSizeDialog;
import com.lannedor.mbank.view.dialogs.MinutePickerDialog;
import com.lannedor.mbank.view.dialogs.WidgetManagementDialog;

public class SettingFragment extends AppPageFragment {

    /**
     * Argument key. When true, the fragment opens with the app-lock switch turned on as if by the
     * user, which starts the set-password flow if no password exists yet.
     */
    public static final String SET_APP_PASSWORD_KEY = "set_app_password";

    private View profileContainer;
    private View useTomanContainer;
    private View passwordSaveContainer;
    private FontSizeDialog fontSizeDialog;
    private View fontSizeContainer;
    private View widgetManagementContainer;
    private WidgetManagementDialog widgetManagementDialog;
    private View appLockContainer;
    private AppPasswordDialog appPasswordDialog;
    private SwitchCompat tomanSwitchCompat;
    private SwitchCompat fingerLockSwitchCompat;
    private SwitchCompat passwordSaveSwitchCompat;
    private View setPasswordContainer;
    private View fingerPrintLockContainer;
    private View passwordSaveTextView;
    private SwitchCompat appLockSwitchCompat;
    private CustomTextView setPasswordTitleTextView;
    private CustomTextView fingerPrintTitleTextView;
    private MinutePickerDialog minutePickerDialog;
    private SettingListener settingListener;
    private PasswordDialogListener passwordDialogListener;
    /**
     * Set just before a user-driven change of the app-lock switch and cleared by its listener on
     * the first change it sees. The listener ignores changes made while it is false, such as
     * restoring the switch after a cancelled dialog.
     */
    private boolean isLockSwitchTouched = false;
    /**
     * Read from the arguments in getExtra; stays false when there are no arguments or the key is
     * missing.
     */
    private boolean setAppPassword = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The switch fields are assigned in registerWidgets, which must have run before these
        // lines. Initial states come straight from SettingManager, and the fingerprint options are
        // greyed out unless the app lock is on.
        tomanSwitchCompat.setChecked(SettingManager.getInstance().isUseToman());
        appLockSwitchCompat.setChecked(SettingManager.getInstance().isAppLock());
        fingerLockSwitchCompat.setChecked(SettingManager.getInstance().isFingerPrintLock());
        passwordSaveSwitchCompat.setChecked(SettingManager.getInstance().isPasswordSaveAvailable());
        setAppLockOptionViews(SettingManager.getInstance().isAppLock());
        setAutoLockOptionViews(SettingManager.getInstance().isAppLock() && SettingManager.getInstance().isAutoLock());
        // Fingerprint APIs arrived in Android M (API 23), so the row is hidden on older devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            fingerPrintLockContainer.setVisibility(View.GONE);

        // Raising the flag first makes the app-lock listener treat this like a user tap.
        // CompoundButton only notifies on a real change, so if the lock is already on nothing
        // happens and the flag stays raised for the next change.
        if (setAppPassword) {
            isLockSwitchTouched = true;
            appLockSwitchCompat.setChecked(true);
        }
    }

    @Override
    protected void getExtra() {
        super.getExtra();
        if (getArguments() != null)
            setAppPassword = getArguments().getBoolean(SET_APP_PASSWORD_KEY, false);
    }

    @Override
    protected void registerWidgets() {
        profileContainer = mainView.findViewById(R.id.profile_container);
        useTomanContainer = mainView.findViewById(R.id.use_toman_container);
        passwordSaveContainer = mainView.findViewById(R.id.password_save_container);
        passwordSaveTextView = mainView.findViewById(R.id.fragment_setting_save_password);
        fontSizeContainer = mainView.findViewById(R.id.font_size_container);
        widgetManagementContainer = mainView.findViewById(R.id.widget_management_container);
        appLockContainer = mainView.findViewById(R.id.app_lock_container);
        setPasswordContainer = mainView.findViewById(R.id.set_app_lock_pass_container);
        fingerPrintLockContainer = mainView.findViewById(R.id.finger_print_lock_container_layout);
        tomanSwitchCompat = (SwitchCompat) mainView.findViewById(R.id.toman_switch_compact);
        appLockSwitchCompat = (SwitchCompat) mainView.findViewById(R.id.app_lock_switch_compact);
        fingerLockSwitchCompat = (SwitchCompat) mainView.findViewById(R.id.finger_print_lock_switch_compact);
        passwordSaveSwitchCompat = (SwitchCompat) mainView.findViewById(R.id.password_save_compact);
        setPasswordTitleTextView = (CustomTextView) mainView.findViewById(R.id.set_password_text_view);
        fingerPrintTitleTextView = (CustomTextView) mainView.findViewById(R.id.finger_print_title_text_view);

        // A resource flag can hide the password-save row; both its container and its separate
        // label are hidden.
        if (!getResources().getBoolean(R.bool.show_save_password_option_in_setting_page)) {
            passwordSaveContainer.setVisibility(View.GONE);
            passwordSaveTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // Row containers toggle their switch instead of saving directly, so the switch's
        // checked-change listener stays the single place that writes the setting.
        profileContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentCommandListener.openFragment(1027);
            }
        });
        useTomanContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tomanSwitchCompat.setChecked(!tomanSwitchCompat.isChecked());
            }
        });
        passwordSaveContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordSaveSwitchCompat.setChecked(!passwordSaveSwitchCompat.isChecked());
            }
        });
        tomanSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingManager.getInstance().setUseToman(isChecked);
            }
        });
        passwordSaveSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingManager.getInstance().setPasswordSaveAvailable(isChecked);
            }
        });
        fontSizeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // settingListener is read when the click runs, so assigning it at the end of this
                // method is enough. A new dialog is built on every click.
                fontSizeDialog = new FontSizeDialog(getActivity(), R.layout.font_size_dialog, true, settingListener);
                fontSizeDialog.show();
            }
        });
        widgetManagementContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                widgetManagementDialog = new WidgetManagementDialog(getActivity(), R.layout.widget_management, true, settingListener);
                widgetManagementDialog.show();
            }
        });
        appLockContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row rather than the switch bypasses the switch's touch listener, so
                // the flag is raised here before toggling.
                isLockSwitchTouched = true;
                appLockSwitchCompat.setChecked(!appLockSwitchCompat.isChecked());
            }
        });
        // Acts only on changes flagged as user-driven and clears the flag at once, so programmatic
        // setChecked calls from the dialog callbacks below do not reopen dialogs. Turning on with
        // no stored password opens the set-password dialog, whose save or cancel arrives in
        // settingListener; with a password it just enables the lock. The option views are enabled
        // immediately in both cases. Turning off requires the current password through
        // EnterPasswordBottomDialog, handled by passwordDialogListener.
        appLockSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isLockSwitchTouched) {
                    isLockSwitchTouched = false;
                    if (isChecked) {
                        if (!SettingManager.getInstance().isPasswordExist()) {
                            appPasswordDialog = new AppPasswordDialog(getActivity(), R.layout.set_app_password_dialog, true, settingListener);
                            appPasswordDialog.show();
                        } else SettingManager.getInstance().setAppLock(true);
                        setAppLockOptionViews(isChecked);
                    } else {
                        EnterPasswordBottomDialog dialog = new EnterPasswordBottomDialog(getActivity(), R.layout.input_password, true, passwordDialogListener);
                        dialog.show();
                    }
                }
            }
        });
        fingerPrintLockContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fingerprint switch is disabled while the app lock is off (see
                // setAppLockOptionViews), so row taps are ignored then.
                if (fingerLockSwitchCompat.isEnabled())
                    fingerLockSwitchCompat.setChecked(!fingerLockSwitchCompat.isChecked());
            }
        });
        fingerLockSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingManager.getInstance().setFingerPrintLock(isChecked);
            }
        });
        setPasswordContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the password is offered only while the app lock is on; otherwise the
                // tap does nothing.
                if (SettingManager.getInstance().isAppLock()) {
                    appPasswordDialog = new AppPasswordDialog(getActivity(), R.layout.set_app_password_dialog, true, settingListener);
                    appPasswordDialog.show();
                }
            }
        });
        appLockSwitchCompat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the switch still handles the touch and toggles; the flag only
                // marks the coming change as user-driven.
                isLockSwitchTouched = true;
                return false;
            }
        });
        passwordDialogListener = new PasswordDialogListener() {
            @Override
            public void onOkButtonClicked(String pin) {
                // Hashes the entered pin with StringUtil.encryptByMD5 and compares it with the
                // stored password value. On a match, the password and lock are cleared and the
                // fingerprint options are disabled. On a mismatch, the switch is turned back on
                // while the flag is still false, so the listener ignores that change. The flag is
                // then raised for the user's next attempt.
                if (StringUtil.encryptByMD5(pin).equals(SettingManager.getInstance().getPassword())) {
                    SettingManager.getInstance().removePassword();
                    SettingManager.getInstance().setAppLock(false);
                    setAppLockOptionViews(false);
                } else {
                    SnackUtil.makeSnackBar(getActivity(), getView(), 0, SnackType.ERROR, getString(R.string.password_is_wrong));
                    appLockSwitchCompat.setChecked(true);
                    isLockSwitchTouched = true;
                }
            }

            @Override
            public void onDialogCanceled() {
                // Cancelling the disable dialog leaves the password in place, so the switch is
                // turned back on to match it. The flag is false here, so no dialog opens.
                if (SettingManager.getInstance().isPasswordExist() && !appLockSwitchCompat.isChecked()) {
                    appLockSwitchCompat.setChecked(true);
                    SettingManager.getInstance().setAutoLock(true);
                }
            }
        };
        settingListener = new SettingListener() {
            @Override
            public void onAppPasswordChanged(String password) {
                SettingManager.getInstance().savePassword(password);
                SettingManager.getInstance().setAppLock(true);
            }

            @Override
            public void onAppPasswordChangeCancel() {
                // Cancelling the set-password dialog after enabling the lock leaves no password,
                // so the switch is turned back off without triggering the disable flow. Example: a
                // user switches on with no password and cancels; the switch returns to off and
                // auto-lock is set off.
                if (!SettingManager.getInstance().isPasswordExist() && appLockSwitchCompat.isChecked()) {
                    appLockSwitchCompat.setChecked(false);
                    SettingManager.getInstance().setAutoLock(false);
                }
            }

            @Override
            public void onLockTimeChanged(int timeOut) {
                SettingManager.getInstance().setAutoLockTimeOut(timeOut);
            }

            @Override
            public void onFontSizeChanged(FontSize fontSize) {
                SettingManager.getInstance().setFontSize(fontSize);
            }

            @Override
            public void onBalancePreviewVisibilityChange(boolean newVisibility) {
                SettingManager.getInstance().setBalancePreviewVisibility(newVisibility);
            }

            @Override
            public void onToActionEventVisibilityChange(boolean newVisibility) {
                SettingManager.getInstance().setToActionEventVisibility(newVisibility);
            }

            @Override
            public void onLastTransactionVisibilityChange(boolean newVisibility) {
                SettingManager.getInstance().setLastTransactionVisibility(newVisibility);
            }

            @Override
            public void onTipOfDayPreviewVisibilityChange(boolean newVisibility) {
                SettingManager.getInstance().setTipOfDayVisibility(newVisibility);
            }
        };

    }

    /**
     * Greys out the password and fingerprint titles when the lock is off and disables the
     * fingerprint switch. Turning the lock off also unchecks the fingerprint switch, which its
     * checked-change listener, once registered, saves as fingerprint lock off.
     */
    private void setAppLockOptionViews(boolean isAppLock) {
        setPasswordTitleTextView.setTextColor(getActivity().getResources().getColor(isAppLock ? R.color.black : R.color.gray));
        fingerPrintTitleTextView.setTextColor(getActivity().getResources().getColor(!isAppLock ? R.color.gray : R.color.black));
        if (!isAppLock) fingerLockSwitchCompat.setChecked(false);
        fingerLockSwitchCompat.setEnabled(isAppLock);
        fingerLockSwitchCompat.setClickable(isAppLock);
    }

    private void setAutoLockOptionViews(boolean isAutoLock) {
    }


    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public int getFragmentID() {
        return 1017;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.setting);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return "";
    }
}
