/*
 * Callbacks for each of four wizard steps completing, then a final confirmation.
 */
package com.lannedor.mbank.interfaces;

public interface EventWizardListener {
    void onStep1Complete();
    void onStep2Complete();
    void onStep3Complete();
    void onStep4Complete();
    void onEventConfirmed();
}
