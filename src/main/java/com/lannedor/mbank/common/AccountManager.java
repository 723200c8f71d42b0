package com.lannedor.mbank.common;

import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.enums.DepositType;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's accounts and cards (AccountCard rows) in display order, kept in memory, plus a
 * filtered view of them. filterList chooses which kinds the filtered view holds and which faces
 * of an account the pages may show (isAccess*); all three kinds off means no filter. Indexes
 * passed to getAccount(int) and the like are positions in the full list.
 */
public class AccountManager {
    private static AccountManager instance;
    private final List<AccountCard> accounts = new ArrayList<>();
    private final List<AccountCard> filteredAccounts = new ArrayList<>();
    private boolean accessAccount = true;
    private boolean accessBankCard = true;
    private boolean accessShetabCard = true;

    private AccountManager() {
        loadAllAccount();
    }

    public static AccountManager getInstance() {
        if (instance == null)
            instance = new AccountManager();
        return instance;
    }

    /** Reloads the stored accounts, ordered by their account order. */
    public void loadAllAccount() {
        accounts.clear();
        accounts.addAll(AccountCard.listAll(AccountCard.class, AccountCard.ACCOUNT_ORDER_COLUMN + ", ID"));
        applyFilter();
    }

    /** Saves the account and appends it to the list. */
    public void addAccount(AccountCard accountCard) {
        accountCard.save();
        accounts.add(accountCard);
        applyFilter();
    }

    public void deleteAllAccount() {
        AccountCard.deleteAll(AccountCard.class);
        accounts.clear();
        applyFilter();
    }

    public void deleteAccountCard(int index) {
        deleteAccountCard(accounts.get(index));
    }

    public void deleteAccountCard(AccountCard accountCard) {
        accountCard.delete();
        accounts.remove(accountCard);
        applyFilter();
    }

    public AccountCard getAccount(int index) {
        return accounts.get(index);
    }

    /** The account with this database id, or null. */
    public AccountCard getAccount(long id) {
        for (AccountCard accountCard : accounts)
            if (accountCard.getId() != null && accountCard.getId() == id)
                return accountCard;
        return null;
    }

    /** The live list; it must not be changed while it is walked. */
    public List<AccountCard> getAccountCards() {
        return accounts;
    }

    public int getAccountSize() {
        return accounts.size();
    }

    public boolean isAccountsEmpty() {
        return accounts.isEmpty();
    }

    /** Saves the account and puts it in place of the listed account with the same id. */
    public void setAccount(AccountCard accountCard) {
        accountCard.save();
        int index = indexOf(accounts, accountCard);
        if (index >= 0)
            accounts.set(index, accountCard);
        applyFilter();
    }

    public void setAccount(int position, AccountCard accountCard) {
        accountCard.save();
        accounts.set(position, accountCard);
        applyFilter();
    }

    /** Puts the account in place of the filtered account with the same id. */
    public void updateFilterAccount(AccountCard accountCard) {
        int index = indexOf(filteredAccounts, accountCard);
        if (index >= 0)
            filteredAccounts.set(index, accountCard);
    }

    /**
     * Rebuilds the filtered view: accounts with a deposit, with a card of this bank, and with a
     * card of another bank (Shetab), as chosen. All false keeps every account.
     */
    public void filterList(boolean account, boolean bankCard, boolean shetabCard) {
        boolean all = !account && !bankCard && !shetabCard;
        accessAccount = all || account;
        accessBankCard = all || bankCard;
        accessShetabCard = all || shetabCard;
        applyFilter();
    }

    private void applyFilter() {
        filteredAccounts.clear();
        for (AccountCard accountCard : accounts)
            if ((accessAccount && accountCard.isOnlyDepositAvailable()) || (accessBankCard && accountCard.isBankCardAvailable())
                    || (accessShetabCard && accountCard.isShetabCard()))
                filteredAccounts.add(accountCard);
    }

    public AccountCard getFilteredAccount(int index) {
        return filteredAccounts.get(index);
    }

    public int getFilteredAccountSize() {
        return filteredAccounts.size();
    }

    public boolean isFilteredAccountsEmpty() {
        return filteredAccounts.isEmpty();
    }

    /** Position of the account with this id in the filtered view, or -1. */
    public int getFilterAccountPositionById(long id) {
        for (int i = 0; i < filteredAccounts.size(); i++)
            if (filteredAccounts.get(i).getId() != null && filteredAccounts.get(i).getId() == id)
                return i;
        return -1;
    }

    /** Position in the full list of the account at this position of the filtered view. */
    public int findIndexOfFilteredIndex(int filteredIndex) {
        return accounts.indexOf(filteredAccounts.get(filteredIndex));
    }

    /** The account with this deposit number ("xxxx-xxxx-xxxx-xx"), or null. */
    public AccountCard getAccountByDepositNumber(String depositNumber) {
        if (depositNumber != null)
            for (AccountCard accountCard : accounts)
                if (depositNumber.equals(accountCard.getDepositNumber()))
                    return accountCard;
        return null;
    }

    /** The account whose deposit number or card number this is, or null. */
    public AccountCard getAccountByDepositOrPan(String number) {
        AccountCard accountCard = getAccountByDepositNumber(number);
        if (accountCard == null && number != null)
            for (AccountCard card : accounts)
                if (number.equals(card.getPan()))
                    return card;
        return accountCard;
    }

    public boolean isCardExist(String pan) {
        if (pan != null && !pan.isEmpty())
            for (AccountCard accountCard : accounts)
                if (pan.equals(accountCard.getPan()))
                    return true;
        return false;
    }

    /** Current (jari) deposit accounts, the ones cheque books belong to. */
    public List<AccountCard> getJariAccounts() {
        List<AccountCard> jariAccounts = new ArrayList<>();
        for (AccountCard accountCard : accounts)
            if (accountCard.isOnlyDepositAvailable() && accountCard.getDepositTypeEnum() == DepositType.JARI_ACCOUNT)
                jariAccounts.add(accountCard);
        return jariAccounts;
    }

    /**
     * Moves the account on pager page fromPage to page toPage (page = list index + 1, page 0
     * being the add-card page) and stores the new order of every account.
     */
    public void setAccountOrder(int fromPage, int toPage) {
        int from = fromPage - 1;
        int to = toPage - 1;
        if (from < 0 || to < 0 || from >= accounts.size() || to >= accounts.size() || from == to)
            return;
        accounts.add(to, accounts.remove(from));
        for (int i = 0; i < accounts.size(); i++)
            accounts.get(i).setOrder(i + 1);
        applyFilter();
    }

    /** True when there are accounts and every one is a card of another bank. */
    public boolean isOnlyShetabCardAvailable() {
        if (accounts.isEmpty())
            return false;
        for (AccountCard accountCard : accounts)
            if (!accountCard.isShetabCard())
                return false;
        return true;
    }

    /** Whether the filtered pages may show an account's deposit face. */
    public boolean isAccessAccount() {
        return accessAccount;
    }

    /** Whether the filtered pages may show a card of this bank. */
    public boolean isAccessBankCard() {
        return accessBankCard;
    }

    /** Whether the filtered pages may show a card of another bank. */
    public boolean isAccessShetabCard() {
        return accessShetabCard;
    }

    private static int indexOf(List<AccountCard> list, AccountCard accountCard) {
        for (int i = 0; i < list.size(); i++)
            if (list.get(i) == accountCard || (accountCard.getId() != null && accountCard.getId().equals(list.get(i).getId())))
                return i;
        return -1;
    }
}
