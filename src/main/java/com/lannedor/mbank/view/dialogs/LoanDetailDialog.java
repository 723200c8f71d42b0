/*
 * Each time setData fills the sheet, it loads the loan from AppDataSource and rebuilds the rows
 * from scratch. The instalment amount and date always show; the penalty and loan rows show only
 * when their data exist. The event must first be set through setLoanEvent, because setData reads
 * it with no null check.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.databaseModel.Loan;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;

/**
 * Read-only details of a loan instalment event and of its loan (found by the event's regular
 * event id, which is the loan id). Built once; setLoanEvent picks the event before each show. With
 * the loan gone, only the instalment rows show.
 */
public class LoanDetailDialog extends CustomBottomSheetDialog {
    private TextView titleTextView;
    private LinearLayout rowsLayout;
    private Event loanEvent;

    public LoanDetailDialog(Context context, int layout, boolean cancelable) {
        super(context, layout, cancelable);
    }

    public void setLoanEvent(Event loanEvent) {
        this.loanEvent = loanEvent;
    }

    @Override
    protected void registerWidgets() {
        titleTextView = (TextView) findViewById(R.id.detail_title_text_view);
        rowsLayout = (LinearLayout) findViewById(R.id.detail_rows_layout);
    }

    @Override
    protected void setData() {
        super.setData();
        // Looked up on every fill and on the calling thread, so the rows show the loan as it is
        // stored at that moment.
        Loan loan = AppDataSource.getInstance().getLoan(loanEvent.getRegularEventId());
        titleTextView.setText(loanEvent.getTitle());
        rowsLayout.removeAllViews();
        addRow(R.string.detail_installment_amount, StringUtil.getFormatAmount(loanEvent.getAmount()));
        addRow(R.string.detail_date, TimeUtil.getFormattedTime(loanEvent.getExecuteDate(), TimeShowType.SHORT_DATE));
        // A penalty of zero or less is left out, not shown as a zero amount.
        if (loanEvent.getLoanPenalty() > 0)
            addRow(R.string.detail_penalty, StringUtil.getFormatAmount(loanEvent.getLoanPenalty()));
        if (loan != null) {
            // An order of 0 or below gets no row. Otherwise it reads as order over total, for
            // example 3 / 12 for the third of twelve instalments.
            if (loanEvent.getLoanOrder() > 0)
                addRow(R.string.detail_installment_number, loanEvent.getLoanOrder() + " / " + loan.getLoanPaymentCount());
            addRow(R.string.detail_loan_number, loan.getLoanNumber());
            addRow(R.string.detail_loan_amount, StringUtil.getFormatAmount(loan.getLoanAmount()));
            addRow(R.string.detail_loan_remain_amount, StringUtil.getFormatAmount(loan.getLoanRemainAmount()));
            addRow(R.string.detail_loan_branch, loan.getLoanBranchName());
        }
    }

    /**
     * Inflates a new row with no parent and attaches it with addView, so each call appends one row
     * after the last.
     */
    private void addRow(int labelRes, CharSequence value) {
        View row = View.inflate(context, R.layout.detail_row_item, null);
        ((TextView) row.findViewById(R.id.detail_row_label)).setText(labelRes);
        ((TextView) row.findViewById(R.id.detail_row_value)).setText(value);
        rowsLayout.addView(row);
    }
}
