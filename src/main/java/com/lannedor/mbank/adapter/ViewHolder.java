/*
 * Caches a grid cell's checkbox so that recycled views skip findViewById.
 */
package com.lannedor.mbank.adapter;

import android.widget.CheckBox;

class ViewHolder {
    CheckBox checkBox;
}
