/*
 * A key string and a value string fixed at construction, exposed through getters only; it is
 * Serializable, so it can be put in a Bundle.
 */
package com.cyrotec.app.plugin.common.entity;

import java.io.Serializable;

public class KeyValueEntity implements Serializable {
    private String key;
    private String value;

    public KeyValueEntity(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
