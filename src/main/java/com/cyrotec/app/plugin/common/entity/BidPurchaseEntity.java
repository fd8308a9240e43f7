/*
 * Combines a purchase order's buyer, purchase and bid details with call info, contacted state,
 * elapsed-time text, a special-purchase flag, a no-contact tip and action rights. equals and
 * hashCode consider only buyer_info, purchase_info and bid_info, and pass the work to each part's
 * own equals and hashCode. So changing contacted, time, call_info or action_rights never changes
 * whether two entities are equal.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import com.tencent.matrix.trace.core.AppMethodBeat;

//采购单的报价信息实体
// The offer information entity of the purchase order
public class BidPurchaseEntity {

    public
    @Nullable
    BuyerInfoEntity buyer_info;
    public
    @Nullable
    PurchaseInfoEntity purchase_info;
    public
    @Nullable
    BidInfoEntity bid_info;
    public
    @Nullable
    CallInfoEntity call_info;
    public boolean contacted;
    public String time = ""; //多久前
    // How long ago
    public int is_te_mai; //是否特买
    public
    @Nullable
    String no_contact_tip;
    public
    @Nullable
    ActionRightsEntity action_rights;

    //状态-报价状态
    // Status - Bid Status
    public static final int STATUS_TO_BID = 1;
    public static final int STATUS_BID_TIME_OVER = 2;
    public static final int STATUS_BIDED = 3;

    @Override
    public boolean equals(Object o) {
        AppMethodBeat.i(732);
        if (this == o){
            boolean equals = true;
            AppMethodBeat.o(732);
            return equals;
        }

        if (o == null || getClass() != o.getClass()) {
            boolean equals = false;
            AppMethodBeat.o(732);
            return equals;
        }

        BidPurchaseEntity that = (BidPurchaseEntity) o;

        // Parts are compared in order and the first difference returns false; a null part matches
        // only a null part.
        if (buyer_info != null ? !buyer_info.equals(that.buyer_info) : that.buyer_info != null) {
            boolean equals = false;
            AppMethodBeat.o(732);
            return equals;
        }
        if (purchase_info != null ? !purchase_info.equals(that.purchase_info) : that.purchase_info != null) {
            boolean equals = false;
            AppMethodBeat.o(732);
            return equals;
        }
        // The last comparison is returned directly: null bid_info on both sides counts as equal.
        boolean equals = bid_info != null ? bid_info.equals(that.bid_info) : that.bid_info == null;
        AppMethodBeat.o(732);
        return equals;
    }

    @Override
    public int hashCode() {
        AppMethodBeat.i(733);
        // Starts from buyer_info's hash, or 0 when it is null, then mixes in purchase_info and
        // bid_info with factor 31. These are the same three parts equals compares.
        int result = buyer_info != null ? buyer_info.hashCode() : 0;
        result = 31 * result + (purchase_info != null ? purchase_info.hashCode() : 0);
        result = 31 * result + (bid_info != null ? bid_info.hashCode() : 0);
        AppMethodBeat.o(733);
        return result;
    }
}
