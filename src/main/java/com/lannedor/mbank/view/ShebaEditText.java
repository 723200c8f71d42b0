package com.lannedor.mbank.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * Field for an IBAN (sheba) without its country code: it holds the 24 digits and draws a fixed
 * "IR" in front of them, so the text itself never contains the prefix.
 */
public class ShebaEditText extends CustomEditText {
    private static final String PREFIX = "IR ";

    public ShebaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShebaEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(24)});
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        setPadding(getPaddingLeft() + (int) Math.ceil(getPaint().measureText(PREFIX)), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = getPaint().getColor();
        getPaint().setColor(getCurrentTextColor());
        canvas.drawText(PREFIX, getScrollX() + getCompoundPaddingLeft() - getPaint().measureText(PREFIX), getBaseline(), getPaint());
        getPaint().setColor(color);
    }
}
