package com.lannedor.mbank.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.enums.FontSize;
import com.lannedor.mbank.enums.FontType;
import com.lannedor.mbank.interfaces.TextViewListener;

/**
 * Button with the app font and the app font size setting, like CustomTextView. It reads the same
 * XML attributes (R.styleable.CustomTextView: index 0 font type, index 1 fixed FontSize, -1 =
 * follow the setting).
 */
public class CustomButton extends AppCompatButton {
    private float initFontSize;
    // The setting manager holds this only weakly, so it lives as long as the view.
    private TextViewListener textViewListener;
    private int fontSizeAttr;

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (isInEditMode())
            return;
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        setTypeface(MBankApplication.getTypeFace(FontType.values()[attributeArray.getInt(0, 0)]));
        fontSizeAttr = attributeArray.getInt(1, -1);
        attributeArray.recycle();
        initFontSize = getTextSize();
        setFontSize();
        setIncludeFontPadding(false);
        textViewListener = new TextViewListener() {
            @Override
            public void onFontSizeChanged(FontSize fontSize) {
                setFontSize();
            }
        };
        SettingManager.getInstance().addTextViewListener(textViewListener);
    }

    private void setFontSize() {
        FontSize fontSize = fontSizeAttr == -1 ? SettingManager.getInstance().getFontSize() : FontSize.values()[fontSizeAttr];
        setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(initFontSize + FontSize.getDifferentSize(fontSize),
                getResources().getDimension(R.dimen.text_size_max)));
    }
}
