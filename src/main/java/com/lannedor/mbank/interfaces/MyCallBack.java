/*
 * Selection callback, either by adapter position or by an entity's long id.
 */
package com.lannedor.mbank.interfaces;

public interface MyCallBack {
    void onItemSelected(int adapterPosition);
    void onEntityItemSelected(long id);
}
