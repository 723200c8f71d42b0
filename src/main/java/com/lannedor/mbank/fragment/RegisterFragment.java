/*
 * Welcome page shown after registration, laid out according to the account status passed in the
 * arguments. getExtra reads the name, gender and status, and setData fills the views once the view
 * exists. DEPOSIT_CARD greets the user and adds up to two card summaries, DEPOSIT_ONLY only
 * greets, and EMPTY hides both login buttons and shows the add-card button. The buttons record a
 * RegisterStatus in SettingManager before moving on.
 */
package com.lannedor.mbank.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.enums.AccountStatus;
import com.lannedor.mbank.enums.Gender;
import com.lannedor.mbank.enums.RegisterStatus;
import com.lannedor.mbank.interfaces.AppInfoListener;
import com.lannedor.mbank.view.AccountSummaryView;
import com.lannedor.mbank.view.CustomButton;
import com.lannedor.mbank.view.CustomTextView;
import com.lannedor.mbank.view.dialogs.AppLimitDialog;

import java.util.ArrayList;
import java.util.List;

public class RegisterFragment extends AppPageFragment {
    public static final String CUSTOMER_NAME_KEY = "customer_name";
    public static final String CUSTOMER_GENDER_KEY = "customer_gender";
    public static final String ACCOUNT_STATUS_KEY = "account_status";

    private LinearLayout rootLayout;
    private CustomTextView customerGenderTextView;
    private CustomTextView customerNameTextView;
    private CustomTextView welcomeTextView;
    private CustomTextView completeRegisterTextView;
    private CustomButton loginButton;
    private CustomButton laterLoginButton;
    private CustomButton addCardButton;

