/*
 * Refreshes one card's stored balance and its recent statement rows from the parsed reply to a
 * card statement SMS request. saveDataInDatabase reloads the originating notification, takes the
 * card PAN from its body and resolves the account. It then clears the old statements, stores the
 * new balance and adds the new rows, reading each value from resultMap under the names that
 * responseKeySet lists.
 */
package com.lannedor.mbank.common.smsProcessor;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.Notification;
import com.lannedor.mbank.databaseModel.Statement;
import com.lannedor.mbank.network.BaseModel.BaseRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CardStatementProcessor extends MyBaseProcessor {

    public CardStatementProcessor(Notification notification) {
        super(notification);
    }

    @Override
    public List<String> responseKeySet() {
        // Six key names, in reply order; each of the three amount#date keys that has a value
        // becomes one statement row.
        return Arrays.asList("requestId,errorCode,balance,amount#date1,amount#date2,amount#date3".split(","));
    }

    @Override
    public void saveDataInDatabase(final Notification notif) {
        // The notification is looked up by the sequence code of the one given to the constructor;
        // the notif argument is not read.
        Notification notification = AppDataSource.getInstance()
                .getNotificationBySequenceId(this.notification.getSequenceCode());
        // The PAN is the third field of the body once it is split on the SMS separator, so the
        // body needs at least three fields.
        String pan = notification.getBody().split(String.valueOf(BaseRequest.smsSeparator))[2];
        AccountCard accountCard =
                AccountManager.getInstance().getAccountByDepositOrPan(pan);
        AppDataSource.getInstance().deleteAllAccountStatement(accountCard.getId());
        accountCard.setLastBalance(Long.parseLong(resultMap.get("balance")));
        // Any nonzero blocked amount is stored as -1 and zero stays 0; for example, 5000 becomes
        // -1.
        accountCard.setLastBlockedAmount(accountCard.getLastBlockedAmount() != 0 ? -1 : 0);
        accountCard.save();
        ArrayList<Statement> statements = new ArrayList<>();
        if (resultMap.get("amount#date1") != null)
            statements.add(new Statement(accountCard.getId(), resultMap.get("amount#date1")));
        if (resultMap.get("amount#date2") != null)
            statements.add(new Statement(accountCard.getId(), resultMap.get("amount#date2")));
        if (resultMap.get("amount#date3") != null)
            statements.add(new Statement(accountCard.getId(), resultMap.get("amount#date3")));
        AppDataSource.getInstance().saveStatement(statements);
    }
}
