/*
 * Click callback that reports only the position of the tapped preview item.
 */
package com.lannedor.mbank.interfaces;

public interface BalancePreviewListener {
    void onClick(int position);
}
