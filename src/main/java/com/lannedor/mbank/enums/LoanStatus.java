package com.lannedor.mbank.enums;

public enum LoanStatus {
	UNPAID,           // অপরিশোধিত
	PAID_INCOMPLETE,  // পরিশোধিত অসম্পূর্ণ
	ACTIVE,           // সক্রিয়
	DOUBTFUL_RECEIPT, // সন্দেহযুক্ত রসিদ
	SETTLEMENT_READY, // নিষ্পত্তির জন্য প্রস্তুত
	FREE,             // মুক্ত
	OTHER;            // অন্যান্য

	// enum ক্লাস LoanStatus ব্যবহারের ফলে আপনি বিভিন্ন ধরনের ঋণের অবস্থা নির্ধারণ করতে পারবেন।
	// getLoanStatusByName(String name) স্ট্যাটিক মেথড, যা একটি String name প্যারামিটার গ্রহণ করে এবং সংশ্লিষ্ট enum ভ্যালু ফেরত দেয়।
	public static LoanStatus getLoanStatusByName(String name) {
		// Match is exact and case-sensitive, so "active" also falls to the default. A null name
		// throws NullPointerException at the switch; unlike LoanType, there is no null guard.
		LoanStatus loanStatus;
		// সুইচ স্ট্রাকচার ব্যবহার করে, একটি স্ট্রিং নাম (name) প্যারামিটার অনুসারে একটি enum ভ্যালু নির্ধারণ করা হয়।
		switch (name) {
			// যদি name "UNPAID" হয়, তাহলে loanStatus ভ্যালু "UNPAID" হবে।
			case "UNPAID":
				loanStatus = UNPAID;
				break;
			// যদি name "PAID_INCOMPLETE" হয়, তাহলে loanStatus ভ্যালু "PAID_INCOMPLETE" হবে।
			case "PAID_INCOMPLETE":
				loanStatus = PAID_INCOMPLETE;
				break;
			// যদি name "ACTIVE" হয়, তাহলে loanStatus ভ্যালু "ACTIVE" হবে।
			case "ACTIVE":
				loanStatus = ACTIVE;
				break;
			// যদি name "DOUBTFUL_RECEIPT" হয়, তাহলে loanStatus ভ্যালু "DOUBTFUL_RECEIPT" হবে।
			case "DOUBTFUL_RECEIPT":
				loanStatus = DOUBTFUL_RECEIPT;
				break;
			// যদি name "SETTLEMENT_READY" হয়, তাহলে loanStatus ভ্যালু "SETTLEMENT_READY" হবে।
			case "SETTLEMENT_READY":
				loanStatus = SETTLEMENT_READY;
				break;
			// যদি name "FREE" হয়, তাহলে loanStatus ভ্যালু "FREE" হবে।
			case "FREE":
				loanStatus = FREE;
				break;
			// যদি name "OTHER" হয়, তাহলে loanStatus ভ্যালু "OTHER" হবে।
			case "OTHER":
				loanStatus = OTHER;
				break;
			// যদি name কোনো পরিচিত ভ্যালু না হয়, তাহলে default-এ "ACTIVE" ভ্যালু নির্ধারণ করা হবে।
			default:
				loanStatus = ACTIVE;
				break;
		}
		// enum ভ্যালু ফেরত দেওয়া হয়।
		return loanStatus;
	}
}
