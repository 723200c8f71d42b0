/*
 * Reads and writes the app's local SQLite tables through Sugar ORM, reached through one shared
 * instance created on first use. Seed methods rebuild the reference tables (errors with their
 * causes and solutions, transfer destination types, tips) from the constant arrays below, and
 * deleteAllData clears only the user tables, which leaves those rows in place. Events, regular
 * events and loans are linked only through an event's REGULAR_EVENT_ID, so loans and regular
 * events draw new ids from one common sequence. Search methods join a caller's WHERE fragment with
 * a generated LIKE clause whose placeholder count must equal the length of the argument array
 * built alongside it.
 */
package com.lannedor.mbank;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.Cache;
import com.lannedor.mbank.databaseModel.Cartable;
import com.lannedor.mbank.databaseModel.ChequeBookList;
import com.lannedor.mbank.databaseModel.ChequeSheet;
import com.lannedor.mbank.databaseModel.DestinationTypeDescription;
import com.lannedor.mbank.databaseModel.Error;
import com.lannedor.mbank.databaseModel.ErrorCause;
import com.lannedor.mbank.databaseModel.ErrorSolution;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.databaseModel.Institute;
import com.lannedor.mbank.databaseModel.Loan;
import com.lannedor.mbank.databaseModel.Notification;
import com.lannedor.mbank.databaseModel.People;
import com.lannedor.mbank.databaseModel.PeopleEntities;
import com.lannedor.mbank.databaseModel.RegularEvent;
import com.lannedor.mbank.databaseModel.Statement;
import com.lannedor.mbank.databaseModel.Tip;
import com.lannedor.mbank.databaseModel.TopUpProfile;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.databaseModel.TransferChequeSheet;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.EventType;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.util.TimeUtil;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Sugar ORM data-access layer of the app. Seeding replaces the seed tables, so it can run again
 * (e.g. after logout) without duplicating rows.
 */
public class AppDataSource {

    /**
     * Created by the first getInstance call and then kept in this static field; the class holds no
     * other state, so all callers share the same access object.
     */
    private static AppDataSource instance;

    /** Error code, title, causes and solutions (joined by '|'). */
    private static final String[][] ERRORS = {
            {"11", "وضعیت تراکنش نامشخص است", "پاسخ بانک به‌موقع دریافت نشد|ارتباط در میانه‌ی تراکنش قطع شد",
                    "پیش از تکرار تراکنش، وضعیت آن را از تاریخچه‌ی تراکنش‌ها پیگیری کنید|در صورت کسر وجه و ناموفق بودن تراکنش، مبلغ ظرف ۷۲ ساعت بازگردانده می‌شود"},
            {"51", "موجودی کافی نیست", "موجودی حساب مبدأ کمتر از مبلغ تراکنش است|بخشی از موجودی حساب مسدود است",
                    "موجودی حساب را بررسی کنید|مبلغ کمتری وارد کنید یا از حساب دیگری استفاده کنید"},
            {"55", "رمز وارد شده نادرست است", "رمز کارت یا رمز حساب اشتباه وارد شده است",
                    "رمز را دوباره با دقت وارد کنید|پس از چند بار ورود نادرست رمز، کارت مسدود می‌شود"},
            {"61", "مبلغ بیش از سقف مجاز است", "سقف روزانه‌ی انتقال وجه تکمیل شده است|مبلغ تراکنش از سقف هر تراکنش بیشتر است",
                    "مبلغ کمتری وارد کنید|فردا دوباره تلاش کنید"},
            {"167", "درخواست پیگیری نشد", "شناسه‌ی پیگیری این تراکنش نزد بانک ثبت نشده است",
                    "چند دقیقه‌ی دیگر دوباره پیگیری کنید|با پشتیبانی بانک تماس بگیرید"},
            {"202", "تراکنش ناموفق بود", "بانک تراکنش را انجام نداد",
                    "در صورت کسر وجه، مبلغ ظرف ۷۲ ساعت بازگردانده می‌شود|تراکنش را دوباره انجام دهید"}};

