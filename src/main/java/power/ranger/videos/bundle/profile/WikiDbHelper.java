/*
 * SQLiteOpenHelper for the database file "wiki2" at schema version 1. It creates the history and
 * ignore tables on first open and, when the version changes, drops both and recreates them, so
 * stored rows are lost. WikiDatabase.open builds it and asks for a writable database, which is
 * what runs these callbacks.
 */
package power.ranger.videos.bundle.profile;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Wiki database helper class.. defines the basics for creating/using the db.
 **/
final class WikiDbHelper extends SQLiteOpenHelper {

	/*--------------------------------------------------------------------------
	 * CONSTRUCTORS
	 -------------------------------------------------------------------------*/
	
	WikiDbHelper(Context context) {
		super(context, "wiki2", null, 1);
	}

	/*--------------------------------------------------------------------------
	 * PUBLIC METHODS
	 -------------------------------------------------------------------------*/
	@Override
	public final void onCreate(SQLiteDatabase db) {
		
		// title is the primary key, so each title has at most one row; markViewed keeps this by
		// updating lastmodified on a title it already finds. getAllHistory sorts on lastmodified,
		// which holds System.currentTimeMillis values.
		db.execSQL("CREATE TABLE history (title TEXT PRIMARY KEY, lastmodified BIGINT);");
		db.execSQL("CREATE TABLE ignore (userId TEXT PRIMARY KEY);");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		Log.w("WikiMobileDbHelper", "Upgrading database from version " + oldVersion
				+ " to " + newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS history;");
		db.execSQL("DROP TABLE IF EXISTS ignore;");
		onCreate(db);
	}
}
