/*
 * Persists a bank account and its card as a SugarRecord row, built by hand or from one of two
 * server deposit responses. The card number, CVV2 and expiry date pass through TEA.doEncrypt on
 * every write path and through TEA.doDecrypt in their getters, so the stored fields hold encrypted
 * text while callers see plain values. The display position is taken from AppDataSource at
 * creation and later changed by the order methods, which save the row at once. The availability
 * checks combine whether a deposit number exists with what BankInfoManager reports about the
 * decrypted card number.
 */
package com.lannedor.mbank.databaseModel;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.BankInfoManager;
import com.lannedor.mbank.enums.DepositType;
import com.lannedor.mbank.network.response.AccountListResponse;
import com.lannedor.mbank.network.response.ActivateResponse;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TEA;
import com.lannedor.mbank.util.TimeUtil;
import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * A {@link SugarRecord} representing an account card.
 */

public class AccountCard extends SugarRecord implements Serializable {

    /**
     * Column names that callers can use in Sugar queries on this table.
     */
    public static final String PAN_COLUMN = "PAN";
    public static final String EXPIRE_DATE_COLUMN = "EXPIRE_DATE";
    public static final String DEPOSIT_NUMBER_COLUMN = "DEPOSIT_NUMBER";
    public static final String SHEBA_NUMBER_COLUMN = "SHEBA_NUMBER";
    public static final String LAST_UPDATE_COLUMN = "LAST_UPDATED";
    public static final String LAST_BALANCE_COLUMN = "LAST_BALANCE";
    public static final String ACCOUNT_ORDER_COLUMN = "ACCOUNT_ORDER";
    public static final String TITLE_COLUMN = "TITLE";
    public static final String MANUAL_COLUMN = "MANUAL";
    public static final String CARD_STATUS_COLUMN = "CARD_STATUS";

    private boolean cardStatus;
    /**
     * Every assignment in this class stores TEA.doEncrypt output here, never the plain number, so
     * read it only through getPan.
     */
    private String pan;
    private String cvv2;
    private String expireDate;
    private String depositNumber;
    private String shebaNumber;
    /**
     * Holds a DepositType name as text; it stays null for rows made with the no-arg constructor,
     * and getDepositType maps null to UNKNOWN.
     */
    private String depositType;
    private boolean multiSignature;
    private long lastUpdated;
    private long lastBalance;
    /**
     * A smaller number means a higher place. increaseOrder and setOrder keep it at 1 or above, but
     * setAccountOrder assigns any value.
     */
    private int accountOrder;
    /**
     * Holds a color resource id. Zero means no color was set, and getAccountColor turns that into
     * white.
     */
    private int accountColor;
    private long lastBlockedAmount;
    private String title;
    private boolean manual;

    public AccountCard() {
    }

    /**
     * Builds a card the user entered. It is flagged manual, its deposit type is UNKNOWN, the sheba
     * value passes through StringUtil.removeIRFromSheba, and the sensitive fields are encrypted
     * before they are stored.
     */
    public AccountCard(String depositNumber, String pan, String cvv2, String title, String expireDate, String sheba, long lastUpdate
            , long lastBalance, long lastBlockedAmount, boolean multiSignature) {

        this.depositNumber = depositNumber;
        this.pan = TEA.doEncrypt(pan);
        this.cvv2 = TEA.doEncrypt(cvv2);
        this.title = title;
        this.expireDate = TEA.doEncrypt(expireDate);
        this.shebaNumber = StringUtil.removeIRFromSheba(sheba);
        this.depositType = DepositType.UNKNOWN.name();
        this.lastUpdated = lastUpdate;
        this.lastBalance = lastBalance;
        this.lastBlockedAmount = lastBlockedAmount;
        this.manual = true;
        this.multiSignature = multiSignature;
        this.accountOrder = calculateAccountOrder();
        this.accountColor = R.color.card_lime;
    }

