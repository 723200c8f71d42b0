/*
 * Removal callbacks for three input view types (card number, deposit number and sheba number),
 * each passing the removed view instance.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.view.CardNumberInputView;
import com.lannedor.mbank.view.DepositNumberInputView;
import com.lannedor.mbank.view.ShebaNumberInputView;

public interface InputViewListener {
    void onCardInputViewRemoved(CardNumberInputView view);
    void onDepositInputViewRemoved(DepositNumberInputView view);
    void onShebaInputViewRemoved(ShebaNumberInputView view);
}
