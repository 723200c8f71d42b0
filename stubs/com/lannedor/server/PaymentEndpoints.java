// Stand-in for the bank's servers (bills, top-ups, charge PINs, charge products, loans), written from the app's calls.
package com.lannedor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lannedor.server.Bank.Card;
import com.lannedor.server.Bank.Deposit;
import com.lannedor.server.Bank.User;
import com.lannedor.server.BankServer.Call;
import com.lannedor.server.BankServer.Endpoint;
import com.lannedor.server.BankServer.Fail;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static com.lannedor.server.BankServer.json;

/**
 * deposit/pay-bill and card/pay-bill (the amount is read off the pay id, each bill paid once), deposit/topup and
 * card/topup (a charge or internet package of the catalogue to a mobile), deposit/pin-charge and card/pin-charge (a
 * voucher PIN and serial), chargeserver/product and product (the catalogue by vendor and category),
 * deposit/get-loans, deposit/loan-detail, deposit/pay-loan and card/pay-loan (instalments paid in due order; anyone's
 * loan can be paid). Money moves in the ledgers; a payment with a tracker_id that went through is answered again.
 */
class PaymentEndpoints {
    private static final long DAY = 86400000L;
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Organisation of a bill by its service-type digit (the one before the check digit). */
    private static final String[] ORGANS = {"", "آب", "برق", "گاز", "تلفن ثابت", "تلفن همراه", "شهرداری", "", "مالیات", "جریمه‌ی رانندگی"};
    private final Bank bank;
    private final List<Product> products = new ArrayList<>();
    private final Set<String> paidBills = new HashSet<>();

    /** A product of the charge server: category 1 top-up, 2 charge PIN, 3/5/6 internet prepaid/postpaid/TD-LTE. */
    static class Product {
        final String id, vendor, category, name;
        final long price, finalPrice;
        final int traffic, gift, duration;

        Product(String vendor, String category, int index, String name, long price, int traffic, int gift, int duration) {
            this.id = vendor + category + String.format("%02d", index);
            this.vendor = vendor;
            this.category = category;
            this.name = name;
            this.price = price;
            this.finalPrice = price * 109 / 100;
            this.traffic = traffic;
            this.gift = gift;
            this.duration = duration;
        }
    }

    /** A loan and its instalments, oldest first. */
    public static class Loan {
        public String number, type, status = "ACTIVE", branchCode, branchName;
        public User owner;
        public long amount, begin;
        public final List<Instalment> rows = new ArrayList<>();

        public long remainder() {
            long r = 0;
            for (Instalment i : rows) r += i.amount - i.paid;
            return r;
        }
    }

    public static class Instalment {
        public long date, amount, paid;

        Instalment(long date, long amount) {
            this.date = date;
            this.amount = amount;
        }
    }

