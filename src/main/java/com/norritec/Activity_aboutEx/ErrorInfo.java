package com.norritec.Activity_aboutEx;

/**
 * Result of the developer screen's licence check: 0 means no error.
 */
public class ErrorInfo {
    public int errorCode;

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean hasError() {
        return errorCode != 0;
    }
}
