package com.lannedor.mbank.common;

import android.content.Context;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.People;
import com.lannedor.mbank.databaseModel.PeopleEntities;
import com.lannedor.mbank.enums.AccountType;

import java.util.List;

/**
 * Keeps the user's own contact (People id People.SELF_ID, -2) holding the numbers of all of the
 * user's accounts, so they can be picked as transfer destinations like any contact.
 */
public class ContactManager {
    private static ContactManager instance;

    public static ContactManager getInstance() {
        if (instance == null)
            instance = new ContactManager();
        return instance;
    }

    /**
     * Adds the card number, deposit number and Sheba of the account (those it has and the own
     * contact lacks) to the own contact, creating that contact first when it does not exist.
     * The account need not be saved yet.
     */
    public void addAccountToSelfContact(Context context, AccountCard accountCard) {
        People self = People.findById(People.class, People.SELF_ID);
        if (self == null) {
            self = People.newBuilder().name(context.getString(R.string.own_contact)).image(People.EMPTY_PATH_IMAGE).contactId(-1).build();
            self.setId(People.SELF_ID);
            self.save();
        }
        List<PeopleEntities> existing = PeopleEntities.find(PeopleEntities.class, PeopleEntities.PEOPLE_ID_COLUMN + " = ?", String.valueOf(People.SELF_ID));
        BankInfoManager banks = BankInfoManager.getInstance();
        String pan = accountCard.getPan();
        if (pan != null && !pan.isEmpty()) {
            boolean shetab = banks.isShetabCard(pan);
            addEntity(existing, pan, shetab ? AccountType.CARD_SHETAB : AccountType.CARD,
                    banks.getBankBean(accountCard.getShetabIdentifierCode()).getBankId(), accountCard.getTitle());
        }
        if (accountCard.isOnlyDepositAvailable())
            addEntity(existing, accountCard.getDepositNumber(), AccountType.DEPOSIT, BankInfoManager.DEFAULT_BANK_ID, accountCard.getTitle());
        String sheba = accountCard.getShebaNumber();
        if (sheba != null && !sheba.isEmpty())
            addEntity(existing, sheba, AccountType.IBAN, banks.getBankBeanByShebaId(sheba).getBankId(), accountCard.getTitle());
    }

    private void addEntity(List<PeopleEntities> existing, String number, AccountType type, String bankId, String title) {
        for (PeopleEntities entity : existing)
            if (number.equals(entity.getNumber()))
                return;
        PeopleEntities entity = PeopleEntities.newBuilder().peopleId(People.SELF_ID).type(type).bankId(bankId)
                .title(title == null || title.isEmpty() ? BankInfoManager.getInstance().getBankPersianNameById(bankId) : title)
                .number(number).defaultCard(existing.isEmpty()).build();
        entity.save();
        existing.add(entity);
    }
}
