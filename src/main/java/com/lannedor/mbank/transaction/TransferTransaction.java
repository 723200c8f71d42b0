/*
 * Records, authenticates and encodes one outgoing money transfer whose details are read from the
 * extraData map, such as target number, target type, people id and reference number. savePending
 * writes a PENDING history row and returns the value of its save. saveReferenceId, done, delete
 * and prepareCall take that value as pendingTransactionId. prepareCall picks an authentication
 * request from the "target_type" entry. getSmsRequest builds the SMS text from the kind of account
 * that AccountType.getAccountType finds for the "target_num" entry. The same 150000000 threshold
 * splits IBAN transfers in both methods.
 */
package com.lannedor.mbank.transaction;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.common.ImageClass;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.SmsOperation;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.interfaces.OnCallReady;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.service.TransferService;
import com.lannedor.mbank.util.TimeUtil;

import java.util.HashMap;
import java.util.List;

public class TransferTransaction extends BaseTransaction {
    /**
     * Request codes passed to AuthenticationManager so each transfer kind's authentication result
     * can be told apart; 102 serves both card targets and card-sourced deposit targets.
     */
    private static final int AUTHENTICATION_CODE_ACH_TRANSFER_RESPONSE = 100;
    private static final int AUTHENTICATION_CODE_RTGS_TRANSFER_RESPONSE = 101;
    private static final int AUTHENTICATION_CODE_CARD_TRANSFER_RESPONSE = 102;
    private static final int AUTHENTICATION_CODE_DEPOSIT_TRANSFER_RESPONSE = 103;
    private static final int AUTHENTICATION_CODE_CARD_SHETAB_TRANSFER_RESPONSE = 104;
    private static final int AUTHENTICATION_CODE_INSTITUTE_TRANSFER_RESPONSE = 109;

    private OnCallReady callReady;
    private TransferService transferService;

    private boolean found = false;
    String targetName;

    /**
     * targetName is kept only to be written into the history row by savePending.
     */
    public TransferTransaction(AppPageFragment fragment, long amount, List<String> sequence, HashMap<String, String> extraData, ImageClass source, String targetName) {
        super(fragment, amount, sequence, extraData, source);
        this.targetName = targetName;
    }


    @Override

    public long savePending(long trackingId) {
        // The amount is stored negated, so a 50000 transfer is saved as -50000. Long.parseLong
        // fails on a missing or non-numeric "people_id", and AccountType.valueOf fails unless
        // "target_type" names an enum constant. The source is the deposit number when the source
        // type code equals DEPOSIT's code, and otherwise the card PAN. The reference number starts
        // empty until saveReferenceId fills it.
        TransactionHistory model = new TransactionHistory.TransferTransactionBuilder(extraData.containsKey("institute"))
                .amount(getAmount() * -1L)
                .date(TimeUtil.getCurrentDate())
                .peopleId(Long.parseLong(extraData.get("people_id")))
                .trackId(extraData.get("ref_num"))
                .source(sourceType.getCode() == AccountType.DEPOSIT.getCode() ? source.getDepositNumber() : source.getPan())
                .sourceType(sourceType.getCode())
                .status(TransactionStatus.PENDING)
                .target(extraData.get("target_num"))
                .targetType(AccountType.valueOf(extraData.get("target_type")).getCode())
                .targetName(targetName)
                .note(getSourceNote())
                .referenceNumber("")
                .notificationId(trackingId)
                .build();
        return model.save();
    }

    /**
     * Stores the SMS reply text as the row's reference number; the id must exist, since the result
     * of findById is used without a null check.
     */
    public void saveReferenceId(long pendingTransactionId, String smsReceivedMessage) {
        TransactionHistory pendingTransaction = TransactionHistory.findById(TransactionHistory.class, pendingTransactionId);
        pendingTransaction.setReferenceNumber(smsReceivedMessage);
        pendingTransaction.save();
    }

