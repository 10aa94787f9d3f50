package com.example.androidffmpeg;

/**
 * Generated menu resource ID for the main options menu.
 */
public final class R$menu {
	public static final int main=0x7f0b0000;
}
