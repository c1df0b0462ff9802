// Stand-in for the phone's media store (authority "media"): one table of audio files for every
// volume; a row's type is its mime type. Tests play the media scanner by inserting rows.
package host;

import android.database.Cursor;
import android.net.Uri;

public class MediaStoreProvider extends TableProvider {

	public MediaStoreProvider() {
		super("audio", "_data TEXT, title TEXT, _size INTEGER, mime_type TEXT, is_ringtone INTEGER,"
				+ " is_notification INTEGER, is_alarm INTEGER, is_music INTEGER");
	}

	@Override
	public String getType(Uri uri) {
		String row = where(uri, null);
		// The platform gives a table URI a directory type; here it gets null.
		if (row == null)
			return null;
		Cursor cursor = db.query("audio", new String[] { "mime_type" }, row, null, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
