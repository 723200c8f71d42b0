package com.lannedor.mbank.common;

public class Constants {

    /** Delay in ms before a page opened from the drawer starts; the cover fades in over this less 80 ms. */
    public static final int openFragmentDelayTime = 300;
}
