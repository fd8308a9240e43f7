/*
 * Serializable holder for a single attribute name.
 */
package com.cyrotec.app.plugin.common.entity;

import java.io.Serializable;

public class AttrEntity implements Serializable{
    public String name;
}
