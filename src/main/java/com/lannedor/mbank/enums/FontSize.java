package com.lannedor.mbank.enums;

public enum FontSize
{
	SMALL,          // ছোট ফন্ট আকার
	MEDIUM,         // মাঝারি ফন্ট আকার
	LARGE,          // বড় ফন্ট আকার
	EXTRA_LARGE;    // অতিরিক্ত বড় ফন্ট আকার

	// getDifferentSize স্ট্যাটিক মেথড - এটি একটি স্ট্যাটিক মেথড যা একটি FontSize enum মানের উপর ভিত্তি করে একটি সাইজ পরিবর্তনের মান ফেরত দেয়।
	public static int getDifferentSize(FontSize fontSize) {
		// MEDIUM has no case and keeps 0; a null fontSize throws NullPointerException at the
		// switch.
		int diff = 0;
		switch (fontSize) {
			case SMALL:
				diff = -4;
				break;
			case EXTRA_LARGE:
				diff = 10;
				break;
			case LARGE:
				diff = 6;
				break;
		}
		return diff;
	}

	// getSnackDifferentSize স্ট্যাটিক মেথড - এটি একটি স্ট্যাটিক মেথড যা একটি FontSize enum মানের উপর ভিত্তি করে একটি স্নাক বার সাইজ পরিবর্তনের মান ফেরত দেয়।
	public static int getSnackDifferentSize(FontSize fontSize) {
		// Snack offsets are smaller than getDifferentSize: LARGE gives 5 here against 6 there.
		int diff = 0;
		switch (fontSize) {
			case SMALL:
				diff = -2;
				break;
			case EXTRA_LARGE:
				diff = 9;
				break;
			case LARGE:
				diff = 5;
				break;
		}
		return diff;
	}
}
