package com.fenlazo.widget;

public final class R {
    public static final class attr {
        public static final int buttonSize = 0x7f01013b;
        public static final int caratDrawable            = 0x7f010125;
        public static final int centered                 = 0x7f010000;
        public static final int circleCrop               = 0x7f01010c;
        public static final int colorScheme              = 0x7f01013c;
        public static final int disableCarat             = 0x7f010124;
        public static final int extraSpacing             = 0x7f0100bf;
        public static final int fillColor                = 0x7f0100ba;
        public static final int imageAspectRatio         = 0x7f01010b;
        public static final int imageAspectRatioAdjust   = 0x7f01010a;
        public static final int isMenu                   = 0x7f01012b;
        public static final int linkTextColor            = 0x7f010108;
        public static final int menuHintToShow           = 0x7f01012a;
        public static final int pageColor                = 0x7f0100bb;
        public static final int radius                   = 0x7f0100bc;
        public static final int scopeUris                = 0x7f01013d;
        public static final int selectedColor            = 0x7f010009;
        public static final int shadow                   = 0x7f010126;
        public static final int shadowWidth              = 0x7f010127;
        public static final int snap                     = 0x7f0100bd;
        public static final int startMenuOffset          = 0x7f010129;
        public static final int strokeColor              = 0x7f0100be;
        public static final int strokeWidth              = 0x7f01000a;
        public static final int touchOffset              = 0x7f010128;
        public static final int underlined               = 0x7f010109;
        public static final int unselectedColor          = 0x7f01000d;
        public static final int vpiCirclePageIndicatorStyle = 0x7f0101a9;
    }
    public static final class bool {
        public static final int default_circle_indicator_centered = 0x7f0b0005;
        public static final int default_circle_indicator_snap = 0x7f0b0006;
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
        public static final int default_circle_indicator_fill_color = 0x7f0d003c;
        public static final int default_circle_indicator_page_color = 0x7f0d003d;
        public static final int default_circle_indicator_stroke_color = 0x7f0d003e;
        public static final int vpi__background_holo_dark          = 0x7f0d00be;
        public static final int vpi__background_holo_light         = 0x7f0d00bf;
        public static final int vpi__bright_foreground_disabled_holo_dark = 0x7f0d00c0;
        public static final int vpi__bright_foreground_disabled_holo_light = 0x7f0d00c1;
        public static final int vpi__bright_foreground_holo_dark   = 0x7f0d00c2;
        public static final int vpi__bright_foreground_holo_light  = 0x7f0d00c3;
        public static final int vpi__bright_foreground_inverse_holo_dark = 0x7f0d00c4;
        public static final int vpi__bright_foreground_inverse_holo_light = 0x7f0d00c5;
    }
    public static final class dimen {
        public static final int default_circle_indicator_extra_spacing = 0x7f09006a;
        public static final int default_circle_indicator_radius = 0x7f09006b;
        public static final int default_circle_indicator_stroke_width = 0x7f09006c;
    }
    public static final class drawable {
        public static final int common_full_open_on_phone            = 0x7f0200c1;
        public static final int common_google_signin_btn_icon_dark   = 0x7f0200c2;
        public static final int common_google_signin_btn_icon_dark_disabled = 0x7f0200c3;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f0200c4;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f0200c5;
        public static final int common_google_signin_btn_icon_dark_pressed = 0x7f0200c6;
        public static final int common_google_signin_btn_icon_light  = 0x7f0200c7;
        public static final int common_google_signin_btn_icon_light_disabled = 0x7f0200c8;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f0200c9;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f0200ca;
        public static final int common_google_signin_btn_icon_light_pressed = 0x7f0200cb;
        public static final int common_google_signin_btn_text_dark   = 0x7f0200cc;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f0200cd;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f0200ce;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f0200cf;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f0200d0;
        public static final int common_google_signin_btn_text_light  = 0x7f0200d1;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f0200d2;
        public static final int common_google_signin_btn_text_light_focused = 0x7f0200d3;
        public static final int common_google_signin_btn_text_light_normal = 0x7f0200d4;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f0200d5;
    }
    public static final class id {
        public static final int adjust_height       = 0x7f0f006a;
        public static final int adjust_width        = 0x7f0f006b;
        public static final int auto                = 0x7f0f004d;
        public static final int dark                = 0x7f0f0073;
        public static final int icon_only           = 0x7f0f0071;
        public static final int light               = 0x7f0f0060;
        public static final int none                = 0x7f0f003c;
        public static final int standard            = 0x7f0f0063;
        public static final int wide                = 0x7f0f0072;
    }
    public static final class integer {
        public static final int default_circle_indicator_orientation = 0x7f0c0006;
        public static final int google_play_services_version         = 0x7f0c0007;
    }
    public static final class string {
        public static final int common_google_play_services_enable_button       = 0x7f080013;
        public static final int common_google_play_services_enable_text         = 0x7f080014;
        public static final int common_google_play_services_enable_title        = 0x7f080015;
        public static final int common_google_play_services_install_button      = 0x7f080016;
        public static final int common_google_play_services_install_title       = 0x7f080018;
        public static final int common_google_play_services_notification_ticker = 0x7f080019;
        public static final int common_google_play_services_unknown_issue       = 0x7f08001a;
        public static final int common_google_play_services_unsupported_text    = 0x7f08001b;
        public static final int common_google_play_services_update_button       = 0x7f08001c;
        public static final int common_google_play_services_update_text         = 0x7f08001d;
        public static final int common_google_play_services_update_title        = 0x7f08001e;
        public static final int common_google_play_services_updating_text       = 0x7f08001f;
        public static final int common_google_play_services_wear_update_text    = 0x7f080020;
        public static final int common_open_on_phone                            = 0x7f080021;
        public static final int common_signin_button_text                       = 0x7f080022;
        public static final int common_signin_button_text_long                  = 0x7f080023;
    }
    public static final class styleable {
        public static final int   CirclePageIndicator_android_background = 0x1;
        public static final int   CirclePageIndicator_android_orientation = 0x0;
        public static final int   CirclePageIndicator_centered      = 0x2;
        public static final int   CirclePageIndicator_extraSpacing   = 0x9;
        public static final int   CirclePageIndicator_fillColor      = 0x4;
        public static final int[] CirclePageIndicator = {
            16842948, 16842964, // android:orientation, android:background
            0x7f010000, 0x7f01000a, 0x7f0100ba, 0x7f0100bb, 0x7f0100bc, 0x7f0100bd, 0x7f0100be, 0x7f0100bf
        };

