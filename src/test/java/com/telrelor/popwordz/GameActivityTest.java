/*
 * Robolectric tests of the game screen, opened from the menu's Play button and driven by clicks
 * and back keys while reading GameActivity's package-visible fields. The round timer runs on real
 * time, so waitFor sleeps and idles the main looper until a condition holds, and the @After method
 * destroys the activity so no timer outlives its test. The tests cover round start, word entry and
 * scoring, the pause and quit overlays, both ways a round ends, and the shipped word list.
 */
package com.telrelor.popwordz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;

import com.telrelor.dao.ScoreProviderMetaData.ScoreTableMetaData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private ActivityController<GameActivity> controller;

	/** Opens the game from the menu's Play button, as the player does. */
	private GameActivity playFromMenu() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.exerciseButton.performClick();
		// The Play click only records an intent, so the game is built from that intent.
		controller = Robolectric.buildActivity(GameActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
		return controller.get();
	}

	/** Ends the round's timer as leaving the game does, so that it ticks into no later test. */
	@After
	public void leaveGame() {
		if (controller != null) {
			controller.destroy();
		}
	}

	/** Lets real time pass for the game's timers, running what they post, until done says so. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 100 checks 50 ms apart, about five seconds in all. The assertion after the loop
		// fails the test if done never held.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static void click(View v) {
		v.performClick();
		// Start's button posts its runnable to a Handler, so without idling the round would not
		// yet have begun when the next assertion runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void back(GameActivity game) {
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Sorting both sides compares letters regardless of order; for example, "tca" and "cat" both
	 * give "act".
	 */
	private static char[] sorted(String s) {
		char[] c = s.toCharArray();
		Arrays.sort(c);
		return c;
	}

	private static void type(GameActivity game, String word) {
		for (char ch : word.toCharArray()) {
			// For each character, clicks the first unlocked tile showing it. The lock stops a tile
			// being used twice, and a character that no free tile shows is skipped.
			for (int i = 0; i < 6; i++) {
				if (!game.optionsLocks[i] && game.optionLetters[i].equals("" + ch)) {
					game.options[i].performClick();
					break;
				}
			}
		}
	}

	private static String subWord(GameActivity game, int length) {
		for (String w : game.answers.keySet()) {
			if (w.length() == length) {
				return w;
			}
		}
		throw new AssertionError("no sub-word of length " + length);
	}

	private int color(int id) {
		return context.getResources().getColor(id);
	}

	@Test
	public void roundStartsWithWordGridTilesOverlayAndCountdown() throws Exception {
		GameActivity game = playFromMenu();
		String letters = "";
		for (int i = 0; i < 6; i++) {
			letters += game.options[i].getLetterChar();
		}
		assertArrayEquals(sorted(game.sixCharWord), sorted(letters));
		assertEquals("0 - " + game.totalCount, game.wordCount.getText().toString());
		assertEquals(game.totalCount, game.answers.size());
		// The last sub-word slot shows its third letter frame but hides its first letter until the
		// word is found.
		assertEquals(View.VISIBLE, game.subwords.getSubWord(game.totalCount - 1).letterLayouts[2].getVisibility());
		assertEquals(View.INVISIBLE, game.subwords.getSubWord(game.totalCount - 1).letters[0].getVisibility());
		assertEquals(View.VISIBLE, game.start.getVisibility());

		click(game.start.startButton);
		assertEquals(View.INVISIBLE, game.start.getVisibility());
		waitFor(() -> game.timer.getText().toString().equals("02:00"));
		assertEquals(color(R.color.timer_default_color), game.timer.getCurrentTextColor());

		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		context.getSharedPreferences("PopWordz", 0).edit().putBoolean("isVibrationActive", false).commit();
		// Starting from 11 seconds, the first tick shows 00:10 and switches to the
		// last-ten-seconds colour.
		game.timerCounter.setStartTimerPosition(11);
		game.timerCounter.startTimer();
		waitFor(() -> game.timer.getText().toString().equals("00:10"));
		assertEquals(color(R.color.timer_last_10_seconds_color), game.timer.getCurrentTextColor());
		// Vibration is off at 00:10. Turned on between ticks, it takes effect at once, and the
		// 00:09 tick vibrates for 333 ms.
		assertEquals("vibration off", 0, shadowOf(vibrator).getMilliseconds());
		context.getSharedPreferences("PopWordz", 0).edit().putBoolean("isVibrationActive", true).commit();
		waitFor(() -> game.timer.getText().toString().equals("00:09"));
		assertEquals(333, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void wordEntryScoresRevealsAndCountsOnce() throws Exception {
		GameActivity game = playFromMenu();
		click(game.start.startButton);
		String three = subWord(game, 3);

		type(game, three);
		int free = 0;
		while (game.optionsLocks[free]) {
			free++;
		}
		// The second click on the same tile is ignored because that tile is now locked, leaving 3
		// + 1 = 4 letters.
		game.options[free].performClick();
		game.options[free].performClick();
		assertEquals("each tile once per word", 4, game.word.length());
		click(game.deleteButton);
		assertEquals("", game.wordText.getText().toString());

		// Mixing reshuffles the same six letters and also drops the typed word.
		click(game.mixButton);
		assertArrayEquals(sorted(game.sixCharWord), sorted(String.join("", game.optionLetters)));
		assertEquals("", game.word);

		type(game, three);
		assertEquals(three, game.wordText.getText().toString());
		click(game.confirmButton);
		assertEquals(color(R.color.trueWord), game.wordText.getCurrentTextColor());
		// answers maps each word to its slot, so the found word's own slot now shows its letters,
		// and the score is SCORE_TABLE[3], which is 3.
		assertEquals(View.VISIBLE, game.subwords.getSubWord(game.answers.get(three)).letters[0].getVisibility());
		assertEquals("" + AppSettings.SCORE_TABLE[3], game.score.getText().toString());
		assertEquals("1 - " + game.totalCount, game.wordCount.getText().toString());
		// lockOption holds while the feedback shows. Once it clears, the text is emptied and its
		// colour reset.
		waitFor(() -> !game.lockOption);
		assertEquals("", game.wordText.getText().toString());
		assertEquals(color(R.color.defaultWord), game.wordText.getCurrentTextColor());

		type(game, three);
		click(game.confirmButton);
		// A word found before gets its own colour and changes neither the score nor the count.
		assertEquals(color(R.color.previousFoundWordColor), game.wordText.getCurrentTextColor());
		assertEquals("" + AppSettings.SCORE_TABLE[3], game.score.getText().toString());
		assertEquals("1 - " + game.totalCount, game.wordCount.getText().toString());
		waitFor(() -> !game.lockOption);

		type(game, game.sixCharWord);
		click(game.confirmButton);
		// The six-letter word counts as a sub-word too, raising the count to 2, and lights one
		// star.
		assertEquals(1, game.stars.showedCellCount);
		assertEquals("2 - " + game.totalCount, game.wordCount.getText().toString());
		waitFor(() -> !game.lockOption);

		game.options[0].performClick();
		game.options[1].performClick();
		click(game.confirmButton);
		// The test expects the first two tiles not to form an answer, so the text shows the
		// wrong-word colour and the count does not change.
		assertEquals(color(R.color.wrongWord), game.wordText.getCurrentTextColor());
		assertEquals("2 - " + game.totalCount, game.wordCount.getText().toString());
	}

	@Test
	public void pauseResumesReplaysNextsAndQuits() throws Exception {
		GameActivity game = playFromMenu();
		click(game.start.startButton);
		click(game.pauseButton);
		assertEquals(View.VISIBLE, game.pause.getVisibility());
		back(game);
		// Back on a paused round opens the quit overlay, and choosing no returns to the pause
		// overlay. Over the next 1.1 seconds the counter does not move.
		click(game.quit.no);
		int left = game.timerCounter.getTimerCounter();
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, game.pause.getVisibility());
		assertEquals("a paused round stays paused", left, game.timerCounter.getTimerCounter());
		click(game.pause.resumeButton);
		assertEquals(View.INVISIBLE, game.pause.getVisibility());

		int word = game.lastGameId;
		click(game.pauseButton);
		click(game.pause.replayButton);
		// Replay keeps the same word and resets the found count to 0.
		assertEquals(word, game.lastGameId);
		assertEquals("0 - " + game.totalCount, game.wordCount.getText().toString());

		click(game.start.startButton);
		click(game.pauseButton);
		click(game.pause.nextButton);
		assertEquals(View.VISIBLE, game.start.getVisibility());

		click(game.start.startButton);
		click(game.pauseButton);
		click(game.pause.homeButton);
		assertEquals(View.VISIBLE, game.quit.getVisibility());
		click(game.quit.no);
		assertEquals(View.INVISIBLE, game.quit.getVisibility());
		int running = game.timerCounter.getTimerCounter();
		// Choosing no after home hides the quit overlay and lets the running timer count down
		// again.
		waitFor(() -> game.timerCounter.getTimerCounter() < running);

		back(game);
		assertEquals(View.VISIBLE, game.quit.getVisibility());
		assertFalse(game.isFinishing());
		click(game.quit.yes);
		// Back while playing opens the quit overlay instead of leaving, and only yes finishes the
		// activity.
		assertTrue(game.isFinishing());
	}

	private List<String> localScores() {
		List<String> rows = new ArrayList<>();
		Cursor c = context.getContentResolver().query(ScoreTableMetaData.LOCAL_CONTENT_URI, null, null, null, null);
		while (c.moveToNext()) {
			// Each local row is read as user/country/score. The country comes back as a name,
			// though the preferences store a number.
			rows.add(c.getString(c.getColumnIndex("user")) + "/" + c.getString(c.getColumnIndex("country")) + "/" + c.getInt(c.getColumnIndex("score")));
		}
		c.close();
		return rows;
	}

	@Test
	public void findingEveryWordEndsTheRoundAndSavesTheScore() throws Exception {
		// A saved profile lets the end of the round store the score without showing the profile
		// form.
		context.getSharedPreferences("PopWordz", 0).edit().putString("PopWordzUserName", "ann").putInt("PopWordzCountry", 2).commit();
		GameActivity game = playFromMenu();
		click(game.start.startButton);
		click(game.pauseButton);
		// Replaying before playing makes the test reach the score panel after a replay.
		click(game.pause.replayButton);
		click(game.start.startButton);
		int expected = 0;
		for (String w : new ArrayList<>(game.answers.keySet())) {
			// Setting word directly skips the tiles, so the letters need not be free.
			game.word = w;
			click(game.confirmButton);
			// Each word adds SCORE_TABLE at its length; for example, one three-letter and one
			// six-letter word give 3 + 12 = 15.
			expected += AppSettings.SCORE_TABLE[w.length()];
			waitFor(() -> !game.lockOption);
		}
		assertTrue(game.buttonLock);
		assertEquals(View.VISIBLE, game.subwords.getSubWord(0).letters[0].getVisibility());
		assertEquals(color(R.color.FoundWordColor), game.subwords.getSubWord(0).letters[0].getCurrentTextColor());
		assertEquals("the score panel shows after a replay", View.VISIBLE, game.scoreScreen.getVisibility());
		assertEquals("Your score: " + expected, game.scoreScreen.score.getText().toString());
		assertEquals(Arrays.asList("ann/Canada/" + expected), localScores());
		final boolean[] replayed = new boolean[1];
		// A runnable set here replaces the panel's replay action and runs when replay is clicked.
		game.scoreScreen.setReplayRunnable(() -> replayed[0] = true);
		click(game.scoreScreen.replay);
		assertTrue("a replay action set on the score panel runs", replayed[0]);

		click(game.scoreScreen.next);
		assertFalse(game.buttonLock);
		assertEquals(View.VISIBLE, game.start.getVisibility());
		game.timerCounter.setStartTimerPosition(1);
		click(game.start.startButton);
		// A one-second round ends on its own, and unfound words are then shown in the not-found
		// colour.
		waitFor(() -> game.buttonLock);
		assertEquals("not found", color(R.color.notFoundWordColor), game.subwords.getSubWord(0).letters[0].getCurrentTextColor());
	}

	@Test
	public void timeUpWithoutProfileSavesAfterTheProfileForm() throws Exception {
		GameActivity game = playFromMenu();
		game.timerCounter.setStartTimerPosition(1);
		click(game.start.startButton);
		waitFor(() -> game.buttonLock);
		assertTrue("the time's-up image has shown", game.growthAndSmallEffect.hasEnded());
		assertEquals(View.VISIBLE, game.subwords.getSubWord(0).letters[0].getVisibility());
		assertEquals("Your score: 0", game.scoreScreen.score.getText().toString());
		assertEquals(View.VISIBLE, game.account.getVisibility());
		// Without a profile the form opens and nothing is saved yet.
		assertTrue(localScores().isEmpty());

		game.account.userName.setText("bob");
		click(game.account.saveButton);
		assertEquals(View.INVISIBLE, game.account.getVisibility());
		// Saving the form hides it and stores the round's score of 0 under the entered name.
		assertEquals(Arrays.asList("bob/Australia/0"), localScores());

		back(game);
		click(game.quit.no);
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();
		// Back and no after the round has ended neither restart it nor save the score a second
		// time.
		assertEquals("an ended round stays ended", Arrays.asList("bob/Australia/0"), localScores());
	}

	@Test
	public void everyShippedWordFitsTheGrid() {
		DictionaryAdapter dictionary = new DictionaryAdapter(context);
		dictionary.prepareDbConnection();
		assertEquals(AppSettings.WORDSIZE, dictionary.words.size());
		for (int id = 0; id < AppSettings.WORDSIZE; id++) {
			Cursor word = dictionary.getWord(id);
			Cursor subWords = dictionary.getSubWords(id);
			// Each word must be six letters long with at most 28 sub-words, and its total column
			// must match its sub-word rows.
			assertEquals(6, word.getString(0).length());
			assertTrue(word.getInt(1) <= 28);
			assertEquals(word.getInt(1), subWords.getCount());
		}
	}
}
