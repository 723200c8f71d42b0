/*
 * Three ways a timed dialog can end: the timer finishes, it is cancelled, or the job is done.
 */
package com.lannedor.mbank.interfaces;

public interface ShowDialogWithTimerListener {
    void onTimerFinished();
    void onCanceled();
    void onJobDone();
}
