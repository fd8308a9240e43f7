package com.cyrotec.app.plugin.common.entity;

import java.io.Serializable;

//  动态 关注个数实体
public class FollowEntity implements Serializable{
    /**
     * Both counts are plain ints that start at 0.
     */
    public int follow; //关注个数
    public int moment; //动态个数
}
