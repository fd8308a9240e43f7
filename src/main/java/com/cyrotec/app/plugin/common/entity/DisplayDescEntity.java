/*
 * Serializable, logic-free bag of display fields for a card or list entry: prices, size, tag and
 * count numbers, images, links, titles and colors. Numbers default to 0 and strings to null, so
 * readers must handle absent values themselves.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class DisplayDescEntity  implements Serializable {
    /**
     * The price is stored both as a long and as text in showPrice, and likewise for the recent
     * price. Nothing here keeps the two forms in step, so each must be set on its own.
     */
    public long showPriceByLong;
    public long supplyId;
    public long showPriceRecentByLong;
    public long endTime;
    public int height;
    public int width;
    public int tag;
    public int checked;
    public int count;
    @Nullable
    public String subtitle;
    @Nullable
    public String priceUnit;
    @Nullable
    public String img;
    @Nullable
    public String link;
    @Nullable
    public String startInfo;
    @Nullable
    public String title;
    @Nullable
    public String titleImg;
    @Nullable
    public String more;
    @Nullable
    public String button;
    @Nullable
    public String showPrice;
    @Nullable
    public String showPriceRecent;
    @Nullable
    public String themeImg;
    @Nullable
    public String moreLink;
    @Nullable
    public String themeContent;
    @Nullable
    public String bgImg;
    /**
     * bgImg and bgImage are separate fields, and this class does not tie them together.
     */
    @Nullable
    public String bgImage;
    @Nullable
    public String bgColor;
    @Nullable
    public String topic;
    @Nullable
    public String label;
    @Nullable
    public String amount;
    @Nullable
    public String titleSelected;
    @Nullable
    public String coverImage;
    @Nullable
    public String url;
    @Nullable
    public String themeName;
}
