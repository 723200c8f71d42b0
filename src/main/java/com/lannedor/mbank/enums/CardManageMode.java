package com.lannedor.mbank.enums;

/**
 * Enum.valueOf is case-sensitive and throws on names outside ADD and EDIT.
 */
public enum CardManageMode
{
	// কার্ড ব্যবস্থাপনার মোড: কার্ড যোগ করা বা কার্ড পরিবর্তন করা।
	ADD,          // যোগ করা
	EDIT          // পরিবর্তন করা
}
