/*
 * Settings callbacks: an app password change or its cancellation, a lock timeout as an int, a
 * FontSize, and four boolean toggles for section visibility.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.enums.FontSize;

public interface SettingListener {
    void onAppPasswordChanged(String password);
    void onAppPasswordChangeCancel();
    void onLockTimeChanged(int timeOut);
    void onFontSizeChanged(FontSize fontSize);
    void onBalancePreviewVisibilityChange(boolean newVisibility);
    void onToActionEventVisibilityChange(boolean newVisibility);
    void onLastTransactionVisibilityChange(boolean newVisibility);
    void onTipOfDayPreviewVisibilityChange(boolean newVisibility);
}
