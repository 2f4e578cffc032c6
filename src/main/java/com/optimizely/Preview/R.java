package com.optimizely.Preview;

public final class R {
	public static final class color {
		public static final int accent = 0x7f0d0005;
		public static final int primary = 0x7f0d0095;
		public static final int primary_dark = 0x7f0d0099;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f09001d;
		public static final int activity_vertical_margin = 0x7f090055;
		public static final int padding = 0x7f0900e0;
	}
	public static final class drawable {
		public static final int ic_check_black_24dp = 0x7f020112;
		public static final int ic_close_black_24dp = 0x7f020113;
		public static final int ic_exit_to_app_white_24dp = 0x7f02011a;
		public static final int ic_info_black_18dp = 0x7f02011d;
		public static final int ic_library_books_white_24dp = 0x7f02011f;
	}
	public static final class id {
		public static final int activity_log = 0x7f0f0375;
		public static final int button = 0x7f0f00c9;
		public static final int button2 = 0x7f0f00ca;
		public static final int buttonBar = 0x7f0f00ee;
		public static final int desc = 0x7f0f02d8;
		public static final int done = 0x7f0f00c3;
		public static final int expList = 0x7f0f00ed;
		public static final int icon = 0x7f0f0086;
		public static final int iconFrame = 0x7f0f02d5;
		public static final int list = 0x7f0f00f0;
		public static final int quit = 0x7f0f0376;
		public static final int reset = 0x7f0f00ef;
		public static final int textView = 0x7f0f00c4;
		public static final int textView2 = 0x7f0f00c5;
		public static final int textView3 = 0x7f0f00c6;
		public static final int textView4 = 0x7f0f00c7;
		public static final int textView5 = 0x7f0f00c8;
		public static final int timeStamp = 0x7f0f02d7;
		public static final int type = 0x7f0f02d6;
	}
	public static final class layout {
		public static final int activity_edit_info = 0x7f040020;
		public static final int activity_preview = 0x7f040029;
		public static final int activity_preview_logs = 0x7f04002a;
		public static final int activity_preview_vars = 0x7f04002b;
		public static final int row_log = 0x7f0400bc;
		public static final int row_var = 0x7f0400bd;
	}
	public static final class menu {
		public static final int menu_preview_exps = 0x7f110000;
	}
	public static final class string {
		public static final int act_exp_title = 0x7f08004c;
		public static final int apply_button_title = 0x7f0800e8;
		public static final int button_done = 0x7f080101;
		public static final int button_reset = 0x7f080102;
		public static final int cd_log_row_icon = 0x7f08010c;
		public static final int edit_info_ab_title = 0x7f0801c9;
		public static final int edit_mode_desc = 0x7f0801d7;
		public static final int exit_preview_button = 0x7f0801f8;
		public static final int menu_activity = 0x7f0802e5;
		public static final int menu_quit = 0x7f0802e8;
		public static final int navigation_section_description = 0x7f080314;
		public static final int navigation_section_title = 0x7f080315;
		public static final int original_var_label = 0x7f08038f;
		public static final int row_title_error = 0x7f0803ef;
		public static final int row_title_event = 0x7f0803f0;
		public static final int start_preview_button = 0x7f0804d7;
		public static final int timestamp_just_now_label = 0x7f080507;
		public static final int variations_section_description = 0x7f08056a;
		public static final int variations_section_title = 0x7f08056b;
	}
	public static final class style {
		public static final int baseTheme = 0x7f0a002d;
		public static final int editInfoTheme = 0x7f0a01ed;
		public static final int previewExpTheme = 0x7f0a021f;
		public static final int previewLogTheme = 0x7f0a0220;
		public static final int previewVarTheme = 0x7f0a0221;
	}
}
