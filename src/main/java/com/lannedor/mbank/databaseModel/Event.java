/*
 * Defines a Sugar ORM record for a scheduled money event, such as a payment or an installment.
 * Each event has an execute date, an amount, a target and a status, plus a JSON string holding
 * type-specific extras such as cheque or loan details. Four nested builders feed the private
 * constructors, which copy every builder field through the setters. The auto-transfer builders
 * look up the person who owns the target account at build time, and the loan builder fixes
 * installment defaults. Builders write extras into a JSONObject that is stored as text and parsed
 * again on every read; events sort by execute date.
 */
package com.lannedor.mbank.databaseModel;

import android.support.annotation.NonNull;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.ChequeStatus;
import com.lannedor.mbank.enums.EventType;
import com.lannedor.mbank.enums.LoanType;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.util.TimeUtil;
import com.orm.SugarRecord;
import com.sahandrc.calendar.PersianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Event extends SugarRecord implements Comparable<Event> {

    /**
     * Column names of the persisted fields, written as the field names in upper snake case
     * (executeDate becomes EXECUTE_DATE), so renaming a field means updating its constant as well.
     */
    public static final String ID_COLUMN = "ID";
    public static final String TITLE_COLUMN = "TITLE";
    public static final String AUTO_EXECUTE_COLUMN = "AUTO_EXECUTE";
    public static final String REGULAR_EVENT_COLUMN = "REGULAR_EVENT";
    public static final String REGULAR_EVENT_ID_COLUMN = "REGULAR_EVENT_ID";
    public static final String TRANSACTION_STATUS_COLUMN = "TRANSACTION_STATUS";
    public static final String AMOUNT_COLUMN = "AMOUNT";
    public static final String EXECUTE_DATE_COLUMN = "EXECUTE_DATE";
    public static final String NOTIFICATION_DATE_COLUMN = "NOTIFICATION_DATE";
    public static final String PEOPLE_ID_COLUMN = "PEOPLE_ID";
    public static final String TARGET_COLUMN = "TARGET";
    public static final String SOURCE_ID_COLUMN = "SOURCE_ID";
    public static final String EVENT_TYPE_COLUMN = "EVENT_TYPE";
    public static final String DATA_COLUMN = "DATA";
    /**
     * Keys inside the JSON text held in data; the builders write these keys and the typed getters
     * below read them back.
     */
    public static final String BILL_ID_JSON_KEY = "bill_id";
    public static final String PAYMENT_ID_JSON_KEY = "payment_id";
    public static final String CHEQUE_NUMBER_JSON_KEY = "cheque_number";
    public static final String CHEQUE_STATUS_JSON_KEY = "cheque_status";
    public static final String LOAN_TYPE_JSON_KEY = "loan_type";
    public static final String LOAN_ORDER_JSON_KEY = "loan_order";
    public static final String LOAN_PENALTY_JSON_KEY = "loan_penalty";
    private EventType eventType;
    private TransactionStatus transactionStatus;
    /**
     * Epoch milliseconds, which is how getExecuteDay and compareTo treat it.
     */
    private long executeDate;
    private long amount;
    private String title;
    private String target;
    /**
     * Also epoch milliseconds: the builders derive it from executeDate minus a number of days, and
     * it stays 0 when no builder sets it.
     */
    private long notificationDate;
    /**
     * The auto-transfer builders put -1 here when no saved person owns the target account, and the
     * loan builder starts it at -1.
     */
    private long peopleId;
    private long regularEventId;
    private long sourceId;
    private String targetName;
    private String trackId;
    /**
     * Holds an AccountType code; the auto-transfer builders set it to the DEPOSIT or the IBAN
     * code.
     */
    private int targetType;
    private long transactionId;
    /**
     * Serialized JSON text of the type-specific extras, persisted as a plain string in the DATA
     * column; getData and setData convert it to and from a JSONObject.
     */
    private String data;
    private boolean autoExecute;
    private boolean regularEvent;

    /**
     * No-argument constructor that Sugar ORM uses to create instances when it loads records from
     * the database.
     */
    public Event() {
    }

    /**
     * Creates a PAYMENT event and leaves the other fields at their Java defaults, so data stays
     * null until it is set and getData then returns an empty object.
     */
    public Event(long amount, String title, String target, long executeDate) {
        this.amount = amount;
        this.title = title;
        this.target = target;
        this.executeDate = executeDate;
        this.eventType = EventType.PAYMENT;
    }

    /**
     * Leaves amount at 0 and leaves title, target, data and transaction status null.
     */
    public Event(long executeDate, EventType eventType) {
        this.eventType = eventType;
        this.executeDate = executeDate;
    }

    /**
     * Copies every builder field through the setters. setData turns the builder's JSONObject into
     * its string form here; the builder always creates that object in its constructor, so it is
     * never null at this point.
     */
    private Event(final Builder builder) {
        setEventType(builder.eventType);
        setTransactionStatus(builder.transactionStatus);
        setAmount(builder.amount);
        setExecuteDate(builder.executeDate);
        setNotificationDate(builder.notificationDate);
        setPeopleId(builder.peopleId);
        setSourceId(builder.sourceId);
        setTitle(builder.title);
        setTarget(builder.target);
        setTargetName(builder.targetName);
        setData(builder.data);
        setTrackId(builder.trackId);
        setTargetType(builder.targetType);
        setTransactionId(builder.transactionId);
        setAutoExecute(builder.autoExecute);
        setRegularEvent(builder.regularEvent);
        setRegularEventId(builder.regularEventId);
    }

    /**
     * Performs the same field copy, using values that AutoTransferEventBuilder.build has already
     * adjusted: person lookup, deposit account type and sourceId -1.
     */
    private Event(final AutoTransferEventBuilder builder) {
        setEventType(builder.eventType);
        setTransactionStatus(builder.transactionStatus);
        setAmount(builder.amount);
        setExecuteDate(builder.executeDate);
        setNotificationDate(builder.notificationDate);
        setPeopleId(builder.peopleId);
        setSourceId(builder.sourceId);
        setTitle(builder.title);
        setTarget(builder.target);
        setTargetName(builder.targetName);
        setData(builder.data);
        setTrackId(builder.trackId);
        setTargetType(builder.targetType);
        setTransactionId(builder.transactionId);
        setAutoExecute(builder.autoExecute);
        setRegularEvent(builder.regularEvent);
        setRegularEventId(builder.regularEventId);
    }

    /**
     * Performs the same copy for IBAN transfers, after AutoAchTransferEventBuilder.build has
     * filled in peopleId, targetName, targetType and sourceId.
     */
    private Event(final AutoAchTransferEventBuilder builder) {
        setEventType(builder.eventType);
        setTransactionStatus(builder.transactionStatus);
        setAmount(builder.amount);
        setExecuteDate(builder.executeDate);
        setNotificationDate(builder.notificationDate);
        setPeopleId(builder.peopleId);
        setSourceId(builder.sourceId);
        setTitle(builder.title);
        setTarget(builder.target);
        setTargetName(builder.targetName);
        setData(builder.data);
        setTrackId(builder.trackId);
        setTargetType(builder.targetType);
        setTransactionId(builder.transactionId);
        setAutoExecute(builder.autoExecute);
        setRegularEvent(builder.regularEvent);
        setRegularEventId(builder.regularEventId);
    }

    /**
     * Performs the same copy for loan installments, with sourceId already forced to -1 by
     * LoanEventBuilder.build.
     */
    private Event(final LoanEventBuilder builder) {
        setEventType(builder.eventType);
        setTransactionStatus(builder.transactionStatus);
        setAmount(builder.amount);
        setExecuteDate(builder.executeDate);
        setNotificationDate(builder.notificationDate);
        setPeopleId(builder.peopleId);
        setSourceId(builder.sourceId);
        setTitle(builder.title);
        setTarget(builder.target);
        setTargetName(builder.targetName);
        setData(builder.data);
        setTrackId(builder.trackId);
        setTargetType(builder.targetType);
        setTransactionId(builder.transactionId);
        setAutoExecute(builder.autoExecute);
        setRegularEvent(builder.regularEvent);
        setRegularEventId(builder.regularEventId);
    }

    public EventType getEventType() {
        return this.eventType;
    }

    public void setEventType(EventType status) {
        this.eventType = status;
    }

    public TransactionStatus getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(TransactionStatus transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public long getAmount() {
        return this.amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public long getExecuteDate() {
        return this.executeDate;
    }

    public void setExecuteDate(long executeDate) {
        this.executeDate = executeDate;
    }

    public long getPeopleId() {
        return peopleId;
    }

    public void setPeopleId(long peopleId) {
        this.peopleId = peopleId;
    }

    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public long getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(long transactionId) {
        this.transactionId = transactionId;
    }

    public boolean isAutoExecute() {
        return autoExecute;
    }

    public void setAutoExecute(boolean autoExecute) {
        this.autoExecute = autoExecute;
    }

    public boolean isRegularEvent() {
        return regularEvent;
    }

    public void setRegularEvent(boolean regularEvent) {
        this.regularEvent = regularEvent;
    }

    public long getNotificationDate() {
        return notificationDate;
    }

    public void setNotificationDate(long notificationDate) {
        this.notificationDate = notificationDate;
    }

    public long getRegularEventId() {
        return regularEventId;
    }

    public void setRegularEventId(long regularEventId) {
        this.regularEventId = regularEventId;
    }

    /**
     * Builds a new PersianCalendar from executeDate on each call, so a caller can change the
     * returned calendar without affecting the event.
     */
    public PersianCalendar getExecuteDay() {
        PersianCalendar persianCalendar = new PersianCalendar();
        persianCalendar.setTimeInMillis(executeDate);
        return persianCalendar;
    }

    /**
     * Parses the stored text on every call, so each call returns a new object. A null data value
     * gives an empty object, and malformed text is logged and also gives an empty object, so
     * callers never receive null.
     */
    public JSONObject getData() {
        JSONObject issuerBankJsonObject;
        try {
            issuerBankJsonObject = this.data == null ? new JSONObject() : new JSONObject(this.data);
        } catch (JSONException e) {
            e.printStackTrace();
            issuerBankJsonObject = new JSONObject();
        }
        return issuerBankJsonObject;

    }

    /**
     * Stores a snapshot of the JSON's string form, so later edits to the passed object are not
     * seen by the event unless setData is called again.
     */
    public void setData(JSONObject data) {
        this.data = data.toString();
    }

    /**
     * Returns an empty string when the key is absent, because getString throws JSONException in
     * that case.
     */
    public String getChequeNumber() {
        String chequeNumber;
        try {
            chequeNumber = getData().getString(CHEQUE_NUMBER_JSON_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
            chequeNumber = "";
        }
        return chequeNumber;
    }

    /**
     * The status is persisted as an enum ordinal: a stored 1 reads back as
     * ChequeStatus.values()[1], so reordering the ChequeStatus constants changes what saved events
     * mean. A missing key gives REGISTER.
     */
    public ChequeStatus getChequeStatus() {
        ChequeStatus chequeStatus;
        try {
            chequeStatus = ChequeStatus.values()[getData().getInt(CHEQUE_STATUS_JSON_KEY)];
        } catch (JSONException e) {
            e.printStackTrace();
            chequeStatus = ChequeStatus.REGISTER;
        }
        return chequeStatus;
    }

    /**
     * If put throws, the exception is only logged and setData is skipped, so the stored text stays
     * as it was.
     */
    public void setChequeStatus(ChequeStatus chequeStatus) {
        try {
            // getData() returns a parsed copy, so the change has to be stored back
            JSONObject dataObject = getData();
            dataObject.put(CHEQUE_STATUS_JSON_KEY, chequeStatus.ordinal());
            setData(dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the cheque status, the loan type is an ordinal index into LoanType.values(); without
     * the key it falls back to GHARZOLHASANE.
     */
    public LoanType getLoanType() {
        LoanType loanType;
        try {
            loanType = LoanType.values()[getData().getInt(LOAN_TYPE_JSON_KEY)];
        } catch (JSONException e) {
            e.printStackTrace();
            loanType = LoanType.GHARZOLHASANE;
        }
        return loanType;
    }

    /**
     * Returns -1 when the key is absent or its value cannot be read as an int.
     */
    public int getLoanOrder() {
        int loanOrder;
        try {
            loanOrder = getData().getInt(LOAN_ORDER_JSON_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
            loanOrder = -1;
        }
        return loanOrder;
    }

    /**
     * Uses the same -1 fallback for the penalty, read as a long so values beyond the int range
     * come back intact.
     */
    public long getLoanPenalty() {
        long loanPenalty;
        try {
            loanPenalty = getData().getLong(LOAN_PENALTY_JSON_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
            loanPenalty = -1;
        }
        return loanPenalty;
    }

    /**
     * Orders events by ascending execute date. Long.compare avoids the overflow that a subtraction
     * cast to int could hit, and equal dates compare as 0 whatever the other fields hold.
     */
    @Override
    public int compareTo(@NonNull Event event) {
        return Long.compare(getExecuteDate(), event.getExecuteDate());
    }

    /**
     * General-purpose builder: every value starts at its Java default (0, null or false) and build
     * derives nothing, so the caller must supply everything the event needs.
     */
    public static final class Builder {
        private EventType eventType;
        private TransactionStatus transactionStatus;
        private long amount;
        private long executeDate;
        private long notificationDate;
        private long peopleId;
        private long regularEventId;
        private long sourceId;
        private String title;
        private String target;
        private String targetName;
        private String trackId;
        private int targetType;
        private long transactionId;
        private boolean autoExecute;
        private boolean regularEvent;
        /**
         * Extras collect here in a JSONObject and become text only when the event is built.
         */
        private JSONObject data;

        public Builder() {
            data = new JSONObject();
        }

        public Builder eventType(EventType val) {
            eventType = val;
            return this;
        }

        public Builder transactionStatus(TransactionStatus val) {
            transactionStatus = val;
            return this;
        }

        public Builder amount(long val) {
            amount = val;
            return this;
        }

        public Builder executeDate(long val) {
            executeDate = val;
            return this;
        }

        public Builder peopleId(long val) {
            peopleId = val;
            return this;
        }

        public Builder sourceId(long val) {
            sourceId = val;
            return this;
        }

        public Builder regularEventId(long val) {
            regularEventId = val;
            return this;
        }

        public Builder title(String val) {
            title = val;
            return this;
        }

        public Builder target(String val) {
            target = val;
            return this;
        }

        public Builder targetName(String val) {
            targetName = val;
            return this;
        }

        public Builder trackId(String val) {
            trackId = val;
            return this;
        }

        public Builder targetType(int val) {
            targetType = val;
            return this;
        }

        public Builder transactionId(long val) {
            transactionId = val;
            return this;
        }

        public Builder autoExecute(boolean val) {
            autoExecute = val;
            return this;
        }

        public Builder regularEvent(boolean val) {
            regularEvent = val;
            return this;
        }

        /**
         * Takes a day count rather than a timestamp and reads executeDate when called, so
         * executeDate must be set first. For dayBefore 3 the result is
         * TimeUtil.addDay(executeDate, -3), and while executeDate is still 0 the offset is taken
         * from 0.
         */
        public Builder notificationDate(int dayBefore) {
            notificationDate = TimeUtil.addDay(executeDate, -dayBefore);
            return this;
        }

        /**
         * A failure in put is only logged; the builder carries on and returns itself.
         */
        public Builder chequeNumber(String chequeNumber) {
            try {
                data.put(CHEQUE_NUMBER_JSON_KEY, chequeNumber);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Stores the ordinal, which matches how getChequeStatus indexes into
         * ChequeStatus.values().
         */
        public Builder chequeStatus(ChequeStatus chequeStatus) {
            try {
                data.put(CHEQUE_STATUS_JSON_KEY, chequeStatus.ordinal());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }


        public Event build() {
            return new Event(this);
        }
    }

    /**
     * Builder for automatic recurring deposit transfers. Its defaults mark the event as an
     * auto-executed regular PAYMENT with transactionId -1, an empty trackId and a notification
     * date of 0.
     */
    public static final class AutoTransferEventBuilder {
        private EventType eventType = EventType.PAYMENT;
        private TransactionStatus transactionStatus;
        private long amount;
        private long executeDate;
        private long notificationDate = 0;
        private long peopleId = -1;
        private long sourceId;
        private long regularEventId;
        private long transactionId = -1;
        private String title;
        private String target;
        private String targetName;
        private String trackId = "";
        private int targetType;
        private boolean autoExecute = true;
        private boolean regularEvent = true;
        private JSONObject data;

        public AutoTransferEventBuilder() {
            data = new JSONObject();
        }

        public AutoTransferEventBuilder transactionStatus(TransactionStatus val) {
            transactionStatus = val;
            return this;
        }

        public AutoTransferEventBuilder amount(long val) {
            amount = val;
            return this;
        }

        public AutoTransferEventBuilder executeDate(long val) {
            executeDate = val;
            return this;
        }

        public AutoTransferEventBuilder peopleId(long val) {
            peopleId = val;
            return this;
        }

        public AutoTransferEventBuilder sourceId(long val) {
            sourceId = val;
            return this;
        }

        public AutoTransferEventBuilder title(String val) {
            title = val;
            return this;
        }

        public AutoTransferEventBuilder target(String val) {
            target = val;
            return this;
        }

        public AutoTransferEventBuilder notificationDate(int dayBefore) {
            notificationDate = TimeUtil.addDay(executeDate, -dayBefore);
            return this;
        }

        public AutoTransferEventBuilder regularEventId(long val) {
            regularEventId = val;
            return this;
        }

        /**
         * Looks up the owner of the target account at build time, so target must be set before
         * build. Any peopleId passed in is replaced by the person's id, or by -1 with an empty
         * name when no person matches.
         */
        public Event build() {
            People people = AppDataSource.getInstance().getPeopleByAccount(target);
            if (people != null) {
                peopleId = people.getId();
                targetName = people.getName();
            } else {
                peopleId = -1;
                targetName = "";
            }
            // The deposit account code and a sourceId of -1 are set here on every build, replacing
            // any value given to sourceId().
            targetType = AccountType.DEPOSIT.getCode();
            sourceId = -1;
            return new Event(this);
        }
    }

    /**
     * Works like AutoTransferEventBuilder, except that build marks the target as an IBAN account
     * instead of a deposit account.
     */
    public static final class AutoAchTransferEventBuilder {
        private EventType eventType = EventType.PAYMENT;
        private TransactionStatus transactionStatus;
        private long amount;
        private long executeDate;
        private long notificationDate = 0;
        private long peopleId = -1;
        private long sourceId;
        private long regularEventId;
        private long transactionId = -1;
        private String title;
        private String target;
        private String targetName;
        private String trackId = "";
        private int targetType;
        private boolean autoExecute = true;
        private boolean regularEvent = true;
        private JSONObject data;

        public AutoAchTransferEventBuilder() {
            data = new JSONObject();
        }

        public AutoAchTransferEventBuilder transactionStatus(TransactionStatus val) {
            transactionStatus = val;
            return this;
        }

        public AutoAchTransferEventBuilder amount(long val) {
            amount = val;
            return this;
        }

        public AutoAchTransferEventBuilder executeDate(long val) {
            executeDate = val;
            return this;
        }

        public AutoAchTransferEventBuilder peopleId(long val) {
            peopleId = val;
            return this;
        }

        public AutoAchTransferEventBuilder sourceId(long val) {
            sourceId = val;
            return this;
        }

        public AutoAchTransferEventBuilder title(String val) {
            title = val;
            return this;
        }

        public AutoAchTransferEventBuilder target(String val) {
            target = val;
            return this;
        }

        public AutoAchTransferEventBuilder notificationDate(int dayBefore) {
            notificationDate = TimeUtil.addDay(executeDate, -dayBefore);
            return this;
        }

        public AutoAchTransferEventBuilder regularEventId(long val) {
            regularEventId = val;
            return this;
        }

        public Event build() {
            // Uses the same owner lookup as the deposit builder, so target must be set before
            // build.
            People people = AppDataSource.getInstance().getPeopleByAccount(target);
            if (people != null) {
                peopleId = people.getId();
                targetName = people.getName();
            } else {
                peopleId = -1;
                targetName = "";
            }
            // Marking the target as an IBAN account is the only step that differs from
            // AutoTransferEventBuilder.build.
            targetType = AccountType.IBAN.getCode();
            sourceId = -1;
            return new Event(this);
        }
    }

    /**
     * Builder for loan installments: the event is an INSTALLMENT, is not auto-executed, is marked
     * regular and has no linked person (-1). Loan details go into data through loanType, loanOrder
     * and loanPenalty.
     */
    public static final class LoanEventBuilder {
        private EventType eventType = EventType.INSTALLMENT;
        private TransactionStatus transactionStatus;
        private long amount;
        private long executeDate;
        private long notificationDate;
        private long peopleId = -1;
        private long sourceId;
        private long regularEventId;
        private long transactionId;
        private String title;
        private String target;
        private String targetName;
        /**
         * Unlike in the auto-transfer builders, trackId starts as null and transactionId as 0
         * unless they are set.
         */
        private String trackId;
        private int targetType;
        private boolean autoExecute = false;
        private boolean regularEvent = true;
        private JSONObject data;

        public LoanEventBuilder() {
            data = new JSONObject();
        }

        public LoanEventBuilder transactionStatus(TransactionStatus val) {
            transactionStatus = val;
            return this;
        }

        public LoanEventBuilder amount(long val) {
            amount = val;
            return this;
        }

        public LoanEventBuilder executeDate(long val) {
            executeDate = val;
            return this;
        }

        public LoanEventBuilder title(String val) {
            title = val;
            return this;
        }

        public LoanEventBuilder regularEventId(long val) {
            regularEventId = val;
            return this;
        }

        public LoanEventBuilder transactionId(long val) {
            transactionId = val;
            return this;
        }

        public LoanEventBuilder notificationDate(int dayBefore) {
            notificationDate = TimeUtil.addDay(executeDate, -dayBefore);
            return this;
        }

        public LoanEventBuilder trackId(String val) {
            trackId = val;
            return this;
        }

        /**
         * Stores the ordinal that getLoanType later uses as an index into LoanType.values().
         */
        public LoanEventBuilder loanType(LoanType loanType) {
            try {
                data.put(LOAN_TYPE_JSON_KEY, loanType.ordinal());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public LoanEventBuilder loanOrder(int order) {
            try {
                data.put(LOAN_ORDER_JSON_KEY, order);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Read back by getLoanPenalty as a long, with -1 returned when the key is missing.
         */
        public LoanEventBuilder loanPenalty(long penalty) {
            try {
                data.put(LOAN_PENALTY_JSON_KEY, penalty);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Forces sourceId to -1; every other value comes from the defaults or setters above.
         */
        public Event build() {
            sourceId = -1;
            return new Event(this);
        }
    }
}
