/*
 * Shows a prompt asking the user to set an app password. One button asks the host to open the
 * password screen; the other dismisses the prompt and records that choice in shared preferences.
 * The prompt text mentions fingerprints only when the device reports fingerprint hardware with at
 * least one enrolled fingerprint.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.FragmentCommandListener;
import com.lannedor.mbank.util.SharedPreferencesUtil;

public class SetAppPasswordView extends LinearLayout {

    private Context context;
    private View setAppPasswordButton;
    private View gotItButton;

    private FragmentCommandListener fragmentCommandListener;

    /**
     * This is the only constructor, so the view is built from XML attributes, and it inflates and
     * wires itself immediately.
     */
    public SetAppPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        init();
    }

    private void init() {
        inflate(context, R.layout.set_app_password_view, this);
        registerWidget();
        setListener();
    }

    private void registerWidget() {
        setAppPasswordButton = findViewById(R.id.set_app_pass_button);
        gotItButton = findViewById(R.id.got_it_button);
        TextView msgTV = (TextView) findViewById(R.id.set_app_pass_text_view);
        FingerprintManager fingerprintManager = null;

        // FingerprintManager exists from API 23, so on older versions the manager stays null and
        // the plain password message is chosen.
        if (Build.VERSION.SDK_INT >= 23) {
            fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        }

        // All three checks must pass for the fingerprint wording; the null check comes first, so
        // the other calls are skipped when no manager was obtained.
        msgTV.setText(fingerprintManager != null && fingerprintManager.isHardwareDetected() &&
                fingerprintManager.hasEnrolledFingerprints() ? R.string.set_app_password_or_finger_print_warning :
                R.string.set_app_password_warning);
    }

    public void setFragmentCommandListener(FragmentCommandListener fragmentCommandListener) {
        this.fragmentCommandListener = fragmentCommandListener;
    }

    private void setListener() {
        setAppPasswordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setFragmentCommandListener must have been called before this button is tapped,
                // since the listener is used without a null check; the boolean flag travels in the
                // bundle with request id 1012.
                Bundle bundle = new Bundle();
                bundle.putBoolean("set_app_password", true);
                fragmentCommandListener.openFragment(1012, bundle);
            }
        });

        gotItButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored under key G_I_K and the prompt hides itself; nothing in this
                // view reads the key back.
                SharedPreferencesUtil.saveBoolean("G_I_K", true);
                setVisibility(GONE);
            }
        });
    }
}
