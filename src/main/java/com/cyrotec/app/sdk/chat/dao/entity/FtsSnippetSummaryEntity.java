/*
 * Groups snippet hits under one dialog; name and avatar come from its own fields, while the
 * content line is derived from the snippets list.
 */
package com.cyrotec.app.sdk.chat.dao.entity;

import java.util.ArrayList;

public class FtsSnippetSummaryEntity extends BaseFtsEntity {
    public String dialog_id;
    public String name;
    public String avatar;
    public long action_time;

    public ArrayList<FtsSnippetEntity> snippets;

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getContent() {
        // A null or empty list yields an empty string rather than null.
        if (snippets == null || snippets.size() == 0) {
            return "";
        }

        // With 3 snippets this returns the count 3 followed by a fixed label; with exactly one,
        // that snippet's own text is shown instead.
        if (snippets.size() > 1) {
            return snippets.size() + "条相关聊天记录";
        }
        return snippets.get(0).getContent();
    }
}
