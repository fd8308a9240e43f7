/*
 * Describes one specification with its name, description, option list, type codes and link.
 * Equality and hashing rest on spec_id alone, so two instances with the same id but different
 * options count as one entry in sets and map keys.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.Serializable;
import java.util.List;

public class ServiceTagEntity implements Serializable {

    /**
     * The no-arg constructor leaves every reference field null and every int at 0.
     */
    public ServiceTagEntity() {
    }

    public ServiceTagEntity(int spec_id, List<SupplyPurchaseOptionEntity> options) {
        this.spec_id = spec_id;
        this.options = options;
    }

    public int spec_id;

    @Nullable
    public String spec_name;

    @Nullable
    public String desc;

    @Nullable
    public List<SupplyPurchaseOptionEntity> options;

    public int spec_option_type;

    /**
     * 1-文本 2-文本+图片
     */
    public int input_type; //与 SpecificationsEntity 中的 type 对应

    @Nullable
    public String target_url;

    /**
     * Only the exact same runtime class can match, so a subclass instance never equals a base
     * instance; every return path closes the AppMethodBeat trace with the same id it opened.
     */
    @Override
    public boolean equals(Object o) {
        AppMethodBeat.i(821);
        if (this == o){
            AppMethodBeat.o(821);
            return true;
        }
        if (o == null || getClass() != o.getClass()){
            AppMethodBeat.o(821);
            return false;
        }

        ServiceTagEntity that = (ServiceTagEntity) o;
        boolean equal = spec_id == that.spec_id;
        AppMethodBeat.o(821);
        return equal;
    }

    /**
     * Returning spec_id keeps hashCode consistent with equals; spec_id 7 hashes to 7.
     */
    @Override
    public int hashCode() {
        return spec_id;
    }
}
