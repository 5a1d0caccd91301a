/*
 * Stand-in for the Google User Messaging Platform (consent) SDK, which no reachable registry
 * serves: a plain local replacement with only the members this app calls. No network; answers are
 * posted to the main looper, as the real SDK answers asynchronously.
 */
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
