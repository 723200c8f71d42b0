/*
 * Unlocks the main activity either by a typed numeric password or by fingerprint. The typed text
 * is hashed with StringUtil.encryptByMD5 and compared with the stored password on each edit and on
 * the enter button; a match calls MainActivity.unLockApplication. With fingerprint lock enabled on
 * API 23 and above, onStart picks SamsungFingerPrintHandler or FingerPrintHandler and passes it
 * the listener built in setListeners. A permission denial requests USE_FINGERPRINT, and
 * onRequestPermissionsResult then retries. Back must be pressed twice within two seconds to end
 * the process.
 */
package com.lannedor.mbank.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.FingerPrintHandler;
import com.lannedor.mbank.common.SamsungFingerPrintHandler;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.enums.FontType;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.interfaces.FingerPrintManagerListener;
import com.lannedor.mbank.util.DeviceUtil;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.Utils;
import com.lannedor.mbank.view.CustomButton;
import com.lannedor.mbank.view.CustomEditText;

public class AppLockScreenFragment extends AppPageFragment {

    private InputMethodManager inputMethodManager;
    private boolean passwordVisible;
    private CustomEditText passwordEditText;
    private ImageButton passwordVisibilityImageButton;
    private CustomButton enterAppButton;
    /**
     * Set in onAttach by casting the context, so the cast throws if the host is not a
     * MainActivity; onStart and the listeners use it.
     */
    private MainActivity mainActivity;
    /**
     * Built in setListeners only when fingerprint lock is on; otherwise it stays null.
     */
    private FingerPrintManagerListener fingerPrintManagerListener;
    private SamsungFingerPrintHandler samsungFingerPrintHandler;
    private FingerPrintHandler fingerPrintHandler;
    private boolean locked = true;
    /**
     * Set by the first Back press and cleared by a timer after 2000 ms; a second press while it is
     * set ends the process.
     */
    private boolean doubleBackToExitPressedOnce = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_app_lock_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Fingerprint starts only on API 23 and above, with the lock setting on and the fragment
        // added; otherwise the password field takes focus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && SettingManager.getInstance().isFingerPrintLock() && isAdded()) {
            startFingerPrintAuth();
        } else {
            passwordEditText.requestFocus();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Utils.hideKeyboard(mainActivity);
    }

    private void startFingerPrintAuth() {
        // The device check picks the handler. Both handlers get the same listener and start auth
        // only when their init reports complete; otherwise password entry remains.
        if (!DeviceUtil.isSamsungDevice()) {
            fingerPrintHandler = FingerPrintHandler.getInstance(mainActivity, fingerPrintManagerListener);
            fingerPrintHandler.init();
            if (fingerPrintHandler.isInitializeComplete())
                fingerPrintHandler.startAuth();
        } else {
            samsungFingerPrintHandler = SamsungFingerPrintHandler.getInstance(mainActivity, fingerPrintManagerListener);
            samsungFingerPrintHandler.init();
            if (samsungFingerPrintHandler.isInitializeComplete())
                samsungFingerPrintHandler.startAuth();
        }
    }

    @Override
    protected void registerWidgets() {
        passwordEditText = (CustomEditText) mainView.findViewById(R.id.app_password_edit_text);
        passwordVisibilityImageButton = (ImageButton) mainView.findViewById(R.id.app_password_image_button);
        enterAppButton = (CustomButton) mainView.findViewById(R.id.btn_enter_application);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1001 is the request code sent in onPermissionDenied; auth restarts only when the first
        // result is granted.
        if (requestCode == 1001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startFingerPrintAuth();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void setListeners() {
        super.setListeners();
        // This listener acts only on a successful scan and on a permission denial; the other
        // failure callbacks leave the screen on password entry.
        if (SettingManager.getInstance().isFingerPrintLock()) {
            fingerPrintManagerListener = new FingerPrintManagerListener() {
                @Override
                public void onFingerPrintAuthorized() {
                    locked = false;
                    mainActivity.unLockApplication();
                }

                @Override
                public void onEnrolledFingerprintsNotExist() {

                }

                @Override
                public void onKeyGenerationFailed() {

                }

                @Override
                public void onCipherInitFailed() {

                }

                @Override
                public void onKeyguardNotSecure() {

                }

                @Override
                public void onHardwareNotDetect() {

                }

                @Override
                public void onSdkVersionNotSupported() {

                }

                @Override
                public void onPermissionDenied() {
                    // Requests USE_FINGERPRINT with code 1001, which onRequestPermissionsResult
                    // matches.
                    requestPermissions(new String[]{Manifest.permission.USE_FINGERPRINT}, 1001);
                }
            };
        }
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlocks as soon as the typed text hashes to the stored value, with no button
                // press needed; each keystroke rehashes the whole text.
                if (StringUtil.encryptByMD5(s.toString()).equals(SettingManager.getInstance().getPassword())) {
                    locked = false;
                    mainActivity.unLockApplication();
                }
            }
        });
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The keyboard Done action is routed to the enter button, so it gets the same
                // check and error handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    enterAppButton.callOnClick();
                    handled = true;
                }
                return handled;
            }
        });
        passwordVisibilityImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between plain decimal number input and hidden number-password input,
                // then applies the light app typeface again after the input-type change.
                passwordVisible = !passwordVisible;
                passwordVisibilityImageButton.setImageResource(
                        passwordVisible ? R.drawable.visible_password : R.drawable.invisible_password);
                passwordEditText.setInputType(passwordVisible ?
                        InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL : InputType.TYPE_CLASS_NUMBER |
                        InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                passwordEditText.setTypeface(MBankApplication.getTypeFace(FontType.LIGHT));
            }
        });
        enterAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(mainActivity);
                // A wrong password shows an error snackbar and clears the field for another try.
                if (StringUtil.encryptByMD5(passwordEditText.getText().toString()).equals(SettingManager.getInstance().getPassword())) {
                    locked = false;
                    mainActivity.unLockApplication();
                } else {
                    SnackUtil.makeSnackBar(getContext(), mainView, Snackbar.LENGTH_LONG, SnackType.ERROR,
                            getString(R.string.app_password_error));
                    passwordEditText.setText("");
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // A second press inside the window ends the process outright instead of finishing the
        // activity.
        if (doubleBackToExitPressedOnce) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        this.doubleBackToExitPressedOnce = true;
        // Back is consumed on every press. The hint shows for 1500 ms while the flag stays set for
        // 2000 ms.
        SnackUtil.makeSnackBar(mainActivity, mainView, 1500,
                SnackType.NORMAL, getString(R.string.press_back_again));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean isDrawerAccessible() {
        // Reports the drawer as not accessible while this screen is shown.
        return false;
    }

    @Override
    public int getFragmentID() {
        return 0;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.bank_name);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return "";
    }

}
