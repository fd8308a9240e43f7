/*
 * Serializable tag key of group id and item id, with style id defaulting to -1.
 */
package com.cyrotec.app.plugin.common.entity;

import java.io.Serializable;

/**
 * 标签含义类
 */
public class TagGroupTypeId implements Serializable{
    public int group_id;        //类别id，如标签（如名优产品、原产地直供...）、勋章、活动等
    public int type_id;         //类别下具体的某一项id
    public int style_id = -1;   // 样式类型，默认值包括老的标签
    
}
