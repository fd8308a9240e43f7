/*
 * Request for a user guide popup: an anchor view, a dismiss-on-touch flag that starts false, the
 * text and a style code.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;
import android.view.View;

public class UserGuideEventEntity {

    @Nullable
    public View view;// 要在哪个view上显示user guide弹窗
    public boolean ontouchDismiss = false;// 触摸时是否关闭user guide弹窗
    @Nullable
    public String content; // 新手指引弹窗要展示的内容
    public int style; // 指定本次新手指引弹窗的样式
}
