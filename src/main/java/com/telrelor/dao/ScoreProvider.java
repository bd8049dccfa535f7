/*
 * Serves three score tables (local, country and global) through a content provider whose URIs name
 * a table and, optionally, a single row id. Every operation first resolves the URI through the
 * static matcher, then runs against the database opened by the nested helper. Collection URIs pass
 * the caller's where clause straight through, while row URIs put an _id test in front of it.
 * Writes notify observers of the URI and query cursors watch their URI, so listeners can refresh
 * after changes. The helper builds all three tables from one template and seeds the country and
 * global tables with twenty placeholder rows each.
 */
package com.telrelor.dao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import java.text.MessageFormat;

public class ScoreProvider extends ContentProvider {

	private static final String TAG = "ScoreProvider";

	private static final UriMatcher sUriMatcher;

	/**
	 * Row-URI codes must stay above the collection codes, because getType treats any code of
	 * LOCAL_SCORE_ID or more as a single row.
	 */
	private static final int LOCAL_SCORES = 1;
	private static final int COUNTRY_SCORES = 2;
	private static final int GLOBAL_SCORES = 3;
	private static final int LOCAL_SCORE_ID = 4;
	private static final int COUNTRY_SCORE_ID = 5;
	private static final int GLOBAL_SCORE_ID = 6;

