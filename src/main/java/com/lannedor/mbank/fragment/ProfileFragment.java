/*
 * Shows the user's profile page and lets the user change the avatar, username and password, or log
 * out. getExtra reads two arguments. One decides whether a password dialog opens as soon as the
 * view exists; the other decides whether a successful password change goes on to the main
 * activity. A username or password change starts when a click passes a request code to
 * AuthenticationManager. onAuthenticationComplete then opens the matching dialog with
 * profileListener, whose methods call the send methods. Those post a Retrofit call whose callbacks
 * update stored state and show a snackbar. The avatar is cropped, saved to CacheManager under one
 * key and reloaded from that key.
 */
package com.lannedor.mbank.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.common.CacheManager;
import com.lannedor.mbank.common.SessionIdManager;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.component.SplashActivity;
import com.lannedor.mbank.enums.RegisterStatus;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.interfaces.AuthenticationListener;
import com.lannedor.mbank.interfaces.ProfileListener;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.ChangePasswordRequest;
import com.lannedor.mbank.network.request.ChangeUsernameRequest;
import com.lannedor.mbank.network.response.ChangePasswordResponse;
import com.lannedor.mbank.network.response.ChangeUsernameResponse;
import com.lannedor.mbank.network.service.UserService;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.SharedPreferencesUtil;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.view.CircularImageView;
import com.lannedor.mbank.view.CustomTextView;
import com.lannedor.mbank.view.dialogs.ChangePasswordDialog;
import com.lannedor.mbank.view.dialogs.ChangeUsernameDialog;
import com.lannedor.mbank.view.dialogs.LogoutConfirmationDialog;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import retrofit2.Call;

public class ProfileFragment extends AppPageFragment implements AuthenticationListener {

    /**
     * Argument keys read in getExtra; a missing key or missing arguments leaves the flag false.
     */
    public static final String LOGIN_MODE = "login_mode";
    public static final String SET_PASSWORD_KEY = "set_password";

    /**
     * These codes go to generalAuthentication and come back as which in onAuthenticationComplete
     * to pick the dialog; the session-expiry callbacks reuse them to restart the same flow.
     */
    public static final int CHANGE_USERNAME_REQUEST = 1221;
    public static final int CHANGE_PASSWORD_REQUEST = 1222;
    public static final int CHOICE_AVATAR_FROM_GALLERY = 1223;
    /**
     * Matched in onRequestPermissionsResult to reopen the image picker once storage access is
     * granted.
     */
    private static final int PERMISSIONS_READ_EXTERNAL_STORAGE = 1224;

    /**
     * setPassword also goes to ChangePasswordDialog, and loginMode decides whether a successful
     * password change calls startMainActivity.
     */
    private boolean loginMode = false;
    private boolean setPassword = false;

    private TextView userNameTV;
    private ChangePasswordDialog changePasswordDialog;
    private ChangeUsernameDialog changeUsernameDialog;

    private View changeUsernameContainer;
    private View changePasswordContainer;
    private View logoutContainer;

    private LogoutConfirmationDialog logoutConfirmationDialog;


    private CircularImageView avatarImageView;
    private CustomTextView nickNameTextView;
    private CustomTextView usernameTextView;
    /**
     * Stays null until setListeners assigns it, so every dialog that receives it must be created
     * after setListeners has run.
     */
    private ProfileListener profileListener;


    private CustomTextView phoneNumberTextView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on registerWidgets having already assigned these views; a null view here would
        // throw.
        nickNameTextView.setText(SettingManager.getInstance().getUserNickname());
        usernameTextView.setText(AuthenticationManager.getInstance().getUsername());
        phoneNumberTextView.setText(SettingManager.getInstance().getPhoneNumber());

