/*
 * Handles incoming SMS by joining multipart PDUs into one body, and processes only messages from a
 * configured provider number. Once registration is done and SMS transactions are enabled, the
 * broadcast is consumed and the body is handed to SmsResponseManager after accounts are loaded.
 * Otherwise the body's digits are rebroadcast inside the app as a verification code. Any exception
 * while parsing or handling is caught and logged.
 */
package com.lannedor.mbank.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.common.SmsResponseManager;
import com.lannedor.mbank.component.MainActivity;

public class SmsBroadcastReceiver extends BroadcastReceiver {
    public static final String VERIFICATION_CODE_KEY = "verification_Code";

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.logI("SmsBroadcastReceiver", "called");
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            try {
                // The pdus extra holds one byte array per message part; if the extra is missing
                // this throws and lands in the catch below.
                Object[] pdusObj = (Object[]) bundle.get("pdus");
                String phoneNumber = "";
                String message = "";
                for (int i = 0; i < pdusObj.length; i++) {
                    SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                    // Parts are concatenated in order, and the sender is taken from the last part.
                    phoneNumber = currentMessage.getDisplayOriginatingAddress();
                    message += currentMessage.getMessageBody();
                }
                AppLog.logI("phone number", phoneNumber);

                if (isSmsAddressValid(context, phoneNumber)) {
                    // the message body may carry a verification code, so only its length is logged
                    AppLog.logI("Sms Message", "length " + message.length());
                    if (!message.isEmpty()) {

                        SettingManager.getInstance().loadSettings();
                        if (SettingManager.getInstance().isRegisterDone() && context.getResources().getBoolean(R.bool.sms_transaction_enable)) {
                            // Stops lower-priority receivers of the ordered SMS broadcast from
                            // getting the same message.
                            this.abortBroadcast();
                            AccountManager.getInstance().loadAllAccount();
                            MainActivity.isFromNotification = true;
                            SmsResponseManager.getInstance().onNewSmsReceive(context, message);
                        } else {
                            // Keeps only digits, so Code: 12-34 becomes 1234, and sends the result
                            // in an ACTION_MAIN broadcast limited to this app's package.
                            message = message.replaceAll("[^0-9]", "");
                            Intent i = new Intent(Intent.ACTION_MAIN);
                            i.putExtra(VERIFICATION_CODE_KEY, message);
                            i.setPackage(context.getPackageName());
                            context.sendBroadcast(i);
                        }
                    }

                }

            } catch (Exception e) {
                AppLog.logE("Sms Receiver Exception", e.toString());
            }
        }
    }

    /**
     * Drops the first character of each configured number before an exact match, so an entry x5000
     * accepts the sender 5000 but not x5000.
     */
    private boolean isSmsAddressValid(Context context, String smsAddress) {
        boolean isValid = false;
        String[] validAddresses = context.getResources().getStringArray(R.array.sms_provider_numbers);
        for (String address : validAddresses)
            if (smsAddress.equals(address.substring(1)))
                return true;

        return isValid;
    }
}
