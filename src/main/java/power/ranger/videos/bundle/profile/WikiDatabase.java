package power.ranger.videos.bundle.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Simple wiki database access helper class. Defines the basic CRUD operations
 * for the history/ignore related application, and gives the ability to list all
 * history as well as retrieve or modify a specific item.
 **/
public final class WikiDatabase {

	/*--------------------------------------------------------------------------
	 * FIELDS
	 -------------------------------------------------------------------------*/
	
	private final Context context;
	/**
	 * Null until open() runs. Every other method uses it, so open() must be called first.
	 */
	private SQLiteDatabase db;
	private WikiDbHelper dbHelper;

	/*--------------------------------------------------------------------------
	 * CONSTRUCTORS
	 -------------------------------------------------------------------------*/
	public WikiDatabase(Context ctx) {
		
		this.context = ctx;
	}

	/*--------------------------------------------------------------------------
	 * PUBLIC METHODS
	 -------------------------------------------------------------------------*/
	
	/**
	 * Remove specific page title from History.
	 **/
	public final boolean removeFromHistory(String title) {
		
		return db.delete("history", "title=?", new String[] {title}) > 0;
	}
	
	/**
	 * Remove specific ignore item for an userId.
	 **/
	public final boolean removeIgnore(String userId) {
		
		return db.delete("ignore", "userId=?", new String[] {userId}) > 0;
	}
	
	/**
	 * Update specific ignore item in the ignore list.
	 **/
	public final boolean updateIgnore(String userId) {
		
		ContentValues args = new ContentValues();
		args.put("userId", userId);
		// Writes userId back to itself. Returns true only when a matching row exists.
		return db.update("ignore", args, "userId=?", new String[] {userId}) > 0;
	}
	
	/**
	 * Return a Cursor over the ignore item requested.
	 **/
	public final Cursor getIgnored(String userId) {
		
		// A distinct query on the key column gives zero or one row. The cursor is moved to that
		// row, and the caller must close it.
		Cursor mCursor =
				db.query(true, "ignore",
							   new String[] {"userId"},
							   "userId=?",
							   new String[] {userId}, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	/**
	 * Return a Cursor over all history titles, most recently modified first.
	 **/
	public final Cursor getAllHistory() {
		
		// Newest first. History.getAll relies on this order when it keeps the first 100 titles.
		return db.query("history",
						new String[] {"title"},
						null, null, null, null, "lastmodified DESC");
	}
	
	/**
	 * Force update existing History to have modification date update.
	 **/
	public final boolean touchHistory(String title) {
	
		ContentValues args = new ContentValues();
		args.put("title", title);
		args.put("lastmodified", System.currentTimeMillis());
		// Matches nothing when the title is absent. History.markViewed checks with findHistory
		// first and adds the title instead.
		return db.update("history", args, "title=?", new String[] {title}) > 0;
	}

	/**
	 * Add the userId provided to the ignore list. If the item is successfully created
	 * return the new rowId for it, otherwise return a -1 to indicate failure.
	 **/
	public final long addIgnore(String userId) {
		
		ContentValues initialValues = new ContentValues();
		initialValues.put("userId", userId);
		// Returns -1 when the userId is already present, because it is the primary key.
		return db.insert("ignore", null, initialValues);
	}
	
	/**
	 * Find a particular item in History.
	 **/
	public final Cursor findHistory(String title) {

		Cursor mCursor =
				db.query(true, "history",
							   new String[] {"title"},
							   "title=?",
							   new String[] {title}, null, null,
							   null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	/**
	 * Delete all history from the database.
	 **/
	public final boolean clearHistory() { return db.delete("history", null, null) > 0; }

	/**
	 * Add the title provided to History with the current time. If the item is
	 * successfully created return the new rowId for it, otherwise return a -1
	 * to indicate failure.
	 **/
	public final long addHistory(String title) {
		
		ContentValues initialValues = new ContentValues();
		initialValues.put("title", title);
		initialValues.put("lastmodified", System.currentTimeMillis());
		// Returns -1 for a title that is already stored. Use touchHistory to refresh an existing
		// title.
		return db.insert("history", null, initialValues);
	}

	/**
	 * Open the wiki database. If it cannot be opened, try to create a new
	 * instance of the database. If it cannot be created, throw an exception to
	 * signal the failure
	 *
	 * @return this (self reference, allowing this to be chained in an
	 *         initialisation call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 **/
	public final WikiDatabase open() {
		
		dbHelper = new WikiDbHelper(context);
		// Throws SQLiteException when the database can't be opened for writing.
		db = dbHelper.getWritableDatabase();
		return this;
	}
}
