/*
 * Reports a committed operator code together with a SIM type code string.
 */
package com.lannedor.mbank.interfaces;

public interface OperatorAndTypeChangeListener {
    void onCommitted(int operatorCode, String simTypeCode);
}
