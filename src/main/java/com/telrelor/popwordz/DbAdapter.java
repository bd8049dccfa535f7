package com.telrelor.popwordz;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The player's name and country position, kept in a one-row table of the score database.
 */
public class DbAdapter {
	Context context;
	SQLiteDatabase db;

	public DbAdapter(Context context) {
		this.context = context;
	}

	public void prepareDbConnection() {
		db = context.openOrCreateDatabase("mobyportgames.db", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS user_info (name TEXT, country INTEGER)");
	}

	/**
	 * Returns a cursor already on the user row (column 0 the name, 1 the country position), or an
	 * empty cursor when none was saved.
	 */
	public Cursor getUserInfo() {
		Cursor c = db.rawQuery("SELECT name, country FROM user_info", null);
		c.moveToFirst();
		return c;
	}

	public void updateUserInfo(String name, int country) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("country", country);
		db.delete("user_info", null, null);
		db.insert("user_info", null, values);
	}

	public void closeDb() {
		db.close();
	}
}
