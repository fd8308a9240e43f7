/*
 * A node of the main page layout tree; each node can hold child nodes of the same type.
 */
package com.cyrotec.app.plugin.common.entity;

import java.io.Serializable;
import java.util.List;

public class MainPageStructEntity implements Serializable {

    public DisplayDescEntity displayDesc;
    public List<MainPageStructEntity> nodes;
    public String action;
    public String style;
    public int id;
    /**
     * Starts at -231 instead of 0 when no value is assigned.
     */
    public int reddot = -231;
    public int position = 0;
    public String actionTarget;
    public String guideCate;
}
