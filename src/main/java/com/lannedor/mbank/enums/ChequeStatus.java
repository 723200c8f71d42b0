package com.lannedor.mbank.enums;

// enum ক্লাস ChequeStatus-এ একটি enum মানটি নির্ধারণের জন্য getChequeStatusByName() স্ট্যাটিক মেথড রয়েছে।
public enum ChequeStatus {
    REGISTER,   // অবস্থা: রেজিস্টার করা

    USED,       // অবস্থা: ব্যবহৃত

    CASH,       // অবস্থা: ক্যাশ করা হয়েছে

    REJECT,     // অবস্থা: প্রত্যাখ্যান করা হয়েছে

    RETURN,     // অবস্থা: ফেরত দেওয়া হয়েছে

    PAY,        // অবস্থা: প্রদান করা হয়েছে

    HOLD,       // অবস্থা: আটকে রাখা হয়েছে

    INVALID;    // অবস্থা: অবৈধ

    // getChequeStatusByName() মেথডটি একটি String নাম প্যারামিটার নেয় এবং একটি enum ChequeStatus ফিরিয়ে দেয়।
    public static ChequeStatus getChequeStatusByName(String name) {
        // Match is exact and case-sensitive; a null name throws NullPointerException at the
        // switch.
        ChequeStatus chequeStatus;

        // সুইচ স্ট্রাকচার ব্যবহার করে, name প্যারামিটারের মান অনুসারে একটি enum ChequeStatus নির্ধারণ করা হয়।
        switch (name) {
            // "USED" নাম থাকলে, USED enum মান নির্ধারণ করা হয়।
            case "USED":
                chequeStatus = USED;
                break;

            // "CASH" নাম থাকলে, CASH enum মান নির্ধারণ করা হয়।
            case "CASH":
                chequeStatus = CASH;
                break;

            // "REJECT" নাম থাকলে, REJECT enum মান নির্ধারণ করা হয়।
            case "REJECT":
                chequeStatus = REJECT;
                break;

            // "RETURN" নাম থাকলে, RETURN enum মান নির্ধারণ করা হয়।
            case "RETURN":
                chequeStatus = RETURN;
                break;

            // "PAY" নাম থাকলে, PAY enum মান নির্ধারণ করা হয়।
            case "PAY":
                chequeStatus = PAY;
                break;

            // "HOLD" বা "INTERBANK_BLOCK" নাম থাকলে, HOLD enum মান নির্ধারণ করা হয়।
            case "HOLD":
            // Two input names collapse into HOLD, so name() on the result gives "HOLD", never
            // "INTERBANK_BLOCK".
            case "INTERBANK_BLOCK":
                chequeStatus = HOLD;
                break;

            // "INVALID" নাম থাকলে, INVALID enum মান নির্ধারণ করা হয়।
            case "INVALID":
                chequeStatus = INVALID;
                break;

            // "REGISTER" নাম থাকলে, REGISTER enum মান নির্ধারণ করা হয়।
            case "REGISTER":
                chequeStatus = REGISTER;
                break;

            // যদি উপরের কোনো নামই না হয়, তবে ডিফল্টভাবে USED enum মান নির্ধারণ করা হয়।
            default:
                // An unrecognised status is indistinguishable from a real "USED" once mapped.
                chequeStatus = USED;
                break;
        }

        // নির্ধারিত enum ChequeStatus ফিরিয়ে দেয়।
        return chequeStatus;
    }
}
