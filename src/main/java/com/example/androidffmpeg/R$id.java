package com.example.androidffmpeg;

/**
 * Generated view ID for the settings menu item.
 */
public final class R$id {
	public static final int action_settings=0x7f090060;
}
