package com.cyrotec.app.internet.entity;

/**
 * Why a request got no usable reply (network, HTTP status or parse failure).
 */
public class ClientError {
    public int code;
    public String message;

    public ClientError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
