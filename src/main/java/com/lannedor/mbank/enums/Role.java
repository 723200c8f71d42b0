/*
 * Holds three roles whose text values equal their names.
 */
package com.lannedor.mbank.enums;

public enum Role
{
	CREATOR("CREATOR"),     // স্রষ্টা
	APPROVER("APPROVER"),   // অনুমোদনকারী
	EXECUTOR("EXECUTOR");   // কার্যকর্তা

	private String val;     // রোলের ভ্যালু

	Role(String val)
	{
		this.val = val;
	}

	public String getVal()
	{
		return val;
	}

	public static Role getByValue(String val)
	{
		// val must not be null, since equalsIgnoreCase is called on it. Unmatched text returns
		// null.
		return val.equalsIgnoreCase(CREATOR.val) ? CREATOR :
				val.equalsIgnoreCase(APPROVER.val) ? APPROVER :
						val.equalsIgnoreCase(EXECUTOR.val) ? EXECUTOR : null;
	}
}