    /**
     * Seed text for addTips, stored as one Tip row per string; getRandomTips later samples from
     * those rows.
     */
    private static final String[] TIPS = {
            "مخاطبان پرکاربرد خود را ذخیره کنید تا انتقال وجه سریع‌تر انجام شود.",
            "هنگام قطع اینترنت، می‌توانید درخواست‌های بانکی را با پیامک بفرستید.",
            "با فعال‌کردن قفل برنامه، از اطلاعات حساب‌های خود محافظت کنید.",
            "رمز کارت و رمز حساب خود را در اختیار هیچ‌کس قرار ندهید.",
            "پرداخت‌های دوره‌ای را در تقویم ثبت کنید تا پیش از موعد یادآوری شوند.",
            "قبض‌ها را با اسکن بارکد، سریع‌تر پرداخت کنید.",
            "رسید هر تراکنش در تاریخچه‌ی تراکنش‌ها نگه داشته می‌شود."};

    /** Destination type code, name and description, in display order. */
    private static final Object[][] DESTINATION_TYPES = {
            {AccountType.CARD, "کارت همین بانک", "انتقال آنی وجه به کارت‌های همین بانک"},
            {AccountType.CARD_SHETAB, "کارت سایر بانک‌ها", "انتقال کارت به کارت (شتابی) به کارت بانک‌های دیگر"},
            {AccountType.DEPOSIT, "سپرده", "انتقال وجه به شماره‌ی سپرده‌های همین بانک"},
            {AccountType.IBAN, "شبا", "انتقال پایا (کمتر از ۱۵۰ میلیون ریال) یا ساتنا به حساب بانک‌های دیگر با شماره‌ی شبا"},
            {AccountType.INS_TRANSFER, "سازمانی", "پرداخت به سازمان‌ها و مؤسسات با شناسه‌ی پرداخت"}};

    public static AppDataSource getInstance() {
        if (instance == null)
            instance = new AppDataSource();
        return instance;
    }

    //region Seeding
    public void addErrorData() {
        // All three error tables are emptied before any insert, so running the seed again leaves
        // one copy of each row rather than two.
        SugarRecord.deleteAll(Error.class);
        SugarRecord.deleteAll(ErrorCause.class);
        SugarRecord.deleteAll(ErrorSolution.class);
        // Rows are collected first and saved afterwards; for code "51" that is one Error, two
        // ErrorCause and two ErrorSolution rows, all keyed by the integer 51.
        List<Object> rows = new ArrayList<>();
        for (String[] error : ERRORS) {
            // Every code is parsed in this loop before the first save, so a non-numeric code would
            // throw NumberFormatException with nothing written yet.
            int code = Integer.parseInt(error[0]);
            rows.add(new Error(code, error[1]));
            // split takes a regular expression, so the bar must be escaped; an unescaped "|"
            // matches the empty string and would cut the text between every character.
            for (String cause : error[2].split("\\|"))
                rows.add(new ErrorCause(code, cause));
            for (String solution : error[3].split("\\|"))
                rows.add(new ErrorSolution(code, solution));
        }
        for (Object row : rows)
            SugarRecord.save(row);
    }

    public void addDestinationTypeDescription(Context context) {
        // Emptied first so that repeated seeding keeps exactly one row per destination type.
        SugarRecord.deleteAll(DestinationTypeDescription.class);
        for (int i = 0; i < DESTINATION_TYPES.length; i++) {
            // The enum's numeric code fills both destinationType and code, and destinationOrder is
            // the 1-based array position, so CARD gets order 1 and INS_TRANSFER order 5.
            int code = ((AccountType) DESTINATION_TYPES[i][0]).getCode();
            DestinationTypeDescription.newBuilder().destinationOrder(i + 1).destinationType(code).code(code)
                    .destinationTypeName((String) DESTINATION_TYPES[i][1])
                    .destinationTypeDescription((String) DESTINATION_TYPES[i][2]).build().save();
        }
    }

    public void addTips(Context context) {
        // Cleared first so that repeated seeding keeps one row per tip.
        SugarRecord.deleteAll(Tip.class);
        for (String tip : TIPS)
            new Tip(tip).save();
    }

    /** Manual, not yet executed events due within a week become ready to execute. */
    public void updateEventStatus() {
        // Statuses are bound by their enum names because that is how they are stored, and the
        // cutoff is the current date plus seven days passed as a string argument.
        SugarRecord.executeQuery("UPDATE EVENT SET TRANSACTION_STATUS = ? WHERE TRANSACTION_STATUS = ? AND AUTO_EXECUTE = 0 AND EXECUTE_DATE < ?",
                TransactionStatus.READY_TO_EXECUTE.name(), TransactionStatus.NOT_EXECUTE.name(),
                String.valueOf(TimeUtil.addDay(TimeUtil.getCurrentDate(), 7)));
    }
    //endregion

