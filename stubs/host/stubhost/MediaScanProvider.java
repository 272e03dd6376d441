// Stand-in for the system's media provider, which Intent scans a camera intent's file output with (apps targeting
// SDK < 30): the scan answers the file's own Uri; queries find nothing. Tests register it under MediaStore.AUTHORITY.
package stubhost;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

public class MediaScanProvider extends ContentProvider {

	@Override
	public Bundle call(String sMethod, String sArg, Bundle aExtras) {
		Bundle tOut = new Bundle();
		tOut.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(sArg)));
		return tOut;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri aUri, String[] aColumns, String sWhere, String[] aArgs, String sOrder) {
		return null;
	}

	@Override
	public String getType(Uri aUri) {
		return null;
	}

	@Override
	public Uri insert(Uri aUri, ContentValues aValues) {
		return null;
	}

	@Override
	public int delete(Uri aUri, String sWhere, String[] aArgs) {
		return 0;
	}

	@Override
	public int update(Uri aUri, ContentValues aValues, String sWhere, String[] aArgs) {
		return 0;
	}
}
