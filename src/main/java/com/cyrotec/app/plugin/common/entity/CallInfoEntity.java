/*
 * Describes how a phone call is handled and shown: handling and display type codes, phone number,
 * source, popup message lines and display time.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;

public class CallInfoEntity implements Serializable {
    public int handle_type;//处理类型
    public
    @Nullable
    String phone;
    public int display_type;//显示类型
    public int source;//来源
    /**
     * Each string is one line of the popup message; ArrayList keeps the class Serializable.
     */
    public
    @Nullable
    ArrayList<String> dialog_msg; //弹框信息，每一条作为一项
    public int display_time;// 显示时间

}
