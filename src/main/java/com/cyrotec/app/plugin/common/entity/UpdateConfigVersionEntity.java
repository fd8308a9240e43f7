/*
 * Config version numbers held as longs, with the webview resource cache version as a nullable
 * string; is_finish_main and close_file_obverser are also held as longs.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

public class UpdateConfigVersionEntity {
    public long category_version;
    public long product_version;
    public long ymt_tags_config_version;
    public long class_version;
    public long comment_questions_version;
    public long universal_config_version;
    public long universal_bank_version;
    public long evaluate_questions_version;
    public long quality_match_service_options_version;
    public long hq_category_version;
    public long ir_promotion_page_struct_version;
    @Nullable
    public String webview_resource_cache_version;
    public long is_finish_main;
    public long close_file_obverser;
}
