/*
 * Auto-complete text field, inflated from XML only, that sets the app's light typeface from
 * MBankApplication when it is created.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.enums.FontType;

public class CustomAutoCompleteEditText extends AppCompatAutoCompleteTextView {

    public CustomAutoCompleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setTypeface(MBankApplication.getTypeFace(FontType.LIGHT));
    }
}
