package com.lannedor.mbank.enums;

public enum TransactionStatus {
    TIME_OUT,           // সময় শেষ হয়েছে
    PENDING,            // প্রক্রিয়াধীন
    NOT_EXECUTE,        // কার্যকর হয়নি
    READY_TO_EXECUTE,   // কার্যকর প্রস্তুত
    AUTO_EXECUTE,       // স্বয়ংক্রিয়ভাবে কার্যকর
    DONE,               // সম্পন্ন
    PAID,               // পরিশোধিত
    LOAN_PAID,          // ঋণ পরিশোধিত
    AUTO_PAID,          // স্বয়ংক্রিয়ভাবে পরিশোধিত
    SKIPPED,            // বাদ দেওয়া হয়েছে
    CANCELED,           // বাতিল করা হয়েছে
    PASSWORD_ERROR,     // পাসওয়ার্ড ত্রুটি
    GENERAL_ERROR,      // সাধারণ ত্রুটি
    UNKNOWN;            // অজানা

    // getTransactionStatusByAutoTransferStatus স্ট্যাটিক মেথড - এটি একটি স্ট্যাটিক মেথড যা autoTransferStatus প্যারামিটারের উপর ভিত্তি করে একটি TransactionStatus enum ধারণকারী মান ফেরত দেয়।
    public static TransactionStatus getTransactionStatusByAutoTransferStatus(String autoTransferStatus) {
        TransactionStatus transactionStatus;
        // A null input throws NullPointerException. Unknown text maps to AUTO_EXECUTE, the same as
        // "ACTIVE", so an unrecognised status reads as active.
        switch (autoTransferStatus) {
            case "FINISHED":
                transactionStatus = AUTO_PAID;
                break;
            case "ACTIVE":
                transactionStatus = AUTO_EXECUTE;
                break;
            case "CANCELED":
                transactionStatus = CANCELED;
                break;
            case "UNSUCCESSFUL":
                transactionStatus = GENERAL_ERROR;
                break;
            default:
                transactionStatus = AUTO_EXECUTE;
        }
        return transactionStatus;
    }

    // getTransactionStatusByAutoAchTransferStatus স্ট্যাটিক মেথড - এটি একটি স্ট্যাটিক মেথড যা autoAchTransferStatus প্যারামিটারের উপর ভিত্তি করে একটি TransactionStatus enum ধারণকারী মান ফেরত দেয়।
    public static TransactionStatus getTransactionStatusByAutoAchTransferStatus(String autoAchTransferStatus) {
        TransactionStatus transactionStatus;
        // Several input states fold into one value: three waiting states become PENDING, two
        // failures GENERAL_ERROR, and cancel or suspend CANCELED. A null input throws.
        switch (autoAchTransferStatus) {
            case "READY_TO_TRANSFER":
            case "READY_FOR_PROCESS":
            case "TRANSFERRED":
                transactionStatus = PENDING;
                break;
            case "PROCESS_FAIL":
            case "NOT_SETTLED":
                transactionStatus = GENERAL_ERROR;
                break;
            case "SETTLED":
                // SETTLED gives PAID, whereas a paid loan gives LOAN_PAID in the loan mapper.
                transactionStatus = PAID;
                break;
            case "CANCELED":
            case "SUSPENDED":
                transactionStatus = CANCELED;
                break;
            case "REJECTED":
                transactionStatus = NOT_EXECUTE;
                break;
            case "UNKNOWN":
                transactionStatus = UNKNOWN;
                break;
            default:
                transactionStatus = UNKNOWN;
        }
        return transactionStatus;
    }

    // getTransactionStatusByLoanStatus স্ট্যাটিক মেথড - এটি একটি স্ট্যাটিক মেথড যা loanStatus প্যারামিটারের উপর ভিত্তি করে একটি TransactionStatus enum ধারণকারী মান ফেরত দেয়।
    public static TransactionStatus getTransactionStatusByLoanStatus(String loanStatus) {
        TransactionStatus transactionStatus;
        // Both maturity variants become NOT_EXECUTE, so which side of maturity applied is lost;
        // unrecognised text gives UNKNOWN, and null throws NullPointerException.
        switch (loanStatus) {
            case "PAID":
                transactionStatus = LOAN_PAID;
                break;
            case "NOT_PAID_BEFORE_MATURITY":
            case "NOT_PAID_AFTER_MATURITY":
                transactionStatus = NOT_EXECUTE;
                break;
            case "UNKNOWN":
                transactionStatus = UNKNOWN;
                break;
            default:
                transactionStatus = UNKNOWN;
        }
        return transactionStatus;
    }
}
