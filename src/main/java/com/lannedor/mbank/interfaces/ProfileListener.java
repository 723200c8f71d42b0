/*
 * Profile callbacks for username or password changes, each with a request builder plus the old and
 * new values, and for logout confirmation.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.network.BaseModel.BaseRequest;

public interface ProfileListener {
    void onUsernameChanged(BaseRequest.Builder builder, String currentUsername, String newUsername);
    void onMobileBankPasswordChanged(BaseRequest.Builder builder, String oldPassword, String newPassword);
    void onLogoutConfirmation();
}
