/*
 * Shows a three-tab high-score list (local, country, global) and uploads the device's best local
 * score. onCreate builds the views, starts ScoreService with ACTION_SYNC, reads the top row of the
 * local_scores table and, when online, posts it as JSON from SendScoreTask off the UI thread. Each
 * tab switch makes a fresh ScoreAdapter and starts an asynchronous query on the chosen content
 * URI, and onQueryComplete then hands the finished cursor to that adapter. ScoreEntryHolder caches
 * each row's three text views, so bindView only copies column values into them.
 */
package com.telrelor.popwordz;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrelor.dao.ScoreProviderMetaData.ScoreTableMetaData;
import com.telrelor.service.Score;
import com.telrelor.service.ScoreService;
import com.telrelor.tools.utils.NotifyingAsyncQueryHandler;
import com.telrelor.tools.utils.SystemUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreListActivity extends ListActivity implements
		NotifyingAsyncQueryHandler.AsyncQueryListener {

	private static final String TAG = "ScoreListActivity";

	/**
	 * Row text size passed to TextView.setTextSize, which reads it in scaled pixels.
	 */
	private static final int TEXTSIZE_SCORE = 18;

	/**
	 * Tab codes kept in mScoreType; setScoreViewType maps GLOBAL and COUNTRY to their content URIs
	 * and any other value to the local one.
	 */
	private static final int LOCAL = 0;
	private static final int COUNTRY = 1;
	private static final int GLOBAL = 2;

	private static final String FONT_LCCHALK = "fonts/lcchalk.ttf";
	private static final String FONT_CHALKDUST = "fonts/chalkdust.ttf";
	private static Typeface font;

	/**
	 * Runs content queries off the UI thread and reports each result to onQueryComplete on this
	 * activity.
	 */
	private NotifyingAsyncQueryHandler mQueryHandler;
	/**
	 * Replaced on every tab switch; onQueryComplete swaps the finished cursor into whichever
	 * adapter is current at that moment.
	 */
	private CursorAdapter mAdapter;

	private ImageButton mBtnGlobal;
	private ImageButton mBtnCountry;
	private ImageButton mBtnLocal;

	private int mScoreType = LOCAL;

	/**
	 * Country code of the current locale, read in initListeners; it can be empty when the locale
	 * has no region.
	 */
	private String mCountry;

	private LinearLayout layout;

	private BroadcastReceiver mScreenStateReceiver;

	private TextView labelUser;
	private TextView labelCountry;
	private TextView labelScore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run first, because it inflates the layout and assigns the buttons that
		// setScoreViewType selects.
		initListeners();
		// Created before setScoreViewType, which uses it to start the first query.
		mQueryHandler = new NotifyingAsyncQueryHandler(getContentResolver(),
				this);

		startService(new Intent(Intent.ACTION_SYNC, null, this,
				ScoreService.class));
		AppSettings.sMainActivityStarted = true;
		// Uploads the best stored local score before the local tab is shown.
		addLocalScore();
		setScoreViewType(LOCAL);
	}

	/**
	 * Inflates the layout, binds the view fields, applies the asset font to the three headers and
	 * wires each tab button to mark itself selected, swap the root background and reload the list.
	 * Because it also runs on configuration changes, each call replaces the content view and
	 * rebinds every field.
	 */
	public void initListeners() {
		setContentView(R.layout.activity_scorelist);
		mBtnLocal = (ImageButton) findViewById(R.id.img_local_scores);
		mBtnCountry = (ImageButton) findViewById(R.id.img_country_scores);
		mBtnGlobal = (ImageButton) findViewById(R.id.img_global_scores);
		layout = (LinearLayout) findViewById(R.id.scores_root);
		labelUser = (TextView) findViewById(R.id.labelUser);
		labelCountry = (TextView) findViewById(R.id.labelCountry);
		labelScore = (TextView) findViewById(R.id.labelScore);

		Typeface tf = Typeface.createFromAsset(this.getBaseContext().getAssets(), AppSettings.FONT_APPLEBERRY_WITH_CYRILLIC);
		labelUser.setTypeface(tf);
		labelCountry.setTypeface(tf);
		labelScore.setTypeface(tf);

		Locale locale = this.getResources().getConfiguration().locale;
		mCountry = locale.getCountry();

		mBtnLocal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// setScoreViewType clears and sets the same selection again; the lines here mainly
				// change the background before it runs.
				mBtnLocal.setSelected(true);
				mBtnCountry.setSelected(false);
				mBtnGlobal.setSelected(false);
				layout.setBackgroundResource(R.drawable.score_local);
				setScoreViewType(LOCAL);
			}

		});

		mBtnCountry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mBtnLocal.setSelected(false);
				mBtnCountry.setSelected(true);
				mBtnGlobal.setSelected(false);
				layout.setBackgroundResource(R.drawable.score_country);
				setScoreViewType(COUNTRY);
			}
		});

		mBtnGlobal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mBtnLocal.setSelected(false);
				mBtnCountry.setSelected(false);
				mBtnGlobal.setSelected(true);
				layout.setBackgroundResource(R.drawable.score_global);
				setScoreViewType(GLOBAL);
			}
		});

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		initListeners();
	}

	/**
	 * Reads the highest row of local_scores (ordered by score descending) and, if the device is
	 * online, passes it to sendScore. Any exception while opening or reading is logged and
	 * swallowed. The database is closed afterward if it was opened.
	 */
	public void addLocalScore() {
		String DB_PATH = getDatabasePath("mobyportgames.db").getParent() + "/";
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openDatabase(DB_PATH + "mobyportgames.db",
					null, SQLiteDatabase.OPEN_READWRITE);
			Cursor cursor = db
					.rawQuery(
							"SELECT user,score,country,facebookid FROM local_scores ORDER BY SCORE DESC",
							null);
			// moveToFirst is false on an empty table, so nothing is sent.
			if (cursor.moveToFirst()) {
				String userName = cursor.getString(cursor
						.getColumnIndex("user"));
				String country = cursor.getString(cursor
						.getColumnIndex("country"));
				int score = cursor.getInt(cursor
						.getColumnIndex("score"));
				long facebookId = cursor
						.getLong(cursor
								.getColumnIndex("facebookid"));
				// sendScore shows an error dialog when offline; checking here first means start-up
				// never raises that dialog.
				if (SystemUtils.isOnline(this)) {
					sendScore(userName, score, country, facebookId);
				}
			}
			cursor.close();
		} catch (Exception ex) {
			Log.e("", ex.toString());
		}
		if (db != null)
			db.close();
	}

	/**
	 * Records the tab, highlights only its button, installs a new empty adapter and starts the
	 * query whose cursor arrives in onQueryComplete.
	 */
	private void setScoreViewType(int scoreType) {
		mScoreType = scoreType;
		mBtnLocal.setSelected(false);
		mBtnCountry.setSelected(false);
		mBtnGlobal.setSelected(false);

		Uri searchUri = ScoreTableMetaData.LOCAL_CONTENT_URI;
		if (mScoreType == GLOBAL) {
			mBtnGlobal.setSelected(true);
			searchUri = ScoreTableMetaData.GLOBAL_CONTENT_URI;
		} else if (mScoreType == COUNTRY) {
			mBtnCountry.setSelected(true);
			searchUri = ScoreTableMetaData.COUNTRY_CONTENT_URI;
		} else {
			mBtnLocal.setSelected(true);
			searchUri = ScoreTableMetaData.LOCAL_CONTENT_URI;
		}

		// The adapter starts with no cursor, so the list stays empty until the query returns.
		mAdapter = new ScoreAdapter(ScoreListActivity.this);
		setListAdapter(mAdapter);

		mQueryHandler.startQuery(searchUri, null);
	}

	@Override
	protected void onStart() {
		super.onStart();
		syncScorelist();
	}

	public void onRefreshClick(View v) {
		if (!syncScorelist()) {
			Toast.makeText(ScoreListActivity.this,
					getString(R.string.score_uptodate), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Sends ACTION_SYNC to ScoreService and returns true once the start request is made.
	 */
	private boolean syncScorelist() {
		Intent intent = new Intent(Intent.ACTION_SYNC, null, this,
				ScoreService.class);
		startService(intent);
		return true;
	}

	/**
	 * Registers the cursor with the activity's lifecycle and gives it to the current adapter;
	 * changeCursor closes the adapter's previous cursor.
	 */
	public void onQueryComplete(int token, Object cookie, Cursor cursor) {
		startManagingCursor(cursor);
		mAdapter.changeCursor(cursor);
	}

	/**
	 * Binds rows through the ScoreEntryHolder that newView stores in each row's tag, so bindView
	 * depends on that tag being set.
	 */
	static class ScoreAdapter extends CursorAdapter {
		ScoreAdapter(Context context) {
			super(context, null);
		}

		ScoreAdapter(Context context, Cursor cursor) {
			super(context, cursor);
		}

		@Override
		public void bindView(View row, Context context, Cursor cursor) {
			ScoreEntryHolder holder = (ScoreEntryHolder) row.getTag();

			holder.populateFrom(cursor);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflated with attachToRoot false because the list attaches the row itself.
			View row = inflater.inflate(R.layout.row_score, parent, false);
			ScoreEntryHolder holder = new ScoreEntryHolder(row);

			row.setTag(holder);

			return (row);
		}
	}

	/**
	 * Caches a row's user, country and score views so binding needs no lookups, and styles them
	 * once with TEXTSIZE_SCORE and the asset font.
	 */
	static class ScoreEntryHolder {
		private TextView txtUser = null;
		private TextView txtCountry = null;
		private TextView txtScore = null;
		private View row = null;

		ScoreEntryHolder(View row) {
			this.row = row;
			Typeface tf = Typeface.createFromAsset(row.getContext().getAssets(), AppSettings.FONT_APPLEBERRY_WITH_CYRILLIC);
			
			txtUser = initTextView(
					(TextView) row.findViewById(R.id.user_label), TEXTSIZE_SCORE);
			txtCountry = initTextView(
					(TextView) row.findViewById(R.id.country_label),
					TEXTSIZE_SCORE);
			txtScore = initTextView(
					(TextView) row.findViewById(R.id.score_label),
					TEXTSIZE_SCORE);
			txtUser.setTypeface(tf);
			txtCountry.setTypeface(tf);
			txtScore.setTypeface(tf);
		}

		/**
		 * Reads by fixed column positions from ScoreTableMetaData, so the cursor's projection must
		 * place user, country and score at those indexes. The score is read as a long and shown as
		 * plain digits, e.g. 1520 becomes "1520".
		 */
		void populateFrom(Cursor c) {
			String user = c.getString(ScoreTableMetaData.USER_COLUMN_INDEX);
			txtUser.setText(user);
			String country = c.getString(ScoreTableMetaData.COUNTRY_COLUMN_INDEX);
			txtCountry.setText(country);
			long score = c.getLong(ScoreTableMetaData.SCORE_COLUMN_INDEX);
			String scoreStr = Long.toString(score);
			txtScore.setText(scoreStr);
		}
	}

	/**
	 * Returns the same view so that sizing and field assignment fit in one expression.
	 */
	private static TextView initTextView(TextView tv, int fontSize) {
		tv.setTextSize(fontSize);
		return tv;
	}

	/**
	 * Packs the upload into six strings in the order doInBackground reads them: device id, game
	 * id, user, score, country and Facebook id. When offline, it shows a connection error dialog
	 * instead.
	 */
	private void sendScore(String user, long score, String country,
			long facebookId) {

		if (SystemUtils.isOnline(this)) {
			String[] input = new String[6];

			final SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			String id = SystemUtils.getUniqueId(prefs);
			input[0] = id;
			input[1] = Integer.toString(20120903);
			input[2] = user;
			input[3] = Long.toString(score);
			input[4] = country;
			input[5] = Long.toString(facebookId);

			// A new dialog is made for each upload; the task shows it before the request and
			// dismisses it afterward.
			final ProgressDialog progressDialog = new ProgressDialog(this);
			new SendScoreTask(progressDialog).execute(input);
		} else {
			showConnectionError();
		}
	}

	private void showConnectionError() {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setTitle(getString(R.string.title_connection_error))
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(getString(R.string.error_connection)).create()
				.show();
	}

	/**
	 * Posts one score to the backend on a worker thread and shows a progress dialog meanwhile. A
	 * null result means the request failed or the server did not answer 200 with a body.
	 */
	private class SendScoreTask extends AsyncTask<String, Void, Score> {

		private final ProgressDialog _progressDialog;

		SendScoreTask(ProgressDialog progressDialog) {
			_progressDialog = progressDialog;
		}

		@Override
		public void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the dialog is visible for the whole
			// request.
			_progressDialog
					.setMessage(getString(R.string.send_score_progress));
			_progressDialog.show();

		}

		@Override
		public Score doInBackground(String... param) {

			StringEntity se = null;
			// Numeric fields are parsed back from strings so the JSON carries numbers, e.g. "1520"
			// is sent as 1520. A JSON or encoding error leaves se null.
			JSONObject object = new JSONObject();
			try {
				object.put("id", param[0]);
				object.put("game_id", Long.parseLong(param[1]));
				object.put("user", param[2]);
				object.put("score", Long.parseLong(param[3]));
				object.put("country", param[4]);
				object.put("facebook_id", Long.parseLong(param[5]));

				se = new StringEntity(object.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			String url = "https://game-backend.example/addScore";

			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(se);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");

			HttpClient httpclient = new DefaultHttpClient();

			try {
				HttpResponse response = httpclient.execute(httpPost);
				final int statusCode = response.getStatusLine().getStatusCode();

				// Any status other than 200, or a 200 with no body, counts as a failure.
				if (statusCode != HttpStatus.SC_OK || response.getEntity() == null) {
					Log.e(TAG,
							"Unexpected server response "
									+ response.getStatusLine() + " for "
									+ httpPost.getRequestLine());
					return null;
				}
			} catch (ClientProtocolException e) {
				Log.e(TAG, e.toString());
				return null;
			} catch (IOException e) {
				Log.e(TAG, e.toString());
				return null;
			}

			final SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(ScoreListActivity.this);
			String id = SystemUtils.getUniqueId(prefs);

			long appId = 20120903L;
			String username = param[2];
			long score = Long.parseLong(param[3]);
			String country = param[4];
			long facebookId = Long.parseLong(param[5]);

			ContentValues values = new ContentValues(
					ScoreTableMetaData.PROJECTION.length);

			ContentResolver cr = getContentResolver();
			// Queries the local score table; its row count becomes the _id in the values built
			// below.
			Cursor c = cr.query(ScoreTableMetaData.LOCAL_CONTENT_URI,
					ScoreTableMetaData.PROJECTION, null, null, null);
			startManagingCursor(c);

			values.put("_id", c.getCount());
			values.put("user", username);
			values.put("score", score);
			values.put("country", country);
			values.put("facebookid", facebookId);
			values.put("appid", appId);
			// The returned Score carries the uploaded fields with id 0; onPostExecute only tests
			// it for null.
			return new Score(0, username, score, country, facebookId, appId);
		}

		public void onPostExecute(Score score) {
			// Skips all UI work once the activity is finishing, because the dialog and toast need
			// a live window.
			if (!ScoreListActivity.this.isFinishing()) {
				if (_progressDialog.isShowing()) {
					_progressDialog.dismiss();
				}
				// The success toast appears only for a non-null result; failures show nothing
				// beyond the log.
				if (score != null) {
					Toast.makeText(ScoreListActivity.this,
							getString(R.string.send_score_success),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
