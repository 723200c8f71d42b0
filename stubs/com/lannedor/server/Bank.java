// Stand-in for the bank's servers (state of the bank), written from the app's calls.
package com.lannedor.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sahandrc.calendar.PersianCalendar;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The bank kept in memory: customers by mobile, their deposits (ledgers) and cards, sessions, pending
 * registrations and the SMS the bank sends. Starts from a small seed bank. Callers synchronize on it.
 */
public class Bank {
    /** Card prefix and Sheba bank code of this bank. */
    public static final String BIN = "636949", SHEBA_BANK_CODE = "065";
    /** The bank's SMS number as phones show it (R.array.sms_provider_numbers "+30001000" without its first char). */
    public static final String SMS_SENDER = "30001000";
    private static final long DAY = 86400000L;

    public long sessionTimeoutMs = 15 * 60 * 1000L;
    public final List<User> users = new ArrayList<>();
    /** RSA key pair whose public half (X.509, Base64) is the app's "public_key" for SMS requests. */
    public final KeyPair smsKey;
    /** Holders' names of other banks' cards and IBANs, as Shetab and ACH/RTGS know them. */
    public final Map<String, String> otherBankHolders = new HashMap<>();
    /** Replies of the payments that went through, by tracker_id (a repeat gets the same reply). */
    public final Map<String, JsonObject> payments = new HashMap<>();
    /** tracker_ids of the payments the bank refused (see StatusEndpoints). */
    public final Set<String> refused = new HashSet<>();
    /** Multi-signature transfer requests and standing orders (see TransferEndpoints). */
    public final List<TransferEndpoints.Cartable> cartables = new ArrayList<>();
    public final List<TransferEndpoints.AutoTransfer> autoTransfers = new ArrayList<>();
    /** Loans and their instalments (see PaymentEndpoints). */
    public final List<PaymentEndpoints.Loan> loans = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String[]> registrations = new HashMap<>();
    private final List<Sms> sent = new ArrayList<>();
    private final Deque<Sms> undelivered = new ArrayDeque<>();
    private final SecureRandom random = new SecureRandom();

    public static class User {
        public String mobile, device, username, password, cif, name, gender;
        public boolean passwordExpired;
        public final List<Deposit> deposits = new ArrayList<>();
        public final List<Card> cards = new ArrayList<>();
    }

    public static class Deposit {
        public User owner;
        public String number, iban, group;
        public long balance, blocked;
        public boolean multiSignature;
        /** Ledger, oldest first. */
        public final List<Txn> txns = new ArrayList<>();

        public Txn post(long amount, String description, long time) {
            balance += amount;
            Txn t = new Txn(amount, description, time);
            txns.add(t);
            return t;
        }

        public Card card() {
            for (Card c : owner.cards)
                if (c.deposit == this) return c;
            return null;
        }
    }

    public static class Card {
        public User owner;
        public Deposit deposit;
        /** expiry is YYMM of the Persian calendar, as the app sends it. */
        public String pan, pin, cvv2, expiry;
        /** Blocked by card/hot-card-by-pin. */
        public boolean hot;
    }

    public static class Txn {
        public final long amount, time;
        public final String description;

        Txn(long amount, String description, long time) {
            this.amount = amount;
            this.description = description;
            this.time = time;
        }
    }

    /** An SMS the bank sent: from the bank's number to a mobile. */
    public static class Sms {
        public final String from, to, body;

        Sms(String from, String to, String body) {
            this.from = from;
            this.to = to;
            this.body = body;
        }
    }

    private static class Session {
        final User user;
        long lastUse = System.currentTimeMillis();

        Session(User user) {
            this.user = user;
        }
    }

