package com.lannedor.mbank.enums;

/**
 * Enum.valueOf throws IllegalArgumentException for names outside these five.
 */
public enum TimeShowType
{
	SHORT_DATE,         // সংক্ষিপ্ত তারিখ
	LONG_DATE,          // দীর্ঘ তারিখ
	SHORT_DATE_TIME,    // সংক্ষিপ্ত তারিখ ও সময়
	LONG_DATE_TIME,     // দীর্ঘ তারিখ ও সময়
	TIME_ONLY           // শুধুমাত্র সময়
}
