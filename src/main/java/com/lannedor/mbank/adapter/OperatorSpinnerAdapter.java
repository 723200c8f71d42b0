/*
 * Spinner adapter over an array of operator codes. For each code, every row shows the name and
 * icon that OperatorUtil looks up. setItems swaps the array without notifying the spinner.
 */
package com.lannedor.mbank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.util.OperatorUtil;
import com.lannedor.mbank.view.CustomTextView;

public class OperatorSpinnerAdapter extends BaseAdapter {
    /**
     * The four-slot array is only a placeholder; the constructor replaces it with the caller's
     * array, whose length sets the item count.
     */
    private String [] operatorType = new String[4];
    private Context mContext;

    private CustomTextView operatorNameTextView;
    private ImageView operatorSymbol;

    public OperatorSpinnerAdapter(Context context , String [] array){
        operatorType = array;
        mContext = context;
    }

    @Override
    public int getCount() {
        return operatorType.length;
    }

    @Override
    public Object getItem(int i) {
        return operatorType[i];
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView;
        // Inflates a new row only when the spinner offers no recycled view.
        if (view == null) {
            gridView = new View(mContext);

            gridView = inflater.inflate(
                    R.layout.spinner_operator_item,
                    null);

        }else {
            gridView = view;
        }

        // Views are looked up again on every call, and these fields keep only the views of the row
        // bound last.
        operatorNameTextView = (CustomTextView) gridView.findViewById(R.id.tv_operator);
        operatorSymbol = (ImageView) gridView.findViewById(R.id.imv_operator_symbol);

        // Both the label and the icon resource are resolved from the operator code at this
        // position.
        String operatorName = OperatorUtil.getOperatorName(mContext,operatorType[i]);
        operatorNameTextView.setText(operatorName);
        int operatorIconId = OperatorUtil.getOperatorSymbol(operatorType[i]);
        operatorSymbol.setImageResource(operatorIconId);

        return gridView;
    }

    public void setItems(String [] array){
        this.operatorType = array;
    }
}
