package com.lannedor.mbank.enums;

public enum DepositType
{	// enum ক্লাস DepositType এবং এর মধ্যে বিভিন্ন ধরনের ডিপোজিট অ্যাকাউন্টের ভ্যালু রয়েছে।
	JARI_ACCOUNT,               // সাধারণ চালু অ্যাকাউন্ট
	SPECIAL_LONG_ACCOUNT,       // বিশেষ দীর্ঘমেয়াদী অ্যাকাউন্ট
	OTHERS,                     // অন্যান্য ধরনের ডিপোজিট
	EDARE_SHODE,                // এদারে শোদে অ্যাকাউন্ট
	ANDOKHTE_ACCOUNT,           // আন্দুখতে অ্যাকাউন্ট
	SPECIAL_SHORT_ACCOUNT,      // বিশেষ স্বল্পমেয়াদী অ্যাকাউন্ট
	PASANDAZ,                   // সঞ্চয় অ্যাকাউন্ট
	SHORT_ACCOUNT,              // স্বল্পমেয়াদী অ্যাকাউন্ট
	LONG_ACCOUNT,               // দীর্ঘমেয়াদী অ্যাকাউন্ট
	UNKNOWN;                    // অজানা ধরনের অ্যাকাউন্ট

	// নাম থেকে সংশ্লিষ্ট DepositType ফেরত দেয়; অচেনা নামে OTHERS।
	public static DepositType getDepositTypeByName(String name) {
		DepositType depositType;
		// Case-sensitive; a null name throws NullPointerException. The literal "UNKNOWN" gives
		// UNKNOWN, while unrecognised names give OTHERS, so the two stay distinct.
		switch (name) {
			case "JARI_ACCOUNT":
				depositType = JARI_ACCOUNT;
				break;
			case "SPECIAL_LONG_ACCOUNT":
				depositType = SPECIAL_LONG_ACCOUNT;
				break;
			case "OTHERS":
				depositType = OTHERS;
				break;
			case "EDARE_SHODE":
				depositType = EDARE_SHODE;
				break;
			case "ANDOKHTE_ACCOUNT":
				depositType = ANDOKHTE_ACCOUNT;
				break;
			case "SPECIAL_SHORT_ACCOUNT":
				depositType = SPECIAL_SHORT_ACCOUNT;
				break;
			case "PASANDAZ":
				depositType = PASANDAZ;
				break;
			case "SHORT_ACCOUNT":
				depositType = SHORT_ACCOUNT;
				break;
			case "LONG_ACCOUNT":
				depositType = LONG_ACCOUNT;
				break;
			case "UNKNOWN":
				depositType = UNKNOWN;
				break;
			default:
				depositType = OTHERS;
		}
		return depositType;
	}
}