    //region Events, regular events and loans
    public Event getEvent(long id) {
        return Event.findById(Event.class, id);
    }

    public void saveEvent(Event event) {
        event.save();
    }

    public void deleteEvent(Event event) {
        event.delete();
    }

    public ArrayList<Event> getAllEvents() {
        // Ordered by EXECUTE_DATE ascending and copied into an ArrayList so callers receive that
        // concrete type.
        return new ArrayList<>(Event.listAll(Event.class, "EXECUTE_DATE"));
    }

    /** Events of a Persian month (1-based), sorted by execute date. */
    public List<Event> getMonthEvent(int year, int month) {
        // The range is half-open, from the first instant of the month up to but not including the
        // first instant of month + 1, so an event at the very start of the next month is left out.
        String from = String.valueOf(TimeUtil.getFirstDayOfMonth(year, month).getTimeInMillis());
        String to = String.valueOf(TimeUtil.getFirstDayOfMonth(year, month + 1).getTimeInMillis());
        return Event.find(Event.class, "EXECUTE_DATE >= ? AND EXECUTE_DATE < ?", new String[]{from, to}, null, "EXECUTE_DATE", null);
    }

    /**
     * Events whose reminder is still ahead, to be scheduled again, less those of a payment series with its
     * notifications off (an instalment's REGULAR_EVENT_ID is its loan's id).
     */
    public List<Event> getBootTimeEvents() {
        // Only reminders strictly later than the current time are loaded, so past reminders are
        // never scheduled again.
        List<Event> events = Event.find(Event.class, "NOTIFICATION_DATE > ?", String.valueOf(TimeUtil.getCurrentDate()));
        // Removal goes through the iterator so events can be dropped from the list while walking
        // it without a ConcurrentModificationException.
        for (Iterator<Event> i = events.iterator(); i.hasNext(); ) {
            Event event = i.next();
            // Instalments skip the lookup because their REGULAR_EVENT_ID is a loan id; an event
            // whose series row is missing also gets a null series and is kept.
            RegularEvent series = EventType.INSTALLMENT.equals(event.getEventType()) ? null : getRegularEvent(event.getRegularEventId());
            if (series != null && !series.isNotificationEnable()) i.remove();
        }
        return events;
    }

    public void addRegularEvent(RegularEvent regularEvent) {
        // The id must be set before save so the new series cannot reuse an id already held by a
        // loan.
        takeSharedId(regularEvent);
        regularEvent.save();
    }

    /**
     * An event's REGULAR_EVENT_ID is its loan's id for an instalment and its regular event's id otherwise, and events
     * are looked up, cancelled and deleted by it alone: so a new loan or regular event takes an id neither table has.
     */
    private static void takeSharedId(SugarRecord record) {
        // Records that already have an id keep it, so saving an existing loan or series updates
        // that row instead of renumbering it.
        if (record.getId() == null) {
            Loan loan = SugarRecord.last(Loan.class);
            RegularEvent regularEvent = SugarRecord.last(RegularEvent.class);
            // Example: last loan id 4 and last regular event id 9 give the new record id 10; with
            // both tables empty the id is 1.
            record.setId(Math.max(loan == null ? 0 : loan.getId(), regularEvent == null ? 0 : regularEvent.getId()) + 1);
        }
    }

    public RegularEvent getRegularEvent(long id) {
        return RegularEvent.findById(RegularEvent.class, id);
    }

    public RegularEvent getRegularEventByReferenceId(String referenceId) {
        // When several rows share a reference id only the first one returned is used, and no match
        // gives null.
        return first(RegularEvent.find(RegularEvent.class, "REFERENCE_ID = ?", referenceId));
    }

    public void deleteRegularEvent(long regularEventId) {
        // Removes only the series row; its events stay until deleteRegularEvents or
        // deleteRegularEventsFromNow removes them.
        RegularEvent.deleteAll(RegularEvent.class, "ID = ?", String.valueOf(regularEventId));
    }

    public void deleteRegularEvents(long regularEventId) {
        Event.deleteAll(Event.class, "REGULAR_EVENT_ID = ?", String.valueOf(regularEventId));
    }

    public void deleteRegularEventsFromNow(long regularEventId) {
        // Only events strictly after the current time are deleted, so past occurrences of the
        // series remain.
        Event.deleteAll(Event.class, "REGULAR_EVENT_ID = ? AND EXECUTE_DATE > ?", String.valueOf(regularEventId),
                String.valueOf(TimeUtil.getCurrentDate()));
    }

