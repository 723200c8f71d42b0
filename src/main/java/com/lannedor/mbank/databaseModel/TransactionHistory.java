/*
 * Defines a transaction-history record that Sugar ORM persists. Fixed fields such as type, date,
 * amount, parties, status and track id are stored as columns, while extras for each transaction
 * kind (bill ids, pins, serials, operator, loan details, reference numbers) are kept as one JSON
 * string in data. Records come from the two public constructors or from the nested builders. Each
 * builder seeds a type id and a looked-up title, gathers values into its own fields and a
 * JSONObject, and then build() passes itself to a private constructor that copies everything
 * through the setters. The typed getters re-parse data on each call and fall back to a default
 * when a key is absent, and records sort by date, earliest first.
 */
package com.lannedor.mbank.databaseModel;

import android.annotation.TargetApi;

import com.lannedor.mbank.common.TransactionTypeManager;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.BillType;
import com.lannedor.mbank.enums.TransactionStatus;
import com.orm.SugarRecord;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Sugar ORM entity, so each non-static field below is a stored column. Comparable lets a list of
 * records be sorted by date alone.
 */
public class TransactionHistory extends SugarRecord implements Comparable<TransactionHistory> {
    /**
     * Key under which the charge builders' subTitle() stores the subtitle inside the JSON data.
     * getSubTitle reads it back, so both sides must use this constant.
     */
    public static final String SUBTITLE_JSON_KEY = "subtitle";

    /**
     * Column name matching the status field as Sugar ORM names it, in upper snake case. The
     * JSON-key constants that follow it are lookup keys inside data, not columns.
     */
    public static final String STATUS_COLUMN = "STATUS";
    /**
     * billType() writes the enum ordinal under this key, and getBillType turns it back into a
     * BillType by indexing values().
     */
    public static final String BILL_TYPE_JSON_KEY = "bill_type";
    public static final String BILL_ID_JSON_KEY = "bill_id";
    public static final String PAYMENT_ID_JSON_KEY = "payment_id";

    /**
     * Upper-snake column names for the id column and for the typeId, peopleId and notificationId
     * fields, as Sugar ORM maps camelCase fields (typeId becomes TYPE_ID).
     */
    public static final String ID_COLUMN = "ID";
    public static final String TYPE_ID_COLUMN = "TYPE_ID";
    public static final String PEOPLE_ID_COLUMN = "PEOPLE_ID";
    public static final String NOTIFICATION_ID_COLUMN = "NOTIFICATION_ID";


    /**
     * JSON keys inside the data string. Each one is written by a builder setter and read by the
     * getter of the same topic, so renaming a key on only one side makes the getter return its
     * fallback.
     */
    public static final String SERIAL_JSON_KEY = "serial";
    public static final String PIN_JSON_KEY = "pin";
    public static final String DIRECT_CHARGE_JSON_KEY = "direct_charge";
    public static final String IS_AMAZING_JSON_KEY = "is_amazing";
    public static final String SOURCE_TYPE_JSON_KEY = "source_type";
    public static final String TARGET_TYPE_JSON_KEY = "target_type";
    /**
     * JSON keys are case-sensitive. The capital O in this key and the one below must match exactly
     * between the operator()/operatorSimType() writers and the getOperator/getOperatorSimType
     * readers.
     */
    public static final String OPERATOR_JSON_KEY = "Operator";
    public static final String OPERATOR_SIM_TYPE_JSON_KEY = "Operator_sim_type";
    public static final String INTERNET_TRAFFIC_JSON_KEY = "internet_traffic";
    public static final String VENDOR_ID_JSON_KEY = "vendor_id";
    public static final String PRODUCT_ID_JSON_KEY = "product_id";
    public static final String LOAN_NUMBER_JSON_KEY = "loan_number";
    public static final String LOAN_OWNER_JSON_KEY = "loan_owner";
    public static final String TRANSACTION_DESCRIPTION_JSON_KEY = "transaction_description";


    /**
     * Column names for the remaining persisted fields, in the same upper-snake form as the field
     * names (sourceNum becomes SOURCE_NUM, targetName becomes TARGET_NAME).
     */
    public static final String AMOUNT_COLUMN = "AMOUNT";
    public static final String DATE_COLUMN = "DATE";
    public static final String TARGET_COLUMN = "TARGET";
    public static final String TARGET_NAME_COLUMN = "TARGET_NAME";
    public static final String NOTE_COLUMN = "NOTE";
    public static final String TRANSACTION_STATUS_COLUMN = "TRANSACTION_STATUS";
    public static final String TRACK_ID_COLUMN = "TRACK_ID";
    public static final String DATA_COLUMN = "DATA";
    public static final String TITLE_COLUMN = "TITLE";
    public static final String SOURCE_NUM_COLUMN = "SOURCE_NUM";
    /**
     * Although it sits among the column names, this is a JSON key. The reference number has no
     * field of its own in the record and is kept only inside data.
     */
    public static final String REFERENCE_NUMBER_JSON_KEY = "reference_number";
    public static final String INTERNET_PACKAGE_NAME_JSON_KEY = "internet_package_name";
    /**
     * Written by superCharge() on both charge builders as a boolean entry in data.
     */
    public static final String SUPER_CHARGE_JSON_KEY = "super_charge";

    /**
     * Transaction kind code. Each builder sets a fixed value in its constructor, for example 3 for
     * bills or 1 and 11 for transfers, and that value is also used to look up the default title.
     */
    private int typeId;
    /**
     * Sort key for compareTo. The first public constructor fills it from its transactionId
     * argument, not from a separate date.
     */
    private long date;
    private long amount;
    /**
     * Stays 0 when a builder never calls peopleId(), and the Bill and Loan builders never set it.
     * The seven-argument constructor sets it to -1 instead.
     */
    private long peopleId;
    private String sourceNum;
    private String target;
    private String targetName;
    private String note;
    private String title;
    private String trackId;
    /**
     * Null unless a constructor or status() provides one. No builder sets a default status.
     */
    private TransactionStatus status;
    /**
     * Extras for each transaction kind, kept as serialized JSON text so Sugar ORM can store them
     * in one column. Read it through getData and change it through setData or the helper setters.
     * It stays null after either public constructor, which getData treats as an empty object.
     */
    private String data;
    /**
     * Copied from the builder's notificationId(). It is left at 0 when that method is not called.
     */
    private long notificationId;


