/*
 * Shows one account statement entry with no click handling. bind formats the amount and colours it
 * by sign, formats the transaction date with time, and shows the description only when there is
 * one.
 */
package com.lannedor.mbank.view.view_holder;

import android.content.Context;
import android.view.View;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.Statement;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.view.CustomTextView;

/**
 * Binds a statement row: amount (green for a credit, red for a debit), date and description.
 */
public class StatementViewHolder extends CustomRecycleViewHolder {
    private CustomTextView amountTextView;
    private CustomTextView dateTextView;
    private CustomTextView descriptionTextView;

    public StatementViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void registerWidgets(View root) {
        amountTextView = (CustomTextView) root.findViewById(R.id.statement_amount_text_view);
        dateTextView = (CustomTextView) root.findViewById(R.id.statement_date_text_view);
        descriptionTextView = (CustomTextView) root.findViewById(R.id.statement_description_text_view);
    }

    @Override
    public void bind(Object bindingObject, int position) {
        Statement statement = (Statement) bindingObject;
        amountTextView.setText(StringUtil.getFormatAmount(statement.getAmount(), true));
        // Only amounts above zero are green; zero and negative amounts are red, so 0 shows red.
        amountTextView.setTextColor(getColor(statement.getAmount() > 0 ? R.color.green_dark : R.color.red));
        dateTextView.setText(TimeUtil.getFormattedTime(statement.getTransactionDate(), TimeShowType.SHORT_DATE_TIME));
        // Visibility is set on every bind in both directions, so a recycled row shows a
        // description again after binding an empty one.
        descriptionTextView.setText(statement.getDescription());
        // Card statements carry an empty description.
        descriptionTextView.setVisibility(statement.getDescription() == null || statement.getDescription().isEmpty() ? View.GONE : View.VISIBLE);
    }
}
