/*
 * Callback interface with one no-argument method, for code awaiting a refresh.
 */
package com.lannedor.mbank.interfaces;

public interface AccountManagementListener {
    void onRefreshComplete();
}
