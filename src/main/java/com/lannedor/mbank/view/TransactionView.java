/*
 * Shows one transaction history entry as a row holding its time, its formatted amount and its date
 * in short form. Only the constructor that takes a TransactionHistory inflates the layout and
 * fills the texts; the XML constructors leave the view empty.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;

public class TransactionView extends LinearLayout {

    private Context context;
    private TextView timeTextView;
    private TextView transactionAmountTextView;
    private TextView transactionTypeTextView;

    private TransactionHistory transactionHistory;

    public TransactionView(Context context, TransactionHistory transactionHistory) {
        super(context);
        this.context = context;
        this.transactionHistory = transactionHistory;
        init();
    }

    public TransactionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransactionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * transactionHistory must already be set; the constructors taking only attributes never call
     * this.
     */
    private void init() {
        inflate(getContext(), R.layout.transaction_line_view, this);
        timeTextView = (TextView) findViewById(R.id.time_text_view);
        transactionAmountTextView = (TextView) findViewById(R.id.amount_text_view);
        transactionTypeTextView = (TextView) findViewById(R.id.type_text_view);

        timeTextView.setText(TimeUtil.getFormattedTime(transactionHistory.getDate(), TimeShowType.TIME_ONLY));
        transactionAmountTextView.setText(StringUtil.getFormatAmount(transactionHistory.getAmount()));
        // The view named for the type receives the transaction date in SHORT_DATE form.
        transactionTypeTextView.setText(TimeUtil.getFormattedTime(transactionHistory.getDate(), TimeShowType.SHORT_DATE));
    }
}
