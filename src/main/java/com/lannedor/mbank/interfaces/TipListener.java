/*
 * No-argument callback signalled when a tip is clicked.
 */
package com.lannedor.mbank.interfaces;

public interface TipListener {
    void onTipClick();
}
