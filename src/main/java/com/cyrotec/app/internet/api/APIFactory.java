/*
 * Creates a plain APIFetch, not the API subclass, for the owner.
 */
package com.cyrotec.app.internet.api;

public class APIFactory {

    public static APIFetch getApiInstance(Object owner) {
        return new APIFetch(owner);
    }
}
