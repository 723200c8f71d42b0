/*
 * Backs a grid of checkboxes over the transaction types that the TransactionTypeManager singleton
 * lists, and keeps the selection state in the popup's map, keyed by type id. A row's position
 * turns into a type id through the manager's position list, and that id picks the label and the
 * map entry. Ticking a box writes to the map and tells the popup. Clicking type 12 copies its
 * state to every other type. getTransactionSelectQuery builds an SQL fragment from the selected
 * ids.
 */
package com.lannedor.mbank.adapter;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.TransactionTypeManager;
import com.lannedor.mbank.view.TransactionTypePopup;

public class TransactionGridAdapter extends BaseAdapter {

    private TransactionTypePopup transactionTypePopup;
    /**
     * Set while the type-12 click handler rewrites the map, so that check-change callbacks do not
     * write into it.
     */
    private boolean viaCode = false;
    private int jumpCount;

    public TransactionGridAdapter(TransactionTypePopup transactionTypePopup) {
        this.transactionTypePopup = transactionTypePopup;
    }


    @Override
    public int getCount() {
        return TransactionTypeManager.getInstance().getTransactionTypeCount();
    }


    @Override
    public Object getItem(int i) {
        return null;
    }


    @Override
    public long getItemId(int i) {
        // The id is the transaction type id stored at this position, not the position itself; it
        // keys the popup's map and the name lookup.
        return TransactionTypeManager.getInstance().getTransactionPosition().get(i);
    }



    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(transactionTypePopup.getContext(), R.layout.transaction_grid_view_holder, null);
            viewHolder = new ViewHolder();
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.transaction_check_box);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.checkBox.setText(TransactionTypeManager.getInstance().getTransactionName((int) getItemId(position)));

        // Cleared before setChecked so restoring a recycled row's state does not fire a listener
        // from an earlier bind.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.checkBox.setChecked(transactionTypePopup.getTransactionSelectionHashMap().get((int) getItemId(position)));

        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (!viaCode) {
                    transactionTypePopup.getTransactionSelectionHashMap().put((int) getItemId(position), b);
                    transactionTypePopup.transactionSelected();
                }
            }

        });

        // A click first toggles the box, so the change listener has already stored type 12's new
        // state by the time this runs. Example: unchecking type 12 then sets every other type to
        // false in the map.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 12 toggles every other type along with it
                if ((int) getItemId(position) == 12) {
                    viaCode = true;

                    for (int transactionId : transactionTypePopup.getTransactionSelectionHashMap().keySet()) {
                        if (transactionId != 12)
                            transactionTypePopup.getTransactionSelectionHashMap().put(transactionId, ((AppCompatCheckBox) v).isChecked());
                    }

                    // Redraws the other checkboxes from the updated map before viaCode is cleared.
                    notifyDataSetChanged();
                    viaCode = false;
                }
            }
        });

        return view;
    }


    /**
     * Same format as the cheque-status query, but with numeric ids and a final trim. Example: ids
     * 3 and 5 selected gives "(TYPE_ID = 3 OR TYPE_ID = 5 ) AND" with no trailing space. Nothing
     * selected gives an empty string.
     */
    public String getTransactionSelectQuery() {
        StringBuilder transactionQuery = new StringBuilder("");
        for (int transactionId : transactionTypePopup.getTransactionSelectionHashMap().keySet()) {
            if (transactionTypePopup.getTransactionSelectionHashMap().get(transactionId)) {
                transactionQuery.append("TYPE_ID = ").append(transactionId).append(" OR ");
            }
        }

        if (!transactionQuery.toString().isEmpty()) {
            int index = transactionQuery.lastIndexOf("OR ");
            transactionQuery.delete(index, index + 3);
            transactionQuery.insert(0, '(');
            transactionQuery.append(')').append(" AND ");
        }
        return transactionQuery.toString().trim();
    }

    class ViewHolder {
        CheckBox checkBox;
    }
}
