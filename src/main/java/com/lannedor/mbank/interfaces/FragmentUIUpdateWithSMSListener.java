/*
 * Asks a fragment to refresh its UI for a received SMS notification id.
 */
package com.lannedor.mbank.interfaces;

public interface FragmentUIUpdateWithSMSListener {
    void updateUIWithReceivedSMS(long notificationId);
}
