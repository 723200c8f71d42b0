// Stand-in for the bank's servers (the internet-bank username and password), written from the app's calls.
package com.lannedor.server;

import com.google.gson.JsonObject;
import com.lannedor.server.Bank.User;
import com.lannedor.server.BankServer.Call;
import com.lannedor.server.BankServer.Fail;

/** user/change-username and user/change-password of the customer of the general auth. */
class ProfileEndpoints {
    private final Bank bank;

    private ProfileEndpoints(Bank bank) {
        this.bank = bank;
    }

    static void addTo(BankServer s) {
        ProfileEndpoints e = new ProfileEndpoints(s.bank);
        s.on("user/change-username", e::changeUsername);
        s.on("user/change-password", e::changePassword);
    }

    /** The current username must be the customer's; the new one must not be another customer's. */
    private JsonObject changeUsername(Call c) throws Fail {
        User u = c.user();
        String current = c.need("current_username"), wanted = c.need("new_username");
        if (!current.equals(u.username)) throw new Fail(BankServer.BAD_REQUEST, "نام کاربری فعلی نادرست است");
        User other = bank.userByUsername(wanted);
        if (other != null && other != u) throw new Fail(BankServer.BAD_REQUEST, "این نام کاربری قبلاً انتخاب شده است");
        u.username = wanted;
        return new JsonObject();
    }

    /** The current password must be the customer's; the new one ends the expiry and every open session. */
    private JsonObject changePassword(Call c) throws Fail {
        User u = c.user();
        String wanted = c.need("new_password");
        if (!u.password.equals(c.str("current_password")))
            throw new Fail(BankServer.AUTHENTICATION_REJECT, "رمز عبور فعلی نادرست است");
        u.password = wanted;
        u.passwordExpired = false;
        bank.closeSessions(u);
        return new JsonObject();
    }
}
