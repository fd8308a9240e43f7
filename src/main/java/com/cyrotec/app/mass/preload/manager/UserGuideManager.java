package com.cyrotec.app.mass.preload.manager;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.mass.preload.PreloadPreferences;
import com.cyrotec.app.mass.preload.api.MainPageApi;
import com.cyrotec.app.mass.preload.apiEntity.UserGuideConfigEntity;
import com.cyrotec.app.mass.preload.apiEntity.UserGuideTipEntity;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;

import java.util.Collections;

/**
 * User guide. The server's config names, per page (activity class), tips to show under views of
 * that page. It is kept in PreloadPreferences with guided_ids, to which each showing of a guide
 * adds the guide's id, so a guide is shown at most show_times times.
 */
public class UserGuideManager {
    private static final UserGuideManager instance = new UserGuideManager();
    @Nullable
    private UserGuideConfigEntity config;

    public static UserGuideManager getInstance() {
        return instance;
    }

    private UserGuideManager() {
    }

    /**
     * Reads the stored config, then fetches the current one and stores it, keeping the ids of the
     * guides already shown.
     */
    public void init() {
        config = PreloadPreferences.getInstance().getUserGuideConfig();
        API.fetch(new MainPageApi.UserGuideConfigRequest(), new APICallback<MainPageApi.UserGuideConfigResponse>() {
            @Override
            public void completedResponse(IAPIRequest request, MainPageApi.UserGuideConfigResponse response) {
                if (response == null || response.isStatusError() || response.data == null) {
                    return;
                }
                if (config != null) {
                    response.data.guided_ids = config.guided_ids;
                }
                config = response.data;
                PreloadPreferences.getInstance().setUserGuideConfig(config);
            }
        }, "");
    }

    /**
     * Shows the first guide of this page (full or simple class name) that has not reached its
     * show_times, when the user is in the config's test group.
     */
    public void onActivityChanged(Activity activity) {
        if (config == null || config.guide_tip == null || !config.isMatchTest()) {
            return;
        }
        for (UserGuideTipEntity guide : config.guide_tip) {
            if (guide.tips == null || !(activity.getClass().getName().equals(guide.page_id)
                    || activity.getClass().getSimpleName().equals(guide.page_id))
                    || Collections.frequency(config.guided_ids, guide.id) >= guide.show_times) {
                continue;
            }
            config.guided_ids.add(guide.id);
            PreloadPreferences.getInstance().setUserGuideConfig(config);
            showNextTip(activity, guide.copy());
            return;
        }
    }

    /**
     * Shows the guide's tips one after another, each under the view whose id name it gives; tips
     * whose view is not on the page are skipped. A tap on a tip with a targe_url opens it and ends
     * the guide.
     */
    private void showNextTip(final Activity activity, final UserGuideTipEntity guide) {
        while (!guide.tips.isEmpty()) {
            final UserGuideTipEntity.TipEntity tip = guide.tips.remove(0);
            int id = TextUtils.isEmpty(tip.view) ? 0
                    : activity.getResources().getIdentifier(tip.view, "id", activity.getPackageName());
            final View anchor = id == 0 ? null : activity.findViewById(id);
            if (anchor == null) {
                continue;
            }
            anchor.post(() -> {
                if (activity.isFinishing()) {
                    return;
                }
                TextView text = new TextView(activity);
                text.setText(tip.text);
                text.setTextColor(Color.WHITE);
                text.setBackgroundColor(0xCC000000);
                int padding = (int) (10 * activity.getResources().getDisplayMetrics().density);
                text.setPadding(padding, padding, padding, padding);
                final PopupWindow popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popup.setOutsideTouchable(true);
                popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                text.setOnClickListener(v -> {
                    if (!TextUtils.isEmpty(tip.targe_url)) {
                        guide.tips.clear();
                        PluginWorkHelper.jump(tip.targe_url);
                    }
                    popup.dismiss();
                });
                popup.setOnDismissListener(() -> showNextTip(activity, guide));
                popup.showAsDropDown(anchor);
            });
            return;
        }
    }
}
