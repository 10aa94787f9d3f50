package com.example.androidffmpeg;

/**
 * Generated layout resource ID used by onCreate.
 */
public final class R$layout {
	public static final int activity_main=0x7f030000;
}
