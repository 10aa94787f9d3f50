package com.example.androidffmpeg;

/**
 * Raw resource IDs of the two bundled FFmpeg binaries chosen by installBinary.
 */
public final class R$raw {
	public static final int ffmpeg=0x7f040000;
	public static final int ffmpeg_x86=0x7f040001;
}
