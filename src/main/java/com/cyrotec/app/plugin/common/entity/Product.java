/*
 * Holds one product node of a category tree (id, name, parent id and name, level, leaf flag,
 * category and pinyin data) and builds the display text used in product search lists. Several
 * methods fill parentProductName from upname on first use, so the parent label can come from
 * either field. setHighLightName4Search builds and caches a red-marked "parent-->name" text,
 * getHighLightName4Search returns that cache or the plain name, and resetHighLightName4Search
 * clears it. Equality and hashing use only the name, and fromJson copies id, upid and name from
 * parsed JSON into this object.
 */
package com.cyrotec.app.plugin.common.entity;

import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.Serializable;

@NBSInstrumented
public class Product implements Serializable, Cloneable {

    private static final long serialVersionUID = 5268714274559022444L;
    public long id;
    public String name;
    public long upid;
    private String upname;
    public boolean isHot;
    /**
     * Transient, so it is null after Java deserialization and getHighLightName4Search then falls
     * back to the plain name.
     */
    private transient SpannableString highlightName4Search;
    /**
     * Set only by setHighLightName4Search to the "parent-->name" text that the highlight span
     * indexes into; transient, so it is not serialized.
     */
    private transient String compareStr;
    public String icon = "";
    /**
     * isThirdLevelProduct treats 2 as the third level, so levels count from 0.
     */
    public int level = 0;
    public int is_leaf = 0;
    /**
     * 上级产品名称
     */
    private String parentProductName;

    private long category_id;   // 所属品类id
    private long display_order; // 品类的排列顺序
    private String pinyin_s;    // 名称的拼音首字母
    private String pinyin_a;    // 名称的拼音
    private String category_name;   // 品类名

    private String cname;
    private int class_id;

    /**
     * Leaves every field at its default; the later setters or field writes fill it.
     */
    public Product(){}

    public Product(int id, String name){
        this.id = id;
        this.name = name;
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) return true;
        if (that == null || getClass() != that.getClass()) return false;

        Product thatProduct = (Product) that;

        if (!this.name.equals(thatProduct.name)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUpid() {
        return upid;
    }

    public void setUpid(long upid) {
        this.upid = upid;
    }

    public String getUpname() {
        return upname;
    }

    public void setUpname(String upname) {
        this.upname = upname;
    }

    public boolean isHot() {
        return isHot;
    }

    public void setHot(boolean hot) {
        isHot = hot;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getIs_leaf() {
        return is_leaf;
    }

    public void setIs_leaf(int is_leaf) {
        this.is_leaf = is_leaf;
    }

    public String getParentProductName() {
        return parentProductName;
    }

    public void setParentProductName(String parentName) {
        this.parentProductName = parentName;
    }

    public String getCompareStr() {
        return compareStr;
    }

    public void setCompareStr(String compareStr) {
        this.compareStr = compareStr;
    }

    public long getCategory_id() {
        return category_id;
    }

    public void setCategory_id(long category_id) {
        this.category_id = category_id;
    }

    public long getDisplay_order() {
        return display_order;
    }

    public void setDisplay_order(long display_order) {
        this.display_order = display_order;
    }

    public String getPinyin_s() {
        return pinyin_s;
    }

    public void setPinyin_s(String pinyin_s) {
        this.pinyin_s = pinyin_s;
    }

    public String getPinyin_a() {
        return pinyin_a;
    }

    public void setPinyin_a(String pinyin_a) {
        this.pinyin_a = pinyin_a;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    /**
     * Example: parent "Metal" and name "Copper" give grey "Metal  >  " followed by "Copper"; with
     * no parent, only the name shows after an empty font tag.
     */
    public CharSequence getV5SeachString() {
        if (TextUtils.isEmpty(parentProductName)) {
            parentProductName = getUpname();
        }
        // Fills parentProductName from upname on first use. The parent is shown grey before " > ",
        // which is written as &gt; because the text is parsed as HTML.
        return Html.fromHtml("<font color='#999999' >" + (TextUtils.isEmpty(parentProductName) ? "" : (parentProductName + "  &gt;  ")) + "</font>" + this.name);
    }

    /**
     * Returns the cached highlight when one is set and non-empty, otherwise a new unstyled span of
     * the name.
     */
    public CharSequence getHighLightName4Search() {

        if (TextUtils.isEmpty(this.highlightName4Search)) {
            return new SpannableString(name);
        }

        return highlightName4Search;

    }


    public void setIsHot(boolean is_hot) {
        this.isHot = is_hot;
    }

    /**
     * Does nothing when name lacks the keyword, so any earlier highlight stays cached. Example:
     * parent "Metal", name "Copper", keyword "pp" gives "Metal-->Copper" with red over index 10 to
     * 12.
     */
    public void setHighLightName4Search(String keyword) {
        if (!this.name.contains(keyword)) {
            return;
        }

        if (TextUtils.isEmpty(parentProductName)) {
            parentProductName = getUpname();
        }
        compareStr = (TextUtils.isEmpty(parentProductName) ? "" : (parentProductName + "-->")) + this.name;
        SpannableString spannableString = new SpannableString(compareStr);

        // Because name ends compareStr and contains the keyword, lastIndexOf always lands on a
        // match inside the name, never in the parent prefix.
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), compareStr.lastIndexOf(keyword),
                compareStr.lastIndexOf(keyword) + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.highlightName4Search = spannableString;
    }

    /**
     * After this, getHighLightName4Search returns the plain name until the highlight is set again.
     */
    public void resetHighLightName4Search() {
        this.highlightName4Search = null;
    }

    /**
     * Falls back to upname only when the field is null, not when empty, and does not store the
     * result, unlike the other parent-name helpers.
     */
    public String getParentPrductName() {
        return parentProductName == null ? getUpname() : parentProductName;
    }


    public void setParentPrductName(String parentPrductName) {
        this.parentProductName = parentPrductName;
    }

    /**
     * Includes only id, name and upid, the same three fields fromJson copies back.
     */
    public String toJson4Save() {
        return "{\"id\"=" + id + ",\"name\"=" + name + ",\"upid\"=" + upid + "}";
    }

    @Override
    public String toString() {
        return "Product [id=" + id + ", name=" + name + ", upid=" + upid
                + "]";
    }

    /**
     * Parses into a temporary Product with Gson via an instrumentation wrapper, copies id, upid
     * and name onto this, and returns this; all other fields of this keep their values.
     */
    public Product fromJson(String jsonStr) {
        Gson gson = new Gson();
        Product product = NBSGsonInstrumentation.fromJson(gson, jsonStr, Product.class);
        this.id = product.id;
        this.upid = product.upid;
        this.name = product.name;

        return this;
    }

    public boolean isThirdLevelProduct() {
        return this.level == 2;
    }

    /**
     * Third-level products return their own name; others return the parent name (filled from
     * upname), and only when both are null the own name. Example: level 1 with upname "Metal"
     * returns "Metal".
     */
    public String getProductName() {
        if (isThirdLevelProduct()) {
            return this.name;
        }
        if (TextUtils.isEmpty(parentProductName)) {
            parentProductName = getUpname();
        }
        return parentProductName == null ? this.name : parentProductName;
    }

    /**
     * Example: parent "Metal" and name "Copper" give "Metal --> Copper"; an empty parent gives
     * just "Copper".
     */
    public String getProductNameWithParent() {
        if (TextUtils.isEmpty(parentProductName)) {
            parentProductName = getUpname();
        }
        return TextUtils.isEmpty(parentProductName) ? name : (parentProductName + " --> " + name);
    }
}
