/*
 * Click callback that reports the position of the tapped USSD item.
 */
package com.lannedor.mbank.interfaces;

public interface USSDViewHolderListener {
    void onUSSDClick(int position);
}
