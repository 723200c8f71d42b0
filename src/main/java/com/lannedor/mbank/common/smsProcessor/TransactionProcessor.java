package com.lannedor.mbank.common.smsProcessor;

import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.Notification;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.TransactionStatus;

import java.util.Arrays;
import java.util.List;

/**
 * Handles the reply to a payment (transfer, top-up, bill, PIN, loan): the pending history rows
 * saved with this notification's id become DONE with the reference number, PIN and serial of the
 * reply, and the source account takes the reported balance.
 */
public class TransactionProcessor extends MyBaseProcessor {

    public TransactionProcessor(Notification notification) {
        super(notification);
    }

    @Override
    public List<String> responseKeySet() {
        return Arrays.asList("requestId,errorCode,referenceNumber,balance,pin,serial".split(","));
    }

    @Override
    public void saveDataInDatabase(Notification notification) {
        for (TransactionHistory history : TransactionHistory.find(TransactionHistory.class,
                TransactionHistory.NOTIFICATION_ID_COLUMN + " = ?", String.valueOf(notification.getId()))) {
            history.setStatus(TransactionStatus.DONE);
            history.setReferenceNumber(resultMap.get("referenceNumber"));
            if (resultMap.containsKey("pin"))
                history.setPin(resultMap.get("pin"));
            if (resultMap.containsKey("serial"))
                history.setSerial(resultMap.get("serial"));
            history.save();
            AccountCard source = AccountManager.getInstance().getAccountByDepositOrPan(history.getSourceNum());
            if (source != null && resultMap.containsKey("balance")) {
                source.setLastBalance(Long.parseLong(resultMap.get("balance")));
                source.save();
            }
        }
    }
}
