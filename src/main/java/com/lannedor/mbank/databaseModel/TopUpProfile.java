/*
 * Stores a mobile top-up preset as a Sugar ORM row: a person id, a mobile number and an amount. It
 * is filled by the three-value constructor or by setters.
 */
package com.lannedor.mbank.databaseModel;

import com.orm.SugarRecord;

public class TopUpProfile extends SugarRecord {

    public static final String PEOPLE_ID_COLUMN = "PEOPLE_ID";
    public static final String MOBILE_NUMBER_COLUMN = "MOBILE_NUMBER";
    public static final String AMOUNT_COLUMN = "AMOUNT";

    /**
     * Held as a String here, while RegularEvent keeps peopleId as a long. A query value passed for
     * PEOPLE_ID_COLUMN has to fit this text column.
     */
    private String peopleId;
    private String mobileNumber;
    private long amount;

    public TopUpProfile() {
    }

    /**
     * Applies no checks: null ids or numbers and zero or negative amounts are stored as given.
     */
    public TopUpProfile(String peopleId,String mobileNumber,long amount) {
        this.peopleId=peopleId;
        this.mobileNumber=mobileNumber;
        this.amount=amount;
    }

    public String getPeopleId() {
        return peopleId;
    }

    public void setPeopleId(String peopleId) {
        this.peopleId = peopleId;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }
}
