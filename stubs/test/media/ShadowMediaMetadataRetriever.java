/*
 * Stand-in for the device's media framework (a device part, not rebuilt here): a Robolectric
 * shadow of MediaMetadataRetriever that reads the real file with Debian's ffprobe. It answers the
 * duration in ms and the video's width and height; a file that ffprobe can't read makes
 * setDataSource throw IllegalArgumentException, as the device does. Frames are not decoded:
 * frame requests get a placeholder bitmap of the video's or the asked size, filled mid grey.
 */
package media;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaMetadataRetriever.class)
public class ShadowMediaMetadataRetriever {
	private final Map<Integer, String> metadata = new HashMap<>();

	@Implementation
	protected void setDataSource(String path) {
		metadata.clear();
		try {
			Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
					"format=duration:stream=codec_type,width,height", "-of", "default=nw=1", path)
					.redirectErrorStream(true).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			boolean video = false;
			for (String line; (line = reader.readLine()) != null;) {
				String[] entry = line.split("=", 2);
				if (entry.length < 2 || entry[1].equals("N/A")) {
					continue;
				}
				if (entry[0].equals("codec_type")) {
					video = entry[1].equals("video") && !metadata.containsKey(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
				} else if (video && entry[0].equals("width")) {
					metadata.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, entry[1]);
				} else if (video && entry[0].equals("height")) {
					metadata.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, entry[1]);
				} else if (entry[0].equals("duration")) {
					metadata.put(MediaMetadataRetriever.METADATA_KEY_DURATION,
							String.valueOf(Math.round(Double.parseDouble(entry[1]) * 1000)));
				}
			}
			if (process.waitFor() != 0 || !metadata.containsKey(MediaMetadataRetriever.METADATA_KEY_DURATION)) {
				throw new IllegalArgumentException("setDataSource failed: " + path);
			}
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Implementation
	protected String extractMetadata(int keyCode) {
		return metadata.get(keyCode);
	}

	@Implementation
	protected Bitmap getFrameAtTime(long timeUs, int option, MediaMetadataRetriever.BitmapParams params) {
		// With no video stream the width is null, so parseInt throws NumberFormatException, unlike
		// Android, which returns null when no frame can be had.
		return getScaledFrameAtTime(timeUs, option,
				Integer.parseInt(metadata.get(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
				Integer.parseInt(metadata.get(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)), params);
	}

	@Implementation
	protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight,
			MediaMetadataRetriever.BitmapParams params) {
		Bitmap frame = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.GRAY);
		return frame;
	}
}
