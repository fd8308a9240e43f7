/*
 * Shows the seller's reply under a comment as one text line, and hides the whole view when there
 * is no reply text.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyrotec.basestyle.R;

public class CommentReplyView extends FrameLayout {

    private Context context;

    private TextView replyText;


    public CommentReplyView(Context context) {
        super(context);

        this.context = context;
        initView();
    }

    public CommentReplyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_comment_reply, this);

        replyText = (TextView) findViewById(R.id.tv_comment_reply);

        // Starts hidden so a comment with no reply takes no space until setReply gets text.
        setVisibility(GONE);

    }

    public void setReply(String replyText) {
        // Null or empty text hides the view; other text is shown after a fixed seller-reply
        // prefix, e.g. "ok" shows as 卖家回复：ok.
        if (!TextUtils.isEmpty(replyText)) {
            setVisibility(VISIBLE);
            this.replyText.setText("卖家回复：" + replyText);
        } else {
            setVisibility(GONE);
        }
    }
}
