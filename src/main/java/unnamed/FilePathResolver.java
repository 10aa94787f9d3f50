/*
 * Turns a picked Uri into a file path by scheme and provider. File Uris give their own path.
 * Document Uris are split at the colon of their document id, then either mapped onto external
 * storage or looked up by row id in the media store. Other content Uris are queried for their data
 * column directly. Every lookup goes through getDataColumn, so a failed query ends in null.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file-system path of a picked file, or null when nothing resolves.
 */
public class FilePathResolver {
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				// Only the primary volume resolves: "primary:Movies/doc.mp4" becomes the external
				// storage directory plus "/Movies/doc.mp4", and any other volume falls through to
				// the null below.
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
				// The row id is the last colon part, so a plain id "12" with no colon still looks
				// up row 12 of the external files table.
				return getDataColumn(context, MediaStore.Files.getContentUri("external"), "_id=?",
						new String[] { split[split.length - 1] });
			} else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				Uri contentUri = MediaStore.Files.getContentUri("external");
				// The type before the colon picks the table, video or audio; any other type keeps
				// the general files table.
				if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				return getDataColumn(context, contentUri, "_id=?", new String[] { split[1] });
			}
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		String column = MediaStore.MediaColumns.DATA;
		try (Cursor cursor = context.getContentResolver().query(uri, new String[] { column }, selection,
				selectionArgs, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(column));
			}
		} catch (Exception e) {
		}
		return null;
	}
}
