package com.lannedor.mbank.enums;

public enum TransferChequeType
{
	CURRENT_CHEQUE,         // বর্তমান চেক
	BANK_DRAFT_CHEQUE,      // ব্যাংক ড্রাফট চেক
	GUARANTEE_CHEQUE,       // গ্যারান্টি চেক
	TRAVELS_CHEQUE,         // ভ্রমণ চেক
	OTHERS_CHEQUE,          // অন্য ধরনের চেক
	BANK_CHEQUE,            // ব্যাংক চেক
	IRAN_CHEQUE;            // ইরানি চেক

	// getTransferChequeTypeByChequeType ফাংশনটি বিভিন্ন ধরনের চেক টাইপ গ্রহণ করে এবং একটি enum মান ফেরত দেয়; অচেনা টাইপে CURRENT_CHEQUE।
	public static TransferChequeType getTransferChequeTypeByChequeType(String chequeType)
	{
		TransferChequeType transferChequeType;
		// Exact, case-sensitive match; a null input throws NullPointerException. Unknown text and
		// "CURRENT_CHEQUE" both give CURRENT_CHEQUE, so the result alone cannot tell them apart.
		switch (chequeType)
		{
			case "CURRENT_CHEQUE":
				transferChequeType = CURRENT_CHEQUE;
				break;
			case "BANK_DRAFT_CHEQUE":
				transferChequeType = BANK_DRAFT_CHEQUE;
				break;
			case "GUARANTEE_CHEQUE":
				transferChequeType = GUARANTEE_CHEQUE;
				break;
			case "TRAVELS_CHEQUE":
				transferChequeType = TRAVELS_CHEQUE;
				break;
			case "OTHERS_CHEQUE":
				transferChequeType = OTHERS_CHEQUE;
				break;
			case "BANK_CHEQUE":
				transferChequeType = BANK_CHEQUE;
				break;
			case "IRAN_CHEQUE":
				transferChequeType = IRAN_CHEQUE;
				break;
			default:
				transferChequeType = CURRENT_CHEQUE;
		}
		return transferChequeType;
	}
}
