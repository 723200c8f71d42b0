/*
 * A text view that applies a styled typeface and a text size taken from either a fixed FontSize
 * attribute or the app-wide setting, capped at a maximum dimension. The attribute constructors
 * also force an opaque text colour. They register a listener with the setting manager that
 * recomputes the size whenever the setting changes. The FontType constructor only sets the
 * typeface and size, and registers no listener.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.enums.FontSize;
import com.lannedor.mbank.enums.FontType;
import com.lannedor.mbank.interfaces.TextViewListener;

public class CustomTextView extends AppCompatTextView {

    private float initFontSize;
    // The setting manager holds this only weakly, so it lives as long as the view.
    private TextViewListener textViewListener;
    /**
     * Holds the ordinal of a FontSize chosen in XML, or -1 to follow the global setting. The
     * FontType constructor never assigns it, so it stays 0 there and the first FontSize is used.
     */
    private int fontSizeAttr;

    public CustomTextView(Context context, FontType fontType) {
        super(context);
        init(fontType);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        if (!isInEditMode()) {
            TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
            FontType fontType = FontType.values()[attributeArray.getInt(0, 0)];
            this.setTypeface(MBankApplication.getTypeFace(fontType));
            initFontSize = getTextSize();

            fontSizeAttr = attributeArray.getInt(1, -1);
            attributeArray.recycle();

            setFontSize();
            setIncludeFontPadding(false);

            textViewListener = new TextViewListener() {
                @Override
                public void onFontSizeChanged(FontSize fontSize) {
                    setFontSize();
                }
            };
            SettingManager.getInstance().addTextViewListener(textViewListener);

            // Forces the alpha byte to full, so a colour of 0x80336699 becomes 0xFF336699 and the
            // text is never drawn translucent.
            setTextColor(getCurrentTextColor() | 0xFF000000);

        }
    }

    private void init(FontType fontType) {
        initFontSize = getTextSize();
        this.setTypeface(MBankApplication.getTypeFace(fontType));
        setFontSize();
        setIncludeFontPadding(false);
    }

    private void setFontSize() {
        FontSize fontSize;
        if (fontSizeAttr == -1)
            fontSize = SettingManager.getInstance().getFontSize();
        else
            fontSize = FontSize.values()[fontSizeAttr];
        // The pixel size is the starting size plus the chosen FontSize's difference, capped at
        // text_size_max. For example, a 40px start with a difference of 6 gives 46px unless the
        // cap is lower. Because it always starts from initFontSize, repeated calls do not stack.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(initFontSize
                + FontSize.getDifferentSize(fontSize), getResources().getDimension(R.dimen.text_size_max)));
    }

    public void setHtmlText(CharSequence text) {
        super.setText(text, BufferType.NORMAL);
    }

    private void setUnicodeText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }
}
