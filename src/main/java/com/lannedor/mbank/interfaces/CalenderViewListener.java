/*
 * Reports a change in a calendar view's height, passing both the old and new height.
 */
package com.lannedor.mbank.interfaces;

public interface CalenderViewListener {
    void onHeightChange(int oldHeight, int newHeight);
}
