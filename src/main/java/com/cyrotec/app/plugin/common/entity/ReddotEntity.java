/*
 * Holds two long values, a time and an interval.
 */
package com.cyrotec.app.plugin.common.entity;

import java.io.Serializable;

public class ReddotEntity implements Serializable{
    public long time;
    public long interval;
}
