/*
 * End-to-end check of score sending and leaderboard sync against GameServer on this machine:
 * scores are posted over HTTPS and the leaderboard is read over HTTP. The BundledHttpClientRunner
 * and ConscryptMode OFF make the app's HTTP client use the JVM's own TLS and trust store. Each
 * sync test inserts one local score with a long id, sets a profile in some way, then waits for the
 * send toast, reads the leaderboard directly, runs the sync intent by hand and reads the country
 * tab. The last test feeds JSON straight to the response parser and applies its operations to the
 * provider.
 */
package com.telrelor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.Spinner;

import com.telrelor.dao.ScoreProviderMetaData.ScoreTableMetaData;
import com.telrelor.popwordz.AppSettings;
import com.telrelor.popwordz.MenuActivity;
import com.telrelor.popwordz.R;
import com.telrelor.popwordz.ScoreListActivity;
import com.telrelor.stubs.GameServer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(BundledHttpClientRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ScoreSyncTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * A single row is read by id from the appended path; column 1 is the user, 3 the country and 2
	 * the score, and the cursor is closed before returning.
	 */
	private String row(Uri table, int id) {
		Cursor c = context.getContentResolver().query(Uri.withAppendedPath(table, "" + id), null, null, null, null);
		c.moveToFirst();
		String row = c.getString(1) + "/" + c.getString(3) + "/" + c.getLong(2);
		c.close();
		return row;
	}

	private void insertLocalScore() throws Exception {
		// start() brings the servers up only once per JVM, through a system property, so every
		// test can call it.
		GameServer.start();
		ContentValues values = new ContentValues();
		values.put("_id", 1);
		values.put("user", "zed");
		values.put("score", 987654);
		values.put("country", "New Zealand");
		// The id has 15 digits and does not fit in an int, so the leaderboard check below shows it
		// arrives without losing digits.
		values.put("facebookid", 100001234567890L);
		context.getContentResolver().insert(ScoreTableMetaData.LOCAL_CONTENT_URI, values);
	}

	// Scores opens, its best local score is sent, the sync runs; answers the country tab's first row.
	private String syncedCountryRow() throws Exception {
		// Building the list both triggers sending the best local score and queues the sync intent
		// taken on the next line.
		ScoreListActivity list = Robolectric.buildActivity(ScoreListActivity.class).setup().get();
		Intent sync = shadowOf(list).getNextStartedService();
		String sent = context.getString(R.string.send_score_success);
		// Polls up to 100 times at 50 ms, about 5 s in all, and idles the main looper each time so
		// a toast posted from the sending thread appears; the assert after the loop reports a
		// timeout.
		for (int i = 0; i < 100 && !sent.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(sent, ShadowToast.getTextOfLatestToast());

		try (InputStream leaderboard = new URL("http://leaderboard.example/api/YOUR_GAME_ID").openStream()) {
			assertTrue("the social id is sent whole", new String(leaderboard.readAllBytes(), StandardCharsets.UTF_8).contains("\"facebookid\":100001234567890"));
		}
		// The service is only created, and onHandleIntent runs on the test thread, so the sync has
		// finished before the global row is read.
		ServiceController<ScoreService> service = Robolectric.buildService(ScoreService.class, sync).create();
		service.get().onHandleIntent(sync);
		assertEquals("zed/New Zealand/987654", row(ScoreTableMetaData.GLOBAL_CONTENT_URI, 0));
		// mServiceLooper is the worker looper the service keeps; after destroy, its thread must
		// end within 2 s.
		Looper worker = ReflectionHelpers.getField(service.get(), "mServiceLooper");
		service.destroy();
		worker.getThread().join(2000);
		assertFalse("the service's worker thread ends with it", worker.getThread().isAlive());
		list.findViewById(R.id.img_country_scores).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// On the country tab, the adapter's items are cursors that use the same column order as
		// row().
		Cursor country = (Cursor) list.getListAdapter().getItem(0);
		return country.getString(1) + "/" + country.getString(3) + "/" + country.getLong(2);
	}

	@Test
	public void bestLocalScoreIsSentAndTheLeaderboardsSynced() throws Exception {
		insertLocalScore();
		// Clearing the static country means the country has to come from the settings form filled
		// in below.
		AppSettings.USER_COUNTRY = "";
		Robolectric.buildActivity(MenuActivity.class).setup().get().findViewById(R.id.optionsButton).performClick();
		Dialog settings = ShadowDialog.getLatestDialog();
		settings.findViewById(R.id.createButton).performClick();
		((Spinner) settings.findViewById(R.id.spinner)).setSelection(9);
		settings.findViewById(R.id.saveButton).performClick();
		assertEquals("zed/New Zealand/987654", syncedCountryRow());
	}

	@Test
	public void savedProfileReachesTheSyncAfterANewStart() throws Exception {
		insertLocalScore();
		// commit() writes synchronously, and clearing the statics makes the new menu load the
		// profile from the preferences alone.
		context.getSharedPreferences("PopWordz", Context.MODE_PRIVATE).edit()
				.putString("PopWordzUserName", "alice").putInt("PopWordzCountry", 9).commit();
		AppSettings.USER_NAME = "";
		AppSettings.USER_COUNTRY = "";
		AppSettings.USER_SET = false;
		Robolectric.buildActivity(MenuActivity.class).setup();
		assertEquals("zed/New Zealand/987654", syncedCountryRow());
	}

	@Test
	public void parserSkipsUnknownKeysAndDefaultsMissingFields() throws Exception {
		// The first object carries an unknown nested key that must be skipped; the second has only
		// a key the parser does not store, so every stored field takes its default.
		String json = "[{\"user\":\"amy\",\"score\":50,\"country\":\"Spain\",\"facebookid\":7,\"extra\":{\"a\":[1]}},{\"rank\":2}]";
		ArrayList<ContentProviderOperation> ops = new ScoresResponseHandler(context).parse(ScoreTableMetaData.GLOBAL_CONTENT_URI,
				new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
		assertEquals(2, ops.size());
		// Operations are addressed by array position, so the second object maps to row id 1.
		assertEquals(Uri.parse(ScoreTableMetaData.GLOBAL_CONTENT_URI + "/1"), ops.get(1).getUri());
		context.getContentResolver().applyBatch("com.telrelor.popwordz.provider", ops);
		assertEquals("amy/Spain/50", row(ScoreTableMetaData.GLOBAL_CONTENT_URI, 0));
		String country = context.getResources().getConfiguration().locale.getCountry();
		// The defaults are an empty user, the device locale's country code and a score of 0.
		assertEquals("/" + country + "/0", row(ScoreTableMetaData.GLOBAL_CONTENT_URI, 1));
	}
}
