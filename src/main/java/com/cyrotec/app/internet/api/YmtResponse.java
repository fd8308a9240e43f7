/*
 * Parses replies in two steps: Gson builds a throwaway instance of the runtime class from the JSON
 * text, then each non-static, non-transient field up the hierarchy is copied onto this object, so
 * subclasses need no parsing code.
 */
package com.cyrotec.app.internet.api;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of the reply classes: the reply is read into the fields; status 0 is success.
 */
public class YmtResponse implements IAPIResponse {

    public int status;

    /** The reply as received. */
    protected String toString;

    public int getStatus() {
        return status;
    }

    /** The reply as received. */
    @Override
    public String toString() {
        return toString;
    }

    @Override
    public boolean isStatusError() {
        return status != 0;
    }

    @Override
    public void populateUsingJSONObject(JSONObject json) throws JSONException {
        String text = json.toString();
        // Uses getClass(), so a subclass's own fields are read too; a field absent from the JSON
        // keeps its default in parsed and overwrites this one.
        Object parsed = new Gson().fromJson(text, getClass());
        for (Class<?> c = getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Synthetic fields, such as an inner class's outer reference, are skipped with
                // static and transient ones.
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(this, field.get(parsed));
                } catch (IllegalAccessException e) {
                    throw new JSONException(e.toString());
                }
            }
        }
        // Set after the copy, which would otherwise overwrite it with parsed's value.
        toString = text;
    }
}
