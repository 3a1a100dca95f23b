package power.ranger.videos.bundle.profile;

import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import java.util.Vector;

import power.ranger.videos.bundle.wikiApplication;

final public class History {

	/**
	 * Delete all history from storage(not from memory).
	 **/
	public static boolean clear() {
		
		boolean clear = false;
		// Returns false without touching storage when database is null.
		if (wikiApplication.database != null) {
			try {
				clear = wikiApplication.database.clearHistory();
				Log.d("app","History.DeleteAllHistory(). delete_result=" + clear);
			} catch (SQLException e) {
				Log.e("app","History.DeleteAllHistory() e=" + e);
			}
		}
		
		return clear;
	}
	
	/**
	 * Remove specific page title from storage(not from memory).
	 **/
	public static boolean remove(String title) {

		boolean remove = false;
		if (wikiApplication.database != null) {
			// Titles are stored with each ' replaced by {quote}. For example, Rock 'n' Roll is
			// stored as Rock {quote}n{quote} Roll. Every lookup must use the same encoding.
			String titleDbEncoded = title.replace("'", "{quote}");
			try {
				remove = wikiApplication.database.removeFromHistory(titleDbEncoded);
			} catch (SQLException e) {
				Log.e("app","History.DeleteFromHistory() e=" + e);
			}
		}

		return remove;
	}
		
	
	/**
	 * Return the list of all titles in the database, most recent first.
	 * Each title in the list has its quotes converted back.
	 * Titles beyond the first 100 are removed from storage.
	 *
	 * @return Vector of titles. Or null if there are none or there has been a SQLException.
	 **/
	public static Vector getAll() {
		
		Vector vResult = null;
		if (wikiApplication.database != null) {
			Cursor mCursor = null;
			try {
				mCursor = wikiApplication.database.getAllHistory();
				if (mCursor.getCount() > 0) {
					vResult = null;
					int index = 0;
					while (mCursor.moveToNext()) {

						if (vResult == null) {
							vResult = new Vector();
						}
						
						// Retrieve item from database and change {quotes}.
						String titleDbEncoded = mCursor.getString(mCursor.getColumnIndexOrThrow("title"));
						// \Q...\E makes the braces literal, which undoes the encoding applied by
						// remove and markViewed.
						String title = titleDbEncoded.replaceAll("\\Q{quote}\\E", "'");
						
						// Limit/cleanup method
						if (index < 100) {
							vResult.add(title);
							index++;
						}
						else {
							remove(title);
							index++;
						}
					}
				}
			} catch(SQLException e) {
				Log.e("app","History.GetAllHistory() e=" + e);
			}
			
			if (mCursor != null) mCursor.close();
		}
		
		// Returns null rather than an empty vector when there are no rows, database is null
		// or a SQLException was caught.
		return vResult;
	}
	
	/**
	 * Update the modification date of an existing History item, or add it to History.
	 **/
	public static void markViewed(String title) {

		if (wikiApplication.database != null) {
			Cursor mCursor = null;
			String titleDbEncoded = title.replace("'", "{quote}");
			try {
				mCursor = wikiApplication.database.findHistory(titleDbEncoded);
				// An existing title gets a fresh timestamp. Otherwise a new row is inserted.
				if (mCursor.getCount() > 0) {
					wikiApplication.database.touchHistory(titleDbEncoded);
				} else {
					wikiApplication.database.addHistory(titleDbEncoded);
				}
			} catch (SQLException e) {
				Log.e("app","History.MarkTitleViewed() e=" + e);
			}

			if (mCursor != null) mCursor.close();
		}
	}
}
