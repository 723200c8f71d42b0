package com.lannedor.mbank.enums;

/**
 * Enum.valueOf throws IllegalArgumentException for anything but INTERNET or SMS.
 */
public enum ConnectionStatus
{
	INTERNET,       // ইন্টারনেট সংযোগ
	SMS             // SMS ব্যবহার করে সংযোগ
}
