package com.example.androidffmpeg;

public final class R {
	/**
	 * Generated dimension resource IDs for the activity margins.
	 */
	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f05000d;
		public static final int activity_vertical_margin=0x7f05000e;
	}

	/**
	 * Generated drawable resource ID for the launcher icon.
	 */
	public static final class drawable {
		public static final int ic_launcher=0x7f02004a;
	}

	/**
	 * Generated view ID for the settings menu item.
	 */
	public static final class id {
		public static final int action_settings=0x7f090060;
	}

	/**
	 * Generated layout resource ID used by onCreate.
	 */
	public static final class layout {
		public static final int activity_main=0x7f030000;
	}

	/**
	 * Generated menu resource ID for the main options menu.
	 */
	public static final class menu {
		public static final int main=0x7f0b0000;
	}

	/**
	 * Raw resource IDs of the two bundled FFmpeg binaries chosen by installBinary.
	 */
	public static final class raw {
		public static final int ffmpeg=0x7f040000;
		public static final int ffmpeg_x86=0x7f040001;
	}

	/**
	 * Generated string resource IDs for the app's text.
	 */
	public static final class string {
		public static final int action_settings=0x7f07004c;
		public static final int app_name=0x7f070000;
		public static final int hello_world=0x7f07004d;
	}

	/**
	 * Generated style resource IDs for the app theme.
	 */
	public static final class style {
		public static final int AppBaseTheme=0x7f080007;
		public static final int AppTheme=0x7f080008;
	}
}