    private PaymentEndpoints(Bank bank) {
        this.bank = bank;
        String[] vendors = {"همراه اول", "ایرانسل", "رایتل", "تالیا"};
        long[] charges = {10000, 20000, 50000, 100000, 200000};
        for (int k = 0; k < vendors.length; k++) {
            String v = String.valueOf(k + 1);
            for (int i = 0; i < charges.length; i++)
                products.add(new Product(v, "1", i, "شارژ " + vendors[k] + " " + String.format(Locale.US, "%,d", charges[i]) + " ریالی", charges[i], 0, 0, 0));
            for (int i = 0; i < 3; i++)
                products.add(new Product(v, "2", i, "پین شارژ " + vendors[k] + " " + String.format(Locale.US, "%,d", charges[i + 1]) + " ریالی", charges[i + 1], 0, 0, 0));
            products.add(new Product(v, "3", 0, "بسته‌ی روزانه ۵۰۰ مگابایت " + vendors[k], 15000, 500, 0, 1));
            products.add(new Product(v, "3", 1, "بسته‌ی هفتگی ۱ گیگابایت " + vendors[k], 45000, 1024, 0, 7));
            products.add(new Product(v, "3", 2, "بسته‌ی ماهانه ۵ گیگابایت + ۱ گیگابایت هدیه " + vendors[k], 180000, 5120, 1024, 30));
            products.add(new Product(v, "3", 3, "بسته‌ی سه‌ماهه ۱۰ گیگابایت " + vendors[k], 420000, 10240, 0, 90));
        }
        products.add(new Product("2", "5", 0, "بسته‌ی ماهانه ۳ گیگابایت دائمی", 120000, 3072, 0, 30));
        products.add(new Product("2", "5", 1, "بسته‌ی سه‌ماهه ۱۰ گیگابایت + ۲ گیگابایت هدیه دائمی", 380000, 10240, 2048, 90));
        products.add(new Product("2", "6", 0, "بسته‌ی ماهانه ۳۰ گیگابایت TD-LTE", 300000, 30720, 0, 30));
        products.add(new Product("2", "6", 1, "بسته‌ی شش‌ماهه ۱۰۰ گیگابایت + ۲۰ گیگابایت هدیه TD-LTE", 900000, 102400, 20480, 180));
        products.add(new Product("2", "6", 2, "بسته‌ی سالانه نامحدود TD-LTE", 2500000, 0, 0, 365));

        long today = System.currentTimeMillis() / DAY * DAY;
        loan(bank.userByUsername("ali_rezaei"), "101.850.20002011.1", "GHARZOLHASANE", 60000000, 12, today - 117 * DAY, 2);
        loan(bank.userByUsername("ali_rezaei"), "101.850.20002012.1", "MORABEHE", 24000000, 12, today - 400 * DAY, 12).status = "FREE";
        loan(bank.userByUsername("sara_ahmadi"), "102.850.20003021.1", "FOROOSHE_AGHSATY", 36000000, 12, today - 160 * DAY, 5);
    }

    /** count monthly instalments due from begin + 30 days, the first `paid` of them paid. */
    private Loan loan(User owner, String number, String type, long amount, int count, long begin, int paid) {
        Loan l = new Loan();
        l.owner = owner;
        l.number = number;
        l.type = type;
        l.amount = amount;
        l.begin = begin;
        l.branchCode = number.substring(0, 3);
        l.branchName = "شعبه‌ی مرکزی " + l.branchCode;
        for (int i = 0; i < count; i++) {
            Instalment row = new Instalment(begin + (i + 1) * 30 * DAY, i < count - 1 ? amount / count : amount - amount / count * (count - 1));
            if (i < paid) row.paid = row.amount;
            l.rows.add(row);
        }
        bank.loans.add(l);
        return l;
    }

    static void addTo(BankServer s) {
        PaymentEndpoints e = new PaymentEndpoints(s.bank);
        s.on("deposit/pay-bill", c -> e.once(c, x -> e.payBill(x, e.ownDeposit(x, "deposit_number"))));
        s.on("card/pay-bill", c -> e.once(c, x -> e.payBill(x, x.card().deposit)));
        s.on("deposit/topup", c -> e.once(c, x -> e.topUp(x, e.ownDeposit(x, "source_deposit"))));
        s.on("card/topup", c -> e.once(c, x -> e.topUp(x, x.card().deposit)));
        s.on("deposit/pin-charge", c -> e.once(c, x -> e.pinCharge(x, e.ownDeposit(x, "source_deposit"))));
        s.on("card/pin-charge", c -> e.once(c, x -> e.pinCharge(x, x.card().deposit)));
        s.on("chargeserver/product", e::products);
        s.on("product", e::products);
        s.on("deposit/get-loans", e::loans);
        s.on("deposit/loan-detail", e::loanDetail);
        s.on("deposit/pay-loan", e::payLoanByDeposit);
        s.on("card/pay-loan", e::payLoanByCard);
    }

    private JsonObject once(Call c, Endpoint endpoint) throws Fail {
        String tracker = c.str("tracker_id");
        JsonObject done = tracker == null ? null : bank.payments.get(tracker);
        if (done != null) return done;
        JsonObject reply = endpoint.handle(c);
        if (tracker != null) bank.payments.put(tracker, reply);
        return reply;
    }

    private Deposit ownDeposit(Call c, String key) throws Fail {
        Deposit d = bank.ownDeposit(c.user(), c.need(key));
        if (d.multiSignature) throw new Fail(BankServer.BAD_REQUEST, "برداشت از حساب چندامضایی تنها با کارتابل ممکن است");
        return d;
    }

