package com.cyrotec.app.lib.view;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int jc_popup_toast_anim = 839517049;
        public static final int jc_style_dialog_progress;
        public static final int jc_vertical_progressBar = 839517051;

        static {
            int value = 839517050;
            jc_style_dialog_progress = value;
        }

        private style() {
        }
    }

    public static final class string {
        public static final int no_url;
        public static final int tips_not_wifi;
        public static final int tips_not_wifi_cancel;
        public static final int tips_not_wifi_confirm;

        static {
            int value = 839452443;
            no_url = value;
            tips_not_wifi = 839452460;
            tips_not_wifi_cancel = 839452461;
            tips_not_wifi_confirm = 839452462;
        }

        private string() {
        }
    }

    public static final class layout {
        public static final int jc_dialog_brightness;
        public static final int jc_dialog_progress;
        public static final int jc_dialog_volume;
        public static final int jc_layout_base;
        public static final int jc_layout_standard;

        static {
            jc_dialog_brightness = 839057512;
            jc_dialog_progress = 839057513;
            jc_dialog_volume = 839057514;
            jc_layout_base = 839057515;
            jc_layout_standard = 839057516;
        }

        private layout() {
        }
    }

    public static final class id {
        public static final int back;
        public static final int back_tiny;
        public static final int bottom_progress;
        public static final int bottom_seek_progress;
        public static final int brightness_progressbar;
        public static final int current;
        public static final int duration_image_tip;
        public static final int duration_progressbar;
        public static final int fullscreen;
        public static final int layout_bottom;
        public static final int layout_top;
        public static final int loading;
        public static final int start;
        public static final int surface_container;
        public static final int thumb;
        public static final int title;
        public static final int total;
        public static final int tv_brightness;
        public static final int tv_current;
        public static final int tv_duration;
        public static final int tv_volume;
        public static final int volume_image_tip;
        public static final int volume_progressbar;

        static {
            back = 839319892;
            back_tiny = 839319891;
            bottom_progress = 839319890;
            bottom_seek_progress = 839319883;
            brightness_progressbar = 839319872;
            current = 839319882;
            duration_image_tip = 839319873;
            duration_progressbar = 839319876;
            fullscreen = 839319885;
            layout_bottom = 839319881;
            layout_top = 839319886;
            loading = 839319887;
            start = 839319888;
            surface_container = 839319880;
            thumb = 839319889;
            title = 839319739;
            total = 839319884;
            tv_brightness = 839319871;
            tv_current = 839319874;
            tv_duration = 839319875;
            tv_volume = 839319878;
            volume_image_tip = 839319877;
            volume_progressbar = 839319879;
        }

        private id() {
        }
    }

    public static final class drawable {
        public static final int jc_add_volume;
        public static final int jc_back_normal = 838992312;
        public static final int jc_back_pressed = 838992313;
        public static final int jc_back_tiny_normal = 838992314;
        public static final int jc_back_tiny_pressed = 838992315;
        public static final int jc_backward_icon;
        public static final int jc_bottom_bg = 838992317;
        public static final int jc_bottom_progress = 838992318;
        public static final int jc_bottom_seek_progress = 838992319;
        public static final int jc_bottom_seek_thumb = 838992320;
        public static final int jc_brightness_video = 838992321;
        public static final int jc_click_back_selector = 838992322;
        public static final int jc_click_back_tiny_selector = 838992323;
        public static final int jc_click_error_selector;
        public static final int jc_click_pause_selector;
        public static final int jc_click_play_selector;
        public static final int jc_close_volume;
        public static final int jc_dialog_progress = 838992328;
        public static final int jc_dialog_progress_bg = 838992329;
        public static final int jc_enlarge;
        public static final int jc_error_normal = 838992331;
        public static final int jc_error_pressed = 838992332;
        public static final int jc_forward_icon;
        public static final int jc_loading = 838992334;
        public static final int jc_loading_bg = 838992335;
        public static final int jc_pause_normal = 838992336;
        public static final int jc_pause_pressed = 838992337;
        public static final int jc_play_normal = 838992338;
        public static final int jc_play_pressed = 838992339;
        public static final int jc_seek_thumb_normal = 838992340;
        public static final int jc_seek_thumb_pressed = 838992341;
        public static final int jc_shrink;
        public static final int jc_title_bg = 838992343;
        public static final int jc_volume_icon = 838992344;
        public static final int jc_volume_progress_bg = 838992345;

        static {
            int value = 838992311;
            jc_add_volume = value;
            jc_backward_icon = 838992316;
            jc_click_error_selector = 838992324;
            jc_click_pause_selector = 838992325;
            jc_click_play_selector = 838992326;
            jc_close_volume = 838992327;
            jc_enlarge = 838992330;
            jc_forward_icon = 838992333;
            jc_shrink = 838992342;
        }

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int jc_start_button_w_h_fullscreen;
        public static final int jc_start_button_w_h_normal;

        static {
            int value = 839189932;
            jc_start_button_w_h_fullscreen = value;
            jc_start_button_w_h_normal = 839189933;
        }

        private dimen() {
        }
    }

    public static final class anim {
        public static final int quit_fullscreen = 839122960;
        public static final int start_fullscreen = 839122969;

        private anim() {
        }
    }
}
