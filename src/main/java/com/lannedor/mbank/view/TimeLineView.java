package com.lannedor.mbank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical column of TransactionView rows, in the order they are added.
 */
public class TimeLineView extends LinearLayout {

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addTransactionView(TransactionView transactionView) {
        addView(transactionView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
