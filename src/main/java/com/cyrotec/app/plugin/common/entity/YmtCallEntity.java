/*
 * Holds a serializable contact: a name and a list of phone strings, either of which may be null.
 */
package com.cyrotec.app.plugin.common.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class YmtCallEntity implements Serializable {
    public String name;
    public ArrayList<String> phones;
}
