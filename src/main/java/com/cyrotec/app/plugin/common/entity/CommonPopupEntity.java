/*
 * Describes a popup: a show_type, an optional payload of texts, content and link buttons, and the
 * time the object was built. Equality works in layers. The outer equals checks show_type and
 * createdTime, then defers to the payload's equals, which compares its link list through each
 * link's equals. Every hashCode mixes the same fields with the usual multiply-by-31 scheme, so
 * equal objects hash alike. Because createdTime takes part, two popups constructed in different
 * milliseconds never compare equal, even when their payloads are identical.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.Serializable;
import java.util.ArrayList;

public class CommonPopupEntity implements Serializable {
    public int show_type;
    @Nullable
    public PopPayloadEntity pop_payload;
    /**
     * Set once by the constructor and never changed in this class; because it feeds equals and
     * hashCode, it acts as a per-instance stamp.
     */
    private long createdTime;

    /**
     * Stamps createdTime with the wall-clock time in milliseconds; show_type stays 0 and
     * pop_payload stays null until assigned.
     */
    public CommonPopupEntity(){
        AppMethodBeat.i(746);
        createdTime = System.currentTimeMillis();
        AppMethodBeat.o(746);
    }

    /**
     * Non-static inner class, so an instance can only be made through an enclosing
     * CommonPopupEntity. Its equals and hashCode cover priority, content_url, title, sub_title,
     * content, cancelable and links; id, count, duration and callback are left out, so payloads
     * that differ only in those compare equal.
     */
    public class PopPayloadEntity implements Serializable{
        public int priority; //优先级
        public String content_url = ""; //内容路由
        public String title = ""; //标题1
        public String sub_title = ""; //标题2
        @Nullable
        public Object content; //显示内容
        public boolean cancelable = true; //1=用户主动取消弹窗之后本次会话内不再展示； 0 = 弹框每次都弹出
        @Nullable
        public ArrayList<PopPayloadLinkEntity> links; //实现按钮功能以及跳转功能
        @Nullable
        public String id;


        public int count; //总共展示的次数

        public long duration; //单次展示的最小间隔时间

        public int callback = 0; //弹窗隐藏后是否通知js

        @Override
        public boolean equals(Object o) {
            AppMethodBeat.i(742);
            if (this == o) {
                AppMethodBeat.o(742);
                return true;
            }
            // Requires an exact class match rather than instanceof, so a subclass instance never
            // equals a PopPayloadEntity.
            if (o == null || getClass() != o.getClass()) {
                AppMethodBeat.o(742);
                return false;
            }
            PopPayloadEntity that = (PopPayloadEntity) o;
            if (priority != that.priority) {
                AppMethodBeat.o(742);
                return false;
            }
            if (cancelable != that.cancelable) {
                AppMethodBeat.o(742);
                return false;
            }
            // Null-safe field check: two nulls match, a null never matches a value, and otherwise
            // String.equals decides.
            if (content_url != null ? !content_url.equals(that.content_url) : that.content_url != null) {
                AppMethodBeat.o(742);
                return false;
            }
            if (title != null ? !title.equals(that.title) : that.title != null) {
                AppMethodBeat.o(742);
                return false;
            }
            if (sub_title != null ? !sub_title.equals(that.sub_title) : that.sub_title != null) {
                AppMethodBeat.o(742);
                return false;
            }
            if (content != null ? !content.equals(that.content) : that.content != null) {
                AppMethodBeat.o(742);
                return false;
            }
            // ArrayList.equals needs the same size and pairwise-equal elements in the same order,
            // which calls PopPayloadLinkEntity.equals on each link.
            boolean result = links != null ? links.equals(that.links) : that.links == null;
            AppMethodBeat.o(742);
            return result;
        }

        @Override
        public int hashCode() {
            AppMethodBeat.i(743);
            // Example: priority 2, all three strings "", content and links null and cancelable
            // true give 2, 62, 1922, 59582, 1847042, 57258303 and finally 1775007393.
            int result = priority;
            result = 31 * result + (content_url != null ? content_url.hashCode() : 0);
            result = 31 * result + (title != null ? title.hashCode() : 0);
            result = 31 * result + (sub_title != null ? sub_title.hashCode() : 0);
            result = 31 * result + (content != null ? content.hashCode() : 0);
            result = 31 * result + (cancelable ? 1 : 0);
            result = 31 * result + (links != null ? links.hashCode() : 0);
            AppMethodBeat.o(743);
            return result;
        }
    }

    /**
     * One button in a payload's links list; equality and hash cover all four fields. Like the
     * payload, it is a non-static inner class of CommonPopupEntity.
     */
    public class PopPayloadLinkEntity implements Serializable{
        public String text = ""; //按钮文本
        public String target_url = ""; //按钮跳转路由
        public int action; //跳转类型 0,1
        public String icon_url = ""; //图标路由

        @Override
        public boolean equals(Object o) {
            AppMethodBeat.i(744);
            if (this == o) {
                AppMethodBeat.o(744);
                return true;
            }
            if (o == null || getClass() != o.getClass()){
                AppMethodBeat.o(744);
                return false;
            }

            PopPayloadLinkEntity that = (PopPayloadLinkEntity) o;

            if (action != that.action){
                AppMethodBeat.o(744);
                return false;
            }
            if (text != null ? !text.equals(that.text) : that.text != null){
                AppMethodBeat.o(744);
                return false;
            }
            if (target_url != null ? !target_url.equals(that.target_url) : that.target_url != null){
                AppMethodBeat.o(744);
                return false;
            }
            boolean result = icon_url != null ? icon_url.equals(that.icon_url) : that.icon_url == null;
            AppMethodBeat.o(744);
            return result;
        }

        @Override
        public int hashCode() {
            AppMethodBeat.i(745);
            // Example: all three strings "" and action 1 give 0, then 1, then 31, and finally 961.
            int result = text != null ? text.hashCode() : 0;
            result = 31 * result + action;
            result = 31 * result + (target_url != null ? target_url.hashCode() : 0);
            result = 31 * result + (icon_url != null ? icon_url.hashCode() : 0);
            AppMethodBeat.o(745);
            return result;
        }
    }

    @Override
    public boolean equals(Object o) {
        AppMethodBeat.i(747);
        if (this == o) {
            AppMethodBeat.o(747);
            return true;
        }
        if (o == null || getClass() != o.getClass()){
            AppMethodBeat.o(747);
            return false;
        }

        CommonPopupEntity that = (CommonPopupEntity) o;

        if (show_type != that.show_type){
            AppMethodBeat.o(747);
            return false;
        }
        if (createdTime != that.createdTime){
            AppMethodBeat.o(747);
            return false;
        }
        boolean result = pop_payload != null ? pop_payload.equals(that.pop_payload) : that.pop_payload == null;
        AppMethodBeat.o(747);
        return result;
    }

    @Override
    public int hashCode() {
        AppMethodBeat.i(748);
        int result = show_type;
        result = 31 * result + (pop_payload != null ? pop_payload.hashCode() : 0);
        // Folds the 64-bit time into an int by XOR-ing its high and low 32 bits, the same result
        // as Long.hashCode.
        result = 31 * result + (int) (createdTime ^ (createdTime >>> 32));
        AppMethodBeat.o(748);
        return result;
    }
}
