/*
 * No-argument callback to continue on to buying an internet package.
 */
package com.lannedor.mbank.interfaces;

public interface InternetDetailListener {
    void onContinueToBuyInternet();
}
