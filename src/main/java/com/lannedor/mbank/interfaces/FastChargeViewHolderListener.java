/*
 * Click callback that reports only the position of the tapped fast-charge item.
 */
package com.lannedor.mbank.interfaces;

public interface FastChargeViewHolderListener {
    void onFastChargeItemClick(int position);
}
