/*
 * Robolectric tests that drive the main menu through its buttons, the settings dialog, the profile
 * form and the rating prompt. Results are read back from the "PopWordz" shared preferences, the
 * app's database file, static AppSettings fields and Robolectric shadows of started activities,
 * dialogs and media players. The helpers build a fresh, resumed menu, open its settings dialog
 * with the options button, and read which drawable resource a view's background came from, so each
 * image check compares resource ids. Tests that start a second activity depend on state that
 * outlives the first one: preferences, the database and statics.
 */
package com.telrelor.popwordz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
	/**
	 * The preferences are opened under the same name the app uses, with mode 0, which is
	 * MODE_PRIVATE, so the tests read the app's own stored values.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = context.getSharedPreferences("PopWordz", 0);

	/**
	 * setup() runs the activity through create, start and resume, so its views and click listeners
	 * exist before any performClick.
	 */
	private static MenuActivity menu() {
		return Robolectric.buildActivity(MenuActivity.class).setup().get();
	}

	/**
	 * The options button must show its dialog at once, because getLatestDialog returns only the
	 * dialog shown most recently.
	 */
	private static Dialog settings(MenuActivity menu) {
		menu.optionsButton.performClick();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * getCreatedFromResId gives the resource id the background drawable was inflated from, so the
	 * drawable must come from a resource for the comparison to match.
	 */
	private static int image(Dialog dialog, int id) {
		return shadowOf(dialog.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void menuMakesTheDatabaseAndStartsEachButtonsScreen() {
		MenuActivity menu = menu();
		// The file is opened read-only by its path, so the check sees what the menu's creation
		// wrote to disk; the query returns one row per table it finds, so 4 means all four tables
		// exist.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("mobyportgames.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE name IN ('local_scores', 'country_scores', 'global_scores', 'user_info')", null);
		assertEquals(4, tables.getCount());
		db.close();

		// getNextStartedActivity takes queued intents in order, so each click is checked against
		// the intent it has just produced.
		menu.exerciseButton.performClick();
		assertEquals(GameActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		menu.scoreButton.performClick();
		assertEquals(ScoreListActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		menu.moreApps.performClick();
		Intent store = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://search?q=pub:Sample Puzzle Studio", store.getDataString());
	}

	@Test
	public void settingsToggleSoundAndVibrationAndOpenTheProfile() {
		MenuActivity menu = menu();
		Dialog dialog = settings(menu);
		// Sound starts on; each click changes both the image and the stored flag, and the default
		// passed to getBoolean is the opposite of the expected value, so a missing key fails the
		// assert.
		assertEquals(R.drawable.menu_soundon, image(dialog, R.id.soundButton));
		dialog.findViewById(R.id.soundButton).performClick();
		assertEquals(R.drawable.menu_soundoff, image(dialog, R.id.soundButton));
		assertFalse(prefs.getBoolean("isSoundActive", true));
		assertEquals(R.drawable.menu_vibrateon, image(dialog, R.id.vibrationButton));
		dialog.findViewById(R.id.vibrationButton).performClick();
		assertEquals(R.drawable.menu_vibrateoff, image(dialog, R.id.vibrationButton));
		assertFalse(prefs.getBoolean("isVibrationActive", true));
		// A second settings dialog also shows vibration off, so the dialog reads the stored state
		// when it is built; clicking the first dialog again switches vibration back on.
		assertEquals(R.drawable.menu_vibrateoff, image(settings(menu), R.id.vibrationButton));
		dialog.findViewById(R.id.vibrationButton).performClick();
		assertEquals(R.drawable.menu_vibrateon, image(dialog, R.id.vibrationButton));
		assertTrue(prefs.getBoolean("isVibrationActive", false));

		// The account form is a view inside the settings dialog that stays hidden until
		// createButton is pressed.
		UserAccount account = (UserAccount) dialog.findViewById(R.id.userAccount);
		dialog.findViewById(R.id.createButton).performClick();
		assertEquals(View.VISIBLE, account.getVisibility());
		account.userName.setText("lea");
		account.spinner.setSelection(4);
		account.saveButton.performClick();
		// Saving is checked only after the main looper has run its queued work; spinner position 4
		// is stored as the int 4.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("lea", prefs.getString("PopWordzUserName", ""));
		assertEquals(4, prefs.getInt("PopWordzCountry", -1));
		assertTrue(account.isUserInfoSetted());
		assertEquals(View.INVISIBLE, account.getVisibility());

		dialog.findViewById(R.id.close).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void soundOffSilencesMenuAndGameAndLastsToTheNextStart() {
		// Every media source reports a 500 ms length, so the shadow players can prepare and play,
		// and the create listener records each player the app makes.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		final List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		MenuActivity menu = menu();
		// Before sound is turned off, at least one of the recorded players must be playing.
		menu.scoreButton.performClick();
		assertTrue(players.stream().anyMatch(MediaPlayer::isPlaying));
		settings(menu).findViewById(R.id.soundButton).performClick();

		// The list is cleared so that only players made after the new menu starts are counted;
		// that menu must read the stored off state.
		players.clear();
		menu = menu();
		menu.scoreButton.performClick();
		assertEquals(R.drawable.menu_soundoff, image(settings(menu), R.id.soundButton));
		// The game's pause button has to create players, since the list must not be empty, yet
		// none of them may play.
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		game.pauseButton.performClick();
		assertFalse(players.isEmpty());
		assertFalse(players.stream().anyMatch(MediaPlayer::isPlaying));
	}

	@Test
	public void userInfoDialogShowsAndSavesTheProfile() {
		MenuActivity menu = menu();
		// The dialog passed in is shown once the form is saved; passing null, as further down,
		// shows nothing afterwards.
		Dialog next = new Dialog(menu);
		menu.showUserInfoDialog(next);
		Dialog form = ShadowDialog.getLatestDialog();
		// The form starts with an empty name because each test starts with empty preferences.
		assertEquals("", ((EditText) form.findViewById(R.id.userNameInput)).getText().toString());
		((EditText) form.findViewById(R.id.userNameInput)).setText("kim");
		((Spinner) form.findViewById(R.id.spinner)).setSelection(3);
		form.findViewById(R.id.saveButton).performClick();
		assertEquals("kim", AppSettings.USER_NAME);
		// The static country holds a name, while the database stores the spinner position, 3, as
		// the cursor check below shows.
		assertEquals("France", AppSettings.USER_COUNTRY);
		assertTrue(AppSettings.USER_SET);
		assertFalse(form.isShowing());
		assertTrue(next.isShowing());

		// Reopening pre-fills the saved name and position; the edit to "changed" is closed without
		// saving, so the database still holds "kim" and 3.
		menu.showUserInfoDialog(null);
		form = ShadowDialog.getLatestDialog();
		assertEquals("kim", ((EditText) form.findViewById(R.id.userNameInput)).getText().toString());
		assertEquals(3, ((Spinner) form.findViewById(R.id.spinner)).getSelectedItemPosition());
		((EditText) form.findViewById(R.id.userNameInput)).setText("changed");
		form.findViewById(R.id.close).performClick();
		assertFalse(form.isShowing());
		// Column 0 of the user info cursor is the name and column 1 the country position.
		Cursor user = menu.database.getUserInfo();
		assertEquals("kim", user.getString(0));
		assertEquals(3, user.getInt(1));
	}

	@Test
	public void raterAsksAfterFiveLaunchesUntilNotNow() {
		// Each build and destroy counts as one launch: four launches show no dialog and the fifth
		// shows the rating prompt.
		for (int i = 0; i < 4; i++) {
			Robolectric.buildActivity(MenuActivity.class).setup().destroy();
		}
		assertNull(ShadowDialog.getLatestDialog());
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().destroy().get();
		Dialog rate = ShadowDialog.getLatestDialog();
		assertTrue(rate.isShowing());
		// "Rate now" opens the store page for the app's package and closes the prompt.
		rate.findViewById(R.id.rate_now_button).performClick();
		assertEquals("market://details?id=com.telrelor.popwordz", shadowOf(menu).getNextStartedActivity().getDataString());
		assertFalse(rate.isShowing());

		// The prompt still comes back after "rate now" and after "maybe later", and only "not now"
		// stops it.
		Robolectric.buildActivity(MenuActivity.class).setup().destroy();
		rate = ShadowDialog.getLatestDialog();
		rate.findViewById(R.id.rate_maybe_later_button).performClick();
		assertFalse(rate.isShowing());

		Robolectric.buildActivity(MenuActivity.class).setup().destroy();
		rate = ShadowDialog.getLatestDialog();
		rate.findViewById(R.id.rate_not_now_button).performClick();
		assertFalse(rate.isShowing());
		// Resetting clears the latest dialog, so null afterwards proves that the next launch
		// showed none.
		ShadowDialog.reset();
		Robolectric.buildActivity(MenuActivity.class).setup().destroy();
		assertNull(ShadowDialog.getLatestDialog());
	}
}
