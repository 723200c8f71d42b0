/*
 * Single no-argument click callback; the implementer decides what a card click does.
 */
package com.lannedor.mbank.interfaces;

public interface AddCardListener {
    void onCardClicked();
}