    /**
     * Builds a server-sourced card from an account list entry. The balance goes through
     * Long.parseLong, so a null or non-numeric balance string throws NumberFormatException. Expiry
     * and CVV2 are stored as encrypted empty strings, and the title is the default bank's name.
     */
    public AccountCard(AccountListResponse.RelatedDeposit depositBean) {
        this.depositNumber = depositBean.getDepositNumber();
        this.title = BankInfoManager.getInstance().getBankPersianNameById(BankInfoManager.DEFAULT_BANK_ID);
        this.lastBalance = Long.parseLong(depositBean.getBalance());
        this.lastBlockedAmount = 0;
        this.shebaNumber = StringUtil.removeIRFromSheba(depositBean.getIban());
        this.pan = TEA.doEncrypt(depositBean.getPan());
        this.expireDate = TEA.doEncrypt("");
        this.lastUpdated = TimeUtil.getCurrentDate();
        this.depositType = DepositType.getDepositTypeByName(depositBean.getGroup()).name();
        this.cvv2 = TEA.doEncrypt("");
        this.manual = false;
        this.multiSignature = depositBean.isMultiSignature();
        this.accountOrder = calculateAccountOrder();
        this.accountColor = R.color.card_lime;
    }
    /**
     * Maps an ActivateResponse entry field for field, the same way as the AccountListResponse
     * constructor, so a change to one usually belongs in both.
     */
    public AccountCard(ActivateResponse.RelatedDeposit depositBean) {
        this.depositNumber = depositBean.getDepositNumber();
        this.title = BankInfoManager.getInstance().getBankPersianNameById(BankInfoManager.DEFAULT_BANK_ID);
        this.lastBalance = Long.parseLong(depositBean.getBalance());
        this.lastBlockedAmount = 0;
        this.shebaNumber = StringUtil.removeIRFromSheba(depositBean.getIban());
        this.pan = TEA.doEncrypt(depositBean.getPan());
        this.expireDate = TEA.doEncrypt("");
        this.lastUpdated = TimeUtil.getCurrentDate();
        this.depositType = DepositType.getDepositTypeByName(depositBean.getGroup()).name();
        this.cvv2 = TEA.doEncrypt("");
        this.manual = false;
        this.multiSignature =  depositBean.isMultiSignature();
        this.accountOrder = calculateAccountOrder();
        this.accountColor = R.color.card_lime;
    }

    /**
     * Refreshes only the server-owned values; title, color, deposit type, manual flag,
     * multi-signature, CVV2 and expiry keep their old values. The order is recomputed from
     * AppDataSource, so a refresh can move the card's position. Nothing is saved here, so the
     * caller must call save.
     */
    public void updateAccountCard(AccountListResponse.RelatedDeposit depositBean){
        this.depositNumber = depositBean.getDepositNumber();
        this.lastBalance = Long.parseLong(depositBean.getBalance());
        this.lastBlockedAmount = 0;
        this.shebaNumber = StringUtil.removeIRFromSheba(depositBean.getIban());
        this.pan = TEA.doEncrypt(depositBean.getPan());
        this.lastUpdated = TimeUtil.getCurrentDate();
        this.accountOrder = calculateAccountOrder();
    }

    public String getDepositNumber() {
        return depositNumber;
    }

    public void setDepositNumber(String depositNumber) {
        this.depositNumber = depositNumber;
    }

    public String getPan() {
        return TEA.doDecrypt(pan);
    }

    public void setPan(String pan) {
        this.pan = TEA.doEncrypt(pan);
    }

    public String getShebaNumber() {
        return shebaNumber;
    }

    public void setShebaNumber(String shebaNumber) {
        this.shebaNumber = shebaNumber;
    }

    public long getLastBalance() {
        return lastBalance;
    }

    /**
     * Writing a balance also stamps lastUpdated with the current date. A caller that sets both
     * must set the balance first, or its own timestamp is overwritten.
     */
    public void setLastBalance(long lastBalance) {
        this.lastBalance = lastBalance;
        setLastUpdated(TimeUtil.getCurrentDate());
    }

    public long getLastBlockedAmount() {
        return lastBlockedAmount;
    }

