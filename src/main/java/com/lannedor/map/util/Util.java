package com.lannedor.map.util;

import android.content.Context;
import android.util.TypedValue;

public class Util {

    private Util() {
    }

    /**
     * Converts density-independent pixels to screen pixels with the display density.
     */
    public static float dp2pixel(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
