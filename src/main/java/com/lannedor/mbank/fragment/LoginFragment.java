/*
 * Runs the login screen: it reads a customer number and a password, checks that neither is empty,
 * and sends them with the stored phone number and cif as a LoginRequest through a Retrofit
 * UserService call. The password field's Done action and the login button both lead to login(), so
 * both paths share one validation and request flow. On a successful reply, or one reported as an
 * expired password, the register status is set to COMPLETE and the credentials are kept in
 * AuthenticationManager. Success then starts the main activity, while the expired case opens page
 * 1027 with set_password and login_mode flags.
 */
package com.lannedor.mbank.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.enums.RegisterStatus;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.LoginRequest;
import com.lannedor.mbank.network.response.LoginResponse;
import com.lannedor.mbank.network.service.UserService;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.StringUtil;

import retrofit2.Call;
import retrofit2.Response;

public class LoginFragment extends AppPageFragment {
    /**
     * Holds the customer number, which is sent as the request's username.
     */
    private EditText customerNumberEditText;
    private EditText passwordEditText;
    private Button loginButton;

    public LoginFragment() {
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login,
                container, false);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard using mainView's window token, so it does not stay up once this
        // page is paused.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mainView.getWindowToken(), 0);
    }

    @Override
    protected void registerWidgets() {
        // The views come from mainView, so these fields stay null until this method has run.
        customerNumberEditText = (EditText) mainView.findViewById(R.id.customer_number_edit_text);
        passwordEditText = (EditText) mainView.findViewById(R.id.password_edit_text);
        loginButton = (Button) mainView.findViewById(R.id.login_button);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // Handles only IME_ACTION_DONE. Returning true consumes that action, while false leaves
        // any other editor action to its default handling.
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    login();
                    return true;
                }
                return false;
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

    }

    private void login() {
        // When there is no connection nothing else runs: no field is read and no request is sent.
        if (NetworkUtil.isInternetConnected(getActivity(), mainView)) {
            // Both fields are trimmed, so "  12345 " is sent as "12345" and an entry of only
            // spaces counts as empty.
            final String username = customerNumberEditText.getText().toString().trim();
            String password;
            // A boolean resource decides whether the password goes through
            // StringUtil.convertToEnglishNumbers before it is validated and sent. The username is
            // never converted.
            if (getResources().getBoolean(R.bool.convert_all_input_numbers_to_english_numbers))
                password = StringUtil.convertToEnglishNumbers(passwordEditText.getText().toString().trim());
            else
                password = passwordEditText.getText().toString().trim();
            // The anonymous callback below reads the password, so it is held in a final variable.
            final String generalPassword = password;
            // Fields are checked in order, so with both empty only the customer number gets the
            // error and the focus. The request is built only when both fields have text.
            if (username.isEmpty()) {
                customerNumberEditText.requestFocus();
                customerNumberEditText.setError(getString(R.string.empty_error));
            } else if (generalPassword.isEmpty()) {
                passwordEditText.requestFocus();
                passwordEditText.setError(getString(R.string.empty_error));
            } else {
                // The progress indicator starts only after validation has passed.
                startProgress();
                LoginRequest.Builder builder = new LoginRequest.Builder();
                // The mobile number and cif are read from the SettingManager and
                // AuthenticationManager singletons at this moment and go out with the typed
                // credentials.
                builder.username(username).password(generalPassword).mobileNumber(SettingManager.getInstance().getPhoneNumber()).
                        cif(AuthenticationManager.getInstance().getCif());
                LoginRequest loginRequest = builder.build();
                UserService userService = ServiceGenerator.getInstance().createService(UserService.class);
                Call<LoginResponse> call = userService.login(loginRequest);
                // enqueue sends the call asynchronously, so the hooks below run later, on an
                // AppCallback built with the base activity.
                call.enqueue(new AppCallback<LoginResponse>(getBaseActivity()) {
                    @Override
                    public void onRequestSuccess(Call<LoginResponse> call, Response<LoginResponse> response) {
                        // Register status and the trimmed credentials are saved before the main
                        // activity starts.
                        SettingManager.getInstance().setRegisterStatus(RegisterStatus.COMPLETE);
                        AuthenticationManager.getInstance().setUsername(username);
                        AuthenticationManager.getInstance().setGeneralPassword(generalPassword);
                        startMainActivity();
                    }

                    @Override
                    public void onRequestFail(Call<LoginResponse> call, Response<LoginResponse> response, String errorMessage) {

                    }

                    @Override
                    public void onRequestTimeOut(Call<LoginResponse> call, Throwable t) {

                    }

                    @Override
                    public void onNullResponse(Call<LoginResponse> call) {

                    }

                    @Override
                    public void onAuthenticationReject(Call<LoginResponse> call, Response<LoginResponse> response) {

                    }

                    @Override
                    public void onPasswordExpired(Call<LoginResponse> call, Response<LoginResponse> response) {
                        // Repeats the success bookkeeping, then opens page 1027 instead of the
                        // main activity.
                        SettingManager.getInstance().setRegisterStatus(RegisterStatus.COMPLETE);
                        AuthenticationManager.getInstance().setUsername(username);
                        AuthenticationManager.getInstance().setGeneralPassword(generalPassword);
                        Bundle bundle = new Bundle();
                        // Both flags are passed as true to the page that is opened next.
                        bundle.putBoolean("set_password",true);
                        bundle.putBoolean("login_mode", true);
                        fragmentCommandListener.openFragment(1027,bundle);
                    }

                    @Override
                    public void onSessionIdExpired(Call<LoginResponse> call, Response<LoginResponse> response) {

                    }
                });
            }
        }
    }

    @Override
    public boolean isDrawerAccessible() {
        // The navigation drawer is not offered on this page.
        return false;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.login_title);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        // The subtitle is null here, whereas some other pages return an empty string.
        return null;
    }

    @Override
    public int getFragmentID() {
        return 1009;
    }
}