    /** The amount is the pay id without its last five digits (year, period, two checks), in thousands of rials. */
    private JsonObject payBill(Call c, Deposit from) throws Fail {
        String billId = c.need("bill_id"), payId = c.need("pay_id");
        if (!billId.matches("\\d{6,13}") || !payId.matches("\\d{6,13}") || !checks(billId)
                || !checks(payId.substring(0, payId.length() - 1)) || !checks(billId + payId))
            throw new Fail(BankServer.BAD_REQUEST, "شناسه‌ی قبض یا پرداخت نامعتبر است");
        if (paidBills.contains(billId + "/" + payId)) throw new Fail(BankServer.BAD_REQUEST, "این قبض پیش‌تر پرداخت شده است");
        long amount = Long.parseLong(payId.substring(0, payId.length() - 5)) * 1000;
        String organ = ORGANS[billId.charAt(billId.length() - 2) - '0'];
        TransferEndpoints.move(from, null, amount, "پرداخت قبض " + organ + " - شناسه‌ی " + billId, null, null, null);
        paidBills.add(billId + "/" + payId);
        return json("referral_number", reference(12), "balance", from.balance - from.blocked, "pay_date", String.valueOf(System.currentTimeMillis()));
    }

    /** True when the last digit is the mod-11 check (weights 2..7 from the right) of the others. */
    private static boolean checks(String digits) {
        int sum = 0;
        for (int i = digits.length() - 2, w = 2; i >= 0; i--, w = w == 7 ? 2 : w + 1) sum += (digits.charAt(i) - '0') * w;
        int r = sum % 11;
        return (r < 2 ? 0 : 11 - r) == digits.charAt(digits.length() - 1) - '0';
    }

    private JsonObject topUp(Call c, Deposit from) throws Fail {
        String phone = c.need("dest_phone_number");
        if (!phone.matches("09\\d{9}")) throw new Fail(BankServer.BAD_REQUEST, "شماره‌ی همراه نامعتبر است");
        Product p = product(c, "service_type", "1", "3", "5", "6");
        TransferEndpoints.move(from, null, p.finalPrice, (p.category.equals("1") ? "خرید شارژ " : "خرید ") + p.name + " برای " + phone, null, null, null);
        return json("tracker_id", c.need("tracker_id"), "balance", from.balance - from.blocked, "charge_status", "SUCCESSFUL");
    }

    private JsonObject pinCharge(Call c, Deposit from) throws Fail {
        Product p = product(c, "vendor_id", "2");
        TransferEndpoints.move(from, null, p.finalPrice, "خرید " + p.name, null, null, null);
        return json("pin", reference(16), "serial", reference(10), "balance", from.balance - from.blocked);
    }

    /** The product of the request's product_id, of its vendor and one of the categories, at the amount asked. */
    private Product product(Call c, String vendorKey, String... categories) throws Fail {
        String id = c.need("product_id"), vendor = c.need(vendorKey);
        for (Product p : products)
            if (p.id.equals(id) && p.vendor.equals(vendor) && Arrays.asList(categories).contains(p.category)) {
                if (c.num("amount", 0) != p.finalPrice) throw new Fail(BankServer.BAD_REQUEST, "مبلغ با قیمت محصول یکسان نیست");
                return p;
            }
        throw new Fail(BankServer.NOT_FOUND, "محصول یافت نشد");
    }

    private JsonObject products(Call c) throws Fail {
        String vendor = c.need("vendor_id"), category = c.need("category_id");
        JsonArray list = new JsonArray();
        for (Product p : products)
            if (p.vendor.equals(vendor) && p.category.equals(category)) {
                JsonObject o = json("id", p.id, "vendor_id", p.vendor, "name", p.name, "price", p.price, "final_price", p.finalPrice);
                if (p.duration > 0)
                    o.add("extra_data", json("traffic", String.valueOf(p.traffic), "traffic_gift", String.valueOf(p.gift), "duration", String.valueOf(p.duration)));
                list.add(o);
            }
        return json("products", list);
    }

