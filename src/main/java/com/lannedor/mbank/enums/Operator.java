package com.lannedor.mbank.enums;

/**
 * Enum.valueOf throws IllegalArgumentException for names outside these four.
 */
public enum Operator
{
	IR_TCI,         // আইআর TCI অপারেটর
	IRANCELL,       // ইরান্সেল অপারেটর
	RIGHTEL,        // রাইটেল অপারেটর
	TALYA           // তালিয়া অপারেটর
}
