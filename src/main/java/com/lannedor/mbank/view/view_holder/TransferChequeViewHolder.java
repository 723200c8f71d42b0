/*
 * Shows one transferred cheque with no click handling. bind casts the item to TransferChequeSheet
 * and writes its number, amount, due date, status name and devisee into text views, replacing
 * missing values with empty text.
 */
package com.lannedor.mbank.view.view_holder;

import android.content.Context;
import android.view.View;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.TransferChequeSheet;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.view.CustomTextView;

import java.util.Locale;

/**
 * Binds a transferred cheque row: number, amount, due date, status and the devisee's bank and
 * deposit.
 */
public class TransferChequeViewHolder extends CustomRecycleViewHolder {
    private CustomTextView numberTextView;
    private CustomTextView amountTextView;
    private CustomTextView dateTextView;
    private CustomTextView statusTextView;
    private CustomTextView deviseeTextView;

    public TransferChequeViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void registerWidgets(View root) {
        numberTextView = (CustomTextView) root.findViewById(R.id.transfer_cheque_number_text_view);
        amountTextView = (CustomTextView) root.findViewById(R.id.transfer_cheque_amount_text_view);
        dateTextView = (CustomTextView) root.findViewById(R.id.transfer_cheque_date_text_view);
        statusTextView = (CustomTextView) root.findViewById(R.id.transfer_cheque_status_text_view);
        deviseeTextView = (CustomTextView) root.findViewById(R.id.transfer_cheque_devisee_text_view);
    }

    @Override
    public void bind(Object bindingObject, int position) {
        TransferChequeSheet sheet = (TransferChequeSheet) bindingObject;
        // Locale.US keeps the formatting independent of the device locale; the text is the cheque
        // label, a space and the number.
        numberTextView.setText(String.format(Locale.US, "%s %s", getString(R.string.cheque), sheet.getNumber()));
        amountTextView.setText(StringUtil.getFormatAmount(sheet.getAmount(), true));
        // A due date of zero or less is left blank rather than formatted.
        dateTextView.setText(sheet.getDueDate() > 0 ? TimeUtil.getFormattedTime(sheet.getDueDate(), TimeShowType.SHORT_DATE) : "");
        // A null status is never passed to getTransferChequeStatusName; the view shows empty text
        // instead.
        statusTextView.setText(sheet.getStatus() == null ? "" : StringUtil.getTransferChequeStatusName(sheet.getStatus()));
        // A null bank or deposit becomes an empty string, and trim removes the leftover space:
        // with only a deposit number, just that number shows, without a leading space.
        deviseeTextView.setText(String.format(Locale.US, "%s %s", sheet.getDeviseeBank() == null ? "" : sheet.getDeviseeBank(),
                sheet.getDeviseeDepositNumber() == null ? "" : sheet.getDeviseeDepositNumber()).trim());
    }
}
