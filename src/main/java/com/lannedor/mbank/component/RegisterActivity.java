/*
 * Entry activity for registration, which picks its first page from the stored register status. A
 * verified user goes to the register form with account status, gender and nickname filled in. A
 * user who still needs a card goes to the card info page in login mode, and anyone else starts at
 * phone number entry.
 */
package com.lannedor.mbank.component;

import android.os.Bundle;

import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.enums.RegisterStatus;
import com.lannedor.mbank.fragment.EnterPhoneNumberFragment;
import com.lannedor.mbank.fragment.RegisterFragment;

public class RegisterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openStarterFragment();
    }

    @Override
    public void setNotificationFromDB() {

    }

    @Override
    int getNotification() {
        return 0;
    }

    /**
     * Runs once from onCreate after the base activity is set up, so startFragment and openFragment
     * have a host.
     */
    private void openStarterFragment() {
        if (SettingManager.getInstance().getRegisterStatus().equals(RegisterStatus.VERIFIED)) {
            RegisterFragment registerFragment = new RegisterFragment();
            Bundle bundle = new Bundle();
            // The account status is passed as its enum ordinal and the gender as its enum name, so
            // the receiving fragment must decode them the same way.
            bundle.putInt("account_status", SettingManager.getInstance().getAccountStatus().ordinal());
            bundle.putString("customer_gender", SettingManager.getInstance().getUserGender().name());
            bundle.putString("customer_name", SettingManager.getInstance().getUserNickname());
            registerFragment.setArguments(bundle);
            startFragment(registerFragment);
        } else if (SettingManager.getInstance().getRegisterStatus().equals(RegisterStatus.NEED_CARD)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("login_mode",true);
            // 1005: card info fragment id
            openFragment(1005,bundle);
        } else {
            startFragment(new EnterPhoneNumberFragment());
        }
    }

}