    /** Events with this regular event (or loan) id, in execution order. */
    public ArrayList<Event> getRelatedRegularEvents(long regularEventId) {
        // For records numbered by takeSharedId the ids of loans and regular events differ, so this
        // returns either one loan's instalments or one series' events.
        return new ArrayList<>(Event.find(Event.class, "REGULAR_EVENT_ID = ?", new String[]{String.valueOf(regularEventId)}, null, "EXECUTE_DATE", null));
    }

    public List<Event> getLoanEvent(long loanId) {
        // The EVENT_TYPE filter keeps only instalments even if other events carry the same id.
        return Event.find(Event.class, "REGULAR_EVENT_ID = ? AND EVENT_TYPE = ?",
                new String[]{String.valueOf(loanId), EventType.INSTALLMENT.name()}, null, "EXECUTE_DATE", null);
    }

    public Loan getLoan(String loanNumber) {
        return first(Loan.find(Loan.class, Loan.LOAN_NUMBER_COLUMN + " = ?", loanNumber));
    }

    public Loan getLoan(long loanId) {
        return Loan.findById(Loan.class, loanId);
    }

    public void saveLoan(Loan loan) {
        takeSharedId(loan);
        loan.save();
    }

    public ArrayList<Loan> getAllLoans() {
        return new ArrayList<>(Loan.listAll(Loan.class));
    }

    public boolean isChequeEventExist(String chequeNumber) {
        // Cheque numbers are compared in Java over every cheque event rather than in SQL, so the
        // work grows with the number of cheque events.
        for (Event event : Event.find(Event.class, "EVENT_TYPE = ?", EventType.CHEQUE.name()))
            if (event.getChequeNumber().equals(chequeNumber))
                return true;
        return false;
    }
    //endregion

    //region Statements, notifications and history
    public List<Statement> getStatementByAccountId(long accountId) {
        return Statement.find(Statement.class, Statement.ACCOUNT_ID_COLUMN + " = ?", new String[]{String.valueOf(accountId)},
                null, Statement.TRANSACTION_DATE_COLUMN + " DESC", null);
    }

    public void deleteAllAccountStatement(long accountId) {
        // Deletes every statement row of the account in one statement.
        Statement.deleteAll(Statement.class, Statement.ACCOUNT_ID_COLUMN + " = ?", String.valueOf(accountId));
    }

    public void saveStatement(List<Statement> statements) {
        // saveInTx writes the whole list inside one transaction instead of one transaction per
        // row.
        SugarRecord.saveInTx(statements);
    }

    /** The latest request sent with this sequence number, or null. */
    public Notification getNotificationBySequenceId(int sequence) {
        // Ordering by ID descending with limit "1" picks the row saved last when a sequence number
        // was used more than once.
        return first(Notification.find(Notification.class, Notification.SEQUENCE_NUMBER_COLUMN + " = ?",
                new String[]{String.valueOf(sequence)}, null, "ID DESC", "1"));
    }

    /** Requests that got a reply, newest first. */
    public List<Notification> getAllNotification() {
        // Rows whose receive time is 0 or less are left out, which drops requests that have no
        // reply time recorded.
        return Notification.find(Notification.class, Notification.RECEIVE_TIME_COLUMN + " > 0", null, null,
                Notification.RECEIVE_TIME_COLUMN + " DESC", null);
    }

    public List<TransactionHistory> getAllTransaction() {
        return TransactionHistory.listAll(TransactionHistory.class, "DATE DESC");
    }

    public List<TransactionHistory> getLast3Transaction() {
        // A null where clause selects every row; the limit "3" with DATE DESC keeps the three
        // newest.
        return TransactionHistory.find(TransactionHistory.class, null, null, null, "DATE DESC", "3");
    }

    /** typeClause is "" or "(TYPE_ID = a OR ... ) AND". */
    public List<TransactionHistory> searchTransactions(String typeClause, String text) {
        // typeClause ends in AND when it is not empty, and seven LIKE arguments match the seven
        // columns; with empty text the clause is "1" with no arguments, so "" + " 1" matches every
        // row.
        return TransactionHistory.find(TransactionHistory.class, typeClause + " " + likeClause(text,
                "TITLE", "TARGET", "TARGET_NAME", "NOTE", "TRACK_ID", "SOURCE_NUM", "AMOUNT"), likeArgs(text, 7), null, "DATE DESC", null);
    }

