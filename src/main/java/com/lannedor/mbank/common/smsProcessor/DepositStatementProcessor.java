/*
 * Refreshes one deposit account's stored balance and its recent statement rows from the parsed
 * reply to a deposit statement SMS request. The originating notification is reloaded by sequence
 * code, and the deposit number in its body resolves the account. The balance is parsed before
 * anything is changed; then the old statements are deleted, the account is updated and saved, and
 * up to three new statement rows are written from the transferAmount#date values in resultMap.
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

public class DepositStatementProcessor extends MyBaseProcessor {

    public DepositStatementProcessor(Notification notification) {
        super(notification);
    }

    @Override
    public List<String> responseKeySet() {
        // Key names in reply order; the three transferAmount#date entries are optional.
        return Arrays.asList("requestId,errorCode,balance,transferAmount#date1,transferAmount#date2,transferAmount#date3".split(","));
    }

    @Override
    public void saveDataInDatabase(final Notification notif) {
        Notification notification = AppDataSource.getInstance()
                .getNotificationBySequenceId(this.notification.getSequenceCode());
        // The deposit number is the third separator-delimited field of the stored request body.
        String depositNumber = notification.getBody().split(String.valueOf(BaseRequest.smsSeparator))[2];
        AccountCard accountCard =
                AccountManager.getInstance().getAccountByDepositNumber(depositNumber);
        // A missing or non-numeric balance throws NumberFormatException before the delete
        // runs.
        long balance = Long.parseLong(resultMap.get("balance"));
        AppDataSource.getInstance().deleteAllAccountStatement(accountCard.getId());
        accountCard.setLastBalance(balance);
        // Any nonzero blocked amount becomes -1 and zero stays 0; for example, 1200 gives -1.
        accountCard.setLastBlockedAmount(accountCard.getLastBlockedAmount() != 0 ? -1 : 0);
        accountCard.save();
        ArrayList<Statement> statements = new ArrayList<>();
        if (resultMap.get("transferAmount#date1") != null)
            statements.add(new Statement(accountCard.getId(), resultMap.get("transferAmount#date1")));
        if (resultMap.get("transferAmount#date2") != null)
            statements.add(new Statement(accountCard.getId(), resultMap.get("transferAmount#date2")));
        if (resultMap.get("transferAmount#date3") != null)
            statements.add(new Statement(accountCard.getId(), resultMap.get("transferAmount#date3")));
        // Saves between zero and three statements; the account's old rows are already gone by this
        // point.
        AppDataSource.getInstance().saveStatement(statements);
    }
}
