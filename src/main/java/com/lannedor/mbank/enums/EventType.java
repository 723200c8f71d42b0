package com.lannedor.mbank.enums;

/**
 * Reordering these constants changes their ordinal() values.
 */
public enum EventType
{
	PAYMENT,            // পেমেন্ট ইভেন্ট
	CHEQUE,             // চেক ইভেন্ট
	INSTALLMENT,        // ইনস্টলমেন্ট ইভেন্ট
	BILL,               // বিল ইভেন্ট
	MONTH_SEPARATOR,    // মাস বিভাজক ইভেন্ট
	WEEK_SEPARATOR      // সপ্তাহ বিভাজক ইভেন্ট
}