        public static final int   CirclePageIndicator_pageColor        = 0x5;
        public static final int   CirclePageIndicator_radius          = 0x6;
        public static final int   CirclePageIndicator_snap            = 0x7;
        public static final int   CirclePageIndicator_strokeColor     = 0x8;
        public static final int   CirclePageIndicator_strokeWidth    = 0x3;
        // attrs for the LinkifyTextView class
        public static final int[] LinkifyTextView = {
                R.attr.linkTextColor, R.attr.underlined
        };
        public static final int LinkifyTextView_linkTextColor = 0;
        public static final int LinkifyTextView_underlined = 1;
        
      // attrs for the LoadingImageView class
        public static final int[] LoadingImageView = {
            R.attr.imageAspectRatioAdjust, R.attr.imageAspectRatio,
            R.attr.circleCrop
        };
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_circleCrop = 2;

        // attrs for the RootLayout class
        public static final int[] RootLayout = {
        	 R.attr.disableCarat, R.attr.caratDrawable, R.attr.shadow,
        	 R.attr.shadowWidth, R.attr.touchOffset, R.attr.startMenuOffset,
        	 R.attr.menuHintToShow
        };
        public static final int RootLayout_disableCarat = 0;
        public static final int RootLayout_caratDrawable = 1;
        public static final int RootLayout_shadow = 2;
        public static final int RootLayout_shadowWidth = 3;
        public static final int RootLayout_touchOffset = 4;
        public static final int RootLayout_startMenuOffset = 5;
        public static final int RootLayout_menuHintToShow = 6;

        // attrs for RootLayout.LayoutParams
        public static final int[] RootLayout_LayoutParams = {
        	R.attr.isMenu
        };
        public static final int RootLayout_LayoutParams_isMenu = 0;

        public static final int[] SignInButton = {
                R.attr.buttonSize, R.attr.colorScheme, R.attr.scopeUris };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        
        public static final int[] ViewPagerIndicator = {
                R.attr.vpiCirclePageIndicatorStyle
        };
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
    }
}
