/*
 * Backs a grid of checkboxes, one per transfer-cheque status, which a ChequeStatusPopup uses to
 * filter transactions. A map from status to a selected flag is the shared state. getView reads it
 * to set each box, and each box's listener writes it back and notifies the popup. selectAll flips
 * every entry at once, and getTransactionSelectQuery turns the selected entries into a SQL
 * condition fragment. All eight listed statuses start selected.
 */
package com.lannedor.mbank.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lannedor.mbank.R;
import com.lannedor.mbank.enums.TransferChequeStatus;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.view.view_holder.ChequeStatusPopup;

import java.util.HashMap;

public class TransferChequeStatusGridAdapter extends BaseAdapter {

    /**
     * initHashMap fills all eight statuses, so get returns a non-null flag for each of them, which
     * getView and the query builder unbox.
     */
    private HashMap<TransferChequeStatus, Boolean> chequeStatusSelectionHashMap;
    private ChequeStatusPopup chequeStatusPopup;
    /**
     * Follows only selectAll toggles: true means the last toggle selected everything. Checkbox
     * edits made through getView leave it unchanged.
     */
    private boolean all = true;

    public TransferChequeStatusGridAdapter(ChequeStatusPopup chequeStatusPopup) {
        this.chequeStatusPopup = chequeStatusPopup;
        initHashMap();
    }

    @Override
    public int getCount() {
        return chequeStatusSelectionHashMap.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = View.inflate(chequeStatusPopup.getContext(), R.layout.transaction_grid_view_holder, null);
            viewHolder = new ViewHolder();
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.transaction_check_box);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Detach the old listener first; on a recycled view, setChecked would otherwise fire the
        // listener bound to the previous position, writing that status into the map and notifying
        // the popup.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        // Rows map to statuses by enum ordinal, so position 0 is the first declared
        // TransferChequeStatus, not the first key of the HashMap.
        viewHolder.checkBox.setText(StringUtil.getTransferChequeStatusName(TransferChequeStatus.values()[position]));
        viewHolder.checkBox.setChecked(chequeStatusSelectionHashMap.get(TransferChequeStatus.values()[position]));

        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // position is captured from this getView call, so the listener updates the status
                // that this row currently shows.
                chequeStatusSelectionHashMap.put(TransferChequeStatus.values()[position], isChecked);
                chequeStatusPopup.chequeStatusSelected();
            }
        });
        return convertView;
    }

    // Builds "(STATUS = 'X' OR STATUS = 'Y') AND " for the selected statuses, or "" if none is selected
    public String getTransactionSelectQuery() {
        StringBuilder selectQuery = new StringBuilder("");
        // HashMap iteration order is unspecified, so the OR terms can appear in any order; the
        // condition means the same either way.
        for (TransferChequeStatus transferChequeStatus : chequeStatusSelectionHashMap.keySet()) {
            if (chequeStatusSelectionHashMap.get(transferChequeStatus)) {
                selectQuery.append("STATUS = '" + transferChequeStatus.name() + "' OR ");
            }
        }
        if (!selectQuery.toString().isEmpty()) {
            // Strip the trailing "OR " and wrap the rest. With only CASH selected, "STATUS =
            // 'CASH' OR " becomes "STATUS = 'CASH' ", then "(STATUS = 'CASH' ) AND ", ready for
            // the caller to append the next condition.
            int pos = selectQuery.lastIndexOf("OR ");
            selectQuery.delete(pos, pos + 3);
            selectQuery.insert(0, '(');
            selectQuery.append(')').append(" AND ");
        }

        return selectQuery.toString();
    }

    private void initHashMap() {
        chequeStatusSelectionHashMap = new HashMap<TransferChequeStatus, Boolean>();
        chequeStatusSelectionHashMap.put(TransferChequeStatus.IN_WAY, true);
        chequeStatusSelectionHashMap.put(TransferChequeStatus.CASH, true);
        chequeStatusSelectionHashMap.put(TransferChequeStatus.REJECT, true);
        chequeStatusSelectionHashMap.put(TransferChequeStatus.SEND_TO_CLER, true);
        chequeStatusSelectionHashMap.put(TransferChequeStatus.RETURN, true);
        chequeStatusSelectionHashMap.put(TransferChequeStatus.RETURN_REJECT, true);
        chequeStatusSelectionHashMap.put(TransferChequeStatus.WITHOUT_ACTION, true);
        chequeStatusSelectionHashMap.put(TransferChequeStatus.RETURN_WITHOUT_ACTION, true);
    }

    public void selectAll() {
        // Sets every status to the opposite of the all flag. The checkboxes show the new values
        // only after the grid is redrawn, which this method does not request.
        if (all) {
            for (TransferChequeStatus chequeStatus : chequeStatusSelectionHashMap.keySet()) {
                chequeStatusSelectionHashMap.put(chequeStatus, false);
            }
            all = false;
        } else {
            for (TransferChequeStatus chequeStatus : chequeStatusSelectionHashMap.keySet()) {
                chequeStatusSelectionHashMap.put(chequeStatus, true);
            }
            all = true;
        }
    }

    public boolean isAllSelected() {
        return all;
    }

}
