/*
 * Stores a person as a Sugar ORM record and reaches that person's PeopleEntities rows through
 * their PEOPLE_ID column, which holds this record's id. getPersonId goes the other way, from a
 * number to the owning person's id. getName prefers the contact name from AppDataSource when
 * contactId is set and falls back to the stored name.
 */
package com.lannedor.mbank.databaseModel;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.util.StringUtil;
import com.orm.SugarRecord;

import java.util.List;

public class People extends SugarRecord{

	public static final String NAME_COLUMN = "NAME";
	public static final String ACCOUNTS_COLUMN = "ACCOUNTS";
	public static final String ID_COLUMN = "ID";
	public static final String CONTACT_ID_COLUMN = "CONTACT_ID";
	public static final String IMAGE_COLUMN = "IMAGE";
	/**
	 * Record id that getName checks against, so a People with this id always returns its stored
	 * name.
	 */
	public static final long SELF_ID = -2;
	public static final String EMPTY_PATH_IMAGE = "EMPTY PATH";

	private String name;
	private String image;
	private long contactId;
	private String accounts;

	public People() {
	}

	/**
	 * Stores contactId from an int. The no-argument constructor instead leaves contactId at 0, not
	 * at the -1 the builder uses for no contact.
	 */
	public People(String name, String image, int contactId) {
		this.name = name;
		this.image = image;
		this.contactId = contactId;
	}

	private People(Builder builder) {
		setName(builder.name);
		setImage(builder.image);
		setContactId(builder.contactId);
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	/**
	 * Returns -1 when StringUtil reports number as null or empty, or when no PeopleEntities row
	 * has that NUMBER. If several rows share the number, the first row the query returns decides
	 * the id.
	 */
	public static long getPersonId(String number) {
		long personId = -1;
		if(!StringUtil.isNullOrEmptyString(number) ) {
			List<PeopleEntities> peopleEntitiesList = PeopleEntities.find(PeopleEntities.class, com.lannedor.mbank.databaseModel.PeopleEntities.NUMBER_COLUMN + "=?" , number);
			PeopleEntities peopleEntity;

			if (peopleEntitiesList.size() != 0) {
				peopleEntity = peopleEntitiesList.get(0);
			} else {
				peopleEntity = null;
			}

			if (peopleEntity != null)
				personId = peopleEntity.getPeopleId();
		}
		return personId;
	}

	public List<PeopleEntities> getPeopleEntities(){
		return PeopleEntities.find(PeopleEntities.class, PeopleEntities.PEOPLE_ID_COLUMN + " = ?" , String.valueOf(getId()));
	}

	public PeopleEntities getDefaultPeopleEntity(){
		PeopleEntities peopleEntity ;
		// Matches DEFAULT_CARD against "1" for a true flag. If none of the person's rows is marked
		// default, the first of their rows is returned, and null if they have none; e.g. three
		// rows with no default give the first of the three.
		List<PeopleEntities> p = PeopleEntities.find(PeopleEntities.class, PeopleEntities.PEOPLE_ID_COLUMN + " = ? and " + PeopleEntities.DEFAULT_CARD_COLUMN + " = ?" , String.valueOf(getId())
																																					   , "1");
		if (p.size() != 0) {
			peopleEntity = p.get(0);
		} else {
			p = PeopleEntities.find(PeopleEntities.class, PeopleEntities.PEOPLE_ID_COLUMN + " = ?" , String.valueOf(getId()));
			peopleEntity = p.size() != 0 ? p.get(0) : null;
		}
		return peopleEntity;
	}

	public String getName() {
		// When contactId is not -1 the name is read from contacts, except for SELF_ID. A People
		// built without a contactId has -1, so it returns its stored name.
		if(contactId != -1 && getId() != SELF_ID)return AppDataSource.getInstance().getContactName(contactId);
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public long getContactId() {
		return contactId;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public String getAccounts() {
		return accounts;
	}

	public void setAccounts(String accounts) {
		this.accounts = accounts;
	}

	public static final class Builder {
		private String name;
		private String image;
		/**
		 * -1 marks no linked contact, so a built People keeps its own name unless contactId() is
		 * called.
		 */
		private long contactId = -1;

		public Builder name(String val) {
			name = val;
			return this;
		}

		public Builder image(String val) {
			image = val;
			return this;
		}

		public Builder contactId(long val) {
			contactId = val;
			return this;
		}

		public People build() {
			return new People(this);
		}
	}
}
