/*
 * Displays a single card number, formatted by StringUtil.getFormattedPan, in the
 * account_summary_view layout; init must be called once after construction, since it inflates the
 * layout and binds the text view.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.lannedor.mbank.R;
import com.lannedor.mbank.util.StringUtil;

public class AccountSummaryView extends LinearLayout {
    private Context context;
    private CustomTextView accountTextView;

    public AccountSummaryView(Context context) {
        super(context);
        this.context = context;
    }

    public void init(String cardNumber) {
        inflate(context, R.layout.account_summary_view, this);

        accountTextView = (CustomTextView) findViewById(R.id.account_number_text_view);

        accountTextView.setText(StringUtil.getFormattedPan(cardNumber));
    }
}
