package com.cyrotec.app.plugin.common.stickyview.exposed;

import java.util.List;

/**
 * Its single method returns an untyped list, so element types are not checked.
 */
public interface StickyHeaderHandler {

    /**
     * 默认数据集在 RecyclerView 自己 Adapter，提供此方法让业务自己提供 Adapter
     */
    List<?> getAdapterData();
}
