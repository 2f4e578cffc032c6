package com.fenlazo.util;

public final class R {
    public static final class attr {
        public static final int buttonSize = 0x7f01013b;
        public static final int circleCrop = 0x7f01010c;
        public static final int colorScheme = 0x7f01013c;
        public static final int imageAspectRatio = 0x7f01010b;
        public static final int imageAspectRatioAdjust = 0x7f01010a;
        public static final int scopeUris = 0x7f01013d;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 0x7f0d00e1;
        public static final int common_google_signin_btn_text_dark_default = 0x7f0d002e;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f0d002f;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f0d0030;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f0d0031;
        public static final int common_google_signin_btn_text_light = 0x7f0d00e2;
        public static final int common_google_signin_btn_text_light_default = 0x7f0d0032;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f0d0033;
        public static final int common_google_signin_btn_text_light_focused = 0x7f0d0034;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f0d0035;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 0x7f0200c1;
        public static final int common_google_signin_btn_icon_dark = 0x7f0200c2;
        public static final int common_google_signin_btn_icon_dark_disabled = 0x7f0200c3;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f0200c4;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f0200c5;
        public static final int common_google_signin_btn_icon_dark_pressed = 0x7f0200c6;
        public static final int common_google_signin_btn_icon_light = 0x7f0200c7;
        public static final int common_google_signin_btn_icon_light_disabled = 0x7f0200c8;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f0200c9;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f0200ca;
        public static final int common_google_signin_btn_icon_light_pressed = 0x7f0200cb;
        public static final int common_google_signin_btn_text_dark = 0x7f0200cc;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f0200cd;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f0200ce;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f0200cf;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f0200d0;
        public static final int common_google_signin_btn_text_light = 0x7f0200d1;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f0200d2;
        public static final int common_google_signin_btn_text_light_focused = 0x7f0200d3;
        public static final int common_google_signin_btn_text_light_normal = 0x7f0200d4;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f0200d5;
    }

    public static final class id {
        public static final int adjust_height = 0x7f0f006a;
        public static final int adjust_width = 0x7f0f006b;
        public static final int auto = 0x7f0f004d;
        public static final int dark = 0x7f0f0073;
        public static final int icon_only = 0x7f0f0071;
        public static final int light = 0x7f0f0060;
        public static final int none = 0x7f0f003c;
        public static final int standard = 0x7f0f0063;
        public static final int wide = 0x7f0f0072;
    }

    public static final class integer {
        public static final int google_play_services_version = 0x7f0c0007;
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 0x7f080013;
        public static final int common_google_play_services_enable_text = 0x7f080014;
        public static final int common_google_play_services_enable_title = 0x7f080015;
        public static final int common_google_play_services_install_button = 0x7f080016;
        public static final int common_google_play_services_install_title = 0x7f080018;
        public static final int common_google_play_services_notification_ticker = 0x7f080019;
        public static final int common_google_play_services_unknown_issue = 0x7f08001a;
        public static final int common_google_play_services_unsupported_text = 0x7f08001b;
        public static final int common_google_play_services_update_button = 0x7f08001c;
        public static final int common_google_play_services_update_text = 0x7f08001d;
        public static final int common_google_play_services_update_title = 0x7f08001e;
        public static final int common_google_play_services_updating_text = 0x7f08001f;
        public static final int common_google_play_services_wear_update_text = 0x7f080020;
        public static final int common_open_on_phone = 0x7f080021;
        public static final int common_signin_button_text = 0x7f080022;
        public static final int common_signin_button_text_long = 0x7f080023;
    }

    public static final class styleable {
        public static final int[] LoadingImageView = {0x7f01010a, 0x7f01010b, 0x7f01010c};
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int[] SignInButton = {0x7f01013b, 0x7f01013c, 0x7f01013d};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
