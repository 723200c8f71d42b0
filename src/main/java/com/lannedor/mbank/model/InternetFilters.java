package com.lannedor.mbank.model;

import java.util.ArrayList;

/**
 * The ticks of the internet-package filter bars, read from assets/info/internet_filter.json. Each
 * list is in ascending order; a last volume of 0 means unlimited.
 */
public class InternetFilters {
    private ArrayList<Period> periods;
    private ArrayList<Volume> volumes;
    private ArrayList<Price> prices;

    public ArrayList<Period> getPeriods() {
        return periods;
    }

    public ArrayList<Volume> getVolumes() {
        return volumes;
    }

    public ArrayList<Price> getPrices() {
        return prices;
    }

    /** A package duration in days. */
    public static class Period {
        private String name;
        private int value;

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }
    }

    /** A traffic volume in megabytes. */
    public static class Volume {
        private String name;
        private int value;

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }
    }

    /** A price in rials. */
    public static class Price {
        private int value;

        public int getValue() {
            return value;
        }
    }
}
