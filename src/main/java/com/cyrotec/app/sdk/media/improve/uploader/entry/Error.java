/*
 * Immutable code and message of a failed upload step, made only through the static error factory;
 * toString renders both, e.g. Error{code=3, message='x'}.
 */
package com.cyrotec.app.sdk.media.improve.uploader.entry;

/**
 * Code and message of a failed upload step.
 */
public class Error {
    private final int code;
    private final String message;

    private Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static Error error(int code, String message) {
        return new Error(code, message);
    }

    @Override
    public String toString() {
        return "Error{code=" + code + ", message='" + message + "'}";
    }
}
