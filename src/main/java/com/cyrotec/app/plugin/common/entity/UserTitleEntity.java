/*
 * Holds one user title's display strings, each defaulting to empty, plus a red-dot count.
 */
package com.cyrotec.app.plugin.common.entity;

import java.io.Serializable;

public class UserTitleEntity implements Serializable {
    public String title = "";
    public String pic = "";
    public String level = "";
    public String xp_min = "";
    public String xp_max = "";
    public String info = "";

    public int red_dot;
}
