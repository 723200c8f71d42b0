/*
 * On each show it fills the deposit number and, when there is one, the IBAN with its prefix, and
 * wires two rows that report the chosen number.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.interfaces.DepositShareListener;

/**
 * Offers to copy an account's deposit number or its IBAN. Built once per page; setAccountCard
 * picks the account before each show. A tap closes the sheet and hands the number to the
 * listener, the IBAN without its "IR" (as the account stores it).
 */
public class DepositShareDialog extends CustomBottomSheetDialog {
    private TextView depositNumberTextView, ibanTextView;
    private View depositNumberRow, ibanRow;
    private DepositShareListener depositShareListener;
    /**
     * Read by setData and by both row listeners at tap time, so setAccountCard must run before the
     * first show.
     */
    private AccountCard accountCard;

    public DepositShareDialog(Context context, int layout, boolean cancelable, DepositShareListener depositShareListener) {
        super(context, layout, cancelable);
        this.depositShareListener = depositShareListener;
    }

    public void setAccountCard(AccountCard accountCard) {
        this.accountCard = accountCard;
    }

    @Override
    protected void registerWidgets() {
        depositNumberRow = findViewById(R.id.copy_deposit_number_row);
        ibanRow = findViewById(R.id.copy_iban_row);
        depositNumberTextView = (TextView) findViewById(R.id.share_deposit_number_text_view);
        ibanTextView = (TextView) findViewById(R.id.share_iban_text_view);
    }

    @Override
    protected void setData() {
        super.setData();
        depositNumberTextView.setText(accountCard.getDepositNumber());
        // A null or empty IBAN hides its row, so its listener cannot fire for an account without
        // one; the text is cleared too, so a previous account's IBAN is not left in the view.
        boolean hasIban = accountCard.getShebaNumber() != null && !accountCard.getShebaNumber().isEmpty();
        ibanTextView.setText(hasIban ? "IR" + accountCard.getShebaNumber() : "");
        ibanRow.setVisibility(hasIban ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setListeners() {
        depositNumberRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Dismisses first, then reports the deposit number exactly as stored, matching
                // what the row showed.
                depositShareListener.onDepositNumberCopied(accountCard.getDepositNumber());
            }
        });
        ibanRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The row shows "IR" plus the stored digits, but only the stored digits are passed
                // here.
                depositShareListener.onIbanCopied(accountCard.getShebaNumber());
            }
        });
    }
}
