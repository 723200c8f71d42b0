/*
 * Shows up to two buttons, each opening another page by its number through
 * fragmentCommandListener. In registerWidgets, boolean resource flags decide whether each button
 * appears at all.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannedor.mbank.R;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.view.CustomButton;

/**
 * Charge hub (opened with 1015): leads to the direct top-up (1006) and to the charge PIN (1022),
 * each shown only when its resource flag is set.
 */
public class ChargeFragment extends AppPageFragment {

    private CustomButton simChargeButton;
    private CustomButton chargePinButton;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_charge, container, false);
    }

    @Override
    public int getFragmentID() {
        return 1020;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.charge);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }

    @Override
    protected void registerWidgets() {
        simChargeButton = (CustomButton) mainView.findViewById(R.id.charge_sim_charge_button);
        chargePinButton = (CustomButton) mainView.findViewById(R.id.charge_charge_pin_button);
        // GONE rather than INVISIBLE, so a disabled option leaves no empty slot in the layout.
        simChargeButton.setVisibility(getResources().getBoolean(R.bool.charge_available) ? View.VISIBLE : View.GONE);
        chargePinButton.setVisibility(getResources().getBoolean(R.bool.charge_pin_available) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setListeners() {
        // The base listeners are set up before these two click handlers are added.
        super.setListeners();
        simChargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentCommandListener.openFragment(1006);
            }
        });
        chargePinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentCommandListener.openFragment(1022);
            }
        });
    }
}
