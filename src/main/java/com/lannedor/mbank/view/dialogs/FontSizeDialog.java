/*
 * Radio buttons are matched to FontSize by index, so RADIO_BUTTON_IDS must follow the enum's
 * declaration order. setData ticks the button at the current size's ordinal, and setListeners
 * binds button i to FontSize.values()[i].
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.enums.FontSize;
import com.lannedor.mbank.interfaces.SettingListener;

/**
 * Picks the app font size. The current size starts ticked; tapping a size closes the sheet and
 * reports it.
 */
public class FontSizeDialog extends CustomBottomSheetDialog {
    private static final int[] RADIO_BUTTON_IDS = {R.id.font_size_small_radio_button, R.id.font_size_medium_radio_button,
            R.id.font_size_large_radio_button, R.id.font_size_extra_large_radio_button};
    private RadioButton[] radioButtons;
    private SettingListener settingListener;

    public FontSizeDialog(Context context, int layout, boolean cancelable, SettingListener settingListener) {
        super(context, layout, cancelable);
        this.settingListener = settingListener;
    }

    @Override
    protected void registerWidgets() {
        radioButtons = new RadioButton[RADIO_BUTTON_IDS.length];
        for (int i = 0; i < RADIO_BUTTON_IDS.length; i++)
            radioButtons[i] = (RadioButton) findViewById(RADIO_BUTTON_IDS[i]);
    }

    @Override
    protected void setData() {
        super.setData();
        // The current size's ordinal must be below four, the number of buttons in the array.
        radioButtons[SettingManager.getInstance().getFontSize().ordinal()].setChecked(true);
    }

    @Override
    protected void setListeners() {
        for (int i = 0; i < radioButtons.length; i++) {
            // Copied into a final local so that each anonymous listener keeps its own size, not
            // the loop index.
            final FontSize fontSize = FontSize.values()[i];
            radioButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The sheet is closed before the listener hears of the new size.
                    dismiss();
                    settingListener.onFontSizeChanged(fontSize);
                }
            });
        }
    }
}
