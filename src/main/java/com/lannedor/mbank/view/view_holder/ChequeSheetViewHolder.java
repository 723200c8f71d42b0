/*
 * bind casts the item to ChequeSheet and fills five text views. It formats the amount, turns the
 * stored status name into a display name, and leaves the date and status blank when they are
 * absent. bind uses the views found by registerWidgets, so that method must run first.
 */
package com.lannedor.mbank.view.view_holder;

import android.content.Context;
import android.view.View;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.ChequeSheet;
import com.lannedor.mbank.enums.ChequeStatus;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.interfaces.ChequeSheetListener;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.view.CustomTextView;

import java.util.Locale;

/**
 * Binds a ChequeSheet row: number, amount, status, register date and description. A tap reports
 * the sheet to the listener.
 */
public class ChequeSheetViewHolder extends CustomRecycleViewHolder {
    private View rootView;
    private CustomTextView numberTextView;
    private CustomTextView amountTextView;
    private CustomTextView statusTextView;
    private CustomTextView dateTextView;
    private CustomTextView descriptionTextView;
    private ChequeSheetListener chequeSheetListener;

    public ChequeSheetViewHolder(Context context, View itemView, ChequeSheetListener chequeSheetListener) {
        super(context, itemView);
        this.chequeSheetListener = chequeSheetListener;
    }

    @Override
    public void registerWidgets(View root) {
        rootView = root.findViewById(R.id.cheque_sheet_root_view);
        numberTextView = (CustomTextView) root.findViewById(R.id.cheque_sheet_number_text_view);
        amountTextView = (CustomTextView) root.findViewById(R.id.cheque_sheet_amount_text_view);
        statusTextView = (CustomTextView) root.findViewById(R.id.cheque_sheet_status_text_view);
        dateTextView = (CustomTextView) root.findViewById(R.id.cheque_sheet_date_text_view);
        descriptionTextView = (CustomTextView) root.findViewById(R.id.cheque_sheet_description_text_view);
    }

    @Override
    public void bind(Object bindingObject, int position) {
        // The cast throws ClassCastException if the adapter passes anything other than a
        // ChequeSheet.
        final ChequeSheet chequeSheet = (ChequeSheet) bindingObject;
        numberTextView.setText(String.format(Locale.US, "%s %s", getString(R.string.cheque), chequeSheet.getNumber()));
        amountTextView.setText(StringUtil.getFormatAmount(chequeSheet.getBalance(), true));
        // A null status shows as an empty string. Otherwise the stored name is mapped to a
        // ChequeStatus and then to its display name.
        statusTextView.setText(chequeSheet.getStatus() == null ? "" : StringUtil.getChequeStatusName(ChequeStatus.getChequeStatusByName(chequeSheet.getStatus())));
        // A sheet never registered has no date to show.
        dateTextView.setText(chequeSheet.getRegisterChequeDate() > 0 ? TimeUtil.getFormattedTime(chequeSheet.getRegisterChequeDate(), TimeShowType.SHORT_DATE) : "");
        descriptionTextView.setText(chequeSheet.getDescription());
        // A new listener is set on every bind and captures the final chequeSheet, so a recycled
        // row reports the sheet it shows now, not one bound earlier.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps are ignored.
                if (chequeSheetListener != null)
                    chequeSheetListener.onChequeSheetClicked(chequeSheet);
            }
        });
    }
}
