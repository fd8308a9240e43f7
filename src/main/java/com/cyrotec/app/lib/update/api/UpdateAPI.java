/*
 * Describes the payloads of three update calls: a version check posted to sys/check, a lazy-plugin
 * version query, and an upgrade acknowledgement posted to sys/update_ack. Each request fills its
 * fields in its constructor from app-wide singletons such as the app config, app info, plugin
 * manager and preferences, so those must be ready before a request is built. The check and the
 * lazy-plugin query both send the plugin manager's map of lazy plugin versions, and both responses
 * can carry a map of LazyPlugin entries. UpdateResponse turns its integer flags into booleans by
 * comparing them with 1.
 */
package com.cyrotec.app.lib.update.api;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.dynamicload.PluginManager;
import com.cyrotec.app.dynamicload.entity.LazyPlugin;
import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.internet.api.YmtResponse;
import com.cyrotec.app.lib.update.apiEntity.UpdateDeviceInfoEntity;
import com.cyrotec.app.lib.update.apiEntity.UpdateMessageEntity;
import com.cyrotec.app.lib.update.apiEntity.UpdatePackageInfoEntity;
import com.cyrotec.app.mass.AppPreferences;
import com.cyrotec.app.mass.manager.ChannelUtil;

import java.util.Map;

public class UpdateAPI {

    /**
     * 更新API
     */
    @Post("sys/check")
    public static class UpdateRequest extends YmtRequest<UpdateResponse> {
        String main_channel;
        int main_function_code;
        int plugin_function_code;
        Map<String, Integer> lazy_plugin;

        int main_version;
        int plugin_version;
        /**
         * Starts as null and is replaced in the constructor by whatever exception text the
         * preferences hold.
         */
        String exception = null;
        int app_id;

        /**
         * Only the two version numbers come from the caller; the channel, function codes, lazy
         * plugin versions, app id and exception are all read when the object is constructed.
         */
        public UpdateRequest(int mainVersion, int pluginVersion) {
            AppMethodBeat.i(6188);
            this.main_channel = ChannelUtil.getChannel(BaseYMTApp.getContext());
            this.main_function_code = BaseYMTApp.getApp().getAppInfo().getFunctionCode();
            this.plugin_function_code = PluginManager.getInstance().getHostPlugin().functionCode;
            // This is the same lazy plugin version map that LazyPluginUpdateRequest sends as
            // packages.
            this.lazy_plugin = PluginManager.getInstance().getLazyPluginVersions();
            this.app_id = BaseYMTApp.getApp().getConfig().getAppId();
            this.main_version = mainVersion;
            this.plugin_version = pluginVersion;
            this.exception = AppPreferences.getInstance().getException();
            AppMethodBeat.o(6188);
        }
    }

    /**
     * lazyPlugin 更新请求
     */
    @Post("/dist/lazy_plugin/update")
    public static class LazyPluginUpdateRequest extends YmtRequest<LazyPluginUpdateResponse> {
        int app_id;
        int fcode;
        Map<String, Integer> packages;

        public LazyPluginUpdateRequest() {
            AppMethodBeat.i(6187);
            this.app_id = BaseYMTApp.getApp().getConfig().getAppId();
            // Parses the function code from its string form, so an empty or non-numeric string
            // makes this constructor throw NumberFormatException; UpdateRequest reads the int form
            // instead.
            this.fcode = Integer.parseInt(BaseYMTApp.getApp().getAppInfo().getFunctionCodeString());
            this.packages = PluginManager.getInstance().getLazyPluginVersions();
            AppMethodBeat.o(6187);
        }
    }

    public static class LazyPluginUpdateResponse extends YmtResponse {
        Map<String, LazyPlugin> packages;

        public Map<String, LazyPlugin> getPackages() {
            return packages;
        }
    }

    /**
     * 更新返回
     */
    public static class UpdateResponse extends YmtResponse {
        public Map<String, LazyPlugin> lazy_plugin;

        String plugin_md5;
        String plugin_url;
        String plugin_patch_md5;
        String plugin_patch_url;

        String host_version_name;
        String host_release_note;
        int host_size;
        String host_url;
        String host_md5;
        String host_patch_url;
        String host_patch_md5;
        /**
         * Both isHostForce and isForceHost read this flag and give the same answer, which is true
         * only when the value is exactly 1.
         */
        int is_host_force;
        int is_delta;
        /**
         * Defaults to 1, so isFatal stays true unless the response sets another value.
         */
        int fatal = 1;
        int is_plugin;
        int is_plugin_wait;//是否是强制需要完成插件下载后再升级

        public int getIs_plugin_wait() {
            return is_plugin_wait;
        }

        public void setIs_plugin_wait(int is_plugin_wait) {
            this.is_plugin_wait = is_plugin_wait;
        }

        public Map<String, LazyPlugin> getLazyPlugin() {
            return lazy_plugin;
        }

        public String getHost_release_note() {
            return host_release_note;
        }

        public String getHost_patch_url() {
            return host_patch_url;
        }

        public String getHost_patch_md5() {
            return host_patch_md5;
        }

        public String getHost_url() {
            return host_url;
        }

        public String getHost_md5() {
            return host_md5;
        }

        public boolean isHostForce() {
            return is_host_force == 1;
        }

        /**
         * Stores true as 1 and false as 0, so isDelta then returns what was set here.
         */
        public void setIs_delta(boolean isDelta) {
            this.is_delta = isDelta ? 1 : 0;
        }

        public boolean isFatal() {
            return fatal == 1;
        }

        public String getHost_version_name() {
            return host_version_name;
        }

        public int getHost_size() {
            return host_size;
        }

        public boolean isPlugin() {
            AppMethodBeat.i(6189);
            // Decided by the URLs alone; TextUtils.isEmpty treats both null and "" as missing, so
            // a patch URL with no full URL still gives true, and both missing gives false.
            boolean isPlugin = !TextUtils.isEmpty(plugin_url) || !TextUtils.isEmpty(plugin_patch_url);
            AppMethodBeat.o(6189);
            return isPlugin;
        }

        public boolean isForceHost() {
            return is_host_force == 1;
        }

        public String getPlugin_patch_url() {
            return plugin_patch_url;
        }

        public String getPlugin_patch_md5() {
            return plugin_patch_md5;
        }

        public String getPlugin_url() {
            return plugin_url;
        }

        public String getPlugin_md5() {
            return plugin_md5;
        }

        public boolean isDelta() {
            return is_delta == 1;
        }
    }


    //app内升级上报

    @Post("sys/update_ack")
    public static class UpdateAckRequest extends YmtRequest<UpdateAckResponse> {
        public int app_id;

        public int status;
        public String reference_logid;
        public UpdateDeviceInfoEntity device_info;
        public UpdatePackageInfoEntity package_info;
        public UpdateMessageEntity message;

        /**
         * Sets only app_id, while status, reference_logid and the three entity fields keep their
         * defaults until the caller assigns them.
         */
        public UpdateAckRequest() {
            AppMethodBeat.i(31345);
            this.app_id = BaseYMTApp.getApp().getConfig().getAppId();
            AppMethodBeat.o(31345);
        }
    }

    /**
     * Adds no fields of its own.
     */
    public static class UpdateAckResponse extends YmtResponse {
    }

}
