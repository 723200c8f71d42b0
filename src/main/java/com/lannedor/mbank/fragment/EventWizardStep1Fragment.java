/*
 * First wizard step: the user picks one of six category cards, and that category's string resource
 * becomes the title of the shared RegularEventWizardFragment.regularEvent. The listener is then
 * told the step is done. The title is written only when a listener is set, so the host must call
 * setEventWizardListener before any tap has an effect.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannedor.mbank.R;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.interfaces.EventWizardListener;

public class EventWizardStep1Fragment extends AppPageFragment {
    private CardView homeInstallment;
    private CardView homeRent;
    private CardView carRent;
    private CardView installment;
    private CardView saveMoney;
    private CardView other;
    private EventWizardListener eventWizardListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setInnerFragment();
        return inflater.inflate(R.layout.fragment_event_wizard_step1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public int getFragmentID() {
        return 0;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return null;
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, so this step reports the back press as not handled.
        return false;
    }

    @Override
    protected void registerWidgets() {
        homeInstallment = (CardView) mainView.findViewById(R.id.home_installment);
        homeRent = (CardView) mainView.findViewById(R.id.home_rent);
        carRent = (CardView) mainView.findViewById(R.id.car_rent);
        installment = (CardView) mainView.findViewById(R.id.installment);
        saveMoney = (CardView) mainView.findViewById(R.id.save_money);
        other = (CardView) mainView.findViewById(R.id.other);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // Each card passes its localized category text to completeWizard, so the stored title is
        // display text rather than an id.
        homeInstallment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeWizard(getString(R.string.home_installment));
            }
        });
        homeRent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeWizard(getString(R.string.home_rent));
            }
        });
        carRent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeWizard(getString(R.string.car_installment));
            }
        });
        installment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                completeWizard(getString(R.string.installment));
            }
        });
        saveMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                completeWizard(getString(R.string.save_money));
            }
        });
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                completeWizard(getString(R.string.other_subjects));
            }
        });
    }

    /**
     * Writes the title into the shared event and then reports completion; with no listener neither
     * happens, and the event is left untouched.
     */
    private void completeWizard(String eventType) {
        if (eventWizardListener != null) {
            RegularEventWizardFragment.regularEvent.setTitle(eventType);
            eventWizardListener.onStep1Complete();
        }
    }

    public void setEventWizardListener(EventWizardListener eventWizardListener) {
        this.eventWizardListener = eventWizardListener;
    }
}
