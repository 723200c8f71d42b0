/*
 * Loads the internet package filters from a bundled JSON asset on first use and serves later calls
 * from a static cache.
 */
package com.lannedor.mbank.util;

import android.content.Context;

import com.lannedor.mbank.model.InternetFilters;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;

public class InternetPackUtil {
    private static InternetFilters internetFilters;

    public static InternetFilters getInternetFilter(Context context) {
        // A failed load returns null and leaves the cache empty, so the next call reads the asset
        // again.
        if (internetFilters != null)
            return internetFilters;

        try {
            InputStream is = context.getAssets().open("info/internet_filter.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            Gson gson = new Gson();
            // The bytes are decoded as UTF-8 and then mapped by Gson.
            internetFilters = gson.fromJson(new String(buffer, "utf-8"), InternetFilters.class);
            return internetFilters;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
