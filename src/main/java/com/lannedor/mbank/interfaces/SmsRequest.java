/*
 * Supplies the SMS request text and stores the pending transaction for a sent SMS.
 */
package com.lannedor.mbank.interfaces;

public interface SmsRequest {
    String getSmsRequest();
    void savePendingTransactionIntoDatabase(String smsBody, long sentSmsId);
}
