/*
 * Streams a raw resource into a file in 8 KB chunks, writing only as many bytes as each read
 * returned. Both streams close on exit, and any failure is logged, not rethrown.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a raw resource's bytes into a file.
 */
public class ResourceCopier {
	public static void copyResource(Context context, int resourceId, File file) {
		try (InputStream in = context.getResources().openRawResource(resourceId);
				OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (Exception e) {
			Log.e("ResourceCopier", "copy failed", e);
		}
	}
}
