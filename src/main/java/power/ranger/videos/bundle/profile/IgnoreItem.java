/*
 * Static helpers for the ignore list, all working through the shared wikiApplication.database.
 * remove deletes the row for a userId and reports whether any row went; getIgnore looks a userId
 * up and returns the stored value, or null when there is no match. Both catch SQLException, log it
 * and fall back to false or null.
 */
package power.ranger.videos.bundle.profile;

import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import power.ranger.videos.bundle.wikiApplication;

final public class IgnoreItem {
	
	/**
	 * Remove specific ignore item from storage(not from memory).
	 **/
	public static boolean remove(String userId) {
		
		boolean delete_result = false;
		try {
			delete_result = wikiApplication.database.removeIgnore(userId);
			Log.d("app","IgnoreItem.DeleteFromIgnoreItem() nickId=" + userId + ". delete_result=" + delete_result);
		} catch (SQLException e) {
			Log.e("app","IgnoreItem.DeleteFromIgnoreItem() e=" + e);
		}
		
		return delete_result;
	}
	
	/**
	 * Return the ignored userId, or null if it is not in the ignore list.
	 **/
	public static String getIgnore(String userId) {
		
		Cursor mCursor = null;
		String result = null;
		try {
			mCursor = wikiApplication.database.getIgnored(userId);
			if (mCursor.getCount() > 0) {
				if (mCursor.moveToFirst())
					result = mCursor.getString(mCursor.getColumnIndexOrThrow("userId"));
			}
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e("app","IgnoreItem.GetIgnoreItem() e=" + e);
		}
		
		// The cursor is closed after the catch, so it is released whether or not the lookup threw;
		// if the query itself threw, mCursor is still null and is skipped.
		if (mCursor != null) mCursor.close();
		return result;
	}
}
