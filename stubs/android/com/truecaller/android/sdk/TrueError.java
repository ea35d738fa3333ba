/*
 * Stand-in for the Truecaller SDK's TrueError (com.truecaller.android.sdk), not served on Maven Central:
 * the error a profile request ends with, read by the app through getErrorType().
 */
package com.truecaller.android.sdk;

public class TrueError {

    private final int errorType;

    public TrueError(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }
}
