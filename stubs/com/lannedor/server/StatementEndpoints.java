// Stand-in for the bank's servers (balances and statements), written from the app's calls.
package com.lannedor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lannedor.server.Bank.Card;
import com.lannedor.server.Bank.Deposit;
import com.lannedor.server.Bank.Txn;
import com.lannedor.server.BankServer.Call;
import com.lannedor.server.BankServer.Fail;

import static com.lannedor.server.BankServer.json;

/** deposit/balance, deposit/statement, card/balance and card/statement, from the ledgers. A card draws on its deposit. */
class StatementEndpoints {
    private final Bank bank;

    private StatementEndpoints(Bank bank) {
        this.bank = bank;
    }

    static void addTo(BankServer s) {
        StatementEndpoints e = new StatementEndpoints(s.bank);
        s.on("deposit/balance", e::depositBalance);
        s.on("deposit/statement", e::depositStatement);
        s.on("card/balance", e::cardBalance);
        s.on("card/statement", e::cardStatement);
    }

    private JsonObject depositBalance(Call c) throws Fail {
        Deposit d = bank.ownDeposit(c.user(), c.need("deposit_number"));
        return json("balance", d.balance, "blocked_amount", d.blocked);
    }

    /** Newest first, within [from_date, to_date] when given, a page of offset/length. */
    private JsonObject depositStatement(Call c) throws Fail {
        Deposit d = bank.ownDeposit(c.user(), c.need("deposit_number"));
        long from = c.num("from_date", Long.MIN_VALUE), to = c.num("to_date", Long.MAX_VALUE);
        long offset = c.num("offset", 0), length = c.num("length", Long.MAX_VALUE), index = 0;
        JsonArray list = new JsonArray();
        for (int i = d.txns.size() - 1; i >= 0 && list.size() < length; i--) {
            Txn t = d.txns.get(i);
            if (t.time >= from && t.time <= to && index++ >= offset)
                list.add(json("transfer_amount", t.amount, "description", t.description, "date", String.valueOf(t.time)));
        }
        return json("bean_clients", list);
    }

    private JsonObject cardBalance(Call c) throws Fail {
        Deposit d = c.card().deposit;
        return json("available_balance", d.balance - d.blocked);
    }

    /** The card's deposit ledger, newest first; a live session of the auth is echoed. */
    private JsonObject cardStatement(Call c) throws Fail {
        Card card = c.card();
        JsonArray list = new JsonArray();
        for (int i = card.deposit.txns.size() - 1; i >= 0; i--) {
            Txn t = card.deposit.txns.get(i);
            list.add(json("date", String.valueOf(t.time), "amount", t.amount));
        }
        JsonObject reply = json("statement_bean_clients", list);
        String session = Bank.str(c.auth(), "session_id");
        if (bank.sessionUser(session) == card.owner) reply.addProperty("session_id", session);
        return reply;
    }
}
