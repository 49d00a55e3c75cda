package com.ixrelio.exception;

/**
 * A reply of the server whose customStatusCode is not the success code. The message is the text
 * ErrorMsg gives for the code, which DataManager has already shown to the user.
 */
public class ApiException extends RuntimeException {

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
