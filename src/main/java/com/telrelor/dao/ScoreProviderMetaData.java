/*
 * Holds the constants the provider and its clients share: the authority, the three URI paths, the
 * table names, content URIs, MIME types, column names and column indexes. The provider's matcher,
 * getType and schema all read these values, so a change here changes the URIs and tables together.
 */
package com.telrelor.dao;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ScoreProviderMetaData {

	private ScoreProviderMetaData() {
	};

	public static final String AUTHORITY = "com.telrelor.popwordz.provider";

	public static final String LOCAL_CONTEXT = "localscores";
	public static final String COUNTRY_CONTEXT = "countryscores";
	public static final String GLOBAL_CONTEXT = "globalscores";

	/**
	 * Score table metadata.
	 */
	public static final class ScoreTableMetaData implements BaseColumns {

		public static final String LOCAL_TABLE_NAME = "local_scores";
		public static final String COUNTRY_TABLE_NAME = "country_scores";
		public static final String GLOBAL_TABLE_NAME = "global_scores";

		private ScoreTableMetaData() {
		}

		// uri and MIME type definitions
		public static final Uri LOCAL_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
				+ LOCAL_CONTEXT);
		public static final Uri COUNTRY_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
				+ COUNTRY_CONTEXT);
		public static final Uri GLOBAL_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
				+ GLOBAL_CONTEXT);
		/**
		 * getType returns this directory type for collection URIs and the item type below for row
		 * URIs.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.telrelor.score";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.telrelor.score";

		public static final String USER = "user";
		public static final String SCORE = "score";
		public static final String COUNTRY = "country";
		public static final String FACEBOOK_ID = "facebookid";
		public static final String APP_ID = "appid";

		/**
		 * Lists the five columns the schema creates, in the order the index constants follow;
		 * initTable also uses its length as the row capacity.
		 */
		public static final String[] PROJECTION = new String[] { BaseColumns._ID, USER, SCORE,
				COUNTRY, FACEBOOK_ID };

		// column indexes
		public static final int ID_COLUMN_INDEX = 0;
		/**
		 * Indexes 0 to 4 are positions in PROJECTION, so they hold only for cursors queried with
		 * that projection.
		 */
		public static final int USER_COLUMN_INDEX = 1;
		public static final int SCORE_COLUMN_INDEX = 2;
		public static final int COUNTRY_COLUMN_INDEX = 3;
		public static final int FACEBOOK_ID_COLUMN_INDEX = 4;
		public static final int APP_ID_COLUMN_INDEX = 5;
	}
}
