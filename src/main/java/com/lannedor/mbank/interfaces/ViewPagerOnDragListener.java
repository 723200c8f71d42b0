package com.lannedor.mbank.interfaces;

import android.os.SystemClock;
import android.view.DragEvent;
import android.view.View;

/**
 * Drag-to-reorder over the card pager. The drag's local state is the dragged account's index, so
 * its page is index + 1 (page 0 is the add-card page). Holding the drag near the left or right
 * edge of a page turns the pager (swapPager); dropping on another page calls swapAccount with the
 * dragged page and the drop page.
 */
public abstract class ViewPagerOnDragListener implements View.OnDragListener {
    private static final float EDGE_FRACTION = 0.15f;
    private static final long PAGE_TURN_INTERVAL = 800;
    private int draggedPage = -1;
    private int currentPage = -1;
    private long lastTurnTime;

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                if (!(event.getLocalState() instanceof Integer))
                    return false;
                draggedPage = currentPage = (Integer) event.getLocalState() + 1;
                lastTurnTime = SystemClock.elapsedRealtime();
                return true;
            case DragEvent.ACTION_DRAG_LOCATION:
                float edge = v.getWidth() * EDGE_FRACTION;
                int step = event.getX() < edge ? -1 : event.getX() > v.getWidth() - edge ? 1 : 0;
                long now = SystemClock.elapsedRealtime();
                if (step != 0 && now - lastTurnTime >= PAGE_TURN_INTERVAL) {
                    lastTurnTime = now;
                    if (swapPager(currentPage + step))
                        currentPage += step;
                }
                return true;
            case DragEvent.ACTION_DROP:
                if (currentPage > 0 && currentPage != draggedPage)
                    swapAccount(draggedPage, currentPage);
                return true;
            case DragEvent.ACTION_DRAG_ENDED:
                draggedPage = currentPage = -1;
                return true;
            default:
                return true;
        }
    }

    /** Moves the account on pager page currentCardIdx to page dropCardIdx. */
    public abstract void swapAccount(int currentCardIdx, int dropCardIdx);

    /** Turns the pager to position; false when it did not move. */
    public abstract boolean swapPager(int position);
}
