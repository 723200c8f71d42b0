// Stand-in for the bank's servers (transfers, institutes, standing orders, cartable requests), written from the app's calls.
package com.lannedor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lannedor.server.Bank.Card;
import com.lannedor.server.Bank.Deposit;
import com.lannedor.server.Bank.User;
import com.lannedor.server.BankServer.Call;
import com.lannedor.server.BankServer.Endpoint;
import com.lannedor.server.BankServer.Fail;
import com.sahandrc.calendar.PersianCalendar;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static com.lannedor.server.BankServer.json;

/**
 * card/transfer, deposit/normal-transfer, deposit/ach-transfer (paya, under {@link #RTGS_FLOOR}),
 * deposit/rtgs-transfer (satna, from it up), deposit/institutional-transfer and public/institute-list, moving money in
 * the ledgers; deposit/auto-transfer and deposit/ach-auto-transfer (standing orders, run by {@link #runDue} when due);
 * deposit/kartabl-{normal,ach-normal,rtgs-normal}-transfer (requests from a multi-signature deposit, no money moves
 * until {@link #execute}). A payment that went through is answered again, unchanged, for its tracker_id.
 */
public class TransferEndpoints {
    static final long RTGS_FLOOR = 150000000L;
    /** Error codes of AppDataSource's error table. */
    static final int INSUFFICIENT_FUNDS = 51, OVER_LIMIT = 61;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final TimeZone IRAN = TimeZone.getTimeZone("Asia/Tehran");
    private final Bank bank;
    private final List<Institute> institutes = new ArrayList<>();

    /** An institute paid by payment id into its deposit. */
    static class Institute {
        final long merchantId;
        final String name;
        final Deposit deposit = new Deposit();

        Institute(long merchantId, String name, String depositNumber) {
            this.merchantId = merchantId;
            this.name = name;
            deposit.number = depositNumber;
        }
    }

    /** A transfer asked from a multi-signature deposit ("NORMAL", "ACH" or "RTGS"), waiting for its signatories. */
    public static class Cartable {
        public String id, kind, status = "WAITING_OR_CREATED", destination, ownerName, sourceComment, destinationComment, description, trackerId;
        public Deposit source;
        public User creator;
        public long amount, created, expires;
    }

    /** A standing order: amount from the source to a deposit, or by ACH to an IBAN, at start + i terms, count times. */
    public static class AutoTransfer {
        /** Status: ACTIVE, FINISHED or CANCELED; termType: DAILY, WEEKLY or MONTHLY. */
        public String serial, status = "ACTIVE", destination, ownerName, termType;
        public boolean ach;
        public Deposit source;
        public long amount, startDate, registered;
        public int termLength, count;
        /** Document number of each execution so far, in order; null for one that failed. */
        public final List<String> documents = new ArrayList<>();

        /** The date of occurrence i (0-based), in Persian months for MONTHLY. */
        public long date(int i) {
            PersianCalendar day = new PersianCalendar();
            day.setTimeZone(IRAN);
            day.setTimeInMillis(startDate);
            day.addPersianDate("MONTHLY".equals(termType) ? Calendar.MONTH : Calendar.DATE,
                    termLength * i * ("WEEKLY".equals(termType) ? 7 : 1));
            return day.getTimeInMillis();
        }
    }

    private TransferEndpoints(Bank bank) {
        this.bank = bank;
        institutes.add(new Institute(1001, "دانشگاه تهران - شهریه", "900-850-10000101-1"));
        institutes.add(new Institute(1002, "شهرداری تهران - عوارض", "900-850-10000102-1"));
        institutes.add(new Institute(1003, "سازمان امور مالیاتی", "900-850-10000103-1"));
    }

