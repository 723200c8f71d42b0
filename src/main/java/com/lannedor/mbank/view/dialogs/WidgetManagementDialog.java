/*
 * setData copies four visibility flags from SettingManager into the switches. Each switch's click
 * listener sends only its own new state to the matching SettingListener method. Nothing is saved
 * here; storing the change is left to whatever implements the listener.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.interfaces.SettingListener;

/**
 * Switches for the dashboard widgets: balance preview, events to act on, last transactions and
 * tip of the day. They start from the current settings, and each tap reports the new visibility
 * at once.
 */
public class WidgetManagementDialog extends CustomBottomSheetDialog {
    private CompoundButton balancePreviewSwitch, toActionEventSwitch, lastTransactionSwitch, tipOfDaySwitch;
    private SettingListener settingListener;

    public WidgetManagementDialog(Context context, int layout, boolean cancelable, SettingListener settingListener) {
        super(context, layout, cancelable);
        // The listener is stored unchecked and used by every switch, so it must not be null.
        this.settingListener = settingListener;
    }

    @Override
    protected void registerWidgets() {
        balancePreviewSwitch = (CompoundButton) findViewById(R.id.balance_preview_switch);
        toActionEventSwitch = (CompoundButton) findViewById(R.id.to_action_event_switch);
        lastTransactionSwitch = (CompoundButton) findViewById(R.id.last_transaction_switch);
        tipOfDaySwitch = (CompoundButton) findViewById(R.id.tip_of_day_switch);
    }

    @Override
    protected void setData() {
        super.setData();
        // Read fresh from SettingManager whenever setData runs, so the switches match the stored
        // settings at that moment.
        balancePreviewSwitch.setChecked(SettingManager.getInstance().isBalancePreviewVisible());
        toActionEventSwitch.setChecked(SettingManager.getInstance().isToActionEventVisible());
        lastTransactionSwitch.setChecked(SettingManager.getInstance().isLastTransactionVisible());
        tipOfDaySwitch.setChecked(SettingManager.getInstance().isTipOfDayVisible());
    }

    /**
     * Click listeners rather than change listeners, so filling the switches in setData reports
     * nothing.
     */
    @Override
    protected void setListeners() {
        balancePreviewSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A CompoundButton toggles before its click listener runs, so isChecked gives the
                // new state: tapping a switch that was on reports false.
                settingListener.onBalancePreviewVisibilityChange(balancePreviewSwitch.isChecked());
            }
        });
        toActionEventSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each switch reports only its own flag, so a tap never resends the other three.
                settingListener.onToActionEventVisibilityChange(toActionEventSwitch.isChecked());
            }
        });
        lastTransactionSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settingListener.onLastTransactionVisibilityChange(lastTransactionSwitch.isChecked());
            }
        });
        tipOfDaySwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settingListener.onTipOfDayPreviewVisibilityChange(tipOfDaySwitch.isChecked());
            }
        });
    }
}
