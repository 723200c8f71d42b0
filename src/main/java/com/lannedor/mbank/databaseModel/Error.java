package com.lannedor.mbank.databaseModel;

import com.orm.SugarRecord;

/**
 * Sugar ORM entity holding the title shown for an error code; its causes and solutions are the
 * ErrorCause and ErrorSolution rows with the same code.
 */
public class Error extends SugarRecord {

    public static final String ERROR_CODE_COLUMN = "ERROR_CODE";

    private int errorCode;
    private String description;

    /**
     * Sugar ORM needs a public no-argument constructor to build rows when loading them.
     */
    public Error() {
    }

    public Error(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
