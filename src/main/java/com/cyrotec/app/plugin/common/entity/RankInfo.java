/*
 * Holds a ranking name, its number and a target address.
 */
package com.cyrotec.app.plugin.common.entity;

public class RankInfo {
    public String rank_name;
    public int rank_num;
    public String target_url;
}