        loadData();
        // With the set_password argument, password authentication starts right away, and its
        // completion opens ChangePasswordDialog without any click.
        if(setPassword) {
            AuthenticationManager.getInstance().generalAuthentication(this, CHANGE_PASSWORD_REQUEST, loginMode);
        }
    }

    /**
     * The username is shown in two views, userNameTV here and usernameTextView above; a username
     * change must update both.
     */
    private void loadData () {
        loadAvatar();
        userNameTV.setText(AuthenticationManager.getInstance().getUsername());
    }

    @Override
    protected void registerWidgets() {
        // Every view used elsewhere in the class is looked up here from mainView.
        userNameTV = (TextView) mainView.findViewById(R.id.user_name_text_view);
        changeUsernameContainer = mainView.findViewById(R.id.change_username_container);
        changePasswordContainer = mainView.findViewById(R.id.change_password_container);
        avatarImageView = (CircularImageView) mainView.findViewById(R.id.profile_user_avatar);
        logoutContainer = mainView.findViewById(R.id.logout_container);
        nickNameTextView = (CustomTextView) mainView.findViewById(R.id.profile_user_nick_name);
        usernameTextView = (CustomTextView) mainView.findViewById(R.id.profile_user_name);
        phoneNumberTextView = (CustomTextView) mainView.findViewById(R.id.profile_user_phone_number);

    }

    @Override
    protected void getExtra() {
        super.getExtra();
        // Without arguments both flags keep their false defaults.
        if(getArguments() != null) {
            loginMode = getArguments().getBoolean(LOGIN_MODE, false);
            setPassword = getArguments().getBoolean(SET_PASSWORD_KEY, false);
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        // A pre-23 device or an already granted permission goes straight to the crop screen;
        // otherwise the picker opens later from onRequestPermissionsResult.
        avatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gallery access needs the storage permission at runtime from API 23 on
                if (Build.VERSION.SDK_INT >= 23 && getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_READ_EXTERNAL_STORAGE);
                else
                    openSelectImageIntent();
            }
        });
        changeUsernameContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until registration is COMPLETE, only a snackbar is shown and neither the network
                // check nor authentication runs.
                if(!SettingManager.getInstance().getRegisterStatus().equals(RegisterStatus.COMPLETE))
                    SnackUtil.makeRegisterNotCompleteSnackBar(getActivity(), mainView, fragmentCommandListener);
                else {
                    // When isInternetConnected returns false, this click does nothing more.
                    if (NetworkUtil.isInternetConnected(getActivity(), mainView))
                        AuthenticationManager.getInstance().generalAuthentication(ProfileFragment.this, CHANGE_USERNAME_REQUEST);
                }
            }
        });
        changePasswordContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!SettingManager.getInstance().getRegisterStatus().equals(RegisterStatus.COMPLETE))
                    SnackUtil.makeRegisterNotCompleteSnackBar(getActivity(), mainView, fragmentCommandListener);
                else {
                    // Passes false explicitly for loginMode, unlike onViewCreated, which passes
                    // the loginMode argument.
                    if (NetworkUtil.isInternetConnected(getActivity(), mainView))
                        AuthenticationManager.getInstance().generalAuthentication(ProfileFragment.this, CHANGE_PASSWORD_REQUEST, false);
                }
            }
        });

        logoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks isRegisterDone() instead of comparing getRegisterStatus() with COMPLETE
                // as the two rows above do.
                if(!SettingManager.getInstance().isRegisterDone())
                    SnackUtil.makeRegisterNotCompleteSnackBar(getActivity(), mainView, fragmentCommandListener);
                else {
                    // The dialog is given profileListener, whose onLogoutConfirmation runs logout.
                    logoutConfirmationDialog = new LogoutConfirmationDialog(getActivity(), R.layout.logout_confirmation_dialog, true, profileListener);
                    logoutConfirmationDialog.show();
                }
            }
        });

        // Assigned after the click listeners are set, which is safe because they only read it when
        // clicked.
        profileListener = new ProfileListener() {
            @Override
            public void onUsernameChanged(BaseRequest.Builder builder, String currentUsername, String newUsername) {
                sendChangeUsernameRequest(builder, currentUsername, newUsername);
            }

            @Override
            public void onMobileBankPasswordChanged(BaseRequest.Builder builder, String oldPassword, String newPassword) {
                // oldPassword is not passed on; sendChangePasswordRequest takes the current
                // password from builder.getPassword().
                sendChangePasswordRequest(builder, newPassword);
            }

            @Override
            public void onLogoutConfirmation() {
                logout();
            }
        };
    }

    /**
     * Resets the register status first, then removes passwords, app data and all shared
     * preferences. The settings are reloaded for the logged-out state before the activity is
     * finished.
     */
    private void logout() {
        SettingManager.getInstance().setRegisterStatus(RegisterStatus.NEED_PHONE);
        AuthenticationManager.getInstance().removeAllPasswords();
        AppDataSource.getInstance().deleteAllData();
        SharedPreferencesUtil.removeAllSharedPreferences();
        SettingManager.getInstance().loadSettingForLogout();
        getActivity().finish();
        // SplashActivity is started with CLEAR_TOP and NEW_TASK after this activity has been
        // finished.
        Intent intent = new Intent(getActivity(), SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Oval, fixed-ratio crop with flipping and rotation turned off; starting with this fragment
     * sends the result to this class's onActivityResult.
     */
    private void openSelectImageIntent() {
        CropImage.activity()
                .setActivityTitle(getString(R.string.crop_image_title))
                .setCropShape(CropImageView.CropShape.OVAL)
                .setFixAspectRatio(true)
                .setAllowFlipping(false)
                .setAllowRotation(false)
                .start(getContext(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // Only a RESULT_OK result changes anything; every other result code is ignored.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    Uri resultUri = result.getUri();
                    // Saved under the same key that loadAvatar reads, so a successful save is
                    // followed by a reload from that entry.
                    boolean result_set_avatar =
                            CacheManager.getInstance().saveFile(getActivity(), resultUri, "profile_avatar");
                    if (result_set_avatar)
                        loadAvatar();
                    else
                        SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.ERROR, getString(R.string.set_avatar_error));
                }
                break;
        }
    }

    /**
     * Memory and network caching are switched off so the newly saved file is shown instead of an
     * earlier bitmap for the same source. A missing or unreadable file shows the default avatar.
     */
    private void loadAvatar() {
        Picasso.with(getActivity()).
                load(CacheManager.getInstance().loadFile("profile_avatar")).
                memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).
                networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE, NetworkPolicy.OFFLINE).
                placeholder(getActivity().getResources().getDrawable(R.drawable.avatar_default)).
                error(getActivity().getResources().getDrawable(R.drawable.avatar_default)).
                fit().
                into(avatarImageView);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == PERMISSIONS_READ_EXTERNAL_STORAGE) {
            // An empty grantResults array or a denial does nothing, so the picker stays closed.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                openSelectImageIntent();
        }
    }

    @Override
    public void onAuthenticationComplete(int which, BaseRequest.Builder builder, long creditId) {
        // Any code other than the two change requests is ignored.
        switch (which) {
            case CHANGE_USERNAME_REQUEST:
                changeUsernameDialog = new ChangeUsernameDialog(getActivity(), R.layout.change_pin_dialog, true, builder, profileListener);
                changeUsernameDialog.show();
                break;
            case CHANGE_PASSWORD_REQUEST:
                // setPassword is passed through so the dialog can tell the forced set-password
                // case from a normal change.
                changePasswordDialog = new ChangePasswordDialog(getActivity(),R.layout.change_pin_dialog, true, setPassword, builder, profileListener);
                changePasswordDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Both callbacks are empty, so these authentication outcomes cause nothing on this page.
     */
    @Override
    public void onRegisterNotComplete(int registerCommandId, long appId, AppPageFragment instance) {

    }

    @Override
    public void onCardInformationNotComplete(int pendingCommandCode, long appId) {

    }

    /**
     * Shows progress before building the request, which wraps the authenticated base builder and
     * adds the current and new username.
     */
    private void sendChangeUsernameRequest(BaseRequest.Builder builder, String currentUsername, final String newUsername) {
        startProgress();
        ChangeUsernameRequest.Builder reqBuilder = new ChangeUsernameRequest.Builder(builder);
        reqBuilder.currentUsername(currentUsername).newUsername(newUsername);
        ChangeUsernameRequest request = reqBuilder.build();

        UserService userService = ServiceGenerator.getInstance().createService(UserService.class);
        Call<ChangeUsernameResponse> call = userService.changeUsername(request);
        call.enqueue(new AppCallback<ChangeUsernameResponse>(getBaseActivity()) {
            @Override
            public void onRequestSuccess(Call<ChangeUsernameResponse> call, retrofit2.Response<ChangeUsernameResponse> response) {
                // The new username is stored and shown in both username views before the session
                // id is dropped.
                AuthenticationManager.getInstance().setUsername(newUsername);
                userNameTV.setText(newUsername);
                usernameTextView.setText(newUsername);
                // Dropping the general session id means the next authenticated request has to
                // obtain a new one.
                SessionIdManager.getInstance().removeGeneralSessionId();
                SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.INFO, getString(R.string.username_changed));
            }

            @Override
            public void onAuthenticationReject(Call<ChangeUsernameResponse> call, retrofit2.Response<ChangeUsernameResponse> response) {
                // A rejected authentication clears the stored general password but shows no
                // snackbar here, unlike the password flow.
                AuthenticationManager.getInstance().removeGeneralPassword();
            }

            @Override
            public void onSessionIdExpired(Call<ChangeUsernameResponse> call, retrofit2.Response<ChangeUsernameResponse> response) {
                // Restarts authentication with the same code, so on completion the username dialog
                // opens again and the user re-enters the change.
                AuthenticationManager.getInstance().generalAuthentication(ProfileFragment.this, CHANGE_USERNAME_REQUEST, false);
            }

            @Override
            public void onPasswordExpired(Call<ChangeUsernameResponse> call, retrofit2.Response<ChangeUsernameResponse> response) {

            }

            // A failure, time-out or null response all show the same username_not_changed message.
            @Override
            public void onRequestFail(Call<ChangeUsernameResponse> call, retrofit2.Response<ChangeUsernameResponse> response, String msg) {
                SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.ERROR, getString(R.string.username_not_changed));
            }

            @Override
            public void onRequestTimeOut(Call<ChangeUsernameResponse> call, Throwable t) {
                SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.ERROR, getString(R.string.username_not_changed));
            }

            @Override
            public void onNullResponse(Call<ChangeUsernameResponse> call) {
                SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.ERROR, getString(R.string.username_not_changed));
            }
        });
    }

    private void sendChangePasswordRequest(BaseRequest.Builder builder, String newPassword) {
        startProgress();
        ChangePasswordRequest.Builder reqBuilder = new ChangePasswordRequest.Builder(builder);
        // The current password is the one held in the authenticated base builder, not the
        // oldPassword given to the listener.
        reqBuilder.currentPassword(builder.getPassword()).newPassword(newPassword);
        ChangePasswordRequest request = reqBuilder.build();

        UserService userService = ServiceGenerator.getInstance().createService(UserService.class);
        Call<ChangePasswordResponse> call = userService.changePassword(request);
        call.enqueue(new AppCallback<ChangePasswordResponse>(getBaseActivity()) {
            @Override
            public void onRequestSuccess(Call<ChangePasswordResponse> call, retrofit2.Response<ChangePasswordResponse> response) {
                // A password change clears both the stored general password and the session id, so
                // the next action needs fresh authentication.
                AuthenticationManager.getInstance().removeGeneralPassword();
                SessionIdManager.getInstance().removeGeneralSessionId();
                SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.INFO, getString(R.string.password_changed));
                // Only when opened with login_mode does success move on to the main activity;
                // otherwise the user stays on this page.
                if (loginMode) {
                    startMainActivity();
                }
            }

            @Override
            public void onAuthenticationReject(Call<ChangePasswordResponse> call, retrofit2.Response<ChangePasswordResponse> response) {
                // Unlike the username flow, a rejection here also shows the password_not_changed
                // snackbar.
                AuthenticationManager.getInstance().removeGeneralPassword();
                SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.ERROR, getString(R.string.password_not_changed));
            }

            @Override
            public void onSessionIdExpired(Call<ChangePasswordResponse> call, retrofit2.Response<ChangePasswordResponse> response) {
                // Restarts authentication with the password code, passing false for loginMode even
                // when the fragment was opened in login mode.
                AuthenticationManager.getInstance().generalAuthentication(ProfileFragment.this, CHANGE_PASSWORD_REQUEST, false);
            }

            // Password expiry, failure, time-out and a null response all show the same
            // password_not_changed message.
            @Override
            public void onPasswordExpired(Call<ChangePasswordResponse> call, retrofit2.Response<ChangePasswordResponse> response) {
                SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.ERROR, getString(R.string.password_not_changed));
            }

            @Override
            public void onRequestFail(Call<ChangePasswordResponse> call, retrofit2.Response<ChangePasswordResponse> response, String msg) {
                SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.ERROR, getString(R.string.password_not_changed));
            }

            @Override
            public void onRequestTimeOut(Call<ChangePasswordResponse> call, Throwable t) {
                SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.ERROR, getString(R.string.password_not_changed));
            }

            @Override
            public void onNullResponse(Call<ChangePasswordResponse> call) {
                SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.ERROR, getString(R.string.password_not_changed));
            }
        });
    }

    /**
     * Returns a fixed constant that depends on no argument or state.
     */
    @Override
    public int getFragmentID() {
        return 1029;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.profile_title);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return "";
    }
}