    @Override
    public void done(long pendingTransactionId) {
        // Marks the pending row DONE; like saveReferenceId, this expects the row to exist.
        TransactionHistory pendingTransaction = TransactionHistory.findById(TransactionHistory.class, pendingTransactionId);
        pendingTransaction.setStatus(TransactionStatus.DONE);
        pendingTransaction.save();
    }

    @Override
    public void delete(long pendingTransactionId) {
        TransactionHistory pendingTransaction = TransactionHistory.findById(TransactionHistory.class, pendingTransactionId);
        // A missing row is ignored, so deleting the same id twice does nothing the second time.
        if (pendingTransaction != null) {
            pendingTransaction.delete();
        }
    }

    /**
     * Gives the text stored as the history note, or "" when "source_desc" is absent.
     */
    public String getSourceNote() {
        if (extraData.containsKey("source_desc"))
            return extraData.get("source_desc");

        return "";
    }

    /**
     * Returns the "description" entry, or "" when it is absent.
     */
    public String getDestinationNote() {
        if (extraData.containsKey("description"))
            return extraData.get("description");

        return "";
    }

    /**
     * Stores the callback, then sends one authentication request chosen by target type; target
     * types with no case send no request.
     */
    public void prepareCall(OnCallReady onCallReady, long pendingTransactionId) {
        callReady = onCallReady;
        switch (AccountType.valueOf(extraData.get("target_type"))) {
            case CARD:
                AuthenticationManager.getInstance().cardAuthentication(getFragment(), source, AUTHENTICATION_CODE_CARD_TRANSFER_RESPONSE, "", getPassword(), pendingTransactionId, true);
                break;
            case IBAN:
                // amounts below the limit go as normal (ACH) transfers, the rest as RTGS
                int transferType;
                // For example, 100000000 goes as 1001 (ACH, code 100), while 150000000 goes as
                // 1002 (RTGS, code 101). Zero or negative amounts also fall to 1002.
                if (getAmount() > 0 && getAmount() < 150000000L)
                    transferType = 1001;
                else
                    transferType = 1002;
                if (transferType == 1001) {
                    AuthenticationManager.getInstance().paymentAuthentication(getFragment(), getPassword(), AUTHENTICATION_CODE_ACH_TRANSFER_RESPONSE, "warning message", pendingTransactionId);
                } else {
                    AuthenticationManager.getInstance().paymentAuthentication(getFragment(), getPassword(), AUTHENTICATION_CODE_RTGS_TRANSFER_RESPONSE, "warning message", pendingTransactionId);
                }
                break;
            case INS_TRANSFER:
                AuthenticationManager.getInstance().paymentAuthentication(getFragment(), getPassword(), AUTHENTICATION_CODE_INSTITUTE_TRANSFER_RESPONSE, "warning message", pendingTransactionId);
                break;
            case DEPOSIT:
                // A deposit target authenticates by card (code 102) for a card source and by
                // payment (code 103) for a deposit source; any other source type sends nothing.
                if (getSourceType() == AccountType.CARD) {
                    AuthenticationManager.getInstance().cardAuthentication(getFragment(), source, AUTHENTICATION_CODE_CARD_TRANSFER_RESPONSE, "", getPassword(), pendingTransactionId, true);
                }
                if (getSourceType() == AccountType.DEPOSIT) {
                    AuthenticationManager.getInstance().paymentAuthentication(getFragment(), getPassword(), AUTHENTICATION_CODE_DEPOSIT_TRANSFER_RESPONSE, "warning message", pendingTransactionId);
                }
                break;
            case CARD_SHETAB:
                AuthenticationManager.getInstance().cardAuthentication(getFragment(), source, AUTHENTICATION_CODE_CARD_SHETAB_TRANSFER_RESPONSE, "", getPassword(), pendingTransactionId, true);
                break;
        }
    }

