// Stand-in for the bank's servers (registration, login, accounts, owner), written from the app's calls.
package com.lannedor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lannedor.server.Bank.Card;
import com.lannedor.server.Bank.Deposit;
import com.lannedor.server.Bank.User;
import com.lannedor.server.BankServer.Call;
import com.lannedor.server.BankServer.Fail;

import java.util.Base64;

import static com.lannedor.server.BankServer.json;

/** user/register, user/activate, user/public-key, user/login, user/card-deposit and public/owner. */
class UserEndpoints {
    private final Bank bank;

    private UserEndpoints(Bank bank) {
        this.bank = bank;
    }

    static void addTo(BankServer s) {
        UserEndpoints e = new UserEndpoints(s.bank);
        s.on("user/register", e::register);
        s.on("user/activate", e::activate);
        s.on("user/public-key", e::publicKey);
        s.on("user/login", e::login);
        s.on("user/card-deposit", e::cardDeposit);
        s.on("public/owner", e::owner);
    }

    /** Sends an activation code by SMS to any well-formed mobile; customers are matched on activation. */
    private JsonObject register(Call c) throws Fail {
        String mobile = c.need("mobile");
        if (!mobile.matches("09\\d{9}")) throw new Fail(BankServer.BAD_REQUEST, "شماره همراه نامعتبر است");
        bank.startRegistration(mobile, c.str("device"));
        return new JsonObject();
    }

    private JsonObject activate(Call c) throws Fail {
        String mobile = c.need("mobile");
        if (!bank.finishRegistration(mobile, c.need("code"), c.str("device")))
            throw new Fail(BankServer.WRONG_CODE, "کد فعال‌سازی نادرست است");
        User u = bank.userByMobile(mobile);
        if (u == null) return BankServer.error(BankServer.NOT_REGISTERED, "Not Registered.");
        u.device = c.str("device");
        return json("session_id", bank.openSession(u), "name", u.name, "gender", u.gender, "public_key", publicKeyText(),
                "cif", u.cif, "related_deposits", relatedDeposits(u));
    }

    private JsonObject publicKey(Call c) {
        return json("key", publicKeyText());
    }

    private JsonObject login(Call c) throws Fail {
        if (Bank.str(c.auth(), "username") == null)
            throw new Fail(BankServer.AUTHENTICATION_REJECT, "نام کاربری و رمز عبور را وارد کنید");
        User u = c.user();
        String mobile = c.str("mobile_number"), cif = c.str("cif");
        if (mobile != null && !mobile.isEmpty() && !mobile.equals(u.mobile) || cif != null && !cif.isEmpty() && !cif.equals(u.cif))
            throw new Fail(BankServer.AUTHENTICATION_REJECT, "این کاربر به این شماره همراه تعلق ندارد");
        JsonObject reply = json("name", u.name, "session_id", bank.openSession(u));
        if (u.passwordExpired) reply.addProperty("error_code", BankServer.PASSWORD_EXPIRED);
        return reply;
    }

    private JsonObject cardDeposit(Call c) throws Fail {
        return json("related_deposits", relatedDeposits(c.user()));
    }

    private JsonObject owner(Call c) throws Fail {
        String number = c.need("number"), type = c.need("type");
        User owner = null;
        if (type.equals("DEPOSIT")) {
            Deposit d = bank.deposit(number);
            owner = d == null ? null : d.owner;
        } else if (type.equals("IBAN")) {
            Deposit d = bank.depositByIban(number);
            owner = d == null ? null : d.owner;
        } else if (type.equals("CARD")) {
            Card card = bank.card(number);
            owner = card == null ? null : card.owner;
        } else if (type.equals("LOAN")) {
            for (PaymentEndpoints.Loan l : bank.loans)
                if (l.number.equals(number)) owner = l.owner;
        } else
            throw new Fail(BankServer.BAD_REQUEST, "نوع شماره نامعتبر است");
        String name = owner != null ? owner.name : bank.otherBankHolders.get(number);
        if (name == null) throw new Fail(BankServer.NOT_FOUND, "صاحب این شماره یافت نشد");
        return json("name", name);
    }

    private String publicKeyText() {
        return Base64.getEncoder().encodeToString(bank.smsKey.getPublic().getEncoded());
    }

    static JsonArray relatedDeposits(User u) {
        JsonArray list = new JsonArray();
        for (Deposit d : u.deposits) {
            Card card = d.card();
            list.add(json("deposit_number", d.number, "balance", String.valueOf(d.balance), "iban", d.iban,
                    "pan", card == null ? "" : card.pan, "group", d.group, "multi_signature", d.multiSignature));
        }
        return list;
    }
}
