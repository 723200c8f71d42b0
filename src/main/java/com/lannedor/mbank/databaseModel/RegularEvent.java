/*
 * Defines a Sugar ORM record for a scheduled money event, holding its amount, schedule, source,
 * target and flags, which the library stores as table columns named after the fields. Records come
 * from the public no-argument constructor plus setters, or from the nested builder. The builder
 * feeds each of its values through the same setters the rest of the code uses. The builder can set
 * only the amount, source, start date, text and target fields and the execute time. Every other
 * field of a built record takes the builder's fixed defaults. Two derived getters turn the start
 * date into a calendar and the per-run amount into a total.
 */
package com.lannedor.mbank.databaseModel;

import com.lannedor.mbank.enums.EventType;
import com.orm.SugarRecord;
import com.sahandrc.calendar.PersianCalendar;

public class RegularEvent extends SugarRecord {
    /**
     * Column names used in queries follow Sugar's upper-snake form of the field names;
     * EXECUTE_DATE_COLUMN resolves to the executeStartDate field, so its constant name differs
     * from its column.
     */
    public static final String ID_COLUMN = "ID";
    public static final String TITLE_COLUMN = "TITLE";
    public static final String EVENT_TYPE_COLUMN = "EVENT_TYPE";
    public static final String TARGET_COLUMN = "TARGET";
    public static final String SOURCE_ID_COLUMN = "SOURCE_ID";
    public static final String AMOUNT_COLUMN = "AMOUNT";
    public static final String EXECUTE_DATE_COLUMN = "EXECUTE_START_DATE";
    public static final String PEOPLE_ID_COLUMN = "PEOPLE_ID";
    public static final String AUTO_EXECUTE_COLUMN = "AUTO_EXECUTE";
    public static final String DATA_COLUMN = "DATA";

    public static final String CHEQUE_SERIAL_JSON_KEY = "cheque_serial";
    public static final String BILL_ID_JSON_KEY = "bill_id";
    public static final String PAYMENT_ID_JSON_KEY = "payment_id";
    public static final String REFERENCE_ID_JSON_KEY = "reference_id";

    private long amount;
    private int period;
    private int periodCount;
    private long executeStartDate;
    private String title;
    private String target;
    private String targetName;
    /**
     * Defaults to -1 for records made by the no-argument constructor. A built record instead gets
     * the builder's value, which is 0 when targetType(...) is never called.
     */
    private int targetType = -1;
    private String referenceId;
    /**
     * Acts as the multiplier in getEntireAmount, so it counts runs rather than holding a clock
     * time.
     */
    private int executeTime;
    private EventType eventType;
    private long peopleId;
    private long sourceId;
    private boolean autoExecute;
    private boolean notificationEnable;

    /**
     * Gives a new blank record period 2 and periodCount 1. The builder path gives 0 and 0 instead.
     */
    public RegularEvent() {
        period = 2;
        periodCount = 1;
    }

    /**
     * Copies every builder field through the public setters. The setters have no side effects on
     * each other, so their order does not matter.
     */
    private RegularEvent(ExternalAutoTransferBuilder builder) {
        setEventType(builder.eventType);
        setAmount(builder.amount);
        setPeopleId(builder.peopleId);
        setSourceId(builder.sourceId);
        setExecuteStartDate(builder.executeStartDate);
        setTitle(builder.title);
        setTarget(builder.target);
        setTargetName(builder.targetName);
        setReferenceId(builder.referenceId);
        setTargetType(builder.targetType);
        setExecuteTime(builder.executeTime);
        setPeriod(builder.period);
        setPeriodCount(builder.periodCount);
        setAutoExecute(builder.autoExecute);
        setNotificationEnable(builder.notificationEnable);
    }

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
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

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getPeriodCount() {
        return periodCount;
    }

    public void setPeriodCount(int periodCount) {
        this.periodCount = periodCount;
    }

    public long getExecuteStartDate() {
        return executeStartDate;
    }

    public void setExecuteStartDate(long executeStartDate) {
        this.executeStartDate = executeStartDate;
    }

    public String getTitle() {
        return title;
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

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public int getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(int executeTime) {
        this.executeTime = executeTime;
    }

    public boolean isAutoExecute() {
        return autoExecute;
    }

    public void setAutoExecute(boolean autoExecute) {
        this.autoExecute = autoExecute;
    }

    public boolean isNotificationEnable() {
        return notificationEnable;
    }

    public void setNotificationEnable(boolean notificationEnable) {
        this.notificationEnable = notificationEnable;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    /**
     * Reads executeStartDate as epoch milliseconds through setTimeInMillis. It builds a new
     * calendar on each call, so changing the returned object leaves the record untouched.
     */
    public PersianCalendar getExecuteStartDay() {
        PersianCalendar calendar = new PersianCalendar();
        calendar.setTimeInMillis(executeStartDate);
        return calendar;
    }

    /**
     * Promotes executeTime to long before multiplying, e.g. amount 50000 with executeTime 12 gives
     * 600000. A product beyond the long range wraps without an error.
     */
    public long getEntireAmount() {
        return amount * executeTime;
    }

    /**
     * Has no methods for eventType, peopleId, period, periodCount, autoExecute or
     * notificationEnable. Every built record therefore keeps the defaults set in the builder's
     * constructor for those six fields.
     */
    public static final class ExternalAutoTransferBuilder {
        private long amount;
        private long sourceId;
        private long executeStartDate;
        private String referenceId;
        private String title;
        private String target;
        private String targetName;
        private int targetType;
        private int executeTime;
        private EventType eventType;
        private long peopleId;
        private int period;
        private int periodCount;
        private boolean autoExecute;
        private boolean notificationEnable;

        /**
         * These values are final for built records: PAYMENT, no person, zero period and count,
         * auto-execution on, notification off.
         */
        public ExternalAutoTransferBuilder() {
            eventType = EventType.PAYMENT;
            peopleId = 0;
            period = 0;
            periodCount = 0;
            autoExecute = true;
            notificationEnable = false;
        }

        public ExternalAutoTransferBuilder amount(long val) {
            amount = val;
            return this;
        }

        public ExternalAutoTransferBuilder sourceId(long val) {
            sourceId = val;
            return this;
        }

        public ExternalAutoTransferBuilder executeStartDate(long val) {
            executeStartDate = val;
            return this;
        }

        public ExternalAutoTransferBuilder title(String val) {
            title = val;
            return this;
        }

        public ExternalAutoTransferBuilder target(String val) {
            target = val;
            return this;
        }

        public ExternalAutoTransferBuilder targetName(String val) {
            targetName = val;
            return this;
        }

        public ExternalAutoTransferBuilder referenceId(String val) {
            referenceId = val;
            return this;
        }

        /**
         * Leaving this unset stores 0, which replaces the -1 field default of RegularEvent.
         */
        public ExternalAutoTransferBuilder targetType(int val) {
            targetType = val;
            return this;
        }

        public ExternalAutoTransferBuilder executeTime(int val) {
            executeTime = val;
            return this;
        }

        /**
         * Each call returns a new unsaved record from the current builder state, so one builder
         * can produce several records. Nothing is written to the database until SugarRecord's
         * save() is called.
         */
        public RegularEvent build() {
            return new RegularEvent(this);
        }
    }
}
