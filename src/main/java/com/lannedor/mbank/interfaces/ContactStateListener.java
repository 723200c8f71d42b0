/*
 * Reports the id of a deleted contact as a long peopleId.
 */
package com.lannedor.mbank.interfaces;

public interface ContactStateListener {
    void onContactDelete(long peopleId);
}
