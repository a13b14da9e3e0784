/*
 * Stand-in for the device's media store, compiled with the tests only: the provider for the authority "media".
 * A query of MediaStore.Audio.Media.EXTERNAL_CONTENT_URI gets one row per audio file in the folder named by the
 * system property "music", in file name order, each asked-for column read off the real file.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.File;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {

	private static final Map<String, String> AUDIO_TYPES = Map.of("mp3", "audio/mpeg", "wav", "audio/x-wav",
			"ogg", "audio/ogg", "m4a", "audio/mp4", "aac", "audio/aac", "flac", "audio/flac", "mid", "audio/midi");

	static String mimeType(File file) {
		String name = file.getName();
		return AUDIO_TYPES.get(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (!MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
			return null;
		}
		File[] songs = new File(System.getProperty("music")).listFiles(f -> f.isFile() && mimeType(f) != null);
		Arrays.sort(songs);
		MatrixCursor cursor = new MatrixCursor(projection);
		for (int i = 0; i < songs.length; i++) {
			File song = songs[i];
			String name = song.getName();
			MatrixCursor.RowBuilder row = cursor.newRow();
			for (String column : projection) {
				switch (column) {
					case MediaStore.Audio.Media._ID: row.add(i + 1); break;
					case MediaStore.Audio.Media.DATA: row.add(song.getAbsolutePath()); break;
					case MediaStore.Audio.Media.DISPLAY_NAME: row.add(name); break;
					case MediaStore.Audio.Media.TITLE: row.add(name.substring(0, name.lastIndexOf('.'))); break;
					case MediaStore.Audio.Media.SIZE: row.add(song.length()); break;
					case MediaStore.Audio.Media.MIME_TYPE: row.add(mimeType(song)); break;
					default: row.add(null);
				}
			}
		}
		return cursor;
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
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
