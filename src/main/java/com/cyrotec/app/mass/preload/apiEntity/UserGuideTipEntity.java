/*
 * Data holder for one guide entry on a page, with a show count defaulting to 1 and its tips.
 */
package com.cyrotec.app.mass.preload.apiEntity;

import android.support.annotation.Nullable;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;

public class UserGuideTipEntity {

    public int id;
    public int show_times = 1;
    @Nullable
    public String page_id;
    @Nullable
    public List<TipEntity> tips;

    public UserGuideTipEntity copy() {
        AppMethodBeat.i(6603);
        UserGuideTipEntity tipEntity= new UserGuideTipEntity();
        tipEntity.id = id;
        tipEntity. show_times= show_times;
        tipEntity.page_id = page_id;
        // The list is new but shares its TipEntity objects; tips must not be null, as new
        // ArrayList<>(null) throws.
        tipEntity.tips = new ArrayList<>(tips);
        AppMethodBeat.o(6603);
        return tipEntity;
    }

    public static class TipEntity {

        @Nullable
        public String view;
        @Nullable
        public String text;
        @Nullable
        public String targe_url;
    }
}