    /** The last transfer to this contact, or null. */
    public TransactionHistory getListTransactionByPeopleId(long peopleId) {
        return first(TransactionHistory.find(TransactionHistory.class, "PEOPLE_ID = ? AND TYPE_ID = 1",
                new String[]{String.valueOf(peopleId)}, null, "DATE DESC", "1"));
    }

    public void deletePeopleFromHistory(long peopleId) {
        // History rows are kept and only unlinked by setting PEOPLE_ID to -1, so the contact's old
        // transactions stay listed but getListTransactionByPeopleId no longer finds them.
        SugarRecord.executeQuery("UPDATE TRANSACTION_HISTORY SET PEOPLE_ID = -1 WHERE PEOPLE_ID = ?", String.valueOf(peopleId));
    }
    //endregion

    //region Contacts
    public List<People> getAllPeople() {
        return People.listAll(People.class, "ID");
    }

    /** People whose name or one of whose account numbers or titles contains the query. */
    public List<People> searchPeople(String query) {
        List<People> result = new ArrayList<>();
        // Only names and titles are lowercased before comparing; numbers are compared as stored.
        // An empty query matches every person with a non-null name or any non-null number or
        // title.
        String q = query.toLowerCase();
        for (People people : getAllPeople()) {
            boolean match = people.getName() != null && people.getName().toLowerCase().contains(q);
            // One accounts query runs per contact, and the loop keeps checking the remaining
            // entities after a hit because |= evaluates every right side.
            for (PeopleEntities entity : getPeopleAccounts(people.getId()))
                match |= (entity.getNumber() != null && entity.getNumber().contains(q))
                        || (entity.getTitle() != null && entity.getTitle().toLowerCase().contains(q));
            if (match)
                result.add(people);
        }
        return result;
    }

    public People getPeople(long id) {
        return People.findById(People.class, id);
    }

    public long savePeople(People people) {
        // Returns the row id that Sugar assigns or keeps on save.
        return people.save();
    }

    public void deletePeople(People people) {
        people.delete();
    }

    public List<PeopleEntities> getPeopleAccounts(long peopleId) {
        return PeopleEntities.find(PeopleEntities.class, PeopleEntities.PEOPLE_ID_COLUMN + " = ?", String.valueOf(peopleId));
    }

    public void savePeopleAccounts(List<PeopleEntities> peopleEntities) {
        SugarRecord.saveInTx(peopleEntities);
    }

    public void deletePeopleAccounts(long peopleId) {
        // Removes every number of the contact; the People row itself is left.
        PeopleEntities.deleteAll(PeopleEntities.class, PeopleEntities.PEOPLE_ID_COLUMN + " = ?", String.valueOf(peopleId));
    }

    public void SetAllPeopleAccountsNonDefault(long peopleId) {
        // Calling this before SetAccountsDefault leaves the chosen entity as the contact's only
        // default.
        SugarRecord.executeQuery("UPDATE PEOPLE_ENTITIES SET DEFAULT_CARD = 0 WHERE PEOPLE_ID = ?", String.valueOf(peopleId));
    }

    public void SetAccountsDefault(long peopleEntityId) {
        SugarRecord.executeQuery("UPDATE PEOPLE_ENTITIES SET DEFAULT_CARD = 1 WHERE ID = ?", String.valueOf(peopleEntityId));
    }

    /** The contact owning this account number, or null. */
    public People getPeopleByAccount(String number) {
        PeopleEntities entity = first(PeopleEntities.find(PeopleEntities.class, PeopleEntities.NUMBER_COLUMN + " = ?", number));
        // If several entities store the number, the first row found decides; an entity whose
        // contact row is gone yields null from getPeople.
        return entity == null ? null : getPeople(entity.getPeopleId());
    }

    public boolean isPeopleEntitiyExist(String number) {
        // Counts exact number matches across all contacts.
        return PeopleEntities.count(PeopleEntities.class, PeopleEntities.NUMBER_COLUMN + " = ?", new String[]{number}) > 0;
    }