	static {
		// With NO_MATCH, match returns -1 for an unknown URI, which every switch below sends to
		// its default branch and an IllegalArgumentException.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(ScoreProviderMetaData.AUTHORITY, ScoreProviderMetaData.LOCAL_CONTEXT,
				LOCAL_SCORES);
		sUriMatcher.addURI(ScoreProviderMetaData.AUTHORITY, ScoreProviderMetaData.COUNTRY_CONTEXT,
				COUNTRY_SCORES);
		sUriMatcher.addURI(ScoreProviderMetaData.AUTHORITY, ScoreProviderMetaData.GLOBAL_CONTEXT,
				GLOBAL_SCORES);
		sUriMatcher.addURI(ScoreProviderMetaData.AUTHORITY, ScoreProviderMetaData.LOCAL_CONTEXT
				+ "/#", LOCAL_SCORE_ID);
		sUriMatcher.addURI(ScoreProviderMetaData.AUTHORITY, ScoreProviderMetaData.COUNTRY_CONTEXT
				+ "/#", COUNTRY_SCORE_ID);
		sUriMatcher.addURI(ScoreProviderMetaData.AUTHORITY, ScoreProviderMetaData.GLOBAL_CONTEXT
				+ "/#", GLOBAL_SCORE_ID);
	}

	/**
	 * Set in onCreate, and every operation opens the database through it, so no operation can run
	 * before onCreate.
	 */
	private ScoreOpenHelper mOpenHelper;

	@Override
	public int delete(Uri url, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = 0;

		switch (sUriMatcher.match(url)) {

		case LOCAL_SCORES:
			count = db.delete(ScoreProviderMetaData.ScoreTableMetaData.LOCAL_TABLE_NAME, where,
					whereArgs);
			break;

		case COUNTRY_SCORES:
			count = db.delete(ScoreProviderMetaData.ScoreTableMetaData.COUNTRY_TABLE_NAME, where,
					whereArgs);
			break;

		case GLOBAL_SCORES:
			count = db.delete(ScoreProviderMetaData.ScoreTableMetaData.GLOBAL_TABLE_NAME, where,
					whereArgs);
			break;

		case LOCAL_SCORE_ID:
			// Segment 0 is the table path and segment 1 the numeric id. The id test is ANDed with
			// the caller's clause, so .../localscores/7 with where "score<100" deletes by "_id=7
			// AND (score<100)".
			String locScoreID = url.getPathSegments().get(1);
			count = db.delete(ScoreProviderMetaData.ScoreTableMetaData.LOCAL_TABLE_NAME,
					ScoreProviderMetaData.ScoreTableMetaData._ID + "=" + locScoreID
							+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;

		case COUNTRY_SCORE_ID:
			String couScoreID = url.getPathSegments().get(1);
			count = db.delete(ScoreProviderMetaData.ScoreTableMetaData.COUNTRY_TABLE_NAME,
					ScoreProviderMetaData.ScoreTableMetaData._ID + "=" + couScoreID
							+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;

		case GLOBAL_SCORE_ID:
			String glbScoreID = url.getPathSegments().get(1);
			count = db.delete(ScoreProviderMetaData.ScoreTableMetaData.GLOBAL_TABLE_NAME,
					ScoreProviderMetaData.ScoreTableMetaData._ID + "=" + glbScoreID
							+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + url);
		}

		// Observers of the URI are notified even when no row was deleted.
		getContext().getContentResolver().notifyChange(url, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// Single-row URIs get the item type, every other URI the directory type.
		return sUriMatcher.match(uri) >= LOCAL_SCORE_ID ? ScoreProviderMetaData.ScoreTableMetaData.CONTENT_ITEM_TYPE
				: ScoreProviderMetaData.ScoreTableMetaData.CONTENT_TYPE;
	}

	/**
	 * Only collection URIs accept inserts, and a row URI falls to the default branch and throws.
	 * The caller chooses _id, and because the schema makes _id an INTEGER primary key, the row id
	 * SQLite returns is that same _id.
	 */
	@Override
	public Uri insert(Uri url, ContentValues initialValues) {
		// The caller must supply the score ID
		if (!initialValues.containsKey(BaseColumns._ID))
			throw new SQLException("Failed to insert row because Score ID is needed " + url);

		long rowId;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		switch (sUriMatcher.match(url)) {
		case LOCAL_SCORES:
			rowId = db.insert(ScoreProviderMetaData.ScoreTableMetaData.LOCAL_TABLE_NAME,
					BaseColumns._ID, initialValues);
			break;

		case COUNTRY_SCORES:
			rowId = db.insert(ScoreProviderMetaData.ScoreTableMetaData.COUNTRY_TABLE_NAME,
					BaseColumns._ID, initialValues);
			break;

		case GLOBAL_SCORES:
			rowId = db.insert(ScoreProviderMetaData.ScoreTableMetaData.GLOBAL_TABLE_NAME,
					BaseColumns._ID, initialValues);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + url);
		}

		// insert returns -1 on failure, such as a duplicate _ID; any other row id, 0 included, is
		// the stored row.
		if (rowId >= 0) {
			// Inserting _id 5 through .../globalscores returns and notifies .../globalscores/5.
			Uri narrowUri = ContentUris.withAppendedId(url, rowId);
			getContext().getContentResolver().notifyChange(narrowUri, null);
			return narrowUri;
		}

		throw new SQLException("Failed to insert row into " + url);
	}

	@Override
	public boolean onCreate() {
		Log.d(TAG, "Creating SQLite Open Helper.");
		mOpenHelper = new ScoreOpenHelper(getContext());
		return (mOpenHelper == null) ? false : true;
	}

	/**
	 * Seeds a table with twenty rows, _id 0 to 19, each with a dashed user and country, score 0
	 * and facebook id -1, all in one transaction. If a SQLException escapes,
	 * setTransactionSuccessful is skipped and endTransaction rolls back every row inserted so far.
	 */
	private static void initTable(SQLiteDatabase db, String tableName) {
		ContentValues row = new ContentValues(
				ScoreProviderMetaData.ScoreTableMetaData.PROJECTION.length);
		try {
			db.beginTransaction();
			for (int i = 0; i < 20; i++) {
				row.put(ScoreProviderMetaData.ScoreTableMetaData._ID, i);
				row.put(ScoreProviderMetaData.ScoreTableMetaData.USER, "--------");
				row.put(ScoreProviderMetaData.ScoreTableMetaData.SCORE, 0);
				row.put(ScoreProviderMetaData.ScoreTableMetaData.COUNTRY, "--");
				row.put(ScoreProviderMetaData.ScoreTableMetaData.FACEBOOK_ID, -1);
				db.insert(tableName, BaseColumns._ID, row);
				row.clear();
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			Log.e(TAG, "Cannot initialize the scores table : " + tableName);
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public Cursor query(Uri url, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {

		String orderBy;
		String limit = null;
		SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
		// Without a caller sort order, rows come back highest score first; limit stays null, so
		// the row count is not capped.
		if (sortOrder == null) {
			orderBy = ScoreProviderMetaData.ScoreTableMetaData.SCORE + " DESC";
		} else {
			orderBy = sortOrder;
		}

		switch (sUriMatcher.match(url)) {
		case LOCAL_SCORES:
			qBuilder.setTables(ScoreProviderMetaData.ScoreTableMetaData.LOCAL_TABLE_NAME);
			break;

		case COUNTRY_SCORES:
			qBuilder.setTables(ScoreProviderMetaData.ScoreTableMetaData.COUNTRY_TABLE_NAME);
			break;

		case GLOBAL_SCORES:
			qBuilder.setTables(ScoreProviderMetaData.ScoreTableMetaData.GLOBAL_TABLE_NAME);
			break;

		case LOCAL_SCORE_ID:
			qBuilder.setTables(ScoreProviderMetaData.ScoreTableMetaData.LOCAL_TABLE_NAME);
			// The builder joins this id test with any caller selection by AND, so a row URI can
			// only narrow to that one row.
			qBuilder.appendWhere(ScoreProviderMetaData.ScoreTableMetaData._ID + "="
					+ url.getPathSegments().get(1));
			break;

		case COUNTRY_SCORE_ID:
			qBuilder.setTables(ScoreProviderMetaData.ScoreTableMetaData.COUNTRY_TABLE_NAME);
			qBuilder.appendWhere(ScoreProviderMetaData.ScoreTableMetaData._ID + "="
					+ url.getPathSegments().get(1));
			break;

		case GLOBAL_SCORE_ID:
			qBuilder.setTables(ScoreProviderMetaData.ScoreTableMetaData.GLOBAL_TABLE_NAME);
			qBuilder.appendWhere(ScoreProviderMetaData.ScoreTableMetaData._ID + "="
					+ url.getPathSegments().get(1));
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + url);
		}

		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor c = null;
		try {
			c = qBuilder
					.query(db, projection, selection, selectionArgs, null, null, orderBy, limit);
		} catch (Exception e) {
			Log.e("provider", "exception", e);
			// The exception is logged and rethrown, so the caller still receives the failure.
			throw e;
		}

		final int count = c.getCount();
		// An empty result is only logged, together with the full SQL the builder produces; the
		// empty cursor is still returned.
		if (count == 0) {
			Log.e(TAG, "The query returned no results: "
					+ qBuilder.buildQuery(projection, selection, selectionArgs, null, null,
							orderBy, limit));
		}

		// Ties the cursor to the URI, so a notifyChange on it from delete, insert or update
		// reaches the cursor's observers.
		c.setNotificationUri(getContext().getContentResolver(), url);

		return c;
	}

	/**
	 * Mirrors delete: collection URIs pass the where clause through, row URIs put the id test in
	 * front of it, and the result is the number of rows changed.
	 */
	@Override
	public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = 0;
		switch (sUriMatcher.match(url)) {

		case LOCAL_SCORES:
			count = db.update(ScoreProviderMetaData.ScoreTableMetaData.LOCAL_TABLE_NAME, values,
					where, whereArgs);
			break;

		case COUNTRY_SCORES:
			count = db.update(ScoreProviderMetaData.ScoreTableMetaData.COUNTRY_TABLE_NAME, values,
					where, whereArgs);
			break;

		case GLOBAL_SCORES:
			count = db.update(ScoreProviderMetaData.ScoreTableMetaData.GLOBAL_TABLE_NAME, values,
					where, whereArgs);
			break;

		case LOCAL_SCORE_ID:
			String locScoreID = url.getPathSegments().get(1);
			count = db.update(ScoreProviderMetaData.ScoreTableMetaData.LOCAL_TABLE_NAME, values,
					ScoreProviderMetaData.ScoreTableMetaData._ID + "=" + locScoreID
							+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;

		case COUNTRY_SCORE_ID:
			String couScoreID = url.getPathSegments().get(1);
			count = db.update(ScoreProviderMetaData.ScoreTableMetaData.COUNTRY_TABLE_NAME, values,
					ScoreProviderMetaData.ScoreTableMetaData._ID + "=" + couScoreID
							+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;

		case GLOBAL_SCORE_ID:
			String glbScoreID = url.getPathSegments().get(1);
			count = db.update(ScoreProviderMetaData.ScoreTableMetaData.GLOBAL_TABLE_NAME, values,
					ScoreProviderMetaData.ScoreTableMetaData._ID + "=" + glbScoreID
							+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + url);
		}

		getContext().getContentResolver().notifyChange(url, null);

		return count;
	}

	/**
	 * Owns the database file and its schema: it creates the three tables on first open and
	 * rebuilds two of them when the stored version is older than the one passed to super.
	 */
	public static class ScoreOpenHelper extends SQLiteOpenHelper {

		private static final String TAG = "ScoreOpenHelper";

		/**
		 * MessageFormat fills {0} with a table name, so all three tables share this same column
		 * set; _id as INTEGER primary key also serves as SQLite's row id.
		 */
		private static final String SCORES_TABLE_CREATE = " CREATE TABLE IF NOT EXISTS {0} ("
				+ "_id INTEGER NOT NULL,user TEXT,score INTEGER,country TEXT,facebookid INTEGER, PRIMARY KEY ( _id ), UNIQUE ( _id ))";

		private static final String DROP_TABLE = " DROP TABLE IF EXISTS ";

		private static Context context;

		public ScoreOpenHelper(Context context) {
			// Version 2: if an existing file carries an older version, onUpgrade runs instead of
			// onCreate.
			super(context, "mobyportgames.db", null, 2);
			ScoreOpenHelper.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the file is new; the local table starts empty, while the country and
			// global tables get their placeholder rows.
			Log.i(TAG, "Creating new tables: " + SCORES_TABLE_CREATE);
			db.execSQL(MessageFormat.format(
					SCORES_TABLE_CREATE,
					new String[] { ScoreProviderMetaData.ScoreTableMetaData.LOCAL_TABLE_NAME }));

			db.execSQL(MessageFormat.format(
					SCORES_TABLE_CREATE,
					new String[] { ScoreProviderMetaData.ScoreTableMetaData.COUNTRY_TABLE_NAME }));

			db.execSQL(MessageFormat.format(
					SCORES_TABLE_CREATE,
					new String[] { ScoreProviderMetaData.ScoreTableMetaData.GLOBAL_TABLE_NAME }));

			// init the Country and Global tables
			ScoreProvider.initTable(db,
					ScoreProviderMetaData.ScoreTableMetaData.COUNTRY_TABLE_NAME);
			ScoreProvider.initTable(db, ScoreProviderMetaData.ScoreTableMetaData.GLOBAL_TABLE_NAME);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
					+ ", which will destroy all old data");
			// Only the country and global tables are dropped; onCreate then recreates and reseeds
			// them, while the local table and its rows stay because of IF NOT EXISTS.
			db.execSQL(DROP_TABLE + ScoreProviderMetaData.ScoreTableMetaData.COUNTRY_TABLE_NAME);
			db.execSQL(DROP_TABLE + ScoreProviderMetaData.ScoreTableMetaData.GLOBAL_TABLE_NAME);

			onCreate(db);
		}
	}

}
