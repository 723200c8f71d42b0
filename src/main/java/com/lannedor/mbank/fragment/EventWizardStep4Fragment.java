/*
 * Fourth step of the regular-event wizard. It picks the source account for the shared
 * RegularEventWizardFragment.regularEvent and sets its auto-execute and notification flags.
 * accountType, read from the event's target type in getExtra, chooses the AccountManager filter
 * and whether the auto-execute row appears. setViewPager builds one DepositCardFragment per
 * filtered account. Page changes and onViewChanged callbacks from those pages keep
 * selectedAccountCard and the auto-execute switch in step. The review button refuses a source
 * equal to the event's target, and otherwise writes the flags and source id and calls
 * onStep4Complete.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;

import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.CardManagementViewPagerAdapter;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.RegularEvent;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.interfaces.AccountViewListener;
import com.lannedor.mbank.interfaces.EventWizardListener;
import com.lannedor.mbank.util.SnackUtil;

import java.util.ArrayList;

public class EventWizardStep4Fragment extends AppPageFragment implements AccountViewListener {
    private SwitchCompat autoExecuteSwitchCompat;
    private SwitchCompat notificationSwitchCompat;
    private ViewPager viewPager;
    private Button reviewButton;
    private EventWizardListener eventWizardListener;
    private CardManagementViewPagerAdapter viewPagerAdapter;
    /**
     * One entry per pager page. It starts as true when that account has no bank card available,
     * and onViewChanged later updates it. An entry decides whether the auto-execute switch is
     * enabled on that page.
     */
    private ArrayList<Boolean> viewDeposit = new ArrayList<>();
    private AccountType accountType;
    private AccountCard selectedAccountCard;
    private View autoAutoExecuteLayout;
    /**
     * The user's last auto-execute choice. It is put back on the switch whenever a page enables
     * the switch again.
     */
    private boolean autoPayment;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setInnerFragment();
        return inflater.inflate(R.layout.fragment_event_wizard_step4, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setViewPager();
        setData();


    }

    @Override
    protected void getExtra() {
        super.getExtra();
        // The target type is stored as an AccountType ordinal, so its value depends on the enum's
        // declaration order.
        accountType = AccountType.values()[RegularEventWizardFragment.regularEvent.getTargetType()];
    }

    @Override
    protected void registerWidgets() {
        autoAutoExecuteLayout = mainView.findViewById(R.id.step4_auto_execute_layout);
        viewPager = (ViewPager) mainView.findViewById(R.id.step_4_view_pager);
        reviewButton = (Button) mainView.findViewById(R.id.step_4_review_button);
        autoExecuteSwitchCompat = (SwitchCompat) mainView.findViewById(R.id.step4_auto_execute_switch_compact);
        notificationSwitchCompat = (SwitchCompat) mainView.findViewById(R.id.step4_notification_switch_compact);
    }

    private void setData() {
        RegularEvent regularEvent = RegularEventWizardFragment.regularEvent;
        // The auto-execute row is visible only for DEPOSIT and IBAN targets.
        autoAutoExecuteLayout.setVisibility((accountType.equals(AccountType.DEPOSIT) || accountType.equals(AccountType.IBAN)) ? View.VISIBLE : View.GONE);
        autoExecuteSwitchCompat.setChecked(regularEvent.isAutoExecute());
        notificationSwitchCompat.setChecked(regularEvent.isNotificationEnable());
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        autoExecuteSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                autoPayment = b;
            }
        });
        notificationSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });
        reviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (eventWizardListener != null) {
                    // For card targets the source's PAN is compared with the target, and for
                    // DEPOSIT or IBAN targets the deposit number is compared. A match shows an
                    // error snack and saves nothing.
                    if (RegularEventWizardFragment.regularEvent.getTarget().equals
                            ((!(accountType.equals(AccountType.DEPOSIT) || accountType.equals(AccountType.IBAN))) ?
                                    selectedAccountCard.getPan() : selectedAccountCard.getDepositNumber())) {
                        SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.ERROR, getString(R.string.source_and_target_equal_error));
                    } else {
                        setRegularEventData();
                        eventWizardListener.onStep4Complete();
                    }
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the selected account, the switch's enabled state and the shared
                // accountPosition in line with the visible page. When the switch is enabled, the
                // remembered choice is restored on it.
                selectedAccountCard = AccountManager.getInstance().getFilteredAccount(position);
                autoExecuteSwitchCompat.setEnabled(viewDeposit.get(position));
                if (viewDeposit.get(position)) {
                    autoExecuteSwitchCompat.setChecked(autoPayment);
                }
                RegularEventWizardFragment.accountPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setRegularEventData() {
        // Auto-execute is saved as true only when the switch is both enabled and checked, so a
        // checked but disabled switch stores false.
        RegularEventWizardFragment.regularEvent.setAutoExecute(autoExecuteSwitchCompat.isEnabled() && autoExecuteSwitchCompat.isChecked());
        RegularEventWizardFragment.regularEvent.setNotificationEnable(notificationSwitchCompat.isChecked());
        RegularEventWizardFragment.regularEvent.setSourceId(selectedAccountCard.getId());
    }

    /**
     * DEPOSIT and IBAN targets filter AccountManager with (true, false, false), and CARD and
     * CARD_SHETAB targets with (false, true, false). Other types leave the current filter as it
     * is. Each filtered account gets a page that knows its index through the "position" argument
     * and reports back through onViewChanged.
     */
    private void setViewPager() {
        viewPagerAdapter = new CardManagementViewPagerAdapter(getChildFragmentManager());
        viewDeposit.clear();

        if (accountType.equals(AccountType.DEPOSIT) || accountType.equals(AccountType.IBAN))
            AccountManager.getInstance().filterList(true, false, false);
        else if (accountType.equals(AccountType.CARD) || accountType.equals(AccountType.CARD_SHETAB))
            AccountManager.getInstance().filterList(false, true, false);
        for (int i = 0; i < AccountManager.getInstance().getFilteredAccountSize(); i++) {
            DepositCardFragment fragment = new DepositCardFragment();
            fragment.setAccountViewListener(this);
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            fragment.setArguments(bundle);
            viewDeposit.add(!AccountManager.getInstance().getFilteredAccount(i).isBankCardAvailable());
            viewPagerAdapter.addFragment(fragment);
        }
        viewPager.setAdapter(viewPagerAdapter);
        // Opens on the last account. selectedAccountCard, accountPosition and the switch's enabled
        // state are set to match here rather than left to onPageSelected.
        viewPager.setCurrentItem(AccountManager.getInstance().getFilteredAccountSize() - 1);

        selectedAccountCard = AccountManager.getInstance().getFilteredAccount(AccountManager.getInstance().getFilteredAccountSize() - 1);
        autoExecuteSwitchCompat.setEnabled(viewDeposit.get(AccountManager.getInstance().getFilteredAccountSize() - 1));
        // The side padding of 5 × micro_padding, with clipping off, lets neighbouring cards show
        // at the edges, and pages sit 2 × micro_padding apart. For example, 4px gives 20px per
        // side and an 8px gap.
        int margin = getResources().getDimensionPixelSize(R.dimen.micro_padding);
        viewPager.setClipToPadding(false);
        viewPager.setPadding(5 * margin, 0, 5 * margin, 0);
        viewPager.setPageMargin(2 * margin);
        RegularEventWizardFragment.accountPosition = AccountManager.getInstance().getFilteredAccountSize() - 1;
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

    public void setEventWizardListener(EventWizardListener eventWizardListener) {
        this.eventWizardListener = eventWizardListener;
    }


    /**
     * Called by a card page. It records that page's state in viewDeposit and applies it to the
     * switch at once, restoring autoPayment when the switch becomes enabled.
     */
    @Override
    public void onViewChanged(int position, boolean showDeposit) {
        viewDeposit.set(position, showDeposit);
        autoExecuteSwitchCompat.setEnabled(showDeposit);
        if (showDeposit) {
            autoExecuteSwitchCompat.setChecked(autoPayment);
        }
    }
}
