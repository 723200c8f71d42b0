// Stand-in for the bank's servers (card security), written from the app's calls.
package com.lannedor.server;

import com.google.gson.JsonObject;
import com.lannedor.server.Bank.Card;
import com.lannedor.server.BankServer.Call;
import com.lannedor.server.BankServer.Fail;

/** card/change-pin and card/hot-card-by-pin, on a card of the card auth (its PIN, CVV2 and expiry). */
class AccountEndpoints {
    /** The card is blocked (ISO 8583 "lost card"); every later card operation gets it. */
    static final int HOT_CARD = 41;

    private AccountEndpoints() {
    }

    static void addTo(BankServer s) {
        AccountEndpoints e = new AccountEndpoints();
        s.on("card/change-pin", e::changePin);
        s.on("card/hot-card-by-pin", e::hotCard);
    }

    /** The auth's PIN is the old one; the new one is 4 to 12 digits. */
    private JsonObject changePin(Call c) throws Fail {
        Card card = c.card();
        String pin = c.need("new_pin");
        if (!pin.matches("\\d{4,12}")) throw new Fail(BankServer.BAD_REQUEST, "رمز جدید باید ۴ تا ۱۲ رقم باشد");
        card.pin = pin;
        return new JsonObject();
    }

    private JsonObject hotCard(Call c) throws Fail {
        c.card().hot = true;
        return new JsonObject();
    }
}
