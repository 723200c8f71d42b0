package com.lannedor.mbank.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * One node of a vertical timeline: a marker drawable centred in the view, a line above it (start
 * line) and a line below it (end line). Line types: 0 normal (both lines), 1 begin (no start
 * line), 2 end (no end line), 3 only one (no lines).
 */
public class TimelineItemView extends View {
    private static final int LINE_BEGIN = 1, LINE_END = 2, LINE_ONLY_ONE = 3;
    private static final int DEFAULT_LINE_COLOR = Color.parseColor("#BDBDBD");

    private final Paint startLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint endLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable marker;
    private final int markerSize;
    private boolean showStartLine = true, showEndLine = true;

    public TimelineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        markerSize = (int) (20 * density);
        startLinePaint.setStrokeWidth(2 * density);
        endLinePaint.setStrokeWidth(2 * density);
        startLinePaint.setColor(DEFAULT_LINE_COLOR);
        endLinePaint.setColor(DEFAULT_LINE_COLOR);
    }

    public void initLine(int viewType) {
        showStartLine = viewType != LINE_BEGIN && viewType != LINE_ONLY_ONE;
        showEndLine = viewType != LINE_END && viewType != LINE_ONLY_ONE;
        invalidate();
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
        invalidate();
    }

    /**
     * Colours the line above the marker; a begin or only-one type removes it.
     */
    public void setStartLine(int color, int viewType) {
        startLinePaint.setColor(color);
        showStartLine = viewType != LINE_BEGIN && viewType != LINE_ONLY_ONE;
        invalidate();
    }

    /**
     * Colours the line below the marker; an end or only-one type removes it.
     */
    public void setEndLine(int color, int viewType) {
        endLinePaint.setColor(color);
        showEndLine = viewType != LINE_END && viewType != LINE_ONLY_ONE;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = markerSize + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(markerSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        int size = Math.min(markerSize, Math.min(getWidth(), getHeight()));
        int top = (getHeight() - size) / 2;
        if (showStartLine)
            canvas.drawLine(centerX, 0, centerX, top, startLinePaint);
        if (showEndLine)
            canvas.drawLine(centerX, top + size, centerX, getHeight(), endLinePaint);
        if (marker != null) {
            int left = (int) (centerX - size / 2f);
            marker.setBounds(left, top, left + size, top + size);
            marker.draw(canvas);
        }
    }
}
