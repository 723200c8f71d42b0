/*
 * Stores one numbered entry of an AccountType that belongs to a People record through peopleId,
 * with a title, a bank id and a default-card flag. People looks these rows up by PEOPLE_ID, NUMBER
 * and DEFAULT_CARD. Instances come only from newBuilder(), since the Builder constructor is
 * private, or from the no-argument constructor Sugar uses when loading.
 */
package com.lannedor.mbank.databaseModel;

import com.lannedor.mbank.enums.AccountType;
import com.orm.SugarRecord;

public class PeopleEntities extends SugarRecord {

	public static final String ID_COLUMN = "ID";
	public static final String BANK_ID_COLUMN = "BANK_ID";
	public static final String DEFAULT_CARD_COLUMN = "DEFAULT_CARD";
	public static final String NUMBER_COLUMN = "NUMBER";
	public static final String PEOPLE_ID_COLUMN = "PEOPLE_ID";
	public static final String TYPE_COLUMN = "TYPE";
	public static final String TITLE_COLUMN = "TITLE";

	/**
	 * Holds the id of the owning People record; People.getPeopleEntities and People.getPersonId
	 * read this link.
	 */
	private long peopleId;
	/**
	 * Stored as the int code of an AccountType, and getType and setType convert with
	 * AccountType.getAccountType and getCode.
	 */
	private int type;
	private String title;
	private String number;
	private boolean defaultCard;
	private String bankId;

	public PeopleEntities() {
	}

	private PeopleEntities(Builder builder) {
		setPeopleId(builder.peopleId);
		setType(builder.type);
		setTitle(builder.title);
		setNumber(builder.number);
		setDefaultCard(builder.defaultCard);
		setBankId(builder.bankId);
	}

	/**
	 * Static accessors that return the same strings as the public column constants.
	 */
	public static String getTypeColumn() {
		return TYPE_COLUMN;
	}

	public static String getTitleColumn() {
		return TITLE_COLUMN;
	}

	public static String getNumberColumn() {
		return NUMBER_COLUMN;
	}

	public static String getPeopleIdColumn() {
		return PEOPLE_ID_COLUMN;
	}

	public static String getDefaultCardColumn() {
		return DEFAULT_CARD_COLUMN;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public long getPeopleId() {
		return peopleId;
	}

	public void setPeopleId(long peopleId) {
		this.peopleId = peopleId;
	}

	public AccountType getType() {
		return AccountType.getAccountType(type);
	}

	/**
	 * Calls type.getCode(), so passing null throws NullPointerException. Because the builder goes
	 * through this setter, build() needs type() to have been called with a non-null value.
	 */
	public void setType(AccountType type) {
		this.type = type.getCode();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public boolean isDefaultCard() {
		return defaultCard;
	}

	public void setDefaultCard(boolean defaultCard) {
		this.defaultCard = defaultCard;
	}

	public String getBankId() {
		return bankId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public static final class Builder {
		private long peopleId;
		private AccountType type;
		private String bankId;
		private String title;
		private String number;
		private boolean defaultCard;

		private Builder() {
		}

		public Builder peopleId(long val) {
			peopleId = val;
			return this;
		}

		public Builder type(AccountType val) {
			type = val;
			return this;
		}

		public Builder bankId(String val) {
			bankId = val;
			return this;
		}

		public Builder title(String val) {
			title = val;
			return this;
		}

		public Builder number(String val) {
			number = val;
			return this;
		}

		public Builder defaultCard(boolean val) {
			defaultCard = val;
			return this;
		}

		public PeopleEntities build() {
			return new PeopleEntities(this);
		}

	}
}
