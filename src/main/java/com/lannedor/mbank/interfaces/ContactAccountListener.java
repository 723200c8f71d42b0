/*
 * Single callback, declared as onPinChanged, that carries only a long id.
 */
package com.lannedor.mbank.interfaces;

public interface ContactAccountListener {
    void onPinChanged(long id);
}
