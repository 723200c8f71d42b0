// Stand-in for the bank's servers (request status), written from the app's calls.
package com.lannedor.server;

import com.google.gson.JsonObject;
import com.lannedor.server.BankServer.Call;
import com.lannedor.server.BankServer.Fail;

import static com.lannedor.server.BankServer.json;

/** setting/request-status: what became of an earlier payment, by its tracker_id. */
class StatusEndpoints {
    /** The code the app reads as "no request of this id" (ReceiptFragment opens the error screen on it). */
    static final int UNKNOWN_REQUEST = 167;
    private final Bank bank;

    private StatusEndpoints(Bank bank) {
        this.bank = bank;
    }

    static void addTo(BankServer s) {
        s.on("setting/request-status", new StatusEndpoints(s.bank)::requestStatus);
    }

    /** SUCCESSFUL for a payment that went through, FAILED for one the bank refused; an unknown id fails. */
    private JsonObject requestStatus(Call c) throws Fail {
        c.user();
        String id = c.need("request_id");
        if (bank.payments.containsKey(id)) return json("status", "SUCCESSFUL");
        if (bank.refused.contains(id)) return json("status", "FAILED");
        throw new Fail(UNKNOWN_REQUEST, "درخواستی با این شناسه‌ی پیگیری نزد بانک ثبت نشده است");
    }
}
