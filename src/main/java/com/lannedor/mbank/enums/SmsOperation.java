package com.lannedor.mbank.enums;

/**
 * Reordering these constants changes their ordinal() values, and Enum.valueOf throws
 * IllegalArgumentException for names outside this list.
 */
public enum SmsOperation
{
	SMS,                        // SMS পাঠানো
	OWNER,                      // মালিক
	CARD_BALANCE,               // কার্ডের ব্যালেন্স
	DEPOSIT_BALANCE,            // জমা ব্যালেন্স
	CARD_TO_PAN_TRANSFER,       // কার্ড থেকে কার্ড নম্বরে (PAN) ট্রান্সফার
	CARD_TO_DEPOSIT_TRANSFER,   // কার্ড টু ডিপোজিট ট্রান্সফার
	DEPOSIT_TRANSFER,           // ডিপোজিট ট্রান্সফার
	ACH_NORMAL_TRANSFER,        // ACH সাধারণ ট্রান্সফার
	RTGS_NORMAL_TRANSFER,       // RTGS সাধারণ ট্রান্সফার
	CARD_STATEMENT,             // কার্ড স্টেটমেন্ট
	DEPOSIT_STATEMENT,          // ডিপোজিট স্টেটমেন্ট
	PAY_BILL_BY_DEPOSIT,        // বিল পেমেন্ট ডিপোজিট দ্বারা
	PAY_BILL_BY_CARD,           // বিল পেমেন্ট কার্ড দ্বারা
	CARD_TOPUP,                 // কার্ড টপআপ
	DEPOSIT_TOPUP,              // ডিপোজিট টপআপ
	CARD_PIN,                   // কার্ড পিন
	DEPOSIT_PIN,                // ডিপোজিট পিন
	DEPOSIT_LOAN,               // ডিপোজিট ঋণ
	CARD_LOAN                   // কার্ড ঋণ
}
