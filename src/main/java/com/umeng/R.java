package com.umeng;

public final class R {
	private R() {
	}

	public static final class layout {
		public static final int socialize_share_menu_item = 2131493030;
		public static final int umeng_socialize_oauth_dialog = 2131493045;
		public static final int umeng_socialize_share = 2131493046;

		private layout() {
		}
	}

	public static final class id {
		public static final int progress_bar_parent = 2131296688;
		public static final int root = 2131296774;
		public static final int socialize_image_view = 2131296821;
		public static final int socialize_text_view = 2131296822;
		public static final int umeng_back = 2131297059;
		public static final int umeng_del = 2131297060;
		public static final int umeng_image_edge = 2131297061;
		public static final int umeng_share_btn = 2131297062;
		public static final int umeng_share_icon = 2131297063;
		public static final int umeng_socialize_follow = 2131297064;
		public static final int umeng_socialize_follow_check = 2131297065;
		public static final int umeng_socialize_share_bottom_area = 2131297066;
		public static final int umeng_socialize_share_edittext = 2131297067;
		public static final int umeng_socialize_share_titlebar = 2131297068;
		public static final int umeng_socialize_share_word_num = 2131297069;
		public static final int umeng_socialize_titlebar = 2131297070;
		public static final int umeng_title = 2131297071;
		public static final int umeng_web_title = 2131297072;
		public static final int webView = 2131297100;

		private id() {
		}
	}

	public static final class drawable {
		public static final int umeng_socialize_back_icon = 2131231612;
		public static final int umeng_socialize_btn_bg = 2131231613;
		public static final int umeng_socialize_copy = 2131231614;
		public static final int umeng_socialize_copyurl = 2131231615;
		public static final int umeng_socialize_delete = 2131231616;
		public static final int umeng_socialize_edit_bg = 2131231618;
		public static final int umeng_socialize_menu_default = 2131231620;
		public static final int umeng_socialize_more = 2131231621;
		public static final int umeng_socialize_share_music = 2131231624;
		public static final int umeng_socialize_share_video = 2131231625;
		public static final int umeng_socialize_share_web = 2131231626;

		private drawable() {
		}
	}

	public static final class string {
		public static final int app_name = 2131755067;
		public static final int umeng_socialize_sharetodouban = 2131755861;
		public static final int umeng_socialize_sharetolinkin = 2131755862;
		public static final int umeng_socialize_sharetorenren = 2131755863;
		public static final int umeng_socialize_sharetosina = 2131755864;
		public static final int umeng_socialize_sharetotencent = 2131755865;
		public static final int umeng_socialize_sharetotwitter = 2131755866;

		private string() {
		}
	}

	public static final class style {
		public static final int Theme_UMDefault = 2131820912;
		public static final int umeng_socialize_popup_dialog = 2131821093;

		private style() {
		}
	}
}
