/*
 * Checks a request string, encrypts it, sends it by SMS and then records what was sent.
 * sendRequestSms runs its checks in a fixed order: the NotSupported prefix, the operation code,
 * the SEND_SMS permission, the plaintext size, encryption and then sending. Any failure ends the
 * call with exactly one listener callback. Only after the SMS has gone does it store the sequence,
 * save the Notification and give its id to the SmsRequest, finishing with onSmsSendComplete.
 * nextSequence builds each number from both the stored preference and the saved notifications.
 */
package com.lannedor.mbank.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Base64;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.Notification;
import com.lannedor.mbank.enums.SmsOperation;
import com.lannedor.mbank.interfaces.SmsRequest;
import com.lannedor.mbank.interfaces.SmsRequestListener;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.util.SharedPreferencesUtil;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;

/**
 * Sends banking requests by SMS. The text "<sequence>,<request>" is RSA-encrypted
 * (RSA/ECB/PKCS1Padding) with the bank's public key (Base64 X.509) and sent Base64-encoded to
 * the first entry of R.array.sms_provider_numbers without its first character, the address the
 * bank's replies come from (see SmsBroadcastReceiver). The request is logged as a Notification whose
 * body is "<sequence>,<request>" without its trailing auth fields; the reply is matched to it by
 * the sequence.
 */
public class SmsRequestManager {

    private static final String SEQUENCE_KEY = "sms_sequence";
    private static final String NOT_SUPPORTED = "NotSupported";
    private static final String SEPARATOR = String.valueOf(BaseRequest.smsSeparator);
    private static SmsRequestManager instance;

    public static SmsRequestManager getInstance() {
        if (instance == null)
            instance = new SmsRequestManager();
        return instance;
    }

    public void sendRequestSms(SmsRequest smsRequest, int requestCode, SmsRequestListener listener) {
        Context context = MBankApplication.appContext;
        String request = smsRequest.getSmsRequest();
        // A request starting with the marker is refused, and the text after the marker becomes the
        // message given to the listener.
        if (request != null && request.startsWith(NOT_SUPPORTED)) {
            listener.onSmsOperationNotSupported(requestCode, request.substring(NOT_SUPPORTED.length()));
            return;
        }
        // A limit of -1 keeps trailing empty fields, so the auth fields at the end keep their
        // positions for the log trimming below; a null request yields no fields and is refused
        // next.
        String[] fields = request == null ? new String[0] : request.split(SEPARATOR, -1);
        // The first field must be an operation ordinal of one or two digits inside SmsOperation,
        // and at least one more field must follow; for example "3,x" passes only if SmsOperation
        // has more than three constants.
        if (fields.length < 2 || !fields[0].matches("\\d{1,2}") || Integer.parseInt(fields[0]) >= SmsOperation.values().length) {
            listener.onSmsOperationNotSupported(requestCode, context.getString(R.string.sms_operation_not_supported));
            return;
        }
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            listener.onSmsPermissionNotGranted(requestCode);
            return;
        }
        // The number is taken before sending but stored only once the send succeeds, so a failed
        // attempt leaves the same number for the next call.
        int sequence = nextSequence(context);
        String text;
        try {
            RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(SettingManager.getInstance().getPublicKey(), Base64.DEFAULT)));
            byte[] plain = (sequence + SEPARATOR + request).getBytes("UTF-8");
            // PKCS#1 v1.5 padding uses 11 bytes of the modulus, so a 2048-bit key carries at most
            // 256 - 11 = 245 bytes of plaintext, and the sequence prefix counts toward that limit.
            if (plain.length > key.getModulus().bitLength() / 8 - 11) {
                listener.onSmsSizeOverload(requestCode);
                return;
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // NO_WRAP gives a single line of Base64 text for divideMessage to split into SMS
            // parts.
            text = Base64.encodeToString(cipher.doFinal(plain), Base64.NO_WRAP);
        } catch (Exception e) {
            AppLog.logE("SmsRequestManager", e.toString());
            listener.onSmsEncryptionFailed(requestCode);
            return;
        }
        try {
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendMultipartTextMessage(context.getResources().getStringArray(R.array.sms_provider_numbers)[0].substring(1), null,
                    smsManager.divideMessage(text), null, null);
        } catch (RuntimeException e) {
            AppLog.logE("SmsRequestManager", e.toString());
            // The send call returns no result code, so a thrown error is reported with the generic
            // failure code.
            listener.onSmsNotSend(requestCode, SmsManager.RESULT_ERROR_GENERIC_FAILURE);
            return;
        }
        SharedPreferencesUtil.saveInt(SEQUENCE_KEY, sequence);

        // The log keeps no secrets: card requests end with exp,cvv2,pin and deposit ones with user,password.
        SmsOperation operation = SmsOperation.values()[Integer.parseInt(fields[0])];
        // For example, a card operation with fields op,a,b,exp,cvv2,pin drops the last 3 and logs
        // op,a,b; an operation after OWNER without CARD in its name drops 2; OWNER and earlier
        // operations keep every field.
        int authFields = operation.name().contains("CARD") ? 3 : operation.ordinal() > SmsOperation.OWNER.ordinal() ? 2 : 0;
        // Math.max keeps at least the operation code even when the request has no more fields than
        // auth fields.
        List<String> logged = Arrays.asList(fields).subList(0, Math.max(1, fields.length - authFields));
        String body = sequence + SEPARATOR + TextUtils.join(SEPARATOR, logged);
        Notification notification = Notification.newBuilder().sequenceNumber(sequence).actionCode(operation.ordinal())
                .body(body).sendTime(System.currentTimeMillis()).build();
        // The notification is saved first so getId is set before the pending transaction is stored
        // against it.
        notification.save();
        smsRequest.savePendingTransactionIntoDatabase(body, notification.getId());
        listener.onSmsSendComplete(requestCode, sequence);
    }

    /** One after the last sequence used, seeded by the server's last request id. */
    private int nextSequence(Context context) {
        // With no stored value and no notifications, last is 99 and the first sequence is max(99,
        // 0) + 1 = 100.
        int last = context.getSharedPreferences(MBankApplication.sharedPreferenceKey, Context.MODE_PRIVATE).getInt(SEQUENCE_KEY, 99);
        List<Notification> sent = Notification.find(Notification.class, null, null, null, Notification.SEQUENCE_NUMBER_COLUMN + " DESC", "1");
        // Taking the maximum with the highest saved notification sequence keeps a lost preference
        // from reusing a number already sent.
        return Math.max(last, sent.isEmpty() ? 0 : sent.get(0).getSequenceCode()) + 1;
    }
}
