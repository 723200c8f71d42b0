/*
 * Callback with no data, signalled once the card-limit notice is acknowledged.
 */
package com.lannedor.mbank.interfaces;

public interface AppInfoListener {
    void onUserUnderstoodCardLimit();
}
