package com.lannedor.mbank.enums;

/**
 * Reordering these constants changes their ordinal() values.
 */
public enum Gender
{
	MALE,       // পুরুষ
	FEMALE,     // নারী
	UNKNOWN,    // অজানা
	LEGAL,      // কানূনি
	PUBLIC      // জনসাধারণ
}
