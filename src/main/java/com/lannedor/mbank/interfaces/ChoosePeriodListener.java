/*
 * Reports either a newly chosen period as an int, or that choosing was cancelled.
 */
package com.lannedor.mbank.interfaces;

public interface ChoosePeriodListener {
    void onNewPeriodChoose(int newPeriod);
    void onPeriodChooseCancel();
}