    public Bank() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            smsKey = g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        seed();
    }

    private void seed() {
        long now = System.currentTimeMillis();
        User ali = user("09121234567", "ali_rezaei", "Ali@1234", "1000201", "علی رضایی", "MALE");
        Deposit d = deposit(ali, "101-850-10002011-1", "JARI_ACCOUNT");
        d.post(150000000, "واریز حقوق", now - 30 * DAY);
        d.post(-2350000, "خرید کارتی - فروشگاه", now - 21 * DAY);
        d.post(-12000000, "انتقال به حساب ۱۰۲-۸۵۰-۱۰۰۰۳۰۲۱-۱", now - 9 * DAY);
        d.post(-480000, "پرداخت قبض برق", now - 2 * DAY);
        card(ali, d, "100020110", "12345", "123", "0812");
        d = deposit(ali, "101-710-10002012-1", "SHORT_ACCOUNT");
        d.post(50000000, "افتتاح حساب", now - 60 * DAY);
        d.post(625000, "سود سپرده", now - 30 * DAY);
        d.post(-5000000, "برداشت نقدی", now - 5 * DAY);
        card(ali, d, "100020120", "23456", "234", "0906");

        User sara = user("09351234567", "sara_ahmadi", "Sara@1234", "1000302", "سارا احمدی", "FEMALE");
        d = deposit(sara, "102-850-10003021-1", "JARI_ACCOUNT");
        d.post(80000000, "واریز نقدی", now - 40 * DAY);
        d.post(12000000, "انتقال از حساب ۱۰۱-۸۵۰-۱۰۰۰۲۰۱۱-۱", now - 9 * DAY);
        d.post(-1750000, "خرید اینترنتی", now - 3 * DAY);
        card(sara, d, "100030210", "34567", "345", "0810");
        d = deposit(sara, "102-820-10003022-1", "PASANDAZ");
        d.post(20000000, "افتتاح حساب", now - 90 * DAY);
        d.post(3000000, "واریز نقدی", now - 15 * DAY);
        card(sara, d, "100030220", "45678", "456", "0709");

        otherBankHolders.put(luhn("610433" + "100456789"), "رضا کریمی");
        otherBankHolders.put(iban("017" + "0" + "000000123456789012"), "رضا کریمی");
        otherBankHolders.put(luhn("603799" + "100778899"), "مریم حسینی");
        otherBankHolders.put(iban("012" + "0" + "000000987654321098"), "مریم حسینی");
    }

    private User user(String mobile, String username, String password, String cif, String name, String gender) {
        User u = new User();
        u.mobile = mobile;
        u.username = username;
        u.password = password;
        u.cif = cif;
        u.name = name;
        u.gender = gender;
        users.add(u);
        return u;
    }

    private Deposit deposit(User owner, String number, String group) {
        Deposit d = new Deposit();
        d.owner = owner;
        d.number = number;
        d.group = group;
        String digits = number.replace("-", "");
        d.iban = iban(SHEBA_BANK_CODE + "0" + "000000000000000000".substring(digits.length()) + digits);
        owner.deposits.add(d);
        return d;
    }

    private Card card(User owner, Deposit deposit, String account, String pin, String cvv2, String expiry) {
        Card c = new Card();
        c.owner = owner;
        c.deposit = deposit;
        c.pan = luhn(BIN + account);
        c.pin = pin;
        c.cvv2 = cvv2;
        c.expiry = expiry;
        owner.cards.add(c);
        return c;
    }

    /** Appends the Luhn check digit to the first 15 digits of a PAN. */
    static String luhn(String digits) {
        int sum = 0;
        for (int i = digits.length() - 1, k = 0; i >= 0; i--, k++) {
            int n = digits.charAt(i) - '0';
            if (k % 2 == 0) n = n * 2 > 9 ? n * 2 - 9 : n * 2;
            sum += n;
        }
        return digits + (10 - sum % 10) % 10;
    }

    /** "IR" + ISO 7064 mod 97 check digits + the 22-digit BBAN. */
    static String iban(String bban) {
        int check = 98 - new BigInteger(bban + "182700").mod(BigInteger.valueOf(97)).intValue();
        return "IR" + (check < 10 ? "0" : "") + check + bban;
    }

    public User userByMobile(String mobile) {
        for (User u : users)
            if (u.mobile.equals(mobile)) return u;
        return null;
    }

    public User userByUsername(String username) {
        for (User u : users)
            if (u.username.equals(username)) return u;
        return null;
    }

    public Deposit deposit(String number) {
        for (User u : users)
            for (Deposit d : u.deposits)
                if (d.number.equals(number)) return d;
        return null;
    }

    /** By IBAN, with or without "IR". */
    public Deposit depositByIban(String iban) {
        String digits = iban.toUpperCase().startsWith("IR") ? iban.substring(2) : iban;
        for (User u : users)
            for (Deposit d : u.deposits)
                if (d.iban.substring(2).equals(digits)) return d;
        return null;
    }

    public Card card(String pan) {
        for (User u : users)
            for (Card c : u.cards)
                if (c.pan.equals(pan)) return c;
        return null;
    }

    // --- registration and SMS

    /** Makes a 5-digit activation code for the mobile and sends it by SMS; returns the code. */
    public synchronized String startRegistration(String mobile, String device) {
        String code = String.valueOf(10000 + random.nextInt(90000));
        registrations.put(mobile, new String[]{code, device});
        sendSms(mobile, "همراه بانک\nکد فعال‌سازی شما: " + code + "\nاین کد را به کسی ندهید.");
        return code;
    }

    /** True, once, when the code (and device, if both are known) matches the mobile's last registration. */
    public synchronized boolean finishRegistration(String mobile, String code, String device) {
        String[] pending = registrations.get(mobile);
        if (pending == null || !pending[0].equals(code) || pending[1] != null && device != null && !pending[1].equals(device))
            return false;
        registrations.remove(mobile);
        return true;
    }

    public synchronized void sendSms(String mobile, String body) {
        Sms sms = new Sms(SMS_SENDER, mobile, body);
        sent.add(sms);
        undelivered.add(sms);
    }

    /** The last SMS sent to the mobile, or null. */
    public synchronized Sms lastSmsTo(String mobile) {
        for (int i = sent.size() - 1; i >= 0; i--)
            if (sent.get(i).to.equals(mobile)) return sent.get(i);
        return null;
    }

    /** Takes the oldest SMS not yet taken (the phone network's queue), or null. */
    public synchronized Sms nextSms() {
        return undelivered.poll();
    }

    // --- sessions and authentication

    public synchronized String openSession(User user) {
        String id = new BigInteger(128, random).toString(36);
        sessions.put(id, new Session(user));
        return id;
    }

    /** The user of a live session (which it keeps alive), or null. */
    public synchronized User sessionUser(String id) {
        long now = System.currentTimeMillis();
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); )
            if (now - it.next().lastUse > sessionTimeoutMs) it.remove();
        Session s = id == null ? null : sessions.get(id);
        if (s == null) return null;
        s.lastUse = now;
        return s.user;
    }

    /** Ends every session of the user (e.g. after a password change). */
    public synchronized void closeSessions(User user) {
        sessions.values().removeIf(s -> s.user == user);
    }

    /** General auth: username and password if a password is given (the app always sends the username), else the session. */
    public User authUser(JsonObject auth) throws BankServer.Fail {
        String username = str(auth, "username"), password = str(auth, "password"), session = str(auth, "session_id");
        if (password != null) {
            User u = userByUsername(username);
            if (u == null || !u.password.equals(password))
                throw new BankServer.Fail(BankServer.AUTHENTICATION_REJECT, "نام کاربری یا رمز عبور نادرست است");
            return u;
        }
        if (session == null)
            throw new BankServer.Fail(BankServer.AUTHENTICATION_REJECT, "ابتدا وارد همراه بانک شوید");
        User u = sessionUser(session);
        if (u == null)
            throw new BankServer.Fail(BankServer.SESSION_EXPIRED, "نشست شما به پایان رسیده است؛ دوباره وارد شوید");
        return u;
    }

    /** Card auth: this bank's card with the PIN, CVV2 and expiry of the auth, not expired. */
    public Card authCard(String pan, JsonObject auth) throws BankServer.Fail {
        Card c = pan == null ? null : card(pan);
        if (c == null)
            throw new BankServer.Fail(BankServer.NOT_FOUND, "کارت یافت نشد");
        if (!c.pin.equals(str(auth, "pin")) || !c.cvv2.equals(str(auth, "cvv2")) || !c.expiry.equals(str(auth, "exp_date")))
            throw new BankServer.Fail(BankServer.AUTHENTICATION_REJECT, "اطلاعات کارت نادرست است");
        if (c.hot)
            throw new BankServer.Fail(AccountEndpoints.HOT_CARD, "این کارت مسدود شده است");
        PersianCalendar now = new PersianCalendar();
        if (Integer.parseInt(c.expiry) < now.getPersianYear() % 100 * 100 + now.getPersianMonth())
            throw new BankServer.Fail(BankServer.EXPIRED_CARD, "تاریخ انقضای کارت گذشته است");
        return c;
    }

    /** The user's own deposit of that number. */
    public Deposit ownDeposit(User user, String number) throws BankServer.Fail {
        for (Deposit d : user.deposits)
            if (d.number.equals(number)) return d;
        throw new BankServer.Fail(BankServer.NOT_FOUND, "حساب یافت نشد");
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
