package com.lannedor.mbank.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView with a companion "empty" view that the host shows or hides as its data changes.
 */
public class CustomRecycleView extends RecyclerView {
    private View emptyView;

    public CustomRecycleView(Context context) {
        super(context);
    }

    public CustomRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * Only the empty view changes; the list keeps its own visibility. Does nothing before
     * setEmptyView.
     */
    public void setEmptyViewVisibility(int visibility) {
        if (emptyView != null)
            emptyView.setVisibility(visibility);
    }
}
