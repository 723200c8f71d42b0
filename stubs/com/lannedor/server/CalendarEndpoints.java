// Stand-in for the bank's servers (standing orders as the calendar reads them), written from the app's calls.
package com.lannedor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lannedor.server.Bank.User;
import com.lannedor.server.BankServer.Call;
import com.lannedor.server.BankServer.Fail;
import com.lannedor.server.TransferEndpoints.AutoTransfer;

import static com.lannedor.server.BankServer.json;

/**
 * deposit/auto-transfer-list, deposit/auto-transfer-report, deposit/cancel-auto-transfer and
 * deposit/cancel-auto-ach-transfer over the customer's standing orders (Bank.autoTransfers, made by TransferEndpoints).
 */
class CalendarEndpoints {
    private final Bank bank;

    private CalendarEndpoints(Bank bank) {
        this.bank = bank;
    }

    static void addTo(BankServer s) {
        CalendarEndpoints e = new CalendarEndpoints(s.bank);
        s.on("deposit/auto-transfer-list", e::list);
        s.on("deposit/auto-transfer-report", e::report);
        s.on("deposit/cancel-auto-transfer", c -> e.cancel(c, false));
        s.on("deposit/cancel-auto-ach-transfer", c -> e.cancel(c, true));
    }

    /** The deposit standing orders, and each occurrence of the ACH ones; each list a page of offset/length. */
    private JsonObject list(Call c) throws Fail {
        User user = c.user();
        long offset = c.num("offset", 0), length = c.num("length", Long.MAX_VALUE);
        JsonArray orders = new JsonArray(), ach = new JsonArray();
        int orderIndex = 0, achIndex = 0;
        for (AutoTransfer a : bank.autoTransfers) {
            if (a.source.owner != user) continue;
            if (!a.ach) {
                int failed = 0;
                for (String document : a.documents) if (document == null) failed++;
                if (orderIndex++ >= offset && orders.size() < length)
                    orders.add(json("serial", a.serial, "status", a.status, "start_date", a.startDate, "end_date", a.date(a.count - 1),
                            "register_date", a.registered, "transaction_count", a.count, "success_transaction_number", a.documents.size() - failed,
                            "failed_count", failed, "un_processed_count", a.count - a.documents.size(), "suspended_count", 0,
                            "disable", !"ACTIVE".equals(a.status), "source_deposit_number", a.source.number));
            } else
                for (int i = 0; i < a.count; i++)
                    if (achIndex++ >= offset && ach.size() < length)
                        ach.add(json("reference_id", a.serial, "amount", a.amount, "issue_date", a.date(i), "iban_number", a.destination,
                                "iban_owner_name", a.ownerName, "source_iban_number", a.source.iban, "currency", "IRR",
                                "status", i < a.documents.size() ? (a.documents.get(i) != null ? "SETTLED" : "PROCESS_FAIL")
                                        : "CANCELED".equals(a.status) ? "CANCELED" : "READY_TO_TRANSFER",
                                "cancelable", "ACTIVE".equals(a.status), "changeable", false, "resumeable", false, "suspendable", false));
        }
        return json("total_record", orderIndex, "ach_total_record", achIndex, "auto_transfer_detail_dtos", orders, "ach_auto_transaction_dtos", ach);
    }

    /** One row per occurrence of a deposit standing order, run or still to come, up to length. */
    private JsonObject report(Call c) throws Fail {
        AutoTransfer a = own(c, false);
        long length = c.num("length", Long.MAX_VALUE);
        JsonArray rows = new JsonArray();
        for (int i = 0; i < a.count && rows.size() < length; i++) {
            boolean run = i < a.documents.size(), done = run && a.documents.get(i) != null;
            rows.add(json("serial", a.serial, "transaction_count", a.serial + "_" + (i + 1), "transaction_date", a.date(i),
                    "auto_transfer_status", run ? (done ? "FINISHED" : "UNSUCCESSFUL") : "CANCELED".equals(a.status) ? "CANCELED" : "ACTIVE",
                    "requested_amount", a.amount, "transferred_amount", done ? a.amount : 0, "successful", done,
                    "document_number", done ? a.documents.get(i) : null, "transferred_date", done ? String.valueOf(a.date(i)) : null,
                    "source_deposit_number", a.source.number, "destination_deposit_number", a.destination));
        }
        return json("total_record", a.count, "auto_transfer_beans_list", rows);
    }

    /** Cancels an active standing order: count 1; one already finished or cancelled: count 0. */
    private JsonObject cancel(Call c, boolean ach) throws Fail {
        AutoTransfer a = own(c, ach);
        boolean active = "ACTIVE".equals(a.status);
        if (active) a.status = "CANCELED";
        return json("count", active ? "1" : "0");
    }

    private AutoTransfer own(Call c, boolean ach) throws Fail {
        User user = c.user();
        String serial = c.need("serial");
        for (AutoTransfer a : bank.autoTransfers)
            if (a.ach == ach && a.serial.equals(serial) && a.source.owner == user) return a;
        throw new Fail(BankServer.NOT_FOUND, "انتقال خودکار یافت نشد");
    }
}