    public void setLastBlockedAmount(long lastBlockedAmount) {
        this.lastBlockedAmount = lastBlockedAmount;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getExpireDate() {
        return TEA.doDecrypt(expireDate);
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = TEA.doEncrypt(expireDate);
    }

    public String getCvv2() {
        return TEA.doDecrypt(cvv2);
    }

    public void setCvv2(String cvv2) {
        this.cvv2 = TEA.doEncrypt(cvv2);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(boolean cardStatus) {
        this.cardStatus = cardStatus;
    }

    public boolean isManual() {
        return manual;
    }

    public void setManual(boolean manual) {
        this.manual = manual;
    }

    public int getAccountOrder() {
        return accountOrder;
    }

    public void setAccountOrder(int order) {
        this.accountOrder = order;
    }

    /**
     * Moves the card one place up by lowering the number, and saves. For example, order 3 becomes
     * 2 and is saved, while order 1 stays 1 and nothing is saved.
     */
    public void increaseOrder() {
        if (accountOrder > 1) {
            accountOrder--;
            save();
        }
    }

    /**
     * Raises the number with no upper bound and saves immediately.
     */
    public void decreaseOrder() {
        accountOrder++;
        save();
    }

    /**
     * Ignores values below 1 without saving. Unlike setAccountOrder, this method persists the
     * change.
     */
    public void setOrder(int newOrder) {
        if (newOrder >= 1) {
            accountOrder = newOrder;
            save();
        }
    }

    public int getAccountColor() {
        return accountColor == 0 ? R.color.white : accountColor;
    }

    public void setAccountColor(int accountColor) {
        this.accountColor = accountColor;
    }

    public String getDepositType() {
        return depositType == null ? "UNKNOWN" : depositType;
    }

    public void setDepositType(String depositType) {
        this.depositType = depositType;
    }

    public DepositType getDepositTypeEnum() {
        return DepositType.getDepositTypeByName(getDepositType());
    }

    public String getShetabIdentifierCode() {

        // Returns the first six characters of the decrypted PAN, so 1234567890123456 gives 123456.
        // A non-empty PAN shorter than six characters makes substring throw. Each getPan call
        // decrypts again.
        return (getPan() == null || getPan().isEmpty()) ? "" : (getPan().substring(0, 6));
    }

    /**
     * True only when both a deposit number and a card number are present.
     */
    public boolean isAccountCardConnected() {
        return depositNumber != null && !depositNumber.isEmpty()
                && getPan() != null && !getPan().isEmpty();
    }

    /**
     * True when BankInfoManager does not classify the non-empty PAN as a Shetab card. For a
     * non-empty PAN, isShetabCard gives the opposite answer.
     */
    public boolean isBankCardAvailable() {
        return !getPan().isEmpty() && !BankInfoManager.getInstance().isShetabCard(getPan());
    }

    public boolean isOnlyDepositAvailable() {
        return depositNumber != null && !depositNumber.isEmpty();
    }

    public boolean isShetabCard() {
        return (getPan() != null && !getPan().isEmpty()) && BankInfoManager.getInstance().isShetabCard(getPan());
    }

    public boolean isDepositAndCardAvailable() {
        return isOnlyDepositAvailable() && isBankCardAvailable();
    }

    private int calculateAccountOrder() {
        // Queries AppDataSource for the last order at construction and again on each
        // updateAccountCard.
        return AppDataSource.getInstance().getLastOrder();
    }

    public boolean isMultiSignature() {
        return multiSignature;
    }

    public void setMultiSignature(boolean multiSignature) {
        this.multiSignature = multiSignature;
    }

    /**
     * Copies through the public getters and setters. As a result, encrypted fields are decrypted
     * and encrypted again, a null deposit type becomes UNKNOWN, and a zero color becomes white. No
     * record id is copied. setLastBalance runs after setLastUpdated and stamps the current date,
     * so the clone's lastUpdated is the copy time, not the source's.
     */
    public static AccountCard clone(AccountCard existingAccountCard) {
        AccountCard clonedAccountCard = new AccountCard();
        clonedAccountCard.setCvv2(existingAccountCard.getCvv2());
        clonedAccountCard.setExpireDate(existingAccountCard.getExpireDate());
        clonedAccountCard.setMultiSignature(existingAccountCard.isMultiSignature());
        clonedAccountCard.setPan(existingAccountCard.getPan());
        clonedAccountCard.setTitle(existingAccountCard.getTitle());
        clonedAccountCard.setDepositNumber(existingAccountCard.getDepositNumber());
        clonedAccountCard.setShebaNumber(existingAccountCard.getShebaNumber());
        clonedAccountCard.setDepositType(existingAccountCard.getDepositType());
        clonedAccountCard.setLastUpdated(existingAccountCard.getLastUpdated());
        clonedAccountCard.setLastBalance(existingAccountCard.getLastBalance());
        clonedAccountCard.setLastBlockedAmount(existingAccountCard.getLastBlockedAmount());
        clonedAccountCard.setAccountOrder(existingAccountCard.getAccountOrder());
        clonedAccountCard.setAccountColor(existingAccountCard.getAccountColor());
        clonedAccountCard.setManual(existingAccountCard.isManual());
        clonedAccountCard.setCardStatus(existingAccountCard.isCardStatus());
        return clonedAccountCard;
    }
}
