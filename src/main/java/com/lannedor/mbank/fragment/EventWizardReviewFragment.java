/*
 * Shows a read-only summary of the regular event assembled by the wizard before it is committed.
 * It reads the event and the selected account position from static fields of
 * RegularEventWizardFragment, so earlier steps must fill those before this view is created.
 * setData fills the text views and builds a one-page pager holding a DepositCardFragment for that
 * account. The commit button forwards to the EventWizardListener when one is set.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.CardManagementViewPagerAdapter;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.RegularEvent;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.interfaces.EventWizardListener;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.view.CustomButton;
import com.lannedor.mbank.view.CustomTextView;

public class EventWizardReviewFragment extends AppPageFragment {
    private CustomTextView eventTitleTextView;
    private CustomTextView eventStartDateTextView;
    private CustomTextView eventTimeTextView;
    private CustomTextView eventTimeAmountTextView;
    private CustomTextView eventEntireAmountTextView;
    private ViewPager viewPager;
    private CustomTextView eventTargetNameTextView;
    private CustomTextView eventTargetTextView;
    private TextView eventAutoExecute;
    private TextView eventNotification;
    private CustomButton commitButton;
    /**
     * Set by the wizard host; when it is null, tapping commit does nothing.
     */
    private EventWizardListener eventWizardListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setInnerFragment();
        return inflater.inflate(R.layout.fragment_event_wizard_review, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setData();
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
    protected void registerWidgets() {
        eventTitleTextView = (CustomTextView) findViewById(R.id.event_preview_name_text_view);
        eventStartDateTextView = (CustomTextView) findViewById(R.id.event_preview_start_date_text_view);
        eventTimeTextView = (CustomTextView) findViewById(R.id.event_preview_time_text_view);
        eventTimeAmountTextView = (CustomTextView) findViewById(R.id.event_preview_amount_text_view);
        eventEntireAmountTextView = (CustomTextView) findViewById(R.id.event_preview_entier_amount_text_view);
        eventTargetNameTextView = (CustomTextView) findViewById(R.id.event_preview_target_name_text_view);
        eventTargetTextView = (CustomTextView) findViewById(R.id.event_preview_target_text_view);
        eventAutoExecute = (TextView) findViewById(R.id.event_preview_auto_execute);
        eventNotification = (TextView) findViewById(R.id.event_preview_notification);
        viewPager = (ViewPager) findViewById(R.id.event_preview_account_view_pager);
        commitButton = (CustomButton) findViewById(R.id.event_preview_commit_event_button);
    }

    private void setData() {
        RegularEvent regularEvent = RegularEventWizardFragment.regularEvent;
        StringBuilder eventPaymentStyle = new StringBuilder("");
        // Joins with single spaces the execute time, the time and each strings, the period count,
        // the period name from StringUtil.getPeriodPersianName and the once string; for
        // executeTime 2 and periodCount 1 the numbers appear as 2 and then 1 in that order.
        eventPaymentStyle.append(regularEvent.getExecuteTime()).append(" ").append(getString(R.string.time)).append(" ").append(getString(R.string.each)).append(" ").append(regularEvent.getPeriodCount()).append(" ").append(StringUtil.getPeriodPersianName(regularEvent.getPeriod())).append(" ").append(getString(R.string.once));
        eventTitleTextView.setText(regularEvent.getTitle());
        eventStartDateTextView.setText(TimeUtil.getFormattedTime(regularEvent.getExecuteStartDate(), TimeShowType.SHORT_DATE));
        eventTimeTextView.setText(eventPaymentStyle);
        eventTimeAmountTextView.setText(StringUtil.getFormatAmount(regularEvent.getAmount()));
        eventEntireAmountTextView.setText(StringUtil.getFormatAmount(regularEvent.getEntireAmount()));
        eventTargetNameTextView.setText(regularEvent.getTargetName());
        eventTargetTextView.setText(regularEvent.getTarget());
        // Both flags are shown using the yes or no string resources.
        eventAutoExecute.setText(regularEvent.isAutoExecute() ? R.string.yes : R.string.no);
        eventNotification.setText(regularEvent.isNotificationEnable() ? R.string.yes : R.string.no);
        setViewPager();
    }


    @Override
    protected void setListeners() {
        super.setListeners();
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventWizardListener != null)
                    eventWizardListener.onEventConfirmed();
            }
        });
    }

    private void setViewPager() {
        // Uses the child fragment manager, so the card page belongs to this fragment rather than
        // to the activity.
        CardManagementViewPagerAdapter cardManagementViewPagerAdapter = new CardManagementViewPagerAdapter(getChildFragmentManager());
        DepositCardFragment depositCardFragment = new DepositCardFragment();
        Bundle bundle = new Bundle();
        // The card page reads the chosen account index from its position argument.
        bundle.putInt("position", RegularEventWizardFragment.accountPosition);
        depositCardFragment.setArguments(bundle);
        cardManagementViewPagerAdapter.addFragment(depositCardFragment);
        viewPager.setAdapter(cardManagementViewPagerAdapter);
        // With micro_padding at 4 px, each side gets 20 px of padding and pages are 8 px apart;
        // turning off clip-to-padding lets pages draw into that padding.
        int pageMarginPx = getResources().getDimensionPixelSize(R.dimen.micro_padding);
        viewPager.setClipToPadding(false);
        viewPager.setPadding(5 * pageMarginPx, 0, 5 * pageMarginPx, 0);
        viewPager.setPageMargin(2 * pageMarginPx);
    }

    public void setEventWizardListener(EventWizardListener eventWizardListener) {
        this.eventWizardListener = eventWizardListener;
    }
}
