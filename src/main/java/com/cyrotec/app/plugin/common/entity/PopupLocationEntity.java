/*
 * Holds three strings: a type code, a data code and an image.
 */
package com.cyrotec.app.plugin.common.entity;

import java.io.Serializable;

/**
 * 弹窗数据实体类
 */
public class PopupLocationEntity implements Serializable{
    public String typeCode;
    public String dataCode;
    public String img;
}
