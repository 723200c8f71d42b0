/*
 * Paints the six swatches when the sheet is built and gives each its own click listener;
 * COLOR_VIEW_IDS and COLORS are paired by index.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.CardStateListener;

/**
 * Palette of card colours. A tap closes the sheet and reports the colour resource id, which the
 * account stores and the card views resolve later.
 */
public class CardColorDialog extends CustomBottomSheetDialog {
    /**
     * Must match COLORS in length and order: swatch i is painted and reported with COLORS[i].
     */
    private static final int[] COLOR_VIEW_IDS = {R.id.card_color_1, R.id.card_color_2, R.id.card_color_3,
            R.id.card_color_4, R.id.card_color_5, R.id.card_color_6};
    private static final int[] COLORS = {R.color.card_lime, R.color.card_blue, R.color.card_green,
            R.color.card_orange, R.color.card_purple, R.color.card_gray};
    /**
     * Set by registerWidgets while the base constructor runs; it has no initializer, so the array
     * built there survives once this class's field setup runs after super.
     */
    private View[] colorViews;
    private CardStateListener cardStateListener;

    public CardColorDialog(Context context, int layout, boolean cancelable, CardStateListener cardStateListener) {
        super(context, layout, cancelable);
        this.cardStateListener = cardStateListener;
    }

    @Override
    protected void registerWidgets() {
        colorViews = new View[COLOR_VIEW_IDS.length];
        for (int i = 0; i < COLOR_VIEW_IDS.length; i++) {
            colorViews[i] = findViewById(COLOR_VIEW_IDS[i]);
            // context is the base class field, already set when the base constructor calls
            // registerWidgets.
            colorViews[i].setBackgroundColor(ContextCompat.getColor(context, COLORS[i]));
        }
    }

    @Override
    protected void setListeners() {
        for (int i = 0; i < colorViews.length; i++) {
            // Copied into a final local so each listener keeps its own colour; the resource id is
            // reported, not the resolved colour int.
            final int colorId = COLORS[i];
            colorViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    cardStateListener.onCardColorChange(colorId);
                }
            });
        }
    }
}