    /**
     * Display name of a device contact; when it is gone or contacts cannot be read, the name stored
     * with the contact's People row, or "".
     */
    public String getContactName(long contactId) {
        // The same id argument serves both the device contacts query and the People fallback
        // query.
        String[] args = {String.valueOf(contactId)};
        // try-with-resources closes the cursor after use; a null cursor is allowed and is skipped
        // on close.
        try (Cursor cursor = MBankApplication.appContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME}, ContactsContract.Contacts._ID + " = ?", args, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null)
                return cursor.getString(0);
        } catch (SecurityException e) {
            // A SecurityException from reading contacts without permission is only logged, so
            // control falls through to the stored name.
            e.printStackTrace();
        }
        // Falls back to the first People row with this CONTACT_ID; an empty cursor or a null name
        // gives "".
        try (Cursor cursor = SugarRecord.getCursor(People.class, People.CONTACT_ID_COLUMN + " = ?", args, null, null, "1")) {
            return cursor.moveToFirst() && cursor.getString(cursor.getColumnIndex(People.NAME_COLUMN)) != null
                    ? cursor.getString(cursor.getColumnIndex(People.NAME_COLUMN)) : "";
        }
    }
    //endregion

    //region Cheques, institutes, errors, tips and misc
    public ArrayList<ChequeBookList> getAllChequeBookList() {
        return new ArrayList<>(ChequeBookList.listAll(ChequeBookList.class, ChequeBookList.NUMBER_COLUMN));
    }

    public ChequeBookList getChequeBookListByNumber(String number) {
        return first(ChequeBookList.find(ChequeBookList.class, ChequeBookList.NUMBER_COLUMN + " = ?", number));
    }

    public void saveChequeBookList(ChequeBookList chequeBookList) {
        chequeBookList.save();
    }

    /** Sheets of a book; book number -1 means every book. */
    public ArrayList<ChequeSheet> getAllChequeSheetByBookListNumber(long bookNumber) {
        // -1 selects every book; both branches order the sheets by number.
        return new ArrayList<>(bookNumber == -1 ? ChequeSheet.listAll(ChequeSheet.class, ChequeSheet.NUMBER_COLUMN)
                : ChequeSheet.find(ChequeSheet.class, ChequeSheet.CHEQUE_BOOK_LIST_NUMBER_COLUMN + " = ?",
                new String[]{String.valueOf(bookNumber)}, null, ChequeSheet.NUMBER_COLUMN, null));
    }

    public ChequeSheet getChequeSheetByNumber(String number) {
        return first(ChequeSheet.find(ChequeSheet.class, ChequeSheet.NUMBER_COLUMN + " = ?", number));
    }

    public ChequeSheet getChequeSheetById(long id) {
        return ChequeSheet.findById(ChequeSheet.class, id);
    }

    public void saveChequeSheet(ChequeSheet chequeSheet) {
        chequeSheet.save();
    }

    /** statusClause is "" or "(STATUS = 'X' OR ... ) AND "; book number -1 means every book. */
    public List<ChequeSheet> searchChequeSheet(long bookNumber, String statusClause, String text) {
        List<String> args = new ArrayList<>();
        // With book -1 the book test becomes the always-true "1", so the clause stays valid when
        // statusClause is empty.
        String where = statusClause + (bookNumber == -1 ? "1" : ChequeSheet.CHEQUE_BOOK_LIST_NUMBER_COLUMN + " = ?");
        // Arguments follow placeholder order: the book number first, then the three LIKE values.
        if (bookNumber != -1)
            args.add(String.valueOf(bookNumber));
        // Example: book 5, empty statusClause and text "ab" give "book column = ? AND (NUMBER LIKE
        // ? OR DESCRIPTION LIKE ? OR BALANCE LIKE ?)" with arguments "5" and three copies of
        // "%ab%".
        Collections.addAll(args, likeArgs(text, 3));
        return ChequeSheet.find(ChequeSheet.class, where + " AND " + likeClause(text, "NUMBER", "DESCRIPTION", "BALANCE"),
                args.toArray(new String[0]), null, ChequeSheet.NUMBER_COLUMN, null);
    }

    public ArrayList<TransferChequeSheet> getAllTransferChequeSheet() {
        return new ArrayList<>(TransferChequeSheet.listAll(TransferChequeSheet.class, "DUE_DATE"));
    }

    public TransferChequeSheet getTransferChequeSheetByNumber(String number) {
        return first(TransferChequeSheet.find(TransferChequeSheet.class, TransferChequeSheet.NUMBER_COLUMN + " = ?", number));
    }

    public void saveTransferChequeSheet(TransferChequeSheet transferChequeSheet) {
        transferChequeSheet.save();
    }

    public List<TransferChequeSheet> searchTransferChequeSheet(String statusClause, String text) {
        // statusClause is joined directly before the LIKE clause, so a non-empty one must end in
        // AND; empty text turns the LIKE part into "1".
        return TransferChequeSheet.find(TransferChequeSheet.class, statusClause + likeClause(text, "NUMBER", "DEVISEE_BANK", "AMOUNT"),
                likeArgs(text, 3), null, "DUE_DATE", null);
    }

    public List<Institute> getAllInstitutes() {
        return Institute.listAll(Institute.class, Institute.NAME_COLUMN);
    }

    public void addInstitutes(List<Institute> institutes) {
        SugarRecord.saveInTx(institutes);
    }

    public boolean hasKnownCauses(int errorCode) {
        // A code counts as known only when both an Error row and at least one cause exist for it.
        return ErrorCause.count(ErrorCause.class, ErrorCause.ERROR_CODE_COLUMN + " = ?", new String[]{String.valueOf(errorCode)}) > 0
                && Error.count(Error.class, Error.ERROR_CODE_COLUMN + " = ?", new String[]{String.valueOf(errorCode)}) > 0;
    }

    public List<ErrorCause> getCauses(int errorCode) {
        return ErrorCause.find(ErrorCause.class, ErrorCause.ERROR_CODE_COLUMN + " = ?", String.valueOf(errorCode));
    }

    public boolean hasKnownSolutions(int errorCode) {
        return ErrorSolution.count(ErrorSolution.class, ErrorSolution.ERROR_CODE_COLUMN + " = ?", new String[]{String.valueOf(errorCode)}) > 0;
    }

    public List<ErrorSolution> getSolutions(int errorCode) {
        return ErrorSolution.find(ErrorSolution.class, ErrorSolution.ERROR_CODE_COLUMN + " = ?", String.valueOf(errorCode));
    }

    public ArrayList<Tip> getRandomTips(int count) {
        List<Tip> tips = Tip.listAll(Tip.class);
        // shuffle reorders the fetched list in place, so each call can return a different
        // selection.
        Collections.shuffle(tips);
        // Example: with seven tips, count 3 returns three random ones and count 10 returns all
        // seven; the sublist is copied into a new ArrayList.
        return new ArrayList<>(tips.subList(0, Math.min(count, tips.size())));
    }

    /** The order for a new account: one after the largest stored order (orders are 1-based). */
    public int getLastOrder() {
        // The row with the highest ACCOUNT_ORDER is fetched with limit "1"; a largest order of 3
        // gives 4, and no accounts gives 1.
        AccountCard last = first(AccountCard.find(AccountCard.class, null, null, null, AccountCard.ACCOUNT_ORDER_COLUMN + " DESC", "1"));
        return last == null ? 1 : last.getAccountOrder() + 1;
    }

    /** Logout: removes the user's data; the seed tables stay. */
    public void deleteAllData() {
        // Error, cause, solution, destination type and tip tables are not in this list, so the
        // seed rows survive a logout.
        for (Class<?> table : new Class<?>[]{AccountCard.class, Cache.class, Cartable.class, ChequeBookList.class, ChequeSheet.class,
                Event.class, Institute.class, Loan.class, Notification.class, People.class, PeopleEntities.class, RegularEvent.class,
                Statement.class, TopUpProfile.class, TransactionHistory.class, TransferChequeSheet.class})
            SugarRecord.deleteAll(table);
    }
    //endregion

    private static <T> T first(List<T> list) {
        // Turns a Sugar list result into its first row, or null for a null or empty list.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** "(A LIKE ? OR B LIKE ? ...)", or "1" for an empty text. */
    private static String likeClause(String text, String... columns) {
        // Empty or null text yields the always-true "1" so callers can join it with AND unchanged;
        // likeArgs then returns no arguments to match.
        if (text == null || text.isEmpty())
            return "1";
        StringBuilder clause = new StringBuilder("(");
        for (String column : columns)
            clause.append(clause.length() > 1 ? " OR " : "").append(column).append(" LIKE ?");
        return clause.append(")").toString();
    }

    private static String[] likeArgs(String text, int count) {
        if (text == null || text.isEmpty())
            return new String[0];
        // count must equal the number of columns passed to likeClause, since each placeholder
        // takes one copy of "%text%".
        String[] args = new String[count];
        java.util.Arrays.fill(args, "%" + text + "%");
        return args;
    }
}