    /**
     * Sugar ORM builds instances through a public no-argument constructor when it loads rows and
     * then fills in the fields. Removing this constructor would stop records from loading.
     */
    public TransactionHistory() {
        super();
    }

    /**
     * Lightweight constructor that uses the transactionId argument as the record's date. It leaves
     * data, title and trackId null.
     */
    public TransactionHistory(int typeId, long transactionId, String targetName, long amount, String note, TransactionStatus status, String source) {
        super();
        this.typeId = typeId;
        this.date = transactionId;
        this.amount = amount;
        this.note = note;
        this.status = status;
        this.sourceNum = source;
        // Starts target as an empty string instead of null, so callers that read getTarget on
        // these records get "" rather than null.
        this.target = "";
        // Marks the record as having no linked person. Builder-made records use 0 for that case
        // instead.
        this.peopleId = -1;
    }

    /**
     * Full constructor for records without JSON extras. The phone argument becomes target, and
     * data remains null until setData or a helper setter is used.
     */
    public TransactionHistory(int type, long date, long amount, long peopleId, String payee, String note, TransactionStatus status, String phone, String source, String title) {
        super();
        this.typeId = type;
        this.date = date;
        this.amount = amount;
        this.peopleId = peopleId;
        this.note = note;
        this.status = status;
        this.target = phone;
        this.sourceNum = source;
        this.title = title;
    }

    /**
     * Copies every builder field through the setters. Because setData serializes the builder's
     * JSONObject at this moment, later calls on the same builder do not change the record that was
     * built.
     */
    private TransactionHistory(TransferTransactionBuilder builder) {
        super();
        this.setTypeId(builder.typeId);
        this.setAmount(builder.amount);
        this.setDate(builder.date);
        this.setPeopleId(builder.peopleId);
        this.setSourceNum(builder.sourceNum);
        // Must come before setReferenceNumber. That setter parses the stored string and adds to
        // it, so it needs the builder's extras to be in place already.
        this.setData(builder.data);
        this.setTitle(builder.title);
        this.setNote(builder.note);
        this.setTarget(builder.targetNum);
        this.setTargetName(builder.targetName);
        this.setTrackId(builder.trackId);
        this.setStatus(builder.status);
        // Writes the builder's referenceNumber into data again. If referenceNumber() was never
        // called, the value is null and org.json's put removes the key, so getReferenceNumber then
        // returns "".
        this.setReferenceNumber(builder.referenceNumber);
        this.setNotificationId(builder.notificationId);
    }

    /**
     * Bill records never set peopleId, so it stays 0. The bill-specific extras (type, bill id,
     * payment id) arrive only through the data JSON.
     */
    private TransactionHistory(BillTransactionBuilder builder) {
        super();
        this.setTypeId(builder.typeId);
        this.setAmount(builder.amount);
        this.setDate(builder.date);
        this.setSourceNum(builder.source);
        this.setData(builder.data);
        this.setTitle(builder.title);
        this.setNote(builder.note);
        this.setTarget(builder.target);
        this.setTargetName(builder.targetName);
        this.setTrackId(builder.trackId);
        this.setStatus(builder.status);
        // Same re-write as in the transfer constructor. It runs after setData so the builder's
        // data is already stored and is only added to.
        this.setReferenceNumber(builder.referenceNumber);
        this.setNotificationId(builder.notificationId);
    }

    /**
     * The charge builder keeps the phone number in destPhoneNumber, and this constructor stores it
     * as the record's target. The builder's target() and destPhoneNumber() therefore land in the
     * same column.
     */
    private TransactionHistory(ChargeTransactionBuilder builder) {
        super();
        this.setTypeId(builder.typeId);
        this.setAmount(builder.amount);
        this.setDate(builder.date);
        this.setPeopleId(builder.peopleId);
        this.setSourceNum(builder.source);
        this.setData(builder.data);
        this.setTitle(builder.title);
        this.setNote(builder.note);
        this.setTarget(builder.destPhoneNumber);
        this.setTargetName(builder.targetName);
        this.setTrackId(builder.trackId);
        this.setStatus(builder.status);
        this.setNotificationId(builder.notificationId);
    }

    /**
     * Same mapping as the charge constructor: destPhoneNumber becomes target, and pin, serial,
     * operator and similar values travel inside data.
     */
    private TransactionHistory(ChargePinTransactionBuilder builder) {
        super();
        this.setTypeId(builder.typeId);
        this.setAmount(builder.amount);
        this.setDate(builder.date);
        this.setPeopleId(builder.peopleId);
        this.setSourceNum(builder.source);
        this.setData(builder.data);
        this.setTitle(builder.title);
        this.setNote(builder.note);
        this.setTarget(builder.destPhoneNumber);
        this.setTargetName(builder.targetName);
        this.setTrackId(builder.trackId);
        this.setStatus(builder.status);
        this.setNotificationId(builder.notificationId);
    }

    /**
     * Loan records set neither peopleId, target nor targetName, so these stay 0, null and null.
     * The loan number and owner exist only in data.
     */
    private TransactionHistory(LoanTransactionBuilder builder) {
        super();
        this.setTypeId(builder.typeId);
        this.setAmount(builder.amount);
        this.setDate(builder.date);
        this.setSourceNum(builder.source);
        this.setData(builder.data);
        this.setTitle(builder.title);
        this.setNote(builder.note);
        this.setTrackId(builder.trackId);
        this.setStatus(builder.status);
        this.setNotificationId(builder.notificationId);
    }

    /**
     * The internet-charge builder has no JSON setters, so the data stored here is always the empty
     * object "{}".
     */
    private TransactionHistory(InternetChargeTransactionBuilder builder) {
        super();
        this.setTypeId(builder.typeId);
        this.setAmount(builder.amount);
        this.setDate(builder.date);
        this.setPeopleId(builder.peopleId);
        this.setSourceNum(builder.source);
        this.setData(builder.data);
        this.setTitle(builder.title);
        this.setNote(builder.note);
        this.setTarget(builder.target);
        this.setTargetName(builder.targetName);
        this.setTrackId(builder.trackId);
        this.setStatus(builder.status);
        this.setNotificationId(builder.notificationId);
    }

