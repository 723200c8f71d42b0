package com.lannedor.mbank.enums;

public enum NotificationType
{
	NONE,           // কোনো প্রকার নোটিফিকেশন নয়
	/**
	 * Event is mixed case; Enum.valueOf is case-sensitive, so "EVENT" does not match it.
	 */
	Event,          // ইভেন্ট নোটিফিকেশন
	MESSAGING,      // বার্তা প্রেরণ নোটিফিকেশন
	NEW_VERSION,    // নতুন সংস্করণের নোটিফিকেশন
	ACCOUNT_UPDATE, // অ্যাকাউন্ট আপডেট নোটিফিকেশন
	CALENDER_UPDATE,// ক্যালেন্ডার আপডেট নোটিফিকেশন
	LOAN_UPDATE,    // ঋণ আপডেট নোটিফিকেশন
	AMT_RECEIVE,    // অর্থ প্রাপ্তি নোটিফিকেশন
	SMS             // SMS নোটিফিকেশন
}
