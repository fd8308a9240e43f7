/*
 * A search hint with text, an optional image and a target address. toString prints only text and
 * target_url and leaves image out.
 */
package com.cyrotec.app.plugin.common.entity;

public class SearchTipEntity {
    public String target_url;
    public String image;//非首页没有图片
    public String text;

    @Override
    public String toString() {
        return "SearchTipEntity{" +
                "text='" + text + '\'' +
                ", target_url='" + target_url + '\'' +
                '}';
    }
}
