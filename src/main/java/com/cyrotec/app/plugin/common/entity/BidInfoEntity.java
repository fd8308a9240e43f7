/*
 * Holds one bid: price text with a unit code, description, status, read and contacted flags,
 * picture flag, pictures, videos and supply properties. equals and hashCode use the same ten
 * fields, so they stay consistent. Two bids are equal only when id, status, unit, picture flag,
 * contacted, read, price, description, picture list and video list all match. supply_properties,
 * match_expected and bid_price_type are left out of both.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;

public class BidInfoEntity {
    public
    @Nullable
    ArrayList<String> bid_pics;//报价图片
    public
    @Nullable
    ArrayList<VideoPicPreviewEntity> bid_video;//报价视频
    public
    @Nullable
    ArrayList<PropertyItemEntity> supply_properties;

    public int bid_status;    //报价状态
    /**
     * Starts as an empty string rather than null, but equals and hashCode still handle null if it
     * is assigned.
     */
    public String bid_price = ""; //报价
    public int bid_price_unit;   //单位
    public String bid_desc = "";//报价描述
    public int has_pic;
    public int contacted;
    public int read;//是否已读
    public long bid_id;//报价id
    //匹配信息
    //Match information
    public int match_expected;
    public int bid_price_type;

    @Override
    public boolean equals(Object o) {
        // Every return path calls AppMethodBeat.o with the same number as this i call, so any new
        // early return must do the same.
        AppMethodBeat.i(730);
        if (this == o){
            boolean equals = true;
            AppMethodBeat.o(730);
            return equals;
        }

        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a plain BidInfoEntity.
        if (o == null || getClass() != o.getClass()) {
            boolean equals = false;
            AppMethodBeat.o(730);
            return equals;
        }

        BidInfoEntity that = (BidInfoEntity) o;

        // Primitive fields are checked first; the first mismatch returns false at once.
        if (bid_id != that.bid_id) {
            boolean equals = false;
            AppMethodBeat.o(730);
            return equals;
        }
        if (bid_status != that.bid_status) {
            boolean equals = false;
            AppMethodBeat.o(730);
            return equals;
        }
        if (bid_price_unit != that.bid_price_unit) {
            boolean equals = false;
            AppMethodBeat.o(730);
            return equals;
        }
        if (has_pic != that.has_pic) {
            boolean equals = false;
            AppMethodBeat.o(730);
            return equals;
        }
        if (contacted != that.contacted) {
            boolean equals = false;
            AppMethodBeat.o(730);
            return equals;
        }
        if (read != that.read) {
            boolean equals = false;
            AppMethodBeat.o(730);
            return equals;
        }
        // Null-safe check: two null prices match, while null against non-null does not.
        if (bid_price != null ? !bid_price.equals(that.bid_price) : that.bid_price != null) {
            boolean equals = false;
            AppMethodBeat.o(730);
            return equals;
        }
        if (bid_desc != null ? !bid_desc.equals(that.bid_desc) : that.bid_desc != null) {
            boolean equals = false;
            AppMethodBeat.o(730);
            return equals;
        }
        // ArrayList equality compares elements in order, so the same pictures in a different order
        // count as different.
        if (bid_pics != null ? !bid_pics.equals(that.bid_pics) : that.bid_pics != null) {
            boolean equals = false;
            AppMethodBeat.o(730);
            return equals;
        }
        boolean equals = bid_video != null ? bid_video.equals(that.bid_video) : that.bid_video == null;
        AppMethodBeat.o(730);
        return equals;
    }

    @Override
    public int hashCode() {
        AppMethodBeat.i(731);
        // Folds the 64-bit id into 32 bits by XORing its high and low halves. Each later field is
        // then mixed in as 31 * result + value; for example, id 1 with status 3 gives 31 * 1 + 3 =
        // 34 before the price is added.
        int result = (int) (bid_id ^ (bid_id >>> 32));
        result = 31 * result + bid_status;
        result = 31 * result + (bid_price != null ? bid_price.hashCode() : 0);
        result = 31 * result + bid_price_unit;
        result = 31 * result + has_pic;
        result = 31 * result + contacted;
        result = 31 * result + read;
        result = 31 * result + (bid_desc != null ? bid_desc.hashCode() : 0);
        // List hashes depend on the elements' own hashCode, so a video entry's hash must agree
        // with its equals.
        result = 31 * result + (bid_pics != null ? bid_pics.hashCode() : 0);
        result = 31 * result + (bid_video != null ? bid_video.hashCode() : 0);
        AppMethodBeat.o(731);
        return result;
    }
}
