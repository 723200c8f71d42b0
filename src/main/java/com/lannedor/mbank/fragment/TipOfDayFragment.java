/*
 * Shows one tip text, passed in the arguments under TIP_OF_DAY_TEXT, and forwards taps anywhere on
 * its root view to a TipListener supplied by the host.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.TipListener;
import com.lannedor.mbank.view.CustomTextView;

public class TipOfDayFragment extends BaseFragment {
    public static final String TIP_OF_DAY_TEXT = "tip_of_day";
    private View rootView;
    private CustomTextView tipOfDayTextView;
    private String tip;
    private TipListener tipListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tip_of_day_fragment, container, false);
    }

    @Override
    protected void getExtra() {
        super.getExtra();
        // Arguments are read without a null check, so the fragment must be created with an
        // arguments bundle. A missing key leaves the text null.
        tip = getArguments().getString(TIP_OF_DAY_TEXT);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setData();
    }

    @Override
    protected void registerWidgets() {
        rootView = mainView.findViewById(R.id.tip_of_day_root_view);
        tipOfDayTextView = (CustomTextView) mainView.findViewById(R.id.tip_of_day_text_view);
    }

    private void setData() {
        tipOfDayTextView.setText(tip);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tipListener must be set through setTipListener before the user can tap, since it
                // is called without a null check.
                tipListener.onTipClick();
            }
        });
    }

    public void setTipListener(TipListener listener) {
        tipListener = listener;
    }
}