    static void addTo(BankServer s) {
        TransferEndpoints e = new TransferEndpoints(s.bank);
        s.on("card/transfer", c -> e.once(c, e::cardTransfer));
        s.on("deposit/normal-transfer", c -> e.once(c, e::normalTransfer));
        s.on("deposit/ach-transfer", c -> e.once(c, e::achTransfer));
        s.on("deposit/rtgs-transfer", c -> e.once(c, e::rtgsTransfer));
        s.on("deposit/institutional-transfer", c -> e.once(c, e::institutionalTransfer));
        s.on("public/institute-list", e::instituteList);
        s.on("deposit/auto-transfer", c -> e.once(c, e::autoTransfer));
        s.on("deposit/ach-auto-transfer", c -> e.once(c, e::achAutoTransfer));
        s.on("deposit/kartabl-normal-transfer", c -> e.once(c, x -> e.cartable(x, "NORMAL")));
        s.on("deposit/kartabl-ach-normal-transfer", c -> e.once(c, x -> e.cartable(x, "ACH")));
        s.on("deposit/kartabl-rtgs-normal-transfer", c -> e.once(c, x -> e.cartable(x, "RTGS")));
    }

    private JsonObject once(Call c, Endpoint endpoint) throws Fail {
        String tracker = c.str("tracker_id");
        JsonObject done = tracker == null ? null : bank.payments.get(tracker);
        if (done != null) return done;
        JsonObject reply = endpoint.handle(c);
        if (tracker != null) bank.payments.put(tracker, reply);
        return reply;
    }

    private JsonObject cardTransfer(Call c) throws Fail {
        Card card = c.card();
        String destination = c.need("destination");
        Deposit to;
        if ("DEPOSIT".equals(c.str("destination_type"))) {
            to = bank.deposit(destination);
            if (to == null) throw new Fail(BankServer.NOT_FOUND, "حساب مقصد یافت نشد");
        } else {
            Card target = bank.card(destination);
            if (target == null && !bank.otherBankHolders.containsKey(destination))
                throw new Fail(BankServer.NOT_FOUND, "کارت مقصد یافت نشد");
            to = target == null ? null : target.deposit;
        }
        move(card.deposit, to, c.num("amount", 0), "انتقال از کارت " + card.pan + " به " + destination,
                "انتقال از کارت " + card.pan, null, null);
        return json("switch_response_rrn", Long.parseLong(reference(12)), "available_balance", card.deposit.balance - card.deposit.blocked,
                "ledger_balance", card.deposit.balance);
    }

    private JsonObject normalTransfer(Call c) throws Fail {
        Deposit from = ownSingleSignature(c, "source_deposit");
        depositTransfer(bank, from, c.need("destination_deposit"), c.num("amount", 0), c.str("source_comment"), c.str("destination_comment"));
        return json("serial_number", reference(10), "balance", from.balance);
    }

    private JsonObject achTransfer(Call c) throws Fail {
        Deposit from = ownSingleSignature(c, "source_deposit_number");
        String reference = reference(20);
        ibanTransfer(bank, from, c.need("iban_number"), c.num("amount", 0), false, c.str("transfer_description"));
        return json("reference_id", reference, "factor_number", reference, "balance", from.balance,
                "transfer_status", "READY_FOR_PROCESS", "transaction_status", "ACCEPTED");
    }

    private JsonObject rtgsTransfer(Call c) throws Fail {
        Deposit from = ownSingleSignature(c, "source_deposit_number");
        c.need("receiver_name");
        ibanTransfer(bank, from, c.need("destination_iban_number"), c.num("amount", 0), true, c.str("description"));
        return json("id", reference(12), "balance", from.balance);
    }

    private JsonObject institutionalTransfer(Call c) throws Fail {
        Deposit from = ownSingleSignature(c, "source_deposit_number");
        Institute institute = null;
        for (Institute i : institutes)
            if (String.valueOf(i.merchantId).equals(c.str("institution_id"))) institute = i;
        if (institute == null) throw new Fail(BankServer.NOT_FOUND, "سازمان یافت نشد");
        String paymentId = c.need("payment_id");
        if (!paymentId.matches("\\d{1,30}")) throw new Fail(BankServer.BAD_REQUEST, "شناسه‌ی پرداخت نامعتبر است");
        move(from, institute.deposit, c.num("amount", 0), "پرداخت به " + institute.name + " - شناسه‌ی " + paymentId,
                "شناسه‌ی " + paymentId + " از " + from.number, c.str("description"), c.str("payer_name"));
        return json("reference_number", reference(12), "document_date", System.currentTimeMillis(), "institution_title", institute.name,
                "currency", "IRR", "source_deposit_balance", from.balance);
    }

