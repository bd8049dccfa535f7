/*
 * Robolectric test of the score list screen as opened from the menu, with no active network. Two
 * local scores are inserted through the content provider, the activity is started from the intent
 * the menu sends, and each tab is opened in turn. Every tab is checked by the root view's
 * background resource and by the rows the list adapter builds. The helpers read a row as
 * "user/country/score" from its three labels, and the main looper is idled after each tab change
 * so queued loads finish before counting.
 */
package com.telrelor.popwordz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telrelor.dao.ScoreProviderMetaData.ScoreTableMetaData;
import com.telrelor.service.ScoreService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScoreListActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * The list is built from the intent the menu actually started, so it gets the same extras as
	 * in the app.
	 */
	private ScoreListActivity openFromMenu() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.scoreButton.performClick();
		ScoreListActivity list = Robolectric.buildActivity(ScoreListActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	/**
	 * Each row gets an explicit _id and the fixed country "Canada"; inserting the same id twice
	 * addresses the same row.
	 */
	private static void addLocal(Context context, int id, String user, int score) {
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("user", user);
		values.put("score", score);
		values.put("country", "Canada");
		context.getContentResolver().insert(ScoreTableMetaData.LOCAL_CONTENT_URI, values);
	}

	/**
	 * The adapter builds a fresh row view for the position, with no recycled view, so its labels
	 * show that position's data.
	 */
	private static String row(ScoreListActivity list, int position) {
		ListView view = list.getListView();
		View row = list.getListAdapter().getView(position, null, view);
		return ((TextView) row.findViewById(R.id.user_label)).getText() + "/"
				+ ((TextView) row.findViewById(R.id.country_label)).getText() + "/"
				+ ((TextView) row.findViewById(R.id.score_label)).getText();
	}

	private static int background(ScoreListActivity list) {
		return shadowOf(list.findViewById(R.id.scores_root).getBackground()).getCreatedFromResId();
	}

	@Test
	public void tabsShowLocalCountryAndGlobalScores() {
		// Setting no active network makes the device look offline, so nothing is fetched and the
		// country and global tabs fall back to filler rows.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		addLocal(context, 1, "ann", 12);
		addLocal(context, 2, "bob", 30);
		ScoreListActivity list = openFromMenu();
		// Exactly two service starts are queued, one on create and one on start; the loop value
		// labels each assert, and none may remain afterwards.
		for (String when : new String[] {"create", "start"}) {
			assertEquals(when, ScoreService.class.getName(), shadowOf(list).getNextStartedService().getComponent().getClassName());
		}
		assertNull(shadowOf(list).getNextStartedService());
		((ViewGroup) list.findViewById(R.id.scores_menu)).getChildAt(3).performClick();
		assertEquals("refresh syncs", ScoreService.class.getName(), shadowOf(list).getNextStartedService().getComponent().getClassName());
		assertEquals(2, list.getListAdapter().getCount());
		// Rows are ordered by score, highest first, so bob's 30 comes before ann's 12.
		assertEquals("bob/Canada/30", row(list, 0));
		assertEquals("ann/Canada/12", row(list, 1));

		list.findViewById(R.id.img_country_scores).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.score_country, background(list));
		// Offline, the country tab lists 20 filler rows with dashes for the name, dashes for the
		// country and 0 for the score.
		assertEquals(20, list.getListAdapter().getCount());
		assertEquals("--------/--/0", row(list, 0));

		list.findViewById(R.id.img_global_scores).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.score_global, background(list));
		assertEquals(20, list.getListAdapter().getCount());

		// Back on the local tab, only the two inserted rows are listed.
		list.findViewById(R.id.img_local_scores).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.score_local, background(list));
		assertEquals(2, list.getListAdapter().getCount());
		// offline, the best score is not sent
		assertNull(ShadowDialog.getLatestDialog());
	}
}
