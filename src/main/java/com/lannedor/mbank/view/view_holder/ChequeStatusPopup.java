/*
 * Both status adapters are built once and kept for the popup's life. setChequeAdapter swaps which
 * one the grid shows and resyncs the select-all box. The transferCheque flag then routes the
 * select-all click and getSelectionQuery to that same adapter. chequeStatusSelected is the single
 * route to the optional listener.
 */
package com.lannedor.mbank.view.view_holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.ChequeStatusGridAdapter;
import com.lannedor.mbank.adapter.TransferChequeStatusGridAdapter;
import com.lannedor.mbank.interfaces.ChequeStatusPopupListener;
import com.lannedor.mbank.view.CustomEditText;

/**
 * Drop-down under the cheque search field with one check box per cheque status, plus a "select
 * all" box. It shows either the cheque-sheet statuses or, after setChequeAdapter(true), the
 * transfer-cheque statuses; each set keeps its own ticks.
 */
public class ChequeStatusPopup extends PopupWindow {
    private Context context;
    private View anchor;
    private GridView gridView;
    private CheckBox selectAllCheckBox;
    private ChequeStatusGridAdapter chequeStatusGridAdapter;
    private TransferChequeStatusGridAdapter transferChequeStatusGridAdapter;
    private boolean transferCheque;
    private ChequeStatusPopupListener chequeStatusPopupListener;

    public ChequeStatusPopup(Context context, CustomEditText anchor) {
        // Inflated with no parent, at full width and content height; the grid and the select-all
        // box are looked up inside this content view.
        super(View.inflate(context, R.layout.cheque_status_popup, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.anchor = anchor;
        gridView = (GridView) getContentView().findViewById(R.id.cheque_status_grid_view);
        selectAllCheckBox = (CheckBox) getContentView().findViewById(R.id.cheque_status_select_all_check_box);
        chequeStatusGridAdapter = new ChequeStatusGridAdapter(this);
        transferChequeStatusGridAdapter = new TransferChequeStatusGridAdapter(this);
        // Must run after both adapters exist, because it reads isAllSelected from one of them.
        setChequeAdapter(false);
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (transferCheque) {
                    transferChequeStatusGridAdapter.selectAll();
                    // The box is set from isAllSelected after selectAll, not left as clicked, so
                    // it shows what the adapter actually holds.
                    selectAllCheckBox.setChecked(transferChequeStatusGridAdapter.isAllSelected());
                } else {
                    chequeStatusGridAdapter.selectAll();
                    selectAllCheckBox.setChecked(chequeStatusGridAdapter.isAllSelected());
                }
                ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
                // Reported after the adapter state changes, so a getSelectionQuery call from the
                // listener already includes the new ticks.
                chequeStatusSelected();
            }
        });
    }

    /**
     * true shows the transfer-cheque statuses, false the cheque-sheet statuses.
     */
    public void setChequeAdapter(boolean transferCheque) {
        this.transferCheque = transferCheque;
        gridView.setAdapter(transferCheque ? transferChequeStatusGridAdapter : chequeStatusGridAdapter);
        selectAllCheckBox.setChecked(transferCheque ? transferChequeStatusGridAdapter.isAllSelected() : chequeStatusGridAdapter.isAllSelected());
    }

    public void show() {
        // Drops down below the search field given to the constructor.
        showAsDropDown(anchor);
    }

    public Context getContext() {
        return context;
    }

    /**
     * The status filter of the shown set: "" when nothing is ticked, otherwise for example
     * "(STATUS = 'REGISTER' OR STATUS = 'CASH' ) AND ".
     */
    public String getSelectionQuery() {
        // Follows the same flag as the grid, so the query always matches the set on screen.
        return transferCheque ? transferChequeStatusGridAdapter.getTransactionSelectQuery() : chequeStatusGridAdapter.getTransactionSelectQuery();
    }

    public void chequeStatusSelected() {
        if (chequeStatusPopupListener != null)
            chequeStatusPopupListener.onChequeStatusSelected();
    }

    public void setChequeStatusPopupListener(ChequeStatusPopupListener chequeStatusPopupListener) {
        this.chequeStatusPopupListener = chequeStatusPopupListener;
    }
}
