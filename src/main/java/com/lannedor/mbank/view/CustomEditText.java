/*
 * An edit text that, outside the layout editor preview, applies the typeface picked by a styled
 * attribute and a fixed grey hint colour, and can scale its text with the app-wide font size
 * setting. init captures the starting text size once and applies the size. It then registers a
 * listener with the setting manager so that later setting changes reapply the size. Scaling only
 * takes effect while changeFontEnable is true.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.enums.FontSize;
import com.lannedor.mbank.enums.FontType;
import com.lannedor.mbank.interfaces.TextViewListener;

public class CustomEditText extends AppCompatEditText {

    /**
     * Off by default, so the setFontSize call inside init leaves the size alone. Setting it to
     * true does not resize the view by itself; the size is applied on the next font size change
     * callback.
     */
    private boolean changeFontEnable = false;
    private float initFontSize;
    // The setting manager holds this only weakly, so it lives as long as the view.
    private TextViewListener textViewListener;


    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    protected void init(Context context, AttributeSet attrs) {
        if (!isInEditMode()) {
            TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.CustomEditText);
            FontType fontType = FontType.values()[attributeArray.getInt(0, 0)];
            attributeArray.recycle();
            this.setTypeface(MBankApplication.getTypeFace(fontType));
            // Captured once, before any scaling, so each resize starts from the layout's own size
            // and repeated setting changes do not add up.
            initFontSize = getTextSize();

            setFontSize();

            textViewListener = new TextViewListener() {
                @Override
                public void onFontSizeChanged(FontSize fontSize) {
                    setFontSize();
                }
            };
            SettingManager.getInstance().addTextViewListener(textViewListener);

            setHintTextColor(Color.parseColor("#9A9A9A"));

        }

    }

    private void setFontSize() {
        if (changeFontEnable)
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(initFontSize
                    + FontSize.getDifferentSize(SettingManager.getInstance().getFontSize()), getResources().getDimension(R.dimen.text_size_max)));
    }

    public void setChangeFontEnable(boolean changeFontEnable) {
        this.changeFontEnable = changeFontEnable;
    }
}
