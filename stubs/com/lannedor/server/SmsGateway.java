// Stand-in for the bank's SMS banking centre, written from the app's SMS requests and its reply processors.
package com.lannedor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lannedor.server.BankServer.Fail;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;

import static com.lannedor.server.BankServer.json;

/**
 * SMS banking. The app sends to {@link Bank#SMS_SENDER} the Base64 of RSA/ECB/PKCS1Padding (public half of
 * {@link Bank#smsKey}) over "sequence,operation,fields...,auth" (operation: the app's SmsOperation ordinal; auth
 * "exp,cvv2,pin" for a card, "username,password" for a deposit; a card is found among the sender's cards by its
 * expiry and CVV2). The operation runs through the HTTP endpoints, and the reply goes by SMS from SMS_SENDER to the
 * sender: "sequence,200,owner name" for an owner; "sequence,200,balance,amount#unix seconds" with up to three
 * newest statement rows for a balance or statement; "sequence,200,reference,balance[,pin,serial]" for a payment;
 * "sequence,error code,message" for a refusal. Text that does not decrypt gets no reply. Also on HTTP as
 * "sms/receive" {from, body} -> {reply}.
 */
public class SmsGateway {
    /** By operation: the endpoint, then the body key of each field after the operation (extra fields are ignored). */
    private static final String[][] OPERATIONS = {
            null,
            {"public/owner", "number", "type"},
            {"card/balance", "pan"},
            {"deposit/balance", "deposit_number"},
            {"card/transfer", "destination", "amount"},
            {"card/transfer", "destination", "amount"},
            {"deposit/normal-transfer", "source_deposit", "amount", "destination_deposit"},
            {"deposit/ach-transfer", "source_deposit_number", "amount", "iban_number"},
            {"deposit/rtgs-transfer", "source_deposit_number", "amount", "destination_iban_number", "receiver_name"},
            {"card/balance", "pan"},
            {"deposit/balance", "deposit_number"},
            {"deposit/pay-bill", "bill_id", "pay_id", "deposit_number"},
            {"card/pay-bill", "bill_id", "pay_id"},
            {"card/topup", "amount", "service_type", "product_id", "dest_phone_number"},
            {"deposit/topup", "amount", "service_type", "product_id", "dest_phone_number", "source_deposit"},
            {"card/pin-charge", "amount", "vendor_id", "product_id"},
            {"deposit/pin-charge", "amount", "vendor_id", "product_id", "source_deposit"},
            {"deposit/pay-loan", "amount", "custom_deposit_number", "loan_number"},
            {"card/pay-loan", "apply_amount", "loan_number"}};
    private static final int CARD_TO_DEPOSIT_TRANSFER = 5;
    private final BankServer server;

    public SmsGateway(BankServer server) {
        this.server = server;
    }

    static void addTo(BankServer s) {
        SmsGateway g = new SmsGateway(s);
        s.on("sms/receive", c -> json("reply", g.receive(c.need("from"), c.need("body"))));
    }

    /** Takes an SMS the mobile sent to the bank's number; returns the reply (or null), which is also sent to the mobile. */
    public String receive(String mobile, String text) {
        String[] f;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, server.bank.smsKey.getPrivate());
            f = new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8).split(",", -1);
        } catch (Exception e) {
            return null;
        }
        String reply;
        try {
            reply = f[0] + ",200," + answer(mobile, f);
        } catch (Fail e) {
            reply = f[0] + "," + e.code + "," + e.getMessage();
        }
        server.bank.sendSms(mobile, reply);
        return reply;
    }

    private String answer(String mobile, String[] f) throws Fail {
        int op = f.length > 2 && f[1].matches("\\d{1,2}") ? Integer.parseInt(f[1]) : 0;
        if (op < 1 || op >= OPERATIONS.length) throw new Fail(BankServer.BAD_REQUEST, "درخواست نامعتبر است");
        String[] keys = OPERATIONS[op];
        boolean card = keys[0].startsWith("card/");
        int authFields = card ? 3 : keys[0].startsWith("deposit/") ? 2 : 0;
        if (f.length < 2 + authFields) throw new Fail(BankServer.BAD_REQUEST, "درخواست نامعتبر است");
        List<String> a = Arrays.asList(f).subList(f.length - authFields, f.length);
        JsonObject auth = card ? json("exp_date", a.get(0), "cvv2", a.get(1), "pin", a.get(2))
                : authFields > 0 ? json("username", a.get(0), "password", a.get(1)) : new JsonObject();
        JsonObject body = json("tracker_id", "sms-" + mobile + "-" + f[0]);
        for (int i = 1; i < keys.length && i + 1 < f.length - authFields; i++)
            body.addProperty(keys[i], f[i + 1]);
        if (op == CARD_TO_DEPOSIT_TRANSFER) body.addProperty("destination_type", "DEPOSIT");
        if (card && !body.has("pan")) body.addProperty("pan", cardOf(mobile, auth));
        JsonObject r = server.handle(keys[0], body, auth);
        if (op == 1) return Bank.str(r, "name");
        if (keys[0].endsWith("/balance")) return card ? statement(r.get("available_balance"), body, auth, "card/statement", "statement_bean_clients", "amount")
                : statement(r.get("balance"), body, auth, "deposit/statement", "bean_clients", "transfer_amount");
        return join(first(r, "switch_response_rrn", "serial_number", "reference_id", "id", "referral_number", "document_number",
                "tracking_number"), first(r, "available_balance", "balance"), first(r, "pin"), first(r, "serial"));
    }

    /** The balance and the newest three rows of the statement endpoint. */
    private String statement(JsonElement balance, JsonObject body, JsonObject auth, String path, String list, String amount) throws Fail {
        body.addProperty("length", 3);
        JsonArray rows = server.handle(path, body, auth).getAsJsonArray(list);
        List<String> fields = new ArrayList<>();
        fields.add(balance.getAsString());
        for (int i = 0; i < rows.size() && i < 3; i++) {
            JsonObject row = rows.get(i).getAsJsonObject();
            fields.add(Bank.str(row, amount) + "#" + Long.parseLong(Bank.str(row, "date")) / 1000);
        }
        return String.join(",", fields);
    }

    /** The sender's card of this expiry and CVV2 (its PIN is checked by the endpoint). */
    private String cardOf(String mobile, JsonObject auth) throws Fail {
        Bank.User user = server.bank.userByMobile(mobile);
        if (user != null)
            for (Bank.Card c : user.cards)
                if (c.expiry.equals(Bank.str(auth, "exp_date")) && c.cvv2.equals(Bank.str(auth, "cvv2"))) return c.pan;
        throw new Fail(BankServer.NOT_FOUND, "کارت یافت نشد");
    }

    private static String first(JsonObject r, String... keys) {
        for (String k : keys)
            if (Bank.str(r, k) != null) return Bank.str(r, k);
        return "";
    }

    /** The fields, without the empty ones at the end. */
    private static String join(String... fields) {
        int n = fields.length;
        while (n > 0 && fields[n - 1].isEmpty()) n--;
        return String.join(",", Arrays.asList(fields).subList(0, n));
    }
}
