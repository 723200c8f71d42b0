/*
 * Click callback that reports only the position of the tapped notification.
 */
package com.lannedor.mbank.interfaces;

public interface NotificationViewHolderListener {
    void onNotificationClick(int position);
}
