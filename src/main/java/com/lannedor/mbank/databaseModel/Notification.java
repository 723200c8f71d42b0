/*
 * Stores one SMS exchange as a Sugar ORM record: a sequence number, an integer action code, the
 * request and response bodies, send and receive times, and two flags. Objects come from
 * newBuilder() chains, or from the no-argument constructor Sugar uses when loading rows. The
 * column constants name the fields for query strings, and getSmsOperation turns the stored action
 * code back into an enum.
 */
package com.lannedor.mbank.databaseModel;

import com.lannedor.mbank.enums.SmsOperation;
import com.orm.SugarRecord;

public class Notification extends SugarRecord {
	public static final String SEQUENCE_NUMBER_COLUMN = "SEQUENCE_NUMBER";
	public static final String IS_SUCCESS_COLUMN = "IS_SUCCESS";
	public static final String ACTION_CODE_COLUMN = "ACTION_CODE";
	public static final String BODY_COLUMN = "BODY";
	public static final String RESPONSE_BODY_COLUMN = "RESPONSE_BODY";
	public static final String SEND_TIME_COLUMN = "SEND_TIME";
	public static final String RECEIVE_TIME_COLUMN = "RECEIVE_TIME";
	public static final String STATUS_COLUMN = "STATUS";


	/**
	 * Exposed through getSequenceCode and setSequenceCode, while its column constant is
	 * SEQUENCE_NUMBER_COLUMN and its builder method is sequenceNumber.
	 */
	private int sequenceNumber;

	private int actionCode;
	private String body;
	private String responseBody;
	private long sendTime;
	private long receiveTime;
	/**
	 * status and isSuccess are independent flags; neither is set from or checked against the
	 * other.
	 */
	private boolean status;
	private boolean isSuccess;

	public Notification() {

	}

	/**
	 * Assigns fields directly rather than through setters, so builder values that were never set
	 * stay 0, false or null.
	 */
	private Notification(Builder builder) {
		sequenceNumber = builder.sequenceNumber;
		isSuccess = builder.isSuccess;
		actionCode = builder.actionCode;
		body = builder.body;
		responseBody = builder.responseBody;
		sendTime = builder.sendTime;
		receiveTime = builder.receiveTime;
		status = builder.status;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public int getSequenceCode() {
		return sequenceNumber;
	}

	public void setSequenceCode(int sequenceCode) {
		this.sequenceNumber = sequenceCode;
	}

	public int getActionCode() {
		return actionCode;
	}

	public void setActionCode(int actionCode) {
		this.actionCode = actionCode;
	}

	/**
	 * Maps actionCode to an SmsOperation by ordinal, so actionCode 0 gives the first constant and
	 * 2 gives the third. A code below 0, or at least the number of constants, throws
	 * ArrayIndexOutOfBoundsException. Reordering SmsOperation's constants changes what every
	 * stored code means.
	 */
	public SmsOperation getSmsOperation() {
		return SmsOperation.values()[actionCode];
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getResponseBody() {
		return responseBody;
	}

	public void setResponseBody(String responseBody) {
		this.responseBody = responseBody;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public long getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(long receiveTime) {
		this.receiveTime = receiveTime;
	}

	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean success) {
		isSuccess = success;
	}

	public static final class Builder {
		private int sequenceNumber;
		private boolean isSuccess;
		private int actionCode;
		private String body;
		private String responseBody;
		private long sendTime;
		private long receiveTime;
		private boolean status;

		public Builder sequenceNumber(int val) {
			sequenceNumber = val;
			return this;
		}

		public Builder actionCode(int val) {
			actionCode = val;
			return this;
		}

		public Builder body(String val) {
			body = val;
			return this;
		}

		public Builder responseBody(String val) {
			responseBody = val;
			return this;
		}

		public Builder sendTime(long val) {
			sendTime = val;
			return this;
		}

		public Builder receiveTime(long val) {
			receiveTime = val;
			return this;
		}

		public Builder status(boolean val) {
			status = val;
			return this;
		}

		public Builder isSuccess(boolean val) {
			isSuccess = val;
			return this;
		}

		public Notification build() {
			return new Notification(this);
		}
	}
}