    private JsonObject instituteList(Call c) {
        JsonArray list = new JsonArray();
        for (Institute i : institutes)
            list.add(json("merchant_id", i.merchantId, "name", i.name));
        return json("institutions", list);
    }

    private JsonObject autoTransfer(Call c) throws Fail {
        AutoTransfer a = standingOrder(c);
        a.destination = c.need("destination_deposit_number");
        if (bank.deposit(a.destination) == null) throw new Fail(BankServer.NOT_FOUND, "حساب مقصد یافت نشد");
        if (a.destination.equals(a.source.number)) throw new Fail(BankServer.BAD_REQUEST, "حساب مبدا و مقصد یکسان است");
        a.serial = reference(10);
        bank.autoTransfers.add(a);
        return json("serial_number", a.serial);
    }

    private JsonObject achAutoTransfer(Call c) throws Fail {
        AutoTransfer a = standingOrder(c);
        a.ach = true;
        a.destination = c.need("iban_number");
        a.ownerName = c.str("owner_name");
        if (!validIban(a.destination)) throw new Fail(BankServer.BAD_REQUEST, "شماره‌ی شبا نامعتبر است");
        if (a.amount >= RTGS_FLOOR) throw new Fail(OVER_LIMIT, "مبلغ بیش از سقف انتقال پایا است");
        a.serial = reference(20);
        bank.autoTransfers.add(a);
        return json("reference_id", a.serial);
    }

    private AutoTransfer standingOrder(Call c) throws Fail {
        AutoTransfer a = new AutoTransfer();
        a.source = bank.ownDeposit(c.user(), c.need("source_deposit_number"));
        a.amount = c.num("amount", 0);
        a.startDate = c.num("start_date", 0);
        a.termLength = (int) c.num("term_length", 0);
        a.termType = c.need("term_type");
        a.count = (int) c.num("transaction_count", 0);
        a.registered = System.currentTimeMillis();
        if (a.amount <= 0) throw new Fail(BankServer.BAD_REQUEST, "مبلغ نامعتبر است");
        if (a.count < 1 || a.termLength < 1 || a.startDate <= 0 || !a.termType.matches("DAILY|WEEKLY|MONTHLY"))
            throw new Fail(BankServer.BAD_REQUEST, "زمان‌بندی نامعتبر است");
        return a;
    }

    /** Runs the occurrences of the active standing orders that are due by now; each failure is kept as such. */
    static void runDue(Bank bank, long now) {
        for (AutoTransfer a : bank.autoTransfers) {
            while ("ACTIVE".equals(a.status) && a.documents.size() < a.count && a.date(a.documents.size()) <= now) {
                String document = null;
                try {
                    if (a.ach) ibanTransfer(bank, a.source, a.destination, a.amount, false, "انتقال خودکار " + a.serial);
                    else depositTransfer(bank, a.source, a.destination, a.amount, "انتقال خودکار " + a.serial, null);
                    document = reference(10);
                } catch (Fail ignored) {
                }
                a.documents.add(document);
            }
            if ("ACTIVE".equals(a.status) && a.documents.size() == a.count) a.status = "FINISHED";
        }
    }

    private JsonObject cartable(Call c, String kind) throws Fail {
        Cartable k = new Cartable();
        k.creator = c.user();
        k.kind = kind;
        k.source = bank.ownDeposit(k.creator, c.need(kind.equals("NORMAL") ? "source_deposit" : "source_deposit_number"));
        if (!k.source.multiSignature) throw new Fail(BankServer.BAD_REQUEST, "این حساب چندامضایی نیست");
        k.amount = c.num("amount", 0);
        k.destination = c.need(kind.equals("NORMAL") ? "destination_deposit" : kind.equals("ACH") ? "iban_number" : "destination_iban_number");
        k.ownerName = c.str(kind.equals("ACH") ? "owner_name" : "receiver_name");
        k.sourceComment = c.str(kind.equals("NORMAL") ? "source_comment" : "transfer_description");
        k.destinationComment = c.str("destination_comment");
        k.description = c.str("description");
        k.trackerId = c.str("tracker_id");
        if (k.amount <= 0) throw new Fail(BankServer.BAD_REQUEST, "مبلغ نامعتبر است");
        if (kind.equals("NORMAL") ? bank.deposit(k.destination) == null : !validIban(k.destination))
            throw new Fail(BankServer.NOT_FOUND, "مقصد یافت نشد");
        k.created = System.currentTimeMillis();
        k.expires = k.created + 7 * 86400000L;
        k.id = reference(10);
        bank.cartables.add(k);
        return json("kartabl_id", k.id);
    }

