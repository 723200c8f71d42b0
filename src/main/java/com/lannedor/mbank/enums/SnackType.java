package com.lannedor.mbank.enums;

/**
 * Enum.valueOf throws IllegalArgumentException for names outside these four.
 */
public enum SnackType
{
	NORMAL,     // সাধারণ স্ন্যাকবার
	INFO,       // তথ্যপূর্ণ স্ন্যাকবার
	WARNING,    // সতর্কতা স্ন্যাকবার
	ERROR       // ত্রুটি স্ন্যাকবার
}
