// Stand-in for the unserved library com.appyvet.materialrangebar (MaterialRangeBar), written from the app's calls.
package com.appyvet.materialrangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar of ticks (tickStart..tickEnd, step 1) with two thumbs. A touch moves the nearer thumb,
 * snapping to ticks; each thumb carries a pin showing its value through the formatter.
 */
public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }

    private float tickStart = 0, tickEnd = 5;
    /** Pin indices as set; read through left()/right(), which clamp them to the current ticks (-1: last tick). */
    private int leftIndex = 0, rightIndex = -1;
    private int lineColor = Color.LTGRAY, connectingLineColor = 0xFF33B5E5, pinColor = 0xFF33B5E5,
            selectorColor = 0xFF33B5E5, tickColor = Color.GRAY;
    private IRangeBarFormatter formatter;
    private OnRangeBarChangeListener listener;
    private boolean draggingLeft;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF pin = new RectF();
    private final float dp;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * dp);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTickStart(float tickStart) {
        this.tickStart = tickStart;
        invalidate();
    }

    public void setTickEnd(float tickEnd) {
        this.tickEnd = tickEnd;
        invalidate();
    }

    public void setFormatter(IRangeBarFormatter formatter) {
        this.formatter = formatter;
        invalidate();
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    /** Puts the thumbs on the ticks nearest to these values. */
    public void setRangePinsByValue(float leftPinValue, float rightPinValue) {
        // Values outside tickStart..tickEnd are not rejected here. They are clamped later by
        // left() and right(), unlike MaterialRangeBar, which throws IllegalArgumentException for
        // out-of-range pin values.
        setPins(Math.round(leftPinValue - tickStart), Math.round(rightPinValue - tickStart));
    }

    public void setConnectingLineColor(int color) {
        connectingLineColor = color;
        invalidate();
    }

    public void setPinColor(int color) {
        pinColor = color;
        invalidate();
    }

    public void setSelectorColor(int color) {
        selectorColor = color;
        invalidate();
    }

    public void setTickColor(int color) {
        tickColor = color;
        invalidate();
    }

    private int tickCount() {
        return Math.max(1, Math.round(tickEnd - tickStart) + 1);
    }

    private int left() {
        return Math.max(0, Math.min(leftIndex, tickCount() - 1));
    }

    private int right() {
        return rightIndex < 0 ? tickCount() - 1 : Math.max(left(), Math.min(rightIndex, tickCount() - 1));
    }

    private String value(int index) {
        float v = tickStart + index;
        return v == (int) v ? String.valueOf((int) v) : String.valueOf(v);
    }

    private void setPins(int left, int right) {
        int oldLeft = left(), oldRight = right();
        leftIndex = left;
        rightIndex = right;
        invalidate();
        if (listener != null && (left() != oldLeft || right() != oldRight))
            listener.onRangeChangeListener(this, left(), right(), value(left()), value(right()));
    }

    private float barLeft() {
        return getPaddingLeft() + 24 * dp;
    }

    private float tickX(int index) {
        float width = getWidth() - getPaddingRight() - 24 * dp - barLeft();
        return barLeft() + (tickCount() == 1 ? 0 : width * index / (tickCount() - 1));
    }

    private int nearestTick(float x) {
        float width = getWidth() - getPaddingRight() - 24 * dp - barLeft();
        int index = width <= 0 ? 0 : Math.round((x - barLeft()) / width * (tickCount() - 1));
        return Math.max(0, Math.min(index, tickCount() - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (72 * dp) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - getPaddingBottom() - 16 * dp;
        float x1 = tickX(left()), x2 = tickX(right());
        paint.setStrokeWidth(2 * dp);
        paint.setColor(lineColor);
        canvas.drawLine(tickX(0), y, tickX(tickCount() - 1), y, paint);
        paint.setColor(tickColor);
        for (int i = 0; i < tickCount(); i++) canvas.drawCircle(tickX(i), y, 2 * dp, paint);
        paint.setStrokeWidth(4 * dp);
        paint.setColor(connectingLineColor);
        canvas.drawLine(x1, y, x2, y, paint);
        drawThumb(canvas, x1, y, left());
        drawThumb(canvas, x2, y, right());
    }

    private void drawThumb(Canvas canvas, float x, float y, int index) {
        paint.setColor(selectorColor);
        canvas.drawCircle(x, y, 8 * dp, paint);
        String label = formatter == null ? value(index) : formatter.format(value(index));
        float half = paint.measureText(label) / 2 + 6 * dp, top = y - 48 * dp;
        paint.setColor(pinColor);
        pin.set(x - half, top, x + half, top + 24 * dp);
        canvas.drawRoundRect(pin, 12 * dp, 12 * dp, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(label, x, top + 16 * dp, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        int tick = nearestTick(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                int l = left(), r = right();
                draggingLeft = tick < l || (tick <= r && tick - l < r - tick)
                        || (l == r && tick == l && l == tickCount() - 1);
                // fall through: the pressed tick takes the thumb at once
            case MotionEvent.ACTION_MOVE:
                if (draggingLeft) setPins(Math.min(tick, right()), right());
                else setPins(left(), Math.max(tick, left()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return true;
    }
}