    /** Carries out an approved cartable request as the transfer of its kind (for deposit/execute-kartabl). */
    static void execute(Bank bank, Cartable k) throws Fail {
        if (k.kind.equals("NORMAL"))
            depositTransfer(bank, k.source, k.destination, k.amount, k.sourceComment, k.destinationComment);
        else
            ibanTransfer(bank, k.source, k.destination, k.amount, k.kind.equals("RTGS"), k.sourceComment);
    }

    private Deposit ownSingleSignature(Call c, String key) throws Fail {
        Deposit d = bank.ownDeposit(c.user(), c.need(key));
        if (d.multiSignature) throw new Fail(BankServer.BAD_REQUEST, "برداشت از حساب چندامضایی تنها با کارتابل ممکن است");
        return d;
    }

    static void depositTransfer(Bank bank, Deposit from, String destination, long amount, String sourceComment, String destinationComment) throws Fail {
        Deposit to = bank.deposit(destination);
        if (to == null) throw new Fail(BankServer.NOT_FOUND, "حساب مقصد یافت نشد");
        move(from, to, amount, "انتقال به حساب " + destination, "انتقال از حساب " + from.number, sourceComment, destinationComment);
    }

    /** ACH (paya) under RTGS_FLOOR, RTGS (satna) from it up; an IBAN of this bank is credited, another bank's is paid out. */
    static void ibanTransfer(Bank bank, Deposit from, String iban, long amount, boolean rtgs, String comment) throws Fail {
        if (!validIban(iban)) throw new Fail(BankServer.BAD_REQUEST, "شماره‌ی شبا نامعتبر است");
        if (!rtgs && amount >= RTGS_FLOOR) throw new Fail(OVER_LIMIT, "مبلغ بیش از سقف انتقال پایا است");
        if (rtgs && amount < RTGS_FLOOR) throw new Fail(BankServer.BAD_REQUEST, "مبلغ کمتر از کمینه‌ی انتقال ساتنا است");
        String kind = rtgs ? "انتقال ساتنا" : "انتقال پایا";
        move(from, bank.depositByIban(iban), amount, kind + " به " + iban, kind + " از " + from.iban, comment, null);
    }

    /** Debits from and credits to (none: paid out of the bank), each side's ledger entry with its comment. */
    static void move(Deposit from, Deposit to, long amount, String out, String in, String outComment, String inComment) throws Fail {
        if (amount <= 0) throw new Fail(BankServer.BAD_REQUEST, "مبلغ نامعتبر است");
        if (from == to) throw new Fail(BankServer.BAD_REQUEST, "حساب مبدا و مقصد یکسان است");
        if (from.balance - from.blocked < amount) throw new Fail(INSUFFICIENT_FUNDS, "موجودی کافی نیست");
        long now = System.currentTimeMillis();
        from.post(-amount, out + (outComment == null || outComment.isEmpty() ? "" : " - " + outComment), now);
        if (to != null) to.post(amount, in + (inComment == null || inComment.isEmpty() ? "" : " - " + inComment), now);
    }

    /** "IR" and 24 digits whose ISO 7064 mod 97 check holds. */
    static boolean validIban(String iban) {
        return iban.matches("IR\\d{24}") && new BigInteger(iban.substring(4) + "1827" + iban.substring(2, 4)).mod(BigInteger.valueOf(97)).intValue() == 1;
    }

    private static String reference(int digits) {
        StringBuilder s = new StringBuilder().append(1 + RANDOM.nextInt(9));
        while (s.length() < digits) s.append(RANDOM.nextInt(10));
        return s.toString();
    }
}
