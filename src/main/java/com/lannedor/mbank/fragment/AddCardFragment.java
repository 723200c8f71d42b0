/*
 * Shows one tappable card view and forwards its clicks to an AddCardListener set by the owner.
 * BaseFragment's setup finds the card in registerWidgets and attaches the click handler in
 * setListeners.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.AddCardListener;

public class AddCardFragment extends BaseFragment {

    private CardView cardView;
    private AddCardListener addCardListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_card, container, false);
    }

    @Override
    protected void registerWidgets() {
        cardView = (CardView) mainView.findViewById(R.id.add_debit_card_view);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before a listener is set are ignored.
                if (addCardListener != null)
                    addCardListener.onCardClicked();
            }
        });
    }

    /**
     * Works before or after the view exists, because the click handler reads the field at click
     * time.
     */
    public void setAddCardListener(AddCardListener addCardListener) {
        this.addCardListener = addCardListener;
    }
}
