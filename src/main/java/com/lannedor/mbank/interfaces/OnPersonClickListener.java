/*
 * Click callback that reports the tapped person's id as a long.
 */
package com.lannedor.mbank.interfaces;

public interface OnPersonClickListener {
    void onPersonClick(long personId);
}
