package com.lannedor.mbank.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.TransactionGridAdapter;
import com.lannedor.mbank.common.TransactionTypeManager;
import com.lannedor.mbank.interfaces.TransactionPopupListener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Drop-down under the history search field with one check box per transaction type. The ticked
 * types survive the page being rebuilt (returning from a receipt) until setValidate(false), called
 * when the user leaves the page; the next popup then starts with every type ticked.
 */
public class TransactionTypePopup extends PopupWindow {
    private static Map<Integer, Boolean> transactionSelectionHashMap;
    private static boolean validate;

    private Context context;
    private View anchor;
    private TransactionGridAdapter transactionGridAdapter;
    private TransactionPopupListener transactionPopupListener;

    public TransactionTypePopup(Context context, CustomEditText anchor) {
        super(View.inflate(context, R.layout.transaction_type_popup, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.anchor = anchor;
        if (!validate || transactionSelectionHashMap == null) {
            transactionSelectionHashMap = new LinkedHashMap<>();
            for (int typeId : TransactionTypeManager.getInstance().getTransactionPosition())
                transactionSelectionHashMap.put(typeId, true);
            validate = true;
        }
        transactionGridAdapter = new TransactionGridAdapter(this);
        ((GridView) getContentView().findViewById(R.id.transaction_type_grid_view)).setAdapter(transactionGridAdapter);
    }

    public static void setValidate(boolean validate) {
        TransactionTypePopup.validate = validate;
    }

    public void show() {
        showAsDropDown(anchor);
    }

    public Context getContext() {
        return context;
    }

    public Map<Integer, Boolean> getTransactionSelectionHashMap() {
        return transactionSelectionHashMap;
    }

    /**
     * The type filter for the history search: "" when nothing is ticked, otherwise for example
     * "(TYPE_ID = 3 OR TYPE_ID = 5 ) AND " (with the space the grid adapter leaves off).
     */
    public String getSelectionQuery() {
        String query = transactionGridAdapter.getTransactionSelectQuery();
        return query.isEmpty() ? query : query + " ";
    }

    public void transactionSelected() {
        if (transactionPopupListener != null)
            transactionPopupListener.onTransactionSelected();
    }

    public void setTransactionPopupListener(TransactionPopupListener transactionPopupListener) {
        this.transactionPopupListener = transactionPopupListener;
    }
}
