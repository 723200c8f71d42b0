/*
 * Single no-argument click callback for the connected deposit card view.
 */
package com.lannedor.mbank.interfaces;

public interface ConnectedDepositCardListener {
    void onClick();
}