    /** The user's loans, in the status asked (loanStatus) when given, a page of offset/length. */
    private JsonObject loans(Call c) throws Fail {
        User u = c.user();
        String status = c.str("loanStatus");
        long offset = c.num("offset", 0), length = c.num("length", Long.MAX_VALUE), index = 0;
        JsonArray list = new JsonArray();
        for (Loan l : bank.loans)
            if (l.owner == u && (status == null || status.equals(l.status)) && index++ >= offset && list.size() < length)
                list.add(json("loan_number", l.number, "status", l.status, "amount", l.amount, "loan_remainder", l.remainder(),
                        "branch_code", l.branchCode, "branch_name", l.branchName, "begin_date", String.valueOf(l.begin),
                        "end_date", String.valueOf(l.rows.get(l.rows.size() - 1).date), "pay_number", l.rows.size(), "type", l.type));
        return json("loan_beans", list);
    }

    private JsonObject loanDetail(Call c) throws Fail {
        User u = c.user();
        Loan l = loan(c.need("loan_number"));
        if (l.owner != u) throw new Fail(BankServer.NOT_FOUND, "وام یافت نشد");
        long now = System.currentTimeMillis(), length = c.num("length", Long.MAX_VALUE), paid = 0, unpaid = 0, matured = 0;
        int paidCount = 0, maturedCount = 0;
        JsonArray rows = new JsonArray();
        for (Instalment i : l.rows) {
            long open = i.amount - i.paid;
            boolean due = i.date < now;
            paid += i.paid;
            unpaid += open;
            if (open == 0) paidCount++;
            else if (due) {
                matured += open;
                maturedCount++;
            }
            if (rows.size() < length)
                rows.add(json("pay_date", String.valueOf(i.date), "pay_status", open == 0 ? "PAID" : due ? "NOT_PAID_AFTER_MATURITY" : "NOT_PAID_BEFORE_MATURITY",
                        "payed_amount", i.paid, "unpaid_amount", open, "penalty_amount", 0, "delay_day", open > 0 && due ? (now - i.date) / DAY : 0));
        }
        return json("amount", l.amount, "discount", 0, "penalty", 0, "total_paid_amount", paid, "total_unpaid_amount", unpaid,
                "total_matured_unpaid_amount", matured, "count_of_paid", paidCount, "count_of_unpaid", l.rows.size() - paidCount,
                "count_of_matured_unpaid", maturedCount, "automatic_payment_account_number", l.owner.deposits.get(0).number,
                "state", l.status, "currency", "IRR", "total_record", l.rows.size(), "loan_rows", rows);
    }

    private JsonObject payLoanByDeposit(Call c) throws Fail {
        Deposit from = ownDeposit(c, "custom_deposit_number");
        payLoan(from, c.need("loan_number"), c.num("amount", 0));
        return json("document_number", reference(10), "balance", from.balance - from.blocked);
    }

    private JsonObject payLoanByCard(Call c) throws Fail {
        Card card = c.card();
        payLoan(card.deposit, c.need("loan_number"), c.num("apply_amount", 0));
        String rrn = reference(12);
        return json("tracking_number", rrn, "switch_response_rrn", rrn, "payment_date", String.valueOf(System.currentTimeMillis()),
                "source_pan", card.pan, "available_balance", card.deposit.balance - card.deposit.blocked, "ledger_balance", card.deposit.balance);
    }

    /** Debits the amount and settles the open instalments in due order; a loan paid off is FREE. */
    private void payLoan(Deposit from, String number, long amount) throws Fail {
        Loan l = loan(number);
        if (!"ACTIVE".equals(l.status)) throw new Fail(BankServer.BAD_REQUEST, "این وام فعال نیست");
        if (amount > l.remainder()) throw new Fail(BankServer.BAD_REQUEST, "مبلغ بیش از مانده‌ی وام است");
        TransferEndpoints.move(from, null, amount, "پرداخت قسط وام " + number, null, null, null);
        for (Instalment i : l.rows) {
            long part = Math.min(amount, i.amount - i.paid);
            i.paid += part;
            amount -= part;
        }
        if (l.remainder() == 0) l.status = "FREE";
    }

    private Loan loan(String number) throws Fail {
        for (Loan l : bank.loans)
            if (l.number.equals(number)) return l;
        throw new Fail(BankServer.NOT_FOUND, "وام یافت نشد");
    }

    private static String reference(int digits) {
        StringBuilder s = new StringBuilder().append(1 + RANDOM.nextInt(9));
        while (s.length() < digits) s.append(RANDOM.nextInt(10));
        return s.toString();
    }
}
