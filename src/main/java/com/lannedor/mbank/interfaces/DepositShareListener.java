/*
 * Two callbacks that pass the copied deposit number or IBAN as a string.
 */
package com.lannedor.mbank.interfaces;

public interface DepositShareListener {
    void onDepositNumberCopied(String depositNumber);
    void onIbanCopied(String iban);
}
