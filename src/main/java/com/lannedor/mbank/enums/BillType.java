package com.lannedor.mbank.enums;

// একটি enum ক্লাস যা বিভিন্ন ধরনের বিল নির্দেশ করে।
public enum BillType
{
	/**
	 * Enum.valueOf throws IllegalArgumentException for names outside this list.
	 */
	WATER,        // পানি বিল
	GAS,         // গ্যাস বিল
	ELECTRIC,    // বিদ্যুৎ বিল
	TELEPHONE,   // টেলিফোন বিল
	UNKNOWN      // অজানা বিল
}
