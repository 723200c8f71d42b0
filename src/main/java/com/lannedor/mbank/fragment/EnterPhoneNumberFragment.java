/*
 * Collects the user's mobile number, registers it with the device id through UserService, and then
 * opens the verification page. Both the Done key and the apply button go through applyPhoneNumber,
 * which validates the input, prefixes it and sends the request. On a successful response the
 * READ_SMS permission is checked or requested before the verification page opens. The phoneNumber
 * field carries the formatted number from validation to the Bundle passed to the next page.
 */
package com.lannedor.mbank.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.RegisterRequest;
import com.lannedor.mbank.network.response.RegisterResponse;
import com.lannedor.mbank.network.service.UserService;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.Utils;
import com.lannedor.mbank.view.CustomButton;
import com.lannedor.mbank.view.CustomEditText;

import retrofit2.Call;
import retrofit2.Response;

public class EnterPhoneNumberFragment extends AppPageFragment {

    /**
     * Request code matched in onRequestPermissionsResult to resume the flow after the READ_SMS
     * prompt.
     */
    private static final int PERMISSIONS_REQUEST_READ_SMS = 101;
    private CustomEditText phoneEditText;
    private CustomButton applyButton;
    private InputMethodManager inputMethodManager;
    /**
     * Holds the full number after applyPhoneNumber adds the prefix, and it is sent both in the
     * request and to the verification page.
     */
    private String phoneNumber;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_enter_phone_number, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept so the keyboard can be hidden before the network request starts.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void registerWidgets() {
        phoneEditText = (CustomEditText) mainView.findViewById(R.id.phone_edit_text);
        applyButton = (CustomButton) mainView.findViewById(R.id.apply_phone_button);
    }

    @Override
    protected void setListeners() {
        phoneEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action submits; returning false for other actions leaves them to
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    applyPhoneNumber();
                    handled = true;
                }
                return handled;
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyPhoneNumber();
            }
        });
    }

    private void applyPhoneNumber() {
        phoneNumber = phoneEditText.getText().toString();
        // Fewer than 9 typed characters are rejected with an inline error and focus; longer input
        // is not limited here.
        if (phoneNumber.length() < 9) {
            phoneEditText.requestFocus();
            phoneEditText.setError(getString(R.string.phone_number_invalid));
        } else {
            // The field holds only the digits after the leading "09". For example, typing
            // "123456789" gives "09123456789".
            phoneNumber = "09" + phoneNumber;
            inputMethodManager.hideSoftInputFromWindow(phoneEditText.getWindowToken(), 0);
            sendVerificationCodeRequest();
        }
    }

    private void openVerificationFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("phone_number", phoneNumber);
        // Opens the page with id 1019 and passes the formatted number under "phone_number".
        fragmentCommandListener.openFragment(1019, bundle);
    }

    private void openVerificationFragment(String verificationCode) {
        Bundle bundle = new Bundle();
        bundle.putString("phone_number", phoneNumber);
        bundle.putString("verification", verificationCode);
        fragmentCommandListener.openFragment(1019, bundle);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The verification page opens once the prompt returns, whatever grantResults contains.
        if (requestCode == PERMISSIONS_REQUEST_READ_SMS) {
            openVerificationFragment();
        }
    }

    @Override
    public boolean isDrawerAccessible() {
        // Registration happens before login, so the navigation drawer is kept closed on this page.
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
        return null;
    }

    private void sendVerificationCodeRequest() {
        // Without a connection nothing is sent; NetworkUtil receives mainView along with the
        // activity.
        if (NetworkUtil.isInternetConnected(getActivity(), mainView)) {
            //show progress
            startProgress();
            //send verification code request
            RegisterRequest.Builder builder = new RegisterRequest.Builder();
            // The request pairs the prefixed number with the id from Utils.getDeviceId, using the
            // application context.
            builder.mobile(phoneNumber).device(Utils.getDeviceId(MBankApplication.appContext));
            final RegisterRequest registerRequest = builder.build();
            UserService userService = ServiceGenerator.getInstance().createService(UserService.class);
            Call<RegisterResponse> call = userService.register(registerRequest);

            call.enqueue(new AppCallback<RegisterResponse>(getBaseActivity()) {
                @Override
                public void onRequestSuccess(Call<RegisterResponse> call, Response<RegisterResponse> computeResultResponseResponse) {
                    RegisterResponse registerResponse = computeResultResponseResponse.body();
                    // Runtime permissions exist only from Android M upward; older versions open
                    // the verification page directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // If READ_SMS is missing it is requested, and onRequestPermissionsResult
                        // continues the flow with the same request code.
                        if (getActivity().checkSelfPermission(Manifest.permission.READ_SMS)
                                != PackageManager.PERMISSION_GRANTED)
                            requestPermissions(new String[]{Manifest.permission.READ_SMS}, PERMISSIONS_REQUEST_READ_SMS);
                        else //if permission is granted
                            openVerificationFragment();
                    } else
                        openVerificationFragment();
                }

                @Override
                public void onRequestFail(Call<RegisterResponse> call, Response<RegisterResponse> computeResultResponseResponse, String message) {
                }

                @Override
                public void onRequestTimeOut(Call<RegisterResponse> call, Throwable t) {
                }

                @Override
                public void onAuthenticationReject(Call<RegisterResponse> call, Response<RegisterResponse> computeResultResponseResponse) {
                }

                @Override
                public void onSessionIdExpired(Call<RegisterResponse> call, Response<RegisterResponse> computeResultResponseResponse) {
                }

                @Override
                public void onPasswordExpired(Call<RegisterResponse> call, Response<RegisterResponse> computeResultResponseResponse) {
                }

                @Override
                public void onNullResponse(Call<RegisterResponse> call) {
                }

            });
        }
    }
}
