package com.example.androidffmpeg;

/**
 * Generated drawable resource ID for the launcher icon.
 */
public final class R$drawable {
	public static final int ic_launcher=0x7f02004a;
}
