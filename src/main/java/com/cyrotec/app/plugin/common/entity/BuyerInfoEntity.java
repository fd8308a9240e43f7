/*
 * Describes a buyer shown with a purchase: type, ids, avatar, name, location, distance, purchase
 * counts and identity type. equals and hashCode use only buyer_id and buyer_name, so two buyers
 * with the same id and name are equal even when every other field differs.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class BuyerInfoEntity {
    public String buyer_type = "";//buyer类型
    // Buyer type
    public long buyer_id;
    public
    @Nullable
    String buyer_customer_id;
    public String buyer_avatar = "";
    public
    @Nullable
    String buyer_name;
    public
    @Nullable
    String current_location;
    public int recent_purchase_count;//最近购买的次数
    public String distance = "";
    public int purchase_order_cnt;//采购订单数
    public int identity_id;//身份类型

    @Override
    public boolean equals(Object o) {
        AppMethodBeat.i(740);
        if (this == o) {
            boolean equals = true;
            AppMethodBeat.o(740);
            return equals;
        }
        // The getClass check keeps subclass instances unequal to this class.
        if (o == null || getClass() != o.getClass()) {
            boolean equals = false;
            AppMethodBeat.o(740);
            return equals;
        }

        BuyerInfoEntity that = (BuyerInfoEntity) o;

        if (buyer_id != that.buyer_id) {
            boolean equals = false;
            AppMethodBeat.o(740);
            return equals;
        }

        // Null-safe name check: with equal ids, two null names are equal.
        boolean equals = buyer_name != null ? buyer_name.equals(that.buyer_name) : that.buyer_name == null;
        AppMethodBeat.o(740);
        return equals;
    }

    @Override
    public int hashCode() {
        AppMethodBeat.i(741);
        // Folds the long id into an int by XOR of its halves, then adds the name hash with factor
        // 31; for example, id 5 with a null name gives 31 * 5 + 0 = 155.
        int result = (int) (buyer_id ^ (buyer_id >>> 32));
        result = 31 * result + (buyer_name != null ? buyer_name.hashCode() : 0);
        AppMethodBeat.o(741);
        return result;
    }
}
