package com.lannedor.mbank.enums;

public enum TransferChequeStatus {
    IN_WAY,                 // চলমান
    CASH,                   // নগদ
    REJECT,                 // প্রত্যাখ্যান
    /**
     * The matching case label uses this exact spelling; renaming one without the other breaks the
     * lookup for it.
     */
    SEND_TO_CLER,
    RETURN,                 // ফিরিয়ে দেওয়া
    RETURN_REJECT,          // ফিরিয়ে দেওয়া প্রত্যাখ্যান
    WITHOUT_ACTION,         // কোনো পদক্ষেপ ছাড়া
    RETURN_WITHOUT_ACTION;  // কোনো পদক্ষেপ ছাড়া ফেরত দেওয়া

    // এই enums ক্লাসটি একটি চেক স্ট্যাটাসের বিভিন্ন অবস্থানকে নির্ধারণ করতে ব্যবহার করা হতে পারে।

    public static TransferChequeStatus getTransferChequeStatusByChequeStatus(String chequeStatus)
    {
        // Constant names equal the accepted strings, but unlike valueOf an unrecognised name does
        // not throw; it falls back to IN_WAY. A null input still throws NullPointerException at
        // the switch.
        TransferChequeStatus transferChequeStatus;
        // স্ট্রিং প্যারামিটার chequeStatus এর মান অনুসারে, একটি enum মান transferChequeStatus ভ্যারিয়েবল এ নির্ধারণ করা হয়েছে।
        switch (chequeStatus)
        {
            case "IN_WAY":
                transferChequeStatus = IN_WAY;
                break;
            case "CASH":
                transferChequeStatus = CASH;
                break;
            case "REJECT":
                transferChequeStatus = REJECT;
                break;
            case "SEND_TO_CLER":
                transferChequeStatus = SEND_TO_CLER;
                break;
            case "RETURN":
                transferChequeStatus = RETURN;
                break;
            case "RETURN_REJECT":
                transferChequeStatus = RETURN_REJECT;
                break;
            case "WITHOUT_ACTION":
                transferChequeStatus = WITHOUT_ACTION;
                break;
            case "RETURN_WITHOUT_ACTION":
                transferChequeStatus = RETURN_WITHOUT_ACTION;
                break;
            default:
                transferChequeStatus = IN_WAY;
        }
        // ডেফল্ট হিসেবে, যদি স্ট্রিং প্যারামিটারটি উল্লেখিত কোনো নাম না হয়, তাহলে IN_WAY enum মান set করা হয়েছে।

        return transferChequeStatus;
        // ফাংশনের রিটার্ন টাইপ হল TransferChequeStatus, এবং এটি নির্ধারিত transferChequeStatus enum মান ফেরত দেয়।
    }
}