    @Override
    public String getSmsRequest() {
        String request = "";
        // The type here comes from the target number itself, not from "target_type" as in
        // prepareCall. Types with no case, and INS_TRANSFER, leave the request as "".
        switch (AccountType.getAccountType(extraData.get("target_num"))) {
            case CARD:
                StringBuilder src = new StringBuilder();
                // Operation codes are SmsOperation ordinals, so reordering that enum changes every
                // code sent. Here the fields are code, target PAN and amount, with the card auth
                // text appended with no separator before it.
                src.append(SmsOperation.CARD_TO_PAN_TRANSFER.ordinal()).append(BaseRequest.smsSeparator).append(getExtraData().get("target_num")).append(BaseRequest.smsSeparator).append(amount).append(getCardSmsAuth());
                request = src.toString();
                break;
            case IBAN:
                int transferType;
                // This is the same threshold as in prepareCall; change both together, or the
                // authentication path and the SMS operation will disagree.
                if (getAmount() > 0 && getAmount() < 150000000L)
                    transferType = 1001;
                else
                    transferType = 1002;
                if (transferType == 1001) {
                    StringBuilder achNormalTransfer = new StringBuilder();
                    // ACH layout: code, source deposit number, amount, then target, with the
                    // deposit auth text appended directly.
                    achNormalTransfer.append(SmsOperation.ACH_NORMAL_TRANSFER.ordinal()).append(BaseRequest.smsSeparator).append(source.getDepositNumber()).append(BaseRequest.smsSeparator).
                            append(amount).append(BaseRequest.smsSeparator).append(getExtraData().get("target_num")).append(getDepositSmsAuth());
                    request = achNormalTransfer.toString();
                } else if (transferType == 1002) {
                    StringBuilder rtgsNormalTransferStringBuilder = new StringBuilder();
                    // RTGS layout: code, deposit number, amount, target, then "target_name" in two
                    // consecutive fields, with a separator before the deposit auth text.
                    rtgsNormalTransferStringBuilder.append(SmsOperation.RTGS_NORMAL_TRANSFER.ordinal()).append(BaseRequest.smsSeparator).
                            append(source.getDepositNumber()).append(BaseRequest.smsSeparator).append(amount).append(BaseRequest.smsSeparator).
                            append(getExtraData().get("target_num")).append(BaseRequest.smsSeparator).append(getExtraData().get("target_name")).
                            append(BaseRequest.smsSeparator).append(getExtraData().get("target_name")).append(BaseRequest.smsSeparator).append(getDepositSmsAuth());

                    request = rtgsNormalTransferStringBuilder.toString();
                }
                break;
            case INS_TRANSFER:
                break;
            case DEPOSIT:
                // A card source sends target and amount with card auth; a deposit source also
                // sends its own deposit number before the amount.
                if (getSourceType() == AccountType.CARD) {
                    StringBuilder detrStringBuilder = new StringBuilder();
                    detrStringBuilder.append(SmsOperation.CARD_TO_DEPOSIT_TRANSFER.ordinal()).append(BaseRequest.smsSeparator).append(getExtraData().get("target_num")).append(BaseRequest.smsSeparator).append(amount).append(getCardSmsAuth());
                    request = detrStringBuilder.toString();
                }
                if (getSourceType() == AccountType.DEPOSIT) {
                    StringBuilder depositTransferAmountStringBuilder = new StringBuilder();
                    depositTransferAmountStringBuilder.append(SmsOperation.DEPOSIT_TRANSFER.ordinal()).append(BaseRequest.smsSeparator).append(getSource().getDepositNumber()).append(BaseRequest.smsSeparator).
                            append(amount).append(BaseRequest.smsSeparator).append(getExtraData().get("target_num")).append(getDepositSmsAuth());
                    request = depositTransferAmountStringBuilder.toString();
                }
                break;
            case CARD_SHETAB:
                StringBuilder shetab = new StringBuilder();
                // Instead of an operation code, the request starts with the literal
                // "NotSupported", followed directly by the localized message.
                shetab.append("NotSupported").append(getFragment().getResources().getString(R.string.sms_operation_card_shetab_not_supported));
                request = shetab.toString();
                break;
        }
        return request;
    }

    @Override
    public void savePendingTransactionIntoDatabase(String smsBody, long trackingId) {
        savePending(trackingId);

    }

    /**
     * Returns this same instance, not a copy.
     */
    public TransferTransaction getTransaction() {
        return this;
    }

}