    /**
     * The shop builder can add only source_type and target_type to data. All other values map
     * directly onto record fields.
     */
    private TransactionHistory(ShopTransactionBuilder builder) {
        super();
        this.setTypeId(builder.typeId);
        this.setAmount(builder.amount);
        this.setDate(builder.date);
        this.setPeopleId(builder.peopleId);
        this.setSourceNum(builder.source);
        this.setData(builder.data);
        this.setTitle(builder.title);
        this.setNote(builder.note);
        this.setTarget(builder.target);
        this.setTargetName(builder.targetName);
        this.setTrackId(builder.trackId);
        this.setStatus(builder.status);
        this.setNotificationId(builder.notificationId);
    }

    /**
     * Copies the withdraw builder field by field. Its extras can be source_type, target_type and
     * transaction_description.
     */
    private TransactionHistory(WithdrawTransactionBuilder builder) {
        super();
        this.setTypeId(builder.typeId);
        this.setAmount(builder.amount);
        this.setDate(builder.date);
        this.setPeopleId(builder.peopleId);
        this.setSourceNum(builder.source);
        this.setData(builder.data);
        this.setTitle(builder.title);
        this.setNote(builder.note);
        this.setTarget(builder.target);
        this.setTargetName(builder.targetName);
        this.setTrackId(builder.trackId);
        this.setStatus(builder.status);
        this.setNotificationId(builder.notificationId);
    }

