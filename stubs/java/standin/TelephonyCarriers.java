package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the device's APN table, the telephony provider's content://telephony/carriers and
 * carriers/preferapn, on an in-memory SQLite table. Tests and the example register it with
 * Robolectric.setupContentProvider(TelephonyCarriers.class, "telephony"). Like a device fresh from
 * the factory it holds one China Mobile cmnet APN, selected.
 */
public class TelephonyCarriers extends ContentProvider {
	private SQLiteDatabase db;
	private long preferred;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE carriers (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, numeric TEXT,"
				+ " mcc TEXT, mnc TEXT, apn TEXT, proxy TEXT, port TEXT, type TEXT, current INTEGER)");
		ContentValues cmnet = new ContentValues();
		cmnet.put("name", "CMNET");
		cmnet.put("numeric", "46002");
		cmnet.put("mcc", "460");
		cmnet.put("mnc", "02");
		cmnet.put("apn", "cmnet");
		cmnet.put("type", "default,supl");
		cmnet.put("current", 1);
		preferred = db.insert("carriers", null, cmnet);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String last = uri.getLastPathSegment();
		if (!"carriers".equals(last)) {
			// carriers/preferapn gives the selected row, carriers/<id> that row
			selection = "_id = ?";
			selectionArgs = new String[] { "preferapn".equals(last) ? String.valueOf(preferred) : last };
		}
		return db.query("carriers", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insert("carriers", null, values);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	/** Only carriers/preferapn: apn_id selects that row, if there is one. */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		if (!"preferapn".equals(uri.getLastPathSegment()))
			throw new UnsupportedOperationException(uri.toString());
		String id = values.getAsString("apn_id");
		if (DatabaseUtils.queryNumEntries(db, "carriers", "_id = ?", new String[] { id }) == 0)
			return 0;
		preferred = Long.parseLong(id);
		return 1;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException(uri.toString());
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
