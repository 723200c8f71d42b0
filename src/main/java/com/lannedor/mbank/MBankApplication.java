/*
 * Application subclass that, on startup, stores the application context in a static field, loads
 * three typefaces from assets and initialises the Sugar ORM context. getTypeFace then hands out
 * one of the loaded typefaces for a FontType.
 */
package com.lannedor.mbank;

import android.content.Context;
import android.graphics.Typeface;
import android.support.multidex.MultiDexApplication;

import com.lannedor.mbank.enums.FontType;
import com.orm.SugarContext;

public class MBankApplication extends MultiDexApplication {

    public static final String sharedPreferenceKey = "MBank";
    private static Typeface sansLTypeface;
    private static Typeface sansMTypeface;
    private static Typeface sansNTypeface;
    public static Context appContext;

    /**
     * Returns the normal-weight typeface for any FontType other than LIGHT or MEDIUM. All three
     * fields stay null until onCreate has run, so calls made before startup get null.
     */
    public static Typeface getTypeFace(FontType fontType) {
        Typeface typeface = sansNTypeface;

        switch (fontType) {
            case LIGHT:
                typeface = sansLTypeface;
                break;
            case MEDIUM:
                typeface = sansMTypeface;
                break;
        }

        return typeface;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Kept in a static field so code without its own Context can reach the application
        // context.
        appContext = getApplicationContext();

        sansLTypeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/sans_l.ttf");
        sansMTypeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/sans_m.ttf");
        sansNTypeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/sans_n.ttf");

        SugarContext.init(this);
    }
}
