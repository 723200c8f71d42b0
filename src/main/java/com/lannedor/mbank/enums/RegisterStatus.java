package com.lannedor.mbank.enums;

/**
 * Reordering these constants changes their ordinal() values.
 */
public enum RegisterStatus
{
	NEED_PHONE,          // ফোন নম্বর আবশ্যক
	WAIT_FOR_SMS,        // SMS-এর জন্য অপেক্ষা করা হচ্ছে
	WAIT_FOR_VERIFY,     // যাচাইকরণের জন্য অপেক্ষা করা হচ্ছে
	VERIFIED,            // নিবন্ধন যাচাইকৃত
	WAIT_FOR_USERNAME,   // ব্যবহারকারীর নামের জন্য অপেক্ষা করা হচ্ছে
	NEED_CARD,           // কার্ডের তথ্য আবশ্যক
	COMPLETE             // নিবন্ধন সম্পূর্ণ
}
