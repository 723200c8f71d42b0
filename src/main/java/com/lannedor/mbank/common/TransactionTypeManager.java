package com.lannedor.mbank.common;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Names of the transaction history types and their order in the type filter grid. Type 12 is
 * "all"; 1 transfer, 11 institute transfer, 2 charge, 7 internet package, 8 charge PIN, 3 bill,
 * 5 loan, 6 shop, 9 withdraw and 10 deposit.
 */
public class TransactionTypeManager {
    private static TransactionTypeManager instance;
    private final Map<Integer, String> names = new LinkedHashMap<>();

    private TransactionTypeManager() {
        int[][] types = {{12, R.string.common_transaction_all}, {1, R.string.common_transaction_transfer},
                {11, R.string.common_transaction_institute_transfer}, {2, R.string.common_transaction_charge},
                {7, R.string.common_transaction_internet_package}, {8, R.string.common_transaction_charge_pin},
                {3, R.string.common_transaction_bill}, {5, R.string.common_transaction_loan},
                {6, R.string.common_transaction_shop}, {9, R.string.common_transaction_withdraw},
                {10, R.string.common_transaction_deposit}};
        for (int[] type : types)
            names.put(type[0], MBankApplication.appContext.getString(type[1]));
    }

    public static TransactionTypeManager getInstance() {
        if (instance == null)
            instance = new TransactionTypeManager();
        return instance;
    }

    /** "" for an unknown type id. */
    public String getTransactionName(int typeId) {
        String name = names.get(typeId);
        return name == null ? "" : name;
    }

    public int getTransactionTypeCount() {
        return names.size();
    }

    /** The type id shown at each slot of the filter grid. */
    public List<Integer> getTransactionPosition() {
        return new ArrayList<>(names.keySet());
    }
}
