package com.example.androidffmpeg;

/**
 * Generated string resource IDs for the app's text.
 */
public final class R$string {
	public static final int action_settings=0x7f07004c;
	public static final int app_name=0x7f070000;
	public static final int hello_world=0x7f07004d;
}
