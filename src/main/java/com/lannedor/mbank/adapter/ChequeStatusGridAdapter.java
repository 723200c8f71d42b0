/*
 * Backs a grid of checkboxes, one per cheque status, with a map from status to selected flag in
 * which every status starts out selected. Ticking a box writes the new state into the map and
 * tells the owning popup; selectAll flips every entry at once. getTransactionSelectQuery turns the
 * selected statuses into an SQL condition fragment. Row position indexes ChequeStatus.values(), so
 * grid order follows the enum's declaration order, while query order follows the map's insertion
 * order.
 */
package com.lannedor.mbank.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lannedor.mbank.R;
import com.lannedor.mbank.enums.ChequeStatus;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.view.view_holder.ChequeStatusPopup;

import java.util.LinkedHashMap;

    public class ChequeStatusGridAdapter extends BaseAdapter {

        private ChequeStatusPopup chequeStatusPopup;
        /**
         * LinkedHashMap keeps insertion order, which fixes the order of terms in the generated
         * query.
         */
        private LinkedHashMap<ChequeStatus, Boolean> chequeStatusSelectionHashMap;

        public ChequeStatusGridAdapter(ChequeStatusPopup chequeStatusPopup) {
            this.chequeStatusPopup = chequeStatusPopup;
            initHashMap();
        }


        @Override
        public int getCount() {
            return chequeStatusSelectionHashMap.size();
        }


        @Override
        public Object getItem(int i) {
            return null;
        }


        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Records whether the last selectAll left every entry true. It starts true to match
         * initHashMap, and ticking single boxes does not change it.
         */
        private boolean all = true;

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            final ViewHolder viewHolder;
            // Inflates a row only when no recycled view is offered, and caches the checkbox in the
            // tag so reused rows skip findViewById.
            if (view == null) {
                view = View.inflate(chequeStatusPopup.getContext(), R.layout.transaction_grid_view_holder, null);
                viewHolder = new ViewHolder();
                viewHolder.checkBox = (CheckBox) view.findViewById(R.id.transaction_check_box);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.checkBox.setText(StringUtil.getChequeStatusName(ChequeStatus.values()[position]));
            // The listener is removed before setChecked so that restoring a recycled row's state
            // does not fire the previous row's listener and overwrite another status in the map.
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            viewHolder.checkBox.setChecked(chequeStatusSelectionHashMap.get(ChequeStatus.values()[position]));


            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    // Uses the final position captured when this row was bound, so the entry
                    // written matches the label shown.
                    chequeStatusSelectionHashMap.put(ChequeStatus.values()[position], b);
                    chequeStatusPopup.chequeStatusSelected();
                }

            });

            return view;
        }


        /**
         * Returns an empty string when nothing is selected, otherwise the selected statuses joined
         * with OR, in parentheses and followed by " AND " so the caller can append further
         * conditions.
         */
        public String getTransactionSelectQuery() {
            StringBuilder transactionQuery = new StringBuilder("");
            for (ChequeStatus chequeStatus : chequeStatusSelectionHashMap.keySet()) {
                if (chequeStatusSelectionHashMap.get(chequeStatus)) {
                    transactionQuery.append("STATUS = '" + chequeStatus.name() + "'").append(" OR ");
                }
            }

            if (!transactionQuery.toString().isEmpty()) {
                // Removes only the final "OR ". Example: REGISTER and CASH selected gives "STATUS
                // = 'REGISTER' OR STATUS = 'CASH' OR ", which becomes "(STATUS = 'REGISTER' OR
                // STATUS = 'CASH' ) AND ".
                int index = transactionQuery.lastIndexOf("OR ");
                transactionQuery.delete(index, index + 3);
                transactionQuery.insert(0, '(');
                transactionQuery.append(')').append(" AND ");
            }
            return transactionQuery.toString();
        }


        private void initHashMap() {

            // Every status starts selected, and this put order is the order the statuses appear in
            // the query.
            chequeStatusSelectionHashMap = new LinkedHashMap();

            chequeStatusSelectionHashMap.put(ChequeStatus.REGISTER, true);
            chequeStatusSelectionHashMap.put(ChequeStatus.USED, true);
            chequeStatusSelectionHashMap.put(ChequeStatus.CASH, true);
            chequeStatusSelectionHashMap.put(ChequeStatus.REJECT, true);
            chequeStatusSelectionHashMap.put(ChequeStatus.RETURN, true);
            chequeStatusSelectionHashMap.put(ChequeStatus.PAY, true);
            chequeStatusSelectionHashMap.put(ChequeStatus.HOLD, true);
            chequeStatusSelectionHashMap.put(ChequeStatus.INVALID, true);
        }


        /**
         * Toggles rather than only selecting: the first call clears every entry and the next sets
         * them all again. The choice rests on the all flag, not on the map's current contents, and
         * the grid is not refreshed here.
         */
        public void selectAll() {
            if (all) {
                for (ChequeStatus chequeStatus : chequeStatusSelectionHashMap.keySet()) {
                    chequeStatusSelectionHashMap.put(chequeStatus, false);
                }
                all = false;

            } else {
                for (ChequeStatus chequeStatus : chequeStatusSelectionHashMap.keySet()) {
                    chequeStatusSelectionHashMap.put(chequeStatus, true);
                }
                all = true;
            }
        }

        public boolean isAllSelected() {
            return all;
        }

        class ViewHolder {
            CheckBox checkBox;
        }

    }