    private String customerName;
    private Gender gender;
    private AccountStatus accountStatus;
    private AppInfoListener appInfoListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setData();
    }

    @Override
    protected void getExtra() {
        super.getExtra();
        customerName = getArguments().getString(CUSTOMER_NAME_KEY, "");
        // Arguments must be present. Gender travels as the enum name, so an unknown name makes
        // valueOf throw. The status travels as an ordinal, so an out-of-range value throws on
        // array access.
        gender = Gender.valueOf(getArguments().getString(CUSTOMER_GENDER_KEY, Gender.MALE.name()));
        accountStatus = AccountStatus.values()[getArguments().getInt(ACCOUNT_STATUS_KEY, AccountStatus.EMPTY.ordinal())];
    }

    /**
     * These locals shadow the fields and default to empty text, so the EMPTY case leaves the
     * gender and name views blank.
     */
    private void setData() {
        String gender = "";
        String customerName = "";
        String welcomeMessage = "";
        SpannableString completeRegisterMessage = new SpannableString("");
        AccountSummaryView firstSummary = null;
        AccountSummaryView secondSummary = null;

        switch (accountStatus) {
            case DEPOSIT_CARD:
                gender = getString(this.gender.equals(Gender.MALE) ? R.string.mr : R.string.mrs);
                customerName = this.customerName;
                welcomeMessage = getString(R.string.welcome_to_app);

                // Asks for at most two PANs; zero, one or two summaries follow.
                List<String> pans = getPans(2);

                if (pans.size() == 2) {
                    firstSummary = new AccountSummaryView(getActivity());
                    secondSummary = new AccountSummaryView(getActivity());
                    firstSummary.init(pans.get(0));
                    secondSummary.init(pans.get(1));
                } else if (pans.size() == 1) {
                    firstSummary = new AccountSummaryView(getActivity());
                    firstSummary.init(pans.get(0));
                }
                completeRegisterMessage = new SpannableString(getString(R.string.registration_description));
                // Only the text from character 33 to the end is bold here, while the DEPOSIT_ONLY
                // case bolds the whole message.
                completeRegisterMessage.setSpan(new StyleSpan(Typeface.BOLD), 33, completeRegisterMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case DEPOSIT_ONLY:
                gender = getString(this.gender.equals(Gender.MALE) ? R.string.mr : R.string.mrs);
                customerName = this.customerName;
                welcomeMessage = getString(R.string.welcome_to_app);
                completeRegisterMessage = new SpannableString(getString(R.string.registration_description));
                completeRegisterMessage.setSpan(new StyleSpan(Typeface.BOLD), 0, completeRegisterMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case EMPTY:
                welcomeMessage = getString(R.string.welcome_to_app);
                completeRegisterMessage = new SpannableString(getString(R.string.empty_account_description));
                loginButton.setVisibility(View.GONE);
                laterLoginButton.setVisibility(View.GONE);
                addCardButton.setVisibility(View.VISIBLE);
                break;
        }
        customerGenderTextView.setText(gender);
        customerNameTextView.setText(customerName);
        welcomeTextView.setText(welcomeMessage);
        completeRegisterTextView.setText(completeRegisterMessage);

        // Each summary goes just before the current last child. With 5 children, the first lands
        // at index 4; with 6, the second lands at 5. Both end above the original last child, in
        // order.
        if (firstSummary != null)
            rootLayout.addView(firstSummary, rootLayout.getChildCount() - 1);
        if (secondSummary != null)
            rootLayout.addView(secondSummary, rootLayout.getChildCount() - 1);
    }

    @Override
    protected void registerWidgets() {
        rootLayout = (LinearLayout) mainView.findViewById(R.id.register_root_layout);
        customerGenderTextView = (CustomTextView) mainView.findViewById(R.id.customer_gender_text_view);
        customerNameTextView = (CustomTextView) mainView.findViewById(R.id.customer_name_text_view);
        welcomeTextView = (CustomTextView) mainView.findViewById(R.id.welcome_text_view);
        completeRegisterTextView = (CustomTextView) mainView.findViewById(R.id.complete_register_text_view);
        loginButton = (CustomButton) mainView.findViewById(R.id.login_button);
        laterLoginButton = (CustomButton) mainView.findViewById(R.id.later_login_button);
        addCardButton = (CustomButton) mainView.findViewById(R.id.add_card_button);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentCommandListener.openFragment(1000);
            }
        });
        laterLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records WAIT_FOR_USERNAME before showing the limit dialog; acknowledging it
                // opens the main activity through appInfoListener.
                SettingManager.getInstance().setRegisterStatus(RegisterStatus.WAIT_FOR_USERNAME);
                openAppLimitDialog();
            }
        });
        addCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records NEED_CARD and opens the next page with login_mode set to true.
                SettingManager.getInstance().setRegisterStatus(RegisterStatus.NEED_CARD);
                Bundle bundle = new Bundle();
                bundle.putBoolean("login_mode", true);
                fragmentCommandListener.openFragment(1005, bundle);
            }
        });
        appInfoListener = new AppInfoListener() {
            @Override
            public void onUserUnderstoodCardLimit() {
                startMainActivity();
            }
        };
    }

    private void openAppLimitDialog() {
        AppLimitDialog cardUseDialog = new AppLimitDialog(getActivity(), R.layout.card_use_dialog_layout, false, appInfoListener);
        cardUseDialog.show();
    }

    /**
     * Walks accounts by index, skips null or empty PANs, and stops once max are found or the
     * accounts run out. Example: PANs [null, A, "", B, C] with max 2 give [A, B], and C is never
     * read.
     */
    private List<String> getPans(int max) {
        List<String> pans = new ArrayList<>();
        int count = 0;

        while (pans.size() < max && AccountManager.getInstance().getAccountSize() > count) {
            String pan = AccountManager.getInstance().getAccount(count).getPan();
            if (pan != null && !pan.isEmpty())
                pans.add(pan);
            count++;
        }
        return pans;
    }

    /**
     * Back always closes the whole activity and reports the event as handled.
     */
    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        return true;
    }

    @Override
    public boolean isDrawerAccessible() {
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
