package com.example.androidffmpeg;

/**
 * Generated dimension resource IDs for the activity margins.
 */
public final class R$dimen {
	public static final int activity_horizontal_margin=0x7f05000d;
	public static final int activity_vertical_margin=0x7f05000e;
}
