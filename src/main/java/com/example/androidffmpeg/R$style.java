package com.example.androidffmpeg;

/**
 * Generated style resource IDs for the app theme.
 */
public final class R$style {
	public static final int AppBaseTheme=0x7f080007;
	public static final int AppTheme=0x7f080008;
}
