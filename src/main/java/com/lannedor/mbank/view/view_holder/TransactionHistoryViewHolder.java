/*
 * Shows one transaction history entry. bind maps the type id to a display name through the
 * TransactionTypeManager singleton, formats amount and date, and colours the amount by status and
 * sign. A tap passes the row position to the listener, which is assigned after the base
 * constructor and null-checked when tapped.
 */
package com.lannedor.mbank.view.view_holder;

import android.content.Context;
import android.view.View;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.TransactionTypeManager;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.interfaces.TransactionHistoryViewHolderListener;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.view.CustomTextView;

/**
 * Binds a transaction row like Last3TransactionView: type name, amount and date. Pending amounts
 * are gray, positive ones green and the rest red. A tap reports the row position.
 */
public class TransactionHistoryViewHolder extends CustomRecycleViewHolder {
    private View rootView;
    private CustomTextView typeTextView;
    private CustomTextView amountTextView;
    private CustomTextView dateTextView;
    private TransactionHistoryViewHolderListener transactionHistoryViewHolderListener;

    public TransactionHistoryViewHolder(Context context, View itemView, TransactionHistoryViewHolderListener transactionHistoryViewHolderListener) {
        super(context, itemView);
        this.transactionHistoryViewHolderListener = transactionHistoryViewHolderListener;
    }

    @Override
    public void registerWidgets(View root) {
        rootView = root.findViewById(R.id.transaction_history_root_view);
        typeTextView = (CustomTextView) root.findViewById(R.id.transaction_history_type_text_view);
        amountTextView = (CustomTextView) root.findViewById(R.id.transaction_history_amount_text_view);
        dateTextView = (CustomTextView) root.findViewById(R.id.transaction_history_date_text_view);
    }

    @Override
    public void bind(Object bindingObject, final int position) {
        TransactionHistory transaction = (TransactionHistory) bindingObject;
        // The display name is looked up by type id on every bind rather than stored on the row.
        typeTextView.setText(TransactionTypeManager.getInstance().getTransactionName(transaction.getTypeId()));
        amountTextView.setText(StringUtil.getFormatAmount(transaction.getAmount(), true));
        // The pending check comes first, so a pending credit is gray, not green. Otherwise above
        // zero is green and zero or less is red. Calling equals on the constant makes a null
        // status count as not pending.
        amountTextView.setTextColor(getColor(TransactionStatus.PENDING.equals(transaction.getStatus()) ? R.color.gray_dark :
                transaction.getAmount() > 0 ? R.color.green_dark : R.color.red));
        dateTextView.setText(TimeUtil.getFormattedTime(transaction.getDate(), TimeShowType.SHORT_DATE_TIME));
        // The handler captures the position given to this bind.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (transactionHistoryViewHolderListener != null)
                    transactionHistoryViewHolderListener.onTransactionClick(position);
            }
        });
    }
}
