// Stand-in for the bank's servers (cheque books and the multi-signature cartable), written from the app's calls.
package com.lannedor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lannedor.server.Bank.Deposit;
import com.lannedor.server.Bank.User;
import com.lannedor.server.BankServer.Call;
import com.lannedor.server.BankServer.Fail;
import com.lannedor.server.TransferEndpoints.Cartable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.lannedor.server.BankServer.json;

/**
 * deposit/get-cheque-book-list, get-cheque, get-transfer-cheque-list and register-cheque from the cheque books and
 * the cheques handed in for collection; deposit/get-kartabls, approve-kartabl, execute-kartabl and cancel-kartabl
 * over the bank's cartable requests ({@link Bank#cartables}), each with its signatories: its creator, the approvers
 * of its source deposit (all must approve, one denial ends it) and its executor. Executing moves
 * the money ({@link TransferEndpoints#execute}); a failed execution leaves it UNSUCCESSFUL, to be run again.
 */
class ChequeCartableEndpoints {
    private static final long DAY = 86400000L;
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("WAITING_OR_CREATED", "APPROVED", "UNSUCCESSFUL"));
    private final Bank bank;
    private final List<Book> books = new ArrayList<>();
    private final List<TransferCheque> transferCheques = new ArrayList<>();
    /** The approvers and the executor of a multi-signature deposit; one not listed has its owner as both. */
    private final Map<Deposit, List<User>> approvers = new HashMap<>();
    private final Map<Deposit, User> executors = new HashMap<>();
    private final Map<Cartable, List<Signer>> signers = new HashMap<>();

    static class Book {
        final Deposit deposit;
        final int number;
        final long issued;
        final List<Sheet> sheets = new ArrayList<>();

        Book(Deposit deposit, int number, long issued, int pages) {
            this.deposit = deposit;
            this.number = number;
            this.issued = issued;
            for (int i = 1; i <= pages; i++) sheets.add(new Sheet(String.format("%d%02d", number, i)));
        }
    }

    /**
     * A cheque sheet: status null while unused (not listed), USED once written, REGISTER once its payee, amount and
     * due date are registered. For a REGISTER sheet the status date is its due date (the app's reminder date).
     */
    static class Sheet {
        final String number;
        String status, owner;
        long amount, due, changed;

        Sheet(String number) {
            this.number = number;
        }

        void set(String status, String owner, long amount, long due, long changed) {
            this.status = status;
            this.owner = owner;
            this.amount = amount;
            this.due = due;
            this.changed = changed;
        }
    }

    /** A cheque of another bank handed in for collection into a deposit. */
    static class TransferCheque {
        Deposit deposit;
        String number, bank, bankCode, drawerDeposit, status, type;
        long amount, due, registered, passed;
    }

    /** One signatory of a cartable request: its role, and its last action (NO_ACTION until it acts). */
    static class Signer {
        final String role;
        final User user;
        String action = "NO_ACTION", note;
        long date;

        Signer(String role, User user) {
            this.role = role;
            this.user = user;
        }

        void act(String action, String note, long date) {
            this.action = action;
            this.note = note;
            this.date = date;
        }
    }

    private ChequeCartableEndpoints(Bank bank) {
        this.bank = bank;
        seed();
    }

    static void addTo(BankServer s) {
        ChequeCartableEndpoints e = new ChequeCartableEndpoints(s.bank);
        s.on("deposit/get-cheque-book-list", e::chequeBookList);
        s.on("deposit/get-cheque", e::chequeList);
        s.on("deposit/get-transfer-cheque-list", e::transferChequeList);
        s.on("deposit/register-cheque", e::registerCheque);
        s.on("deposit/get-kartabls", e::cartables);
        s.on("deposit/approve-kartabl", e::approve);
        s.on("deposit/execute-kartabl", e::execute);
        s.on("deposit/cancel-kartabl", e::cancel);
    }

    private void seed() {
        long now = System.currentTimeMillis();
        Deposit ali = bank.deposit("101-850-10002011-1"), sara = bank.deposit("102-850-10003021-1");
        Book b = book(ali, 3401, now - 200 * DAY, 10);
        b.sheets.get(0).set("CASH", "محمد کریمی", 15000000, now - 150 * DAY, now - 148 * DAY);
        b.sheets.get(1).set("PAY", "فروشگاه لوازم خانگی آریا", 4000000, now - 90 * DAY, now - 90 * DAY);
        b.sheets.get(2).set("REJECT", "حسین مرادی", 30000000, now - 40 * DAY, now - 39 * DAY);
        b.sheets.get(3).set("REGISTER", "شرکت پخش البرز", 18000000, now + 20 * DAY, now + 20 * DAY);
        b.sheets.get(4).set("USED", null, 0, 0, now - 10 * DAY);
        b.sheets.get(5).set("INVALID", null, 0, 0, now - 60 * DAY);
        b = book(ali, 3402, now - 30 * DAY, 10);
        b.sheets.get(0).set("REGISTER", "احمد نوری", 7500000, now + 45 * DAY, now + 45 * DAY);
        b.sheets.get(1).set("USED", null, 0, 0, now - 2 * DAY);
        b.sheets.get(2).set("HOLD", "زهرا صالحی", 2500000, now - 5 * DAY, now - 4 * DAY);
        b = book(sara, 5101, now - 120 * DAY, 10);
        b.sheets.get(0).set("CASH", "نگار امینی", 6000000, now - 70 * DAY, now - 70 * DAY);
        b.sheets.get(1).set("REGISTER", "مهدی رستمی", 9000000, now + 10 * DAY, now + 10 * DAY);
        b.sheets.get(2).set("USED", null, 0, 0, now - DAY);

        transferCheque(ali, "7723145", 42000000, "بانک ملت", "012", "4455667788", "IN_WAY", "CURRENT_CHEQUE", now + 12 * DAY, now - 3 * DAY, 0);
        transferCheque(ali, "1893320", 9800000, "بانک صادرات", "019", "0211334455", "REJECT", "BANK_DRAFT_CHEQUE", now - 20 * DAY, now - 25 * DAY, now - 19 * DAY);
        transferCheque(ali, "5501278", 16000000, "بانک ملی", "017", "0107788990", "SEND_TO_CLER", "CURRENT_CHEQUE", now + 2 * DAY, now - DAY, 0);
        transferCheque(sara, "6610042", 5200000, "بانک تجارت", "018", "1122334455", "IN_WAY", "CURRENT_CHEQUE", now + 8 * DAY, now - 2 * DAY, 0);

        User company = new User();
        company.name = "شرکت بازرگانی نمونه";
        company.cif = "2000401";
        Deposit shared = new Deposit();
        shared.owner = company;
        shared.number = "103-850-10004031-1";
        shared.group = "JARI_ACCOUNT";
        shared.multiSignature = true;
        shared.post(60000000, "واریز نقدی", now - 45 * DAY);
        User a = ali.owner, s = sara.owner;
        approvers.put(shared, Arrays.asList(a, s));
        executors.put(shared, a);
        Cartable k = cartable("1001", shared, s, 12000000, sara.number, "هزینه‌های جاری", now - 30 * DAY);
        act(k, "APPROVER", a, "APPROVE", null, now - 29 * DAY);
        act(k, "APPROVER", s, "APPROVE", null, now - 29 * DAY);
        act(k, "EXECUTOR", a, "EXECUTE", null, now - 28 * DAY);
        k.status = "SUCCESSFUL";
        k = cartable("1002", shared, a, 40000000, sara.number, "خرید تجهیزات", now - 20 * DAY);
        act(k, "APPROVER", s, "DENY", "مبلغ بیش از بودجه است", now - 19 * DAY);
        k.status = "DENIED";
        k = cartable("1003", shared, a, 3000000, ali.number, "تنخواه", now - 15 * DAY);
        act(k, "CREATOR", a, "CANCEL", "اشتباه در مبلغ", now - 14 * DAY);
        k.status = "CANCELLED";
        cartable("1004", shared, s, 5000000, sara.number, "پیش‌پرداخت", now - 10 * DAY);
        k = cartable("1005", shared, s, 25000000, ali.number, "تنخواه دفتر", now - 3 * DAY);
        act(k, "APPROVER", s, "APPROVE", "موافقم", now - 3 * DAY);
        k = cartable("1006", shared, a, 8500000, sara.number, "حق‌الزحمه", now - 2 * DAY);
        act(k, "APPROVER", a, "APPROVE", null, now - 2 * DAY);
        act(k, "APPROVER", s, "APPROVE", null, now - DAY);
        k.status = "APPROVED";
        k = cartable("1007", shared, a, 90000000, sara.number, "خرید خودرو", now - DAY);
        act(k, "APPROVER", a, "APPROVE", null, now - DAY);
        act(k, "APPROVER", s, "APPROVE", null, now - DAY);
        k.status = "APPROVED";
        cartable("1008", shared, a, 2000000, sara.number, "اجاره", now - 2 * 3600000L);
    }

    private Book book(Deposit d, int number, long issued, int pages) {
        Book b = new Book(d, number, issued, pages);
        books.add(b);
        return b;
    }

    private void transferCheque(Deposit d, String number, long amount, String bankName, String bankCode, String drawerDeposit,
                                String status, String type, long due, long registered, long passed) {
        TransferCheque t = new TransferCheque();
        t.deposit = d;
        t.number = number;
        t.amount = amount;
        t.bank = bankName;
        t.bankCode = bankCode;
        t.drawerDeposit = drawerDeposit;
        t.status = status;
        t.type = type;
        t.due = due;
        t.registered = registered;
        t.passed = passed;
        transferCheques.add(t);
    }

    private Cartable cartable(String id, Deposit source, User creator, long amount, String destination, String comment, long created) {
        Cartable k = new Cartable();
        k.id = id;
        k.kind = "NORMAL";
        k.source = source;
        k.creator = creator;
        k.amount = amount;
        k.destination = destination;
        k.sourceComment = comment;
        k.created = created;
        k.expires = created + 7 * DAY;
        bank.cartables.add(k);
        return k;
    }

    private void act(Cartable k, String role, User user, String action, String note, long date) {
        for (Signer s : signers(k))
            if (s.role.equals(role) && s.user == user) s.act(action, note, date);
    }

    // --- cheques

    /** One entry a deposit that has books ("cheque_book_list" absent when none has). */
    private JsonObject chequeBookList(Call c) throws Fail {
        User u = c.user();
        long offset = c.num("offset", 0), length = c.num("length", Long.MAX_VALUE);
        JsonArray lists = new JsonArray();
        for (String number : strings(c, "deposit_numbers")) {
            Deposit d = bank.ownDeposit(u, number);
            JsonArray list = new JsonArray();
            int total = 0;
            for (Book b : books)
                if (b.deposit == d && total++ >= offset && list.size() < length)
                    list.add(json("number", b.number, "issue_date", String.valueOf(b.issued), "page_count", b.sheets.size(),
                            "number_of_unused_cheque", count(b, (String) null), "number_of_pass_cheque", count(b, "CASH", "PAY"),
                            "number_of_reject_cheque", count(b, "REJECT", "RETURN"), "number_of_temporary_block_cheque", count(b, "HOLD"),
                            "number_of_permanent_blocked_cheque", count(b, "INVALID"), "number_of_partial_cash_cheque", 0));
            if (total > 0) lists.add(json("deposit_number", d.number, "total_record", String.valueOf(total), "cheque_books", list));
        }
        return lists.size() == 0 ? new JsonObject() : json("cheque_book_list", lists);
    }

    private static int count(Book b, String... statuses) {
        int n = 0;
        for (Sheet s : b.sheets)
            if (Arrays.asList(statuses).contains(s.status)) n++;
        return n;
    }

    /** The used sheets of a book (one, given cheque_number), a page of offset/length. */
    private JsonObject chequeList(Call c) throws Fail {
        Deposit d = bank.ownDeposit(c.user(), c.need("deposit_number"));
        String bookNumber = c.need("cheque_book_number"), number = c.str("cheque_number");
        long offset = c.num("offset", 0), length = c.num("length", Long.MAX_VALUE), total = 0;
        JsonArray list = new JsonArray();
        for (Book b : books)
            if (b.deposit == d && String.valueOf(b.number).equals(bookNumber)) {
                for (Sheet s : b.sheets)
                    if (s.status != null && (number == null || number.equals(s.number)) && total++ >= offset && list.size() < length)
                        list.add(json("number", s.number, "status", s.status, "balance", s.amount,
                                "change_status_date", String.valueOf(s.changed), "register_cheque_date", String.valueOf(s.due),
                                "description", s.owner == null ? null : "در وجه " + s.owner));
                return json("total_record", String.valueOf(total), "cheque_sheet_beans", list);
            }
        throw new Fail(BankServer.NOT_FOUND, "دسته‌چک یافت نشد");
    }

    private JsonObject transferChequeList(Call c) throws Fail {
        User u = c.user();
        long offset = c.num("offset", 0), length = c.num("length", Long.MAX_VALUE);
        JsonArray lists = new JsonArray();
        for (String number : strings(c, "deposit_number_list")) {
            Deposit d = bank.ownDeposit(u, number);
            JsonArray list = new JsonArray();
            long total = 0;
            for (TransferCheque t : transferCheques)
                if (t.deposit == d && total++ >= offset && list.size() < length)
                    list.add(json("number", t.number, "amount", t.amount, "deposit_number", d.number, "devisee_bank", t.bank,
                            "devisee_bank_code", t.bankCode, "devisee_deposit_number", t.drawerDeposit, "due_date", t.due,
                            "register_date", t.registered, "pass_date", t.passed, "status", t.status, "type", t.type));
            lists.add(json("total_record", total, "transfer_cheque_beans", list));
        }
        return json("transfer_cheque_list", lists);
    }

    /** Registers (or, before it is cashed, edits) the payee, amount and due date of a sheet of the deposit's books. */
    private JsonObject registerCheque(Call c) throws Fail {
        Deposit d = bank.ownDeposit(c.user(), c.need("deposit_number"));
        String number = c.need("number"), owner = c.need("owner");
        long amount = c.num("amount", 0), due = c.num("due_date", 0);
        if (amount <= 0) throw new Fail(BankServer.BAD_REQUEST, "مبلغ چک نامعتبر است");
        if (due <= 0) throw new Fail(BankServer.BAD_REQUEST, "تاریخ سررسید چک نامعتبر است");
        for (Book b : books)
            for (Sheet s : b.sheets)
                if (b.deposit == d && s.number.equals(number)) {
                    if (s.status != null && !s.status.equals("USED") && !s.status.equals("REGISTER"))
                        throw new Fail(BankServer.BAD_REQUEST, "این چک دیگر قابل ثبت یا ویرایش نیست");
                    s.set("REGISTER", owner, amount, due, due);
                    return new JsonObject();
                }
        throw new Fail(BankServer.NOT_FOUND, "برگه‌ی چکی با این شماره در دسته‌چک‌های این حساب نیست");
    }

    private static List<String> strings(Call c, String key) {
        List<String> list = new ArrayList<>();
        JsonElement e = c.body.get(key);
        if (e != null && e.isJsonArray())
            for (JsonElement x : e.getAsJsonArray()) list.add(x.getAsString());
        return list;
    }

    // --- cartable

    /** The signatories of a request, made on first sight: creator, the source's approvers, its owner as executor. */
    private List<Signer> signers(Cartable k) {
        List<Signer> list = signers.get(k);
        if (list == null) {
            list = new ArrayList<>();
            Signer creator = new Signer("CREATOR", k.creator);
            creator.act("CREATE", null, k.created);
            list.add(creator);
            for (User u : approvers.getOrDefault(k.source, Collections.singletonList(k.source.owner)))
                list.add(new Signer("APPROVER", u));
            list.add(new Signer("EXECUTOR", executors.getOrDefault(k.source, k.source.owner)));
            signers.put(k, list);
        }
        return list;
    }

    private Signer signer(Cartable k, User u, String role) {
        for (Signer s : signers(k))
            if (s.user == u && s.role.equals(role)) return s;
        return null;
    }

    /** An open request past its expiration date expires. */
    private void expire(Cartable k) {
        if (OPEN.contains(k.status) && System.currentTimeMillis() > k.expires) k.status = "EXPIRED";
    }

    private boolean approvable(Cartable k, User u) {
        Signer s = signer(k, u, "APPROVER");
        return k.status.equals("WAITING_OR_CREATED") && s != null && s.action.equals("NO_ACTION");
    }

    private boolean executable(Cartable k, User u) {
        return (k.status.equals("APPROVED") || k.status.equals("UNSUCCESSFUL")) && signer(k, u, "EXECUTOR") != null;
    }

    private boolean cancellable(Cartable k, User u) {
        return OPEN.contains(k.status) && signer(k, u, "CREATOR") != null;
    }

    /** The requests the user signs, newest first, of the statuses asked (all when none), a page of offset/length. */
    private JsonObject cartables(Call c) throws Fail {
        User u = c.user();
        List<String> statuses = strings(c, "status");
        String id = c.str("kartabl_id");
        long offset = c.num("offset", 0), length = c.num("length", Long.MAX_VALUE), total = 0;
        JsonArray list = new JsonArray();
        List<Cartable> all = new ArrayList<>(bank.cartables);
        all.sort((x, y) -> Long.compare(y.created, x.created));
        for (Cartable k : all) {
            expire(k);
            boolean signs = false;
            for (Signer s : signers(k)) signs |= s.user == u;
            if (signs && (id == null || id.equals(k.id)) && (statuses.isEmpty() || statuses.contains(k.status))
                    && total++ >= offset && list.size() < length)
                list.add(bean(k, u));
        }
        return json("total_records", total, "kartabl_beans", list);
    }

    /** APPROVE by a pending approver (the last one makes it APPROVED); DENY by a pending approver or the executor. */
    private JsonObject approve(Call c) throws Fail {
        User u = c.user();
        Cartable k = find(c, u);
        String action = c.need("action");
        if (action.equals("APPROVE") && approvable(k, u)) {
            signer(k, u, "APPROVER").act("APPROVE", c.str("note"), System.currentTimeMillis());
            boolean all = true;
            for (Signer s : signers(k)) all &= !s.role.equals("APPROVER") || s.action.equals("APPROVE");
            if (all) k.status = "APPROVED";
        } else if (action.equals("DENY") && (approvable(k, u) || executable(k, u))) {
            signer(k, u, approvable(k, u) ? "APPROVER" : "EXECUTOR").act("DENY", c.str("note"), System.currentTimeMillis());
            k.status = "DENIED";
        } else
            throw notAllowed();
        return bean(k, u);
    }

    /** The executor runs an approved request: SUCCESSFUL when the transfer goes through, else UNSUCCESSFUL. */
    private JsonObject execute(Call c) throws Fail {
        User u = c.user();
        Cartable k = find(c, u);
        if (!executable(k, u)) throw notAllowed();
        try {
            TransferEndpoints.execute(bank, k);
            k.status = "SUCCESSFUL";
        } catch (Fail f) {
            k.status = "UNSUCCESSFUL";
        }
        signer(k, u, "EXECUTOR").act("EXECUTE", c.str("note"), System.currentTimeMillis());
        return bean(k, u);
    }

    private JsonObject cancel(Call c) throws Fail {
        User u = c.user();
        Cartable k = find(c, u);
        if (!cancellable(k, u)) throw notAllowed();
        signer(k, u, "CREATOR").act("CANCEL", c.str("note"), System.currentTimeMillis());
        k.status = "CANCELLED";
        return bean(k, u);
    }

    /** The request of kartabl_id that the user signs (expired if due). */
    private Cartable find(Call c, User u) throws Fail {
        String id = c.need("kartabl_id");
        for (Cartable k : bank.cartables)
            if (k.id.equals(id))
                for (Signer s : signers(k))
                    if (s.user == u) {
                        expire(k);
                        return k;
                    }
        throw new Fail(BankServer.NOT_FOUND, "درخواست یافت نشد");
    }

    private static Fail notAllowed() {
        return new Fail(BankServer.BAD_REQUEST, "این اقدام در وضعیت کنونی درخواست برای شما ممکن نیست");
    }

    /** The request as the app's CartableBean, with what this user may do with it. */
    private JsonObject bean(Cartable k, User u) {
        JsonArray users = new JsonArray();
        for (Signer s : signers(k))
            users.add(json("role", s.role, "name", s.user.name, "last_action", s.action, "last_action_date", s.date, "last_action_note", s.note));
        JsonObject detail = json("approvable", approvable(k, u), "executable", executable(k, u), "cancellable", cancellable(k, u),
                "editable", false, "user_removable", false, "user_assignable", false,
                "service_detail_bean", json("cif", k.source.owner.cif, "source_deposit", k.source.number, "source_comment", k.sourceComment,
                        "destination_deposit", k.destination, "destination_comment", k.destinationComment),
                "kartabl_user_beans", users);
        return json("kartabl_id", k.id, "amount", k.amount, "status", k.status, "source_comment", k.sourceComment,
                "source_deposit", k.source.number, "description", k.description, "expiration_date", k.expires, "kartabl_detail_bean", detail);
    }
}
