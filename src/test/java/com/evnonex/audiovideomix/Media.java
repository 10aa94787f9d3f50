/*
 * Supports both activity tests. It makes short test media by running ffmpeg on synthetic lavfi
 * sources, and it feeds a uri to the activity's last started picker as an OK result. A provider
 * serves _data rows from a static id-to-path map, which tests fill before picking content uris.
 */
package com.evnonex.audiovideomix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.shadows.ShadowActivity;

/** Test helpers: media files made with Debian's ffmpeg, picker answers, and a media store. */
public class Media {

	/** Makes a file on external storage with ffmpeg from the given input arguments. */
	static File make(String name, String... input) throws Exception {
		// Names may hold directories, such as Movies/doc.mp4, so the parent directories are made
		// first.
		File file = new File(Environment.getExternalStorageDirectory(), name);
		file.getParentFile().mkdirs();
		// The command is ffmpeg -y, then the inputs, then the output path. Two inputs give an
		// array of 5, with the path at index 4.
		String[] command = new String[input.length + 3];
		command[0] = "ffmpeg";
		command[1] = "-y";
		System.arraycopy(input, 0, command, 2, input.length);
		command[input.length + 2] = file.getPath();
		// Output is discarded, so nothing has to read the pipe; a non-zero exit fails with the
		// file name.
		Process process = new ProcessBuilder(command).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		assertEquals("ffmpeg " + name, 0, process.waitFor());
		return file;
	}

	static File video(String name, double seconds) throws Exception {
		// 64x48 frames at 10 per second, so a 2 second clip holds 20 frames.
		return make(name, "-f", "lavfi", "-i", "testsrc=size=64x48:rate=10:duration=" + seconds, "-pix_fmt", "yuv420p");
	}

	static File audio(String name, double seconds) throws Exception {
		return make(name, "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds);
	}

	/** Answers the picker that the activity started last with the given uri. */
	static ShadowActivity.IntentForResult answer(Activity activity, Uri uri) {
		// Taking the request off the queue means each call answers one picker, and another call
		// needs a new click first.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
		return request;
	}

	/** Stands in for the media store: rows of _id and _data, queried by uri id or "_id=?". */
	public static class MediaStoreProvider extends ContentProvider {
		static final Map<String, String> paths = new HashMap<>();

		static Uri add(Uri table, String id, File file) {
			paths.put(id, file.getPath());
			return table.buildUpon().appendPath(id).build();
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The id comes from the "_id=?" argument when given, otherwise from the uri's last
			// segment; an unknown id gives an empty cursor, not null.
			String id = "_id=?".equals(selection) ? args[0] : uri.getLastPathSegment();
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
			if (paths.containsKey(id)) {
				cursor.addRow(new Object[] { paths.get(id) });
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
