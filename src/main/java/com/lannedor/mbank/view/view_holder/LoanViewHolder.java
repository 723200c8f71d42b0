/*
 * Shows one loan in a list. bind casts the item to Loan and formats its number, amounts,
 * instalment progress and end date into text views through string resources. It sets a tap handler
 * that passes the Loan object itself to the LoanDetailListener, which is assigned after the base
 * constructor and null-checked on each tap.
 */
package com.lannedor.mbank.view.view_holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.Loan;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.interfaces.LoanDetailListener;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.view.CustomTextView;

/**
 * Binds a Loan row: number, amount, remaining amount, paid instalments and end date. A tap reports
 * the loan to the listener.
 */
public class LoanViewHolder extends CustomRecycleViewHolder {
    private View rootView;
    private CustomTextView numberTextView;
    private CustomTextView amountTextView;
    private CustomTextView remainTextView;
    private CustomTextView countTextView;
    private CustomTextView endDateTextView;
    private LoanDetailListener loanDetailListener;

    public LoanViewHolder(Context context, View itemView, LoanDetailListener loanDetailListener) {
        super(context, itemView);
        this.loanDetailListener = loanDetailListener;
    }

    @Override
    public void registerWidgets(View root) {
        rootView = root.findViewById(R.id.loan_root_view);
        numberTextView = (CustomTextView) root.findViewById(R.id.loan_number_text_view);
        amountTextView = (CustomTextView) root.findViewById(R.id.loan_amount_text_view);
        remainTextView = (CustomTextView) root.findViewById(R.id.loan_remain_text_view);
        countTextView = (CustomTextView) root.findViewById(R.id.loan_count_text_view);
        endDateTextView = (CustomTextView) root.findViewById(R.id.loan_end_date_text_view);
    }

    @Override
    public void bind(Object bindingObject, int position) {
        final Loan loan = (Loan) bindingObject;
        // The loan number fills the format argument of adapter_loan_number.
        numberTextView.setText(context.getString(R.string.adapter_loan_number, loan.getLoanNumber()));
        amountTextView.setText(StringUtil.getFormatAmount(loan.getLoanAmount(), true));
        // TextUtils.concat joins the label, a space and the formatted remaining amount into one
        // CharSequence.
        remainTextView.setText(TextUtils.concat(getString(R.string.adapter_loan_remain), " ", StringUtil.getFormatAmount(loan.getLoanRemainAmount(), true)));
        // Paid count comes before total count as format arguments: 3 and 12 fill the resource's
        // two placeholders in that order.
        countTextView.setText(context.getString(R.string.adapter_loan_paid_count, loan.getLoanPaidCount(), loan.getLoanPaymentCount()));
        // An end date of zero or less is treated as unset and leaves the view empty instead of
        // formatting time zero as a date.
        endDateTextView.setText(loan.getLoanEndDate() > 0 ? context.getString(R.string.adapter_loan_end_date, TimeUtil.getFormattedTime(loan.getLoanEndDate(), TimeShowType.SHORT_DATE)) : "");
        // The handler captures the Loan object rather than a position, so the listener gets the
        // bound item even if the list shifts later.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loanDetailListener != null)
                    loanDetailListener.onLoanClicked(loan);
            }
        });
    }
}