    /**
     * Copies the deposit builder the same way as withdraw; both builders offer the same set of
     * extras.
     */
    private TransactionHistory(DepositTransactionBuilder builder) {
        super();
        this.setTypeId(builder.typeId);
        this.setAmount(builder.amount);
        this.setDate(builder.date);
        this.setPeopleId(builder.peopleId);
        this.setSourceNum(builder.source);
        this.setData(builder.data);
        this.setTitle(builder.title);
        this.setNote(builder.note);
        this.setTarget(builder.target);
        this.setTargetName(builder.targetName);
        this.setTrackId(builder.trackId);
        this.setStatus(builder.status);
        this.setNotificationId(builder.notificationId);
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public long getPeopleId() {
        return this.peopleId;
    }

    public void setPeopleId(long id) {
        this.peopleId = id;
    }

    public String getSourceNum() {
        return this.sourceNum;
    }

    public void setSourceNum(String sourceNum) {
        this.sourceNum = sourceNum;
    }

    /**
     * Parses the stored string anew on each call, so the returned object is a separate copy.
     * Changes made to it are kept only if it is passed back to setData, as setPin and
     * setReferenceNumber do.
     */
    public JSONObject getData() {
        JSONObject dataObject;

        try {
            // A null string, as left by the public constructors, yields an empty object instead of
            // a parse error.
            dataObject = data == null ? new JSONObject() : new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON is logged and treated as empty. The typed getters then return their
            // fallback values instead of failing.
            dataObject = new JSONObject();
        }
        return dataObject;
    }

    /**
     * Serializes right away, so the record holds text and not a reference to the caller's object.
     * The argument must not be null, because toString() is called on it directly.
     */
    public void setData(JSONObject data) {
        this.data = data.toString();
    }

    /**
     * Re-parses and re-serializes the stored text, so the caller gets well-formed JSON. Text that
     * cannot be parsed is logged and returned as "{}".
     */
    public String getDataString() {
        String result;
        try {
            result = new JSONObject(this.data).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            result = new JSONObject().toString();
        }
        return result;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTargetName() {
        return this.targetName;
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

    public TransactionStatus getStatus() {
        return status;
    }

    public void setStatus(TransactionStatus status) {
        this.status = status;
    }

    /**
     * Converts the ordinal that billType() stored back into the enum. It returns UNKNOWN when the
     * key is absent or not numeric.
     */
    public BillType getBillType() {
        BillType billType;

        try {
            // Depends on the stored number being a valid ordinal. For example, billType(X) stores
            // X.ordinal(), say 2, and this line returns BillType.values()[2], which is X again.
            // Reordering BillType's constants would therefore change the meaning of records
            // already saved.
            billType = BillType.values()[getData().getInt(BILL_TYPE_JSON_KEY)];
        } catch (JSONException e) {
            e.printStackTrace();
            billType = BillType.UNKNOWN;
        }

        return billType;
    }

    /**
     * Reads the bill id that BillTransactionBuilder.billId() stored. A missing key is logged and
     * returns "".
     */
    public String getBillId() {
        String billId;
        try {
            billId = getData().getString(BILL_ID_JSON_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
            billId = "";
        }

        return billId;
    }

    /**
     * Reads the value that paymentId() stored under payment_id. It falls back to "" in the same
     * way as getBillId.
     */
    public String getPaymentId() {
        String paymentId;
        try {
            paymentId = getData().getString(PAYMENT_ID_JSON_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
            paymentId = "";
        }

        return paymentId;
    }

    /**
     * Changes a single extra in three steps: parse data, put the pin, then serialize the whole
     * object back. This changes only the field in memory and does not write to the database.
     */
    public void setPin(String val) {
        try {
            // put returns the same JSONObject, so the edited copy goes straight into setData.
            // Without setData the change would be lost along with the temporary copy.
            setData(getData().put(PIN_JSON_KEY, val));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parse, put and re-serialize sequence as setPin, applied to the serial key.
     */
    public void setSerial(String val) {
        try {
            setData(getData().put(SERIAL_JSON_KEY, val));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the pin that the charge builders or setPin stored, or "" when it is absent.
     */
    public String getpin() {
        String pin;
        try {
            pin = getData().getString(PIN_JSON_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
            pin = "";
        }

        return pin;
    }

    /**
     * Returns the serial that serial() or setSerial stored, or "" when it is absent.
     */
    public String getserial() {
        String serial;
        try {
            serial = getData().getString(SERIAL_JSON_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
            serial = "";
        }

        return serial;
    }

    /**
     * A missing key, or a value that org.json cannot read as a boolean, gives false.
     */
    public boolean isDirectCharge() {
        boolean isDirect;
        try {
            isDirect = getData().getBoolean(DIRECT_CHARGE_JSON_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
            isDirect = false;
        }

        return isDirect;
    }

    /**
     * Reads the flag that isAmazing() writes on the charge builders. It defaults to false like
     * isDirectCharge.
     */
    public boolean isAmazing() {
        boolean isAmazing;
        try {
            isAmazing = getData().getBoolean(IS_AMAZING_JSON_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
            isAmazing = false;
        }

        return isAmazing;
    }

    /**
     * Returns -1 when source_type was never written. That can happen for shop, deposit, withdraw
     * and transfer records whose builder skipped sourceType(), and for every other builder.
     */
    public int getSourceType() {
        int sourceType;
        try {
            sourceType = getData().getInt(SOURCE_TYPE_JSON_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
            sourceType = -1;
        }

        return sourceType;
    }

    /**
     * Reads the stored number and passes the conversion to AccountType.getAccountType. UNKNOWN is
     * returned only when the key is missing or not numeric here.
     */
    public AccountType getTargetType() {
        AccountType accountType;
        try {
            int typeNumber = getData().getInt(TARGET_TYPE_JSON_KEY);
            accountType = AccountType.getAccountType(typeNumber);
        } catch (JSONException e) {
            e.printStackTrace();
            accountType = AccountType.UNKNOWN;
        }

        return accountType;
    }

    /**
     * Reads the "Operator" key that operator() writes on the charge builders, with "" as the
     * fallback.
     */
    public String getOperator() {
        String operator;

        try {
            operator = getData().getString(OPERATOR_JSON_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
            operator = "";
        }

        return operator;
    }

    /**
     * Only ChargeTransactionBuilder.operatorSimType() writes this key, so records from the other
     * builders return "".
     */
    public String getOperatorSimType() {
        String simType;
        try {
            simType = getData().getString(OPERATOR_SIM_TYPE_JSON_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
            simType = "";
        }

        return simType;
    }

    /**
     * Only ChargeTransactionBuilder.internetTraffic() writes this key. Other records return "".
     */
    public String getInternetPackageTraffic() {
        String traffic;
        try {
            traffic = getData().getString(INTERNET_TRAFFIC_JSON_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
            traffic = "";
        }

        return traffic;
    }

    /**
     * Written by internetPackageName() on both charge builders. Records without it return "".
     */
    public String getInternetPackageName() {
        String packageName;
        try {
            packageName = getData().getString(INTERNET_PACKAGE_NAME_JSON_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
            packageName = "";
        }

        return packageName;
    }

    /**
     * Written by subTitle() on both charge builders. Records without it return "".
     */
    public String getSubTitle() {
        String subTitle;
        try {
            subTitle = getData().getString(SUBTITLE_JSON_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
            subTitle = "";
        }

        return subTitle;
    }

    /**
     * Written by productId() on both charge builders, using the literal "product_id", which equals
     * this constant.
     */
    public String getProductId() {
        String productId;
        try {
            productId = getData().getString(PRODUCT_ID_JSON_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
            productId = "";
        }

        return productId;
    }

    /**
     * Written by vendorId() on both charge builders, using the literal "vendor_id", which equals
     * this constant.
     */
    public String getVendorId() {
        String vendorId;
        try {
            vendorId = getData().getString(VENDOR_ID_JSON_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
            vendorId = "";
        }

        return vendorId;
    }

    /**
     * Written only by LoanTransactionBuilder.loanNumber(), so records of every other kind return
     * "".
     */
    public String getLoanNumber() {
        String loanNumber;
        try {
            loanNumber = getData().getString(LOAN_NUMBER_JSON_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
            loanNumber = "";
        }

        return loanNumber;
    }

    /**
     * Written only by LoanTransactionBuilder.loanOwner(). Other records return "".
     */
    public String getLoanOwner() {
        String loanOwner;
        try {
            loanOwner = getData().getString(LOAN_OWNER_JSON_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
            loanOwner = "";
        }

        return loanOwner;
    }

    /**
     * Written by transactionDescription() on the deposit, withdraw and transfer builders. Other
     * records return "".
     */
    public String getTransactionDescription() {
        String description;
        try {
            description = getData().getString(TRANSACTION_DESCRIPTION_JSON_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
            description = "";
        }

        return description;
    }

    /**
     * Reads from data because the reference number has no column of its own. After it has been
     * removed (set to null), this returns "".
     */
    public String getReferenceNumber() {
        String referenceNumber;
        try {
            referenceNumber = getData().getString(REFERENCE_NUMBER_JSON_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
            referenceNumber = "";
        }

        return referenceNumber;
    }

    /**
     * Works like setPin: parse, put, re-serialize. Passing null removes the key, since org.json's
     * put drops a mapping whose value is null.
     */
    public void setReferenceNumber(String val) {
        try {
            setData(getData().put(REFERENCE_NUMBER_JSON_KEY, val));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Long.compare needs API level 19, which the annotation records. Only the date counts, so two
     * records with equal dates compare as 0 even if every other field differs.
     */
    @TargetApi(19)
    @Override
    public int compareTo(TransactionHistory transactionHistory) {
        // Sorts earliest first. For example, dates 100 and 200 give a negative result, so the
        // record dated 100 comes before the other one.
        return Long.compare(this.getDate(), transactionHistory.getDate());
    }

    /**
     * Builds a deposit record with type id 10. Setters can be chained in any order. Unset fields
     * keep Java defaults (0 or null), and data collects the optional extras.
     */
    public static final class DepositTransactionBuilder {
        private int typeId;
        private String title;
        private long date;
        private String source;
        private long amount;
        private long peopleId;
        private String note;
        private String target;
        private String targetName;
        private String trackId;
        private TransactionStatus status;
        private JSONObject data;
        private long notificationId;

        /**
         * data must exist before any JSON setter runs. The title is looked up from the type id
         * here and can be replaced with title().
         */
        public DepositTransactionBuilder() {
            data = new JSONObject();
            this.typeId = 10;
            // The title is computed once, so it is fixed when the builder is created and not when
            // build() runs.
            this.title = TransactionTypeManager.getInstance().getTransactionName(typeId);
        }

        /**
         * The literal "source_type" equals SOURCE_TYPE_JSON_KEY, so getSourceType on the built
         * record returns this value.
         */
        public DepositTransactionBuilder sourceType(int val) {
            try {
                data.put("source_type", val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public DepositTransactionBuilder targetType(int val) {
            try {
                data.put("target_type", val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }


        /**
         * Stored as is. No sign or range check happens in this builder or in the record's setter.
         */
        public DepositTransactionBuilder amount(long val) {
            this.amount = val;
            return this;
        }

        public DepositTransactionBuilder date(long val) {
            this.date = val;
            return this;
        }

        public DepositTransactionBuilder peopleId(long val) {
            this.peopleId = val;
            return this;
        }

        public DepositTransactionBuilder source(String val) {
            this.source = val;
            return this;
        }

        public DepositTransactionBuilder title(String val) {
            this.title = val;
            return this;
        }


        public DepositTransactionBuilder note(String val) {
            this.note = val;
            return this;
        }


        public DepositTransactionBuilder target(String val) {
            this.target = val;
            return this;
        }

        public DepositTransactionBuilder targetName(String val) {
            this.targetName = val;
            return this;
        }

        public DepositTransactionBuilder trackId(String val) {
            this.trackId = val;
            return this;
        }


        public DepositTransactionBuilder status(TransactionStatus val) {
            this.status = val;
            return this;
        }

        /**
         * The literal equals TRANSACTION_DESCRIPTION_JSON_KEY, so getTransactionDescription can
         * read the value back.
         */
        public DepositTransactionBuilder transactionDescription(String val) {
            try {
                data.put("transaction_description", val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public DepositTransactionBuilder notificationId(long notificationId) {
            this.notificationId = notificationId;
            return this;
        }

        /**
         * Can be called more than once. Each call serializes the current data, so records built at
         * different points reflect the extras added up to each call.
         */
        public TransactionHistory build() {
            return new TransactionHistory(this);
        }
    }

    /**
     * Builds a withdraw record with type id 9. It has the same setters and defaults as the deposit
     * builder.
     */
    public static final class WithdrawTransactionBuilder {
        private int typeId;
        private String title;
        private long date;
        private String source;
        private long amount;
        private long peopleId;
        private String note;
        private String target;
        private String targetName;
        private String trackId;
        private TransactionStatus status;
        private JSONObject data;
        private long notificationId;

        /**
         * Creates the empty data object before any setter runs and looks up the title for type 9.
         */
        public WithdrawTransactionBuilder() {
            data = new JSONObject();
            this.typeId = 9;
            this.title = TransactionTypeManager.getInstance().getTransactionName(typeId);
        }

        public WithdrawTransactionBuilder sourceType(int val) {
            try {
                data.put("source_type", val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public WithdrawTransactionBuilder targetType(int val) {
            try {
                data.put("target_type", val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }


        public WithdrawTransactionBuilder amount(long val) {
            this.amount = val;
            return this;
        }

        public WithdrawTransactionBuilder date(long val) {
            this.date = val;
            return this;
        }

        public WithdrawTransactionBuilder peopleId(long val) {
            this.peopleId = val;
            return this;
        }

        public WithdrawTransactionBuilder source(String val) {
            this.source = val;
            return this;
        }

        public WithdrawTransactionBuilder title(String val) {
            this.title = val;
            return this;
        }


        public WithdrawTransactionBuilder note(String val) {
            this.note = val;
            return this;
        }


        public WithdrawTransactionBuilder target(String val) {
            this.target = val;
            return this;
        }

        public WithdrawTransactionBuilder targetName(String val) {
            this.targetName = val;
            return this;
        }

        public WithdrawTransactionBuilder trackId(String val) {
            this.trackId = val;
            return this;
        }


        public WithdrawTransactionBuilder status(TransactionStatus val) {
            this.status = val;
            return this;
        }

        /**
         * Adds transaction_description to data, where getTransactionDescription finds it.
         */
        public WithdrawTransactionBuilder transactionDescription(String val) {
            try {
                data.put("transaction_description", val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public WithdrawTransactionBuilder notificationId(long notificationId) {
            this.notificationId = notificationId;
            return this;
        }


        /**
         * Hands the builder to the private withdraw constructor, which copies each field.
         */
        public TransactionHistory build() {
            return new TransactionHistory(this);
        }
    }

    /**
     * Builds a shop record with type id 6. Apart from the plain fields, it can add only the source
     * and target type extras.
     */
    public static final class ShopTransactionBuilder {
        private int typeId;
        private String title;
        private long date;
        private String source;
        private long amount;
        private long peopleId;
        private String note;
        private String target;
        private String targetName;
        private String trackId;
        private TransactionStatus status;
        private JSONObject data;
        private long notificationId;

        /**
         * Seeds type 6 and its looked-up title. title() can override that name.
         */
        public ShopTransactionBuilder() {
            data = new JSONObject();
            this.typeId = 6;
            this.title = TransactionTypeManager.getInstance().getTransactionName(typeId);
        }

        public ShopTransactionBuilder sourceType(int val) {
            try {
                data.put("source_type", val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public ShopTransactionBuilder targetType(int val) {
            try {
                data.put("target_type", val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }


        public ShopTransactionBuilder amount(long val) {
            this.amount = val;
            return this;
        }

        public ShopTransactionBuilder date(long val) {
            this.date = val;
            return this;
        }

        public ShopTransactionBuilder peopleId(long val) {
            this.peopleId = val;
            return this;
        }

        public ShopTransactionBuilder source(String val) {
            this.source = val;
            return this;
        }

        public ShopTransactionBuilder title(String val) {
            this.title = val;
            return this;
        }


        public ShopTransactionBuilder note(String val) {
            this.note = val;
            return this;
        }


        public ShopTransactionBuilder target(String val) {
            this.target = val;
            return this;
        }

        public ShopTransactionBuilder targetName(String val) {
            this.targetName = val;
            return this;
        }

        public ShopTransactionBuilder trackId(String val) {
            this.trackId = val;
            return this;
        }


        public ShopTransactionBuilder status(TransactionStatus val) {
            this.status = val;
            return this;
        }

        public ShopTransactionBuilder notificationId(long notificationId) {
            this.notificationId = notificationId;
            return this;
        }

        /**
         * Passes the builder to the private shop constructor.
         */
        public TransactionHistory build() {
            return new TransactionHistory(this);
        }
    }

    /**
     * Builds an internet-charge record with type id 7. It has no JSON setters, so data stays
     * empty.
     */
    public static final class InternetChargeTransactionBuilder {
        private int typeId;
        private String title;
        private long date;
        private String source;
        private long amount;
        private long peopleId;
        private String note;
        private String target;
        private String targetName;
        private String trackId;
        private TransactionStatus status;
        private JSONObject data;
        private long notificationId;

        /**
         * data is still created here, so the private constructor's setData receives an empty
         * object instead of null.
         */
        public InternetChargeTransactionBuilder() {
            data = new JSONObject();
            this.typeId = 7;
            this.title = TransactionTypeManager.getInstance().getTransactionName(typeId);
        }

        public InternetChargeTransactionBuilder amount(long val) {
            this.amount = val;
            return this;
        }

        public InternetChargeTransactionBuilder date(long val) {
            this.date = val;
            return this;
        }

        public InternetChargeTransactionBuilder peopleId(long val) {
            this.peopleId = val;
            return this;
        }

        public InternetChargeTransactionBuilder source(String val) {
            this.source = val;
            return this;
        }

        public InternetChargeTransactionBuilder title(String val) {
            this.title = val;
            return this;
        }


        public InternetChargeTransactionBuilder note(String val) {
            this.note = val;
            return this;
        }


        public InternetChargeTransactionBuilder target(String val) {
            this.target = val;
            return this;
        }

        public InternetChargeTransactionBuilder targetName(String val) {
            this.targetName = val;
            return this;
        }

        public InternetChargeTransactionBuilder trackId(String val) {
            this.trackId = val;
            return this;
        }


        public InternetChargeTransactionBuilder status(TransactionStatus val) {
            this.status = val;
            return this;
        }
        public InternetChargeTransactionBuilder notificationId(long notificationId) {
            this.notificationId = notificationId;
            return this;
        }

        /**
         * The built record's data is always "{}", so its extra getters return their fallbacks.
         */
        public TransactionHistory build() {
            return new TransactionHistory(this);
        }
    }

    /**
     * Builds a loan record with type id 5. There are no peopleId, target or targetName setters.
     * The loan number and owner go into data.
     */
    public static final class LoanTransactionBuilder {
        private int typeId;
        private String title;
        private long date;
        private String source;
        private long amount;
        private String note;
        private String trackId;
        private TransactionStatus status;
        private JSONObject data;
        private long notificationId;

        /**
         * Seeds type 5 and its title. data is ready for loanNumber() and loanOwner().
         */
        public LoanTransactionBuilder() {
            data = new JSONObject();
            this.typeId = 5;
            this.title = TransactionTypeManager.getInstance().getTransactionName(typeId);
        }

        public LoanTransactionBuilder amount(long val) {
            this.amount = val;
            return this;
        }

        public LoanTransactionBuilder date(long val) {
            this.date = val;
            return this;
        }

        public LoanTransactionBuilder source(String val) {
            this.source = val;
            return this;
        }

        public LoanTransactionBuilder title(String val) {
            this.title = val;
            return this;
        }


        public LoanTransactionBuilder note(String val) {
            this.note = val;
            return this;
        }


        public LoanTransactionBuilder trackId(String val) {
            this.trackId = val;
            return this;
        }


        public LoanTransactionBuilder status(TransactionStatus val) {
            this.status = val;
            return this;
        }

        /**
         * The literal "loan_number" equals LOAN_NUMBER_JSON_KEY, which getLoanNumber reads.
         */
        public LoanTransactionBuilder loanNumber(String val) {
            try {
                data.put("loan_number", val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * The literal "loan_owner" equals LOAN_OWNER_JSON_KEY, which getLoanOwner reads.
         */
        public LoanTransactionBuilder loanOwner(String val) {
            try {
                data.put("loan_owner", val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public LoanTransactionBuilder notificationId(long notificationId) {
            this.notificationId = notificationId;
            return this;
        }

        /**
         * Passes the builder to the private loan constructor, which leaves peopleId at 0 and
         * target and targetName null.
         */
        public TransactionHistory build() {
            return new TransactionHistory(this);
        }
    }

    /**
     * Builds a pin-charge record with default type id 8. It carries the phone number plus pin,
     * serial, operator and product extras in data.
     */
    public static final class ChargePinTransactionBuilder {
        private int typeId;
        private long date;
        private String title;
        private String subTitle;
        private String source;
        private long amount;
        private long peopleId;
        private String destPhoneNumber;
        private String note;
        private String targetName;
        private String trackId;
        private TransactionStatus status;
        private JSONObject data;
        private String productId;
        private String vendorId;
        private String internetPackageName;
        private long notificationId;

        /**
         * Looks up the title for type 8 here. A later typeId() call does not look it up again.
         */
        public ChargePinTransactionBuilder() {
            data = new JSONObject();
            this.typeId = 8;
            this.title = TransactionTypeManager.getInstance().getTransactionName(typeId)
            ;
        }

        public ChargePinTransactionBuilder amount(long val) {
            this.amount = val;
            return this;
        }

        /**
         * Sets the same field as target(), so whichever of the two is called last decides the
         * record's target.
         */
        public ChargePinTransactionBuilder destPhoneNumber(String val) {
            this.destPhoneNumber = val;
            return this;
        }

        /**
         * Changes only the type id. For example, typeId(2) on this builder still keeps the type-8
         * title unless title() is also called.
         */
        public ChargePinTransactionBuilder typeId(int val) {
            this.typeId = val;
            return this;
        }

        /**
         * Writes under the literal "vendor_id", which getVendorId reads back.
         */
        public ChargePinTransactionBuilder vendorId(String val) {
            try {
                data.put("vendor_id", val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }


        public ChargePinTransactionBuilder productId(String val) {
            try {
                data.put("product_id", val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public ChargePinTransactionBuilder date(long val) {
            this.date = val;
            return this;
        }

        public ChargePinTransactionBuilder peopleId(long val) {
            this.peopleId = val;
            return this;
        }

        public ChargePinTransactionBuilder source(String val) {
            this.source = val;
            return this;
        }

        public ChargePinTransactionBuilder title(String val) {
            this.title = val;
            return this;
        }

        /**
         * Stored only in data under SUBTITLE_JSON_KEY, where getSubTitle reads it.
         */
        public ChargePinTransactionBuilder subTitle(String val) {
            try {
                data.put(SUBTITLE_JSON_KEY, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }


        public ChargePinTransactionBuilder note(String val) {
            this.note = val;
            return this;
        }


        /**
         * Another name for destPhoneNumber(), used as the record's target column.
         */
        public ChargePinTransactionBuilder target(String val) {
            this.destPhoneNumber = val;
            return this;
        }

        public ChargePinTransactionBuilder targetName(String val) {
            this.targetName = val;
            return this;
        }

        public ChargePinTransactionBuilder trackId(String val) {
            this.trackId = val;
            return this;
        }


        public ChargePinTransactionBuilder status(TransactionStatus val) {
            this.status = val;
            return this;
        }

        /**
         * Uses the capitalised "Operator" key that getOperator expects.
         */
        public ChargePinTransactionBuilder operator(String val) {
            try {
                data.put(OPERATOR_JSON_KEY, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public ChargePinTransactionBuilder isAmazing(boolean val) {
            try {
                data.put(IS_AMAZING_JSON_KEY, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * The pin is stored in plain form inside data. setPin on the record can replace it later.
         */
        public ChargePinTransactionBuilder pin(String val) {
            try {
                data.put(PIN_JSON_KEY, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public ChargePinTransactionBuilder internetPackageName(String val) {
            try {
                data.put(INTERNET_PACKAGE_NAME_JSON_KEY, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public ChargePinTransactionBuilder serial(String val) {
            try {
                data.put(SERIAL_JSON_KEY, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public ChargePinTransactionBuilder directCharge(boolean val) {
            try {
                data.put(DIRECT_CHARGE_JSON_KEY, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Stored as a boolean under super_charge.
         */
        public ChargePinTransactionBuilder superCharge(boolean val) {
            try {
                data.put(SUPER_CHARGE_JSON_KEY, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public ChargePinTransactionBuilder notificationId(long notificationId) {
            this.notificationId = notificationId;
            return this;
        }

        /**
         * Passes the builder to the private pin-charge constructor. The phone number becomes
         * target.
         */
        public TransactionHistory build() {
            return new TransactionHistory(this);
        }
    }

    /**
     * Builds a charge record with default type id 2. Compared with the pin-charge builder, it can
     * also record the SIM type and internet traffic in data.
     */
    public static final class ChargeTransactionBuilder {
        private int typeId;
        private long date;
        private String title;
        private String subTitle;
        private String source;
        private long amount;
        private long peopleId;
        private String destPhoneNumber;
        private String note;
        private String targetName;
        private String trackId;
        private TransactionStatus status;
        private JSONObject data;
        private String productId;
        private String vendorId;
        private String internetPackageName;
        private long notificationId;

        /**
         * Looks up the title for type 2 once. data is ready for the JSON setters.
         */
        public ChargeTransactionBuilder() {
            data = new JSONObject();
            this.typeId = 2;
            this.title = TransactionTypeManager.getInstance().getTransactionName(typeId)
            ;
        }

        public ChargeTransactionBuilder amount(long val) {
            this.amount = val;
            return this;
        }

        public ChargeTransactionBuilder destPhoneNumber(String val) {
            this.destPhoneNumber = val;
            return this;
        }

        /**
         * Overrides type 2 without updating the title. For example, typeId(8) keeps the type-2
         * title unless title() is also called.
         */
        public ChargeTransactionBuilder typeId(int val) {
            this.typeId = val;
            return this;
        }

        public ChargeTransactionBuilder vendorId(String val) {
            try {
                data.put("vendor_id", val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }


        public ChargeTransactionBuilder productId(String val) {
            try {
                data.put("product_id", val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public ChargeTransactionBuilder date(long val) {
            this.date = val;
            return this;
        }

        public ChargeTransactionBuilder peopleId(long val) {
            this.peopleId = val;
            return this;
        }

        public ChargeTransactionBuilder source(String val) {
            this.source = val;
            return this;
        }

        public ChargeTransactionBuilder title(String val) {
            this.title = val;
            return this;
        }

        public ChargeTransactionBuilder subTitle(String val) {
            try {
                data.put(SUBTITLE_JSON_KEY, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }


        public ChargeTransactionBuilder note(String val) {
            this.note = val;
            return this;
        }


        /**
         * Writes destPhoneNumber, the same field as destPhoneNumber(), so the later call wins.
         */
        public ChargeTransactionBuilder target(String val) {
            this.destPhoneNumber = val;
            return this;
        }

        public ChargeTransactionBuilder targetName(String val) {
            this.targetName = val;
            return this;
        }

        public ChargeTransactionBuilder trackId(String val) {
            this.trackId = val;
            return this;
        }


        public ChargeTransactionBuilder status(TransactionStatus val) {
            this.status = val;
            return this;
        }

        public ChargeTransactionBuilder operator(String val) {
            try {
                data.put(OPERATOR_JSON_KEY, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Only this builder writes Operator_sim_type, which getOperatorSimType reads.
         */
        public ChargeTransactionBuilder operatorSimType(String val) {
            try {
                data.put(OPERATOR_SIM_TYPE_JSON_KEY, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Only this builder writes internet_traffic, which getInternetPackageTraffic reads.
         */
        public ChargeTransactionBuilder internetTraffic(String val) {
            try {
                data.put(INTERNET_TRAFFIC_JSON_KEY, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public ChargeTransactionBuilder isAmazing(boolean val) {
            try {
                data.put(IS_AMAZING_JSON_KEY, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public ChargeTransactionBuilder pin(String val) {
            try {
                data.put(PIN_JSON_KEY, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public ChargeTransactionBuilder internetPackageName(String val) {
            try {
                data.put(INTERNET_PACKAGE_NAME_JSON_KEY, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public ChargeTransactionBuilder serial(String val) {
            try {
                data.put(SERIAL_JSON_KEY, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public ChargeTransactionBuilder directCharge(boolean val) {
            try {
                data.put(DIRECT_CHARGE_JSON_KEY, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Stored under super_charge as on the pin-charge builder.
         */
        public ChargeTransactionBuilder superCharge(boolean val) {
            try {
                data.put(SUPER_CHARGE_JSON_KEY, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public ChargeTransactionBuilder notificationId(long notificationId) {
            this.notificationId = notificationId;
            return this;
        }

        /**
         * Passes the builder to the private charge constructor, which stores destPhoneNumber as
         * target.
         */
        public TransactionHistory build() {
            return new TransactionHistory(this);
        }
    }

    /**
     * Builds a bill record with type id 3. It has no peopleId setter. Bill type, bill id, payment
     * id and reference number are kept in data.
     */
    public static final class BillTransactionBuilder {
        private int typeId;
        private long date;
        private String title;
        private String source;
        private long amount;
        private String note;
        private String target;
        private String targetName;
        private String trackId;
        private TransactionStatus status;
        private JSONObject data;
        private String referenceNumber;
        private long notificationId;

        /**
         * Seeds type 3 and its title. data is ready for the bill extras.
         */
        public BillTransactionBuilder() {
            data = new JSONObject();
            this.typeId = 3;
            this.title = TransactionTypeManager.getInstance().getTransactionName(typeId)
            ;
        }

        public BillTransactionBuilder amount(long val) {
            this.amount = val;
            return this;
        }

        public BillTransactionBuilder date(long val) {
            this.date = val;
            return this;
        }

        public BillTransactionBuilder source(String val) {
            this.source = val;
            return this;
        }

        public BillTransactionBuilder title(String val) {
            this.title = val;
            return this;
        }


        public BillTransactionBuilder note(String val) {
            this.note = val;
            return this;
        }


        public BillTransactionBuilder target(String val) {
            this.target = val;
            return this;
        }

        public BillTransactionBuilder targetName(String val) {
            this.targetName = val;
            return this;
        }

        public BillTransactionBuilder trackId(String val) {
            this.trackId = val;
            return this;
        }

        public BillTransactionBuilder status(TransactionStatus val) {
            this.status = val;
            return this;
        }

        /**
         * Stores the ordinal, not the name, so getBillType can index BillType.values(). A null
         * argument would throw on ordinal() before anything is stored.
         */
        public BillTransactionBuilder billType(BillType val) {
            try {
                data.put(TransactionHistory.BILL_TYPE_JSON_KEY, val.ordinal());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Stored under bill_id, which getBillId reads back.
         */
        public BillTransactionBuilder billId(String val) {
            try {
                data.put(TransactionHistory.BILL_ID_JSON_KEY, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BillTransactionBuilder paymentId(String val) {
            try {
                data.put(TransactionHistory.PAYMENT_ID_JSON_KEY, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BillTransactionBuilder referenceNumber(String refNumber) {
            // kept in the field too, since build() writes it into data again
            this.referenceNumber = refNumber;
            // Putting null here removes the key. The constructor later writes the field value
            // again, which keeps data and the field in agreement.
            try {
                data.put(REFERENCE_NUMBER_JSON_KEY, refNumber);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BillTransactionBuilder notificationId(long notificationId) {
            this.notificationId = notificationId;
            return this;
        }

        /**
         * Passes the builder to the private bill constructor, which sets referenceNumber after
         * data.
         */
        public TransactionHistory build() {
            return new TransactionHistory(this);
        }
    }

    /**
     * Builds a transfer record, typed 1 or 11 according to the constructor flag. It holds source
     * and target numbers, a reference number and a description.
     */
    public static final class TransferTransactionBuilder {
        private int typeId;
        private long date;
        private String title;
        private String sourceNum;
        private long amount;
        private long peopleId;
        private String note;
        private String targetNum;
        private String targetName;
        private String trackId;
        private TransactionStatus status;
        private JSONObject data;
        private String referenceNumber;
        private long notificationId;


        /**
         * The flag chooses the type id, and the title is looked up from the chosen id. For
         * example, true gives type 11 and false gives type 1.
         */
        public TransferTransactionBuilder(boolean innerTransfer) {
            data = new JSONObject();
            // A false flag selects type 1. Any other kind of transfer needs a different
            // constructor argument.
            if (!innerTransfer) {
                this.typeId = 1;
                this.title = TransactionTypeManager.getInstance().getTransactionName(typeId)
                ;
            } else {
                this.typeId = 11;
                this.title = TransactionTypeManager.getInstance().getTransactionName(typeId)
                ;
            }
        }

        public TransferTransactionBuilder sourceType(int val) {
            try {
                data.put("source_type", val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public TransferTransactionBuilder targetType(int val) {
            try {
                data.put("target_type", val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }


        public TransferTransactionBuilder amount(long val) {
            this.amount = val;
            return this;
        }

        public TransferTransactionBuilder date(long val) {
            this.date = val;
            return this;
        }

        public TransferTransactionBuilder peopleId(long val) {
            this.peopleId = val;
            return this;
        }

        public TransferTransactionBuilder source(String val) {
            this.sourceNum = val;
            return this;
        }

        public TransferTransactionBuilder title(String val) {
            this.title = val;
            return this;
        }


        public TransferTransactionBuilder note(String val) {
            this.note = val;
            return this;
        }


        public TransferTransactionBuilder target(String val) {
            this.targetNum = val;
            return this;
        }

        public TransferTransactionBuilder targetName(String val) {
            this.targetName = val;
            return this;
        }

        public TransferTransactionBuilder trackId(String val) {
            this.trackId = val;
            return this;
        }


        public TransferTransactionBuilder status(TransactionStatus val) {
            this.status = val;
            return this;
        }

        /**
         * The reference number is written straight into data as well, so it is present even before
         * build() writes it again.
         */
        public TransferTransactionBuilder referenceNumber(String val) {
            // kept in the field too, since build() writes it into data again
            this.referenceNumber = val;
            try {
                data.put(REFERENCE_NUMBER_JSON_KEY, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Stored under transaction_description, which getTransactionDescription reads.
         */
        public TransferTransactionBuilder transactionDescription(String val) {
            try {
                data.put(TRANSACTION_DESCRIPTION_JSON_KEY, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public TransferTransactionBuilder notificationId(long notificationId) {
            this.notificationId = notificationId;
            return this;
        }

        /**
         * Passes the builder to the private transfer constructor. sourceNum and targetNum become
         * the record's sourceNum and target.
         */
        public TransactionHistory build() {
            return new TransactionHistory(this);
        }
    }
}
