package com.lannedor.mbank.enums;

public enum LoanType {
	MOZAREBE,
	MOSHAREKATE_MADANI,
	MOSHAREKATE_HOGHOGHY,
	FOROOSHE_AGHSATY,
	EJARE_BE_SHARTE_TAMLIK,
	SALAF,
	JOALE,
	SARMAYEGOZARIE_MOSTAGH,
	GHARZOLHASANE,
	ZEMAN,
	KHARIDE_DEYN,
	MOZARE_EH,
	MOSAGHAT,
	KHADAMATE_ETEBARY,
	MOZAREBE_AAM,
	MOSHAREKAT_AAM,
	ESTESNA,
	MORABEHE,
	UNKNOWN;                // অজানা

	// enum ক্লাস LoanType ব্যবহারের ফলে আপনি বিভিন্ন ধরনের ঋণের ধরন নির্ধারণ করতে পারবেন এবং সংশ্লিষ্ট ধরন ভ্যালু অনুসারে কাজ করতে পারবেন।
	// getLoanTypeByName(String name) স্ট্যাটিক মেথড, যা একটি String name প্যারামিটার গ্রহণ করে এবং সংশ্লিষ্ট enum ভ্যালু ফেরত দেয়।
	public static LoanType getLoanTypeByName(String name) {
		LoanType loanType;
		// A switch on a null String throws NullPointerException, so null is swapped for the "NULL"
		// sentinel first; the literal text "NULL" therefore also gives UNKNOWN.
		if (name == null)
			name = "NULL";
		// সুইচ স্ট্রাকচার ব্যবহার করে, একটি স্ট্রিং নাম (name) প্যারামিটার অনুসারে একটি enum ভ্যালু নির্ধারণ করা হয়।
		switch (name) {
			// যদি name "NULL" হয়, তাহলে loanType ভ্যালু "UNKNOWN" হবে।
			case "NULL":
			case "UNKNOWN":
				loanType = UNKNOWN;
				break;
			// যদি name "MOZAREBE" হয়, তাহলে loanType ভ্যালু "MOZAREBE" হবে।
			case "MOZAREBE":
				loanType = MOZAREBE;
				break;
			// যদি name "MOSHAREKATE_MADANI" হয়, তাহলে loanType ভ্যালু "MOSHAREKATE_MADANI" হবে।
			case "MOSHAREKATE_MADANI":
				loanType = MOSHAREKATE_MADANI;
				break;
			// যদি name "MOSHAREKATE_HOGHOGHY" হয়, তাহলে loanType ভ্যালু "MOSHAREKATE_HOGHOGHY" হবে।
			case "MOSHAREKATE_HOGHOGHY":
				loanType = MOSHAREKATE_HOGHOGHY;
				break;
			// যদি name "FOROOSHE_AGHSATY" হয়, তাহলে loanType ভ্যালু "FOROOSHE_AGHSATY" হবে।
			case "FOROOSHE_AGHSATY":
				loanType = FOROOSHE_AGHSATY;
				break;
			// যদি name "EJARE_BE_SHARTE_TAMLIK" হয়, তাহলে loanType ভ্যালু "EJARE_BE_SHARTE_TAMLIK" হবে।
			case "EJARE_BE_SHARTE_TAMLIK":
				loanType = EJARE_BE_SHARTE_TAMLIK;
				break;
			// যদি name "SALAF" হয়, তাহলে loanType ভ্যালু "SALAF" হবে।
			case "SALAF":
				loanType = SALAF;
				break;
			// যদি name "JOALE" হয়, তাহলে loanType ভ্যালু "JOALE" হবে।
			case "JOALE":
				loanType = JOALE;
				break;
			// যদি name "SARMAYEGOZARIE_MOSTAGH" হয়, তাহলে loanType ভ্যালু "SARMAYEGOZARIE_MOSTAGH" হবে।
			case "SARMAYEGOZARIE_MOSTAGH":
				loanType = SARMAYEGOZARIE_MOSTAGH;
				break;
			// যদি name "GHARZOLHASANE" হয়, তাহলে loanType ভ্যালু "GHARZOLHASANE" হবে।
			case "GHARZOLHASANE":
				loanType = GHARZOLHASANE;
				break;
			// যদি name "ZEMAN" হয়, তাহলে loanType ভ্যালু "ZEMAN" হবে।
			case "ZEMAN":
				loanType = ZEMAN;
				break;
			// যদি name "KHARIDE_DEYN" হয়, তাহলে loanType ভ্যালু "KHARIDE_DEYN" হবে।
			case "KHARIDE_DEYN":
				loanType = KHARIDE_DEYN;
				break;
			// যদি name "MOZARE_EH" হয়, তাহলে loanType ভ্যালু "MOZARE_EH" হবে।
			case "MOZARE_EH":
				loanType = MOZARE_EH;
				break;
			// যদি name "MOSAGHAT" হয়, তাহলে loanType ভ্যালু "MOSAGHAT" হবে।
			case "MOSAGHAT":
				loanType = MOSAGHAT;
				break;
			// যদি name "KHADAMATE_ETEBARY" হয়, তাহলে loanType ভ্যালু "KHADAMATE_ETEBARY" হবে।
			case "KHADAMATE_ETEBARY":
				loanType = KHADAMATE_ETEBARY;
				break;
			// যদি name "MOZAREBE_AAM" হয়, তাহলে loanType ভ্যালু "MOZAREBE_AAM" হবে।
			case "MOZAREBE_AAM":
				loanType = MOZAREBE_AAM;
				break;
			// যদি name "MOSHAREKAT_AAM" হয়, তাহলে loanType ভ্যালু "MOSHAREKAT_AAM" হবে।
			case "MOSHAREKAT_AAM":
				loanType = MOSHAREKAT_AAM;
				break;
			// যদি name "ESTESNA" হয়, তাহলে loanType ভ্যালু "ESTESNA" হবে।
			case "ESTESNA":
				loanType = ESTESNA;
				break;
			// যদি name "MORABEHE" হয়, তাহলে loanType ভ্যালু "MORABEHE" হবে।
			case "MORABEHE":
				loanType = MORABEHE;
				break;
			// যদি name কোনো পরিচিত ভ্যালু না হয়, তাহলে default-এ "GHARZOLHASANE" ভ্যালু নির্ধারণ করা হবে।
			default:
				// Only null, "NULL" or "UNKNOWN" yields UNKNOWN. Any lowercase name and any
				// unrecognised type become GHARZOLHASANE.
				loanType = GHARZOLHASANE;
				break;
		}
		// enum ভ্যালু ফেরত দেওয়া হয়।
		return loanType;
	}
}
