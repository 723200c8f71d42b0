/*
 * Shows one cheque book entry as its number and issue date; the two special entries show a fixed
 * label instead.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.ChequeBookList;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.view.CustomTextView;

public class ChequeBookListFragment extends BaseFragment {

    private CustomTextView chequeBookListNumberTextView;
    private CustomTextView chequeBookListIssuanceDateTextView;
    /**
     * Set through setChequeBookList before the view is created; when it is null, the text views
     * keep their layout defaults.
     */
    private ChequeBookList chequeBookList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cheque_book_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (chequeBookList != null) {
            // -1 marks the "all cheque books" entry
            if (chequeBookList.getNumber() == -1)
            {
                chequeBookListNumberTextView.setText(getString(R.string.all_cheque_book));
                chequeBookListNumberTextView.setVisibility(View.VISIBLE);
                chequeBookListIssuanceDateTextView.setVisibility(View.GONE);
            }
            // -2 marks the "transfer cheque sheet" entry
            else if (chequeBookList.getNumber() == -2)
            {
                chequeBookListNumberTextView.setText(getString(R.string.transfer_cheque_sheet));
                chequeBookListNumberTextView.setVisibility(View.VISIBLE);
                chequeBookListIssuanceDateTextView.setVisibility(View.GONE);
            } else {
                // A regular book shows its number as text, and its issue date formatted as a short
                // date inside the issuance-date template string.
                chequeBookListNumberTextView.setText(String.format(String.valueOf(chequeBookList.getNumber())));
                chequeBookListIssuanceDateTextView.setText(String.format(getString(R.string.cheque_book_list_issuance_date),
                        TimeUtil.getFormattedTime(chequeBookList.getIssueDate(), TimeShowType.SHORT_DATE)));
            }
        }

    }

    @Override
    protected void registerWidgets() {
        chequeBookListNumberTextView = mainView.findViewById(R.id.cheque_book_list_text_view);
        chequeBookListIssuanceDateTextView = mainView.findViewById(R.id.cheque_book_list_issuance_date_text_view);
    }

    /**
     * Must be called before onViewCreated, since the data is read only there; later calls do not
     * change the texts already shown.
     */
    public void setChequeBookList(ChequeBookList chequeBookList) {
        this.chequeBookList = chequeBookList;
    }
}
