/*
 * Unit tests of the tools helpers (timers, tasks, unique random numbers, undo, bitmap operations,
 * the image adapter, frame animations and sound sequences) plus Pause's blur, with one plain
 * Activity as the context. Helpers that run their own threads and post to the main thread are
 * awaited by waitUntil, which lets real time pass while advancing the main looper's clock by the
 * same amount. The bitmap helper builds small images from pixel lists, so expected pixels can be
 * traced by hand.
 */
package com.telrelor.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.telrelor.popwordz.Pause;
import com.telrelor.popwordz.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
	/**
	 * JUnit makes a new test instance for each test, so each test gets a freshly built activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** Lets real time pass, with the main looper's clock, until done says so or 8 s are up. */
	private static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// 160 steps of 50 ms give at most 8 s; the loop never fails by itself, so callers assert
		// after it returns.
		for (int i = 0; i < 160 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/**
	 * The height is the pixel count divided by the width, for example 25 pixels at width 5 give a
	 * 5 by 5 image.
	 */
	private static Bitmap bitmap(int width, int... pixels) {
		Bitmap b = Bitmap.createBitmap(width, pixels.length / width, Bitmap.Config.ARGB_8888);
		b.setPixels(pixels, 0, width, 0, 0, width, pixels.length / width);
		return b;
	}

	@Test
	public void gaussianBlurKeepsFlatAreasAndSoftensEdges() {
		int grey = Color.rgb(100, 100, 100);
		int[] flat = new int[25];
		Arrays.fill(flat, grey);
		// In a flat image, the centre pixel of the 5 by 5 square keeps the same grey after
		// blurring.
		assertEquals(grey, Pause.applyGaussianBlur(bitmap(5, flat)).getPixel(2, 2));

		int[] edge = new int[25];
		for (int i = 0; i < 25; i++) {
			// Columns 0 and 1 are black and columns 2 to 4 white, so the centre pixel (2,2) is the
			// first white one beside the edge and must drop to a red of 765 / 4 = 191 in integer
			// division.
			edge[i] = i % 5 < 2 ? Color.BLACK : Color.WHITE;
		}
		int softened = Color.red(Pause.applyGaussianBlur(bitmap(5, edge)).getPixel(2, 2));
		assertEquals(255 * 3 / 4, softened);
	}

	@Test
	public void timerCountsDownAndUpToItsLimitAction() throws Exception {
		final List<String> ends = new ArrayList<>();
		final TimerCounter down = new TimerCounter(20);
		// Counting down from 126 to the limit 125 takes one step, and 125 in minutes and seconds
		// reads "02:05".
		down.setStartTimerPosition(126);
		down.setFrequencyType(TimerCounter.DESCENDING);
		down.setLimit(125, () -> ends.add("down " + down.getTimer(TimerCounter.TYPE_MM_SS)));
		final TimerCounter up = new TimerCounter(20);
		// Counting up to 3 in the seconds-only format reads "3".
		up.setLimit(3, () -> ends.add("up " + up.getTimer(TimerCounter.TYPE_SS)));
		final int[] controls = new int[1];
		final TimerCounter controlled = new TimerCounter(20);
		controlled.setLimit(3, null);
		// The timer with no limit action runs its control callback; its end action records how
		// many control calls were made by then, which must be 2.
		controlled.setControl(() -> controls[0]++, () -> ends.add("controlled after " + controls[0]));
		down.startTimer();
		up.startTimer();
		controlled.startTimer();
		waitUntil(() -> ends.size() == 3);
		// The results are compared as sets because the three timers may finish in any order.
		assertEquals(new HashSet<>(Arrays.asList("down 02:05", "up 3", "controlled after 2")), new HashSet<>(ends));
		down.kill();
		up.kill();
		controlled.kill();
		// A cancelled java.util.Timer throws IllegalStateException when scheduled again, which
		// shows that kill cancelled the timer.
		assertThrows("kill ends the timer's thread", IllegalStateException.class, () -> up.timer.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}

	@Test
	public void taskRunsOnceOrRepeatsUntilStopped() throws Exception {
		final int[] runs = new int[2];
		// execute1Time must run its task exactly once, while the repeated task runs until it is
		// stopped.
		new Task(() -> runs[0]++, 0, 10).execute1Time();
		Task repeated = new Task(() -> runs[1]++, 10);
		repeated.start();
		waitUntil(() -> runs[1] >= 3);
		repeated.stop();
		// The count is recorded only after a pause and an idle, so a run already queued at stop
		// can land first; a second pause must leave the count unchanged.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		int stopped = runs[1];
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, runs[0]);
		assertEquals(stopped, runs[1]);
	}

	@Test
	public void randomUniqueNumberGivesEachNumberOnce() {
		// The range 5 to 15 yields the ten values 5 to 14, so ten draws use each value once.
		RandomUniqueNumber random = new RandomUniqueNumber(5, 15);
		Set<Integer> drawn = new HashSet<>();
		for (int i = 0; i < 10; i++) {
			drawn.add(random.getUniqueNumber());
		}
		assertEquals(new HashSet<>(Arrays.asList(5, 6, 7, 8, 9, 10, 11, 12, 13, 14)), drawn);
		// Freeing slot 1 makes its own number, 5 + 1 = 6, the next one drawn.
		random.setNumberUnSelected(1);
		assertEquals("the slot's own number comes back", 6, random.getUniqueNumber());
	}

	@Test
	public void undoListStepsBackToItsOldestEntry() {
		// With room for 3 entries, five additions keep the newest ones; undoing walks back d, c, b
		// and then keeps returning b.
		UndoList undo = new UndoList(3);
		assertNull("nothing to undo yet", undo.getPreviosAction());
		for (String s : new String[] {"a", "b", "c", "d", "e"}) {
			undo.addAction(s);
		}
		assertEquals("d", undo.getPreviosAction());
		assertEquals("c", undo.getPreviosAction());
		assertEquals("b", undo.getPreviosAction());
		assertEquals(false, undo.hasPreviosAction());
		assertEquals("b", undo.getPreviosAction());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void graphicsMasksScalesFlipsFillsAndLoadsImages() {
		Bitmap image = bitmap(2, Color.RED, Color.RED);
		// Pixels where the mask equals the key colour white keep the image's red; the others take
		// the mask's blue.
		Graphics.getMaskMap(image, bitmap(2, Color.WHITE, Color.BLUE), Color.WHITE);
		assertEquals(Color.RED, image.getPixel(0, 0));
		assertEquals(Color.BLUE, image.getPixel(1, 0));

		// Half of 101 is 50.5, and the result width of 51 shows the value is rounded up rather
		// than truncated.
		assertEquals(51, Graphics.scalePicture(Bitmap.createBitmap(101, 10, Bitmap.Config.ARGB_8888), 0.5f).getWidth());
		assertEquals(16, Graphics.scalePicture(activity, R.drawable.star, 0.5f).getWidth());
		// Each row R R B B is mirrored left to right, so pixel (0,0) becomes blue and pixel (3,1)
		// red.
		Bitmap flipped = Graphics.flipBitmap(bitmap(4, Color.RED, Color.RED, Color.BLUE, Color.BLUE, Color.RED, Color.RED, Color.BLUE, Color.BLUE));
		assertEquals(Color.BLUE, flipped.getPixel(0, 0));
		assertEquals(Color.RED, flipped.getPixel(3, 1));

		// The black middle column splits the image, so a fill from (0,0) turns only the left
		// column green and leaves the right column white.
		Bitmap fill = bitmap(3, Color.WHITE, Color.BLACK, Color.WHITE,
				Color.WHITE, Color.BLACK, Color.WHITE);
		Graphics.floodFillRecursive(fill, 0, 0, Color.WHITE, Color.GREEN);
		assertEquals(Color.GREEN, fill.getPixel(0, 1));
		assertEquals(Color.BLACK, fill.getPixel(1, 0));
		assertEquals(Color.WHITE, fill.getPixel(2, 0));
		// A 300 by 300 white image, 90,000 pixels, must be filled right to the far corner without
		// failing.
		Bitmap large = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		large.eraseColor(Color.WHITE);
		Graphics.floodFillRecursive(large, 0, 0, Color.WHITE, Color.GREEN);
		assertEquals(Color.GREEN, large.getPixel(299, 299));

		// A missing asset gives null rather than an exception.
		assertNull(Graphics.getImageAsset(activity, "missing.png"));
	}

	@Test
	public void imageAdapterNumbersCustomIconButtonsFromOne() {
		final int[] clicks = new int[1];
		// With start number 1, the button at position 1 is labelled "2", and its click runs the
		// set runnable once the main looper is idle.
		ImageAdapter adapter = new ImageAdapter(activity, ImageAdapter.CUSTOM_ICON, new int[] {R.drawable.bubble_1, R.drawable.bubble_2}, 1);
		adapter.setRunnable(() -> clicks[0]++);
		assertEquals(2, adapter.getCount());
		Button second = (Button) adapter.getView(1, null, new GridView(activity));
		assertEquals("2", second.getText().toString());
		second.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, clicks[0]);
	}

	@Test
	public void animationEffectPlaysItsFramesOnce() throws Exception {
		// The effect list is static, so it is cleared to stop effects from other tests carrying
		// over.
		AnimationEffect.list.clear();
		AnimationEffect effect = new AnimationEffect(activity);
		effect.addAnimationEffect(new int[] {R.drawable.bubble_1, R.drawable.bubble_2, R.drawable.bubble_3}, 100, AnimationEffect.ARM_EFFECT);
		ImageView view = new ImageView(activity);
		// Starting the animation sets a one-shot AnimationDrawable of the three frames as the
		// view's background and starts it running.
		effect.startAnimation(view, AnimationEffect.ARM_EFFECT);
		AnimationDrawable frames = (AnimationDrawable) view.getBackground();
		assertEquals(3, frames.getNumberOfFrames());
		assertTrue(frames.isOneShot());
		assertTrue(frames.isRunning());

		effect.setGameListener();
		// setGameListener starts the wink thread; stop ends it, and resume puts a new thread in
		// the field, which is why it is read again.
		Thread wink = effect.wink;
		effect.stop();
		wink.join(2000);
		assertFalse("stop ends the wink thread", wink.isAlive());
		effect.resume();
		assertTrue("resume starts it again", effect.wink.isAlive());
		effect.stop();
	}

	@Test
	public void soundEffectPlaysItsSoundsInTurnThenCallsBack() throws Exception {
		// Each sound reports 100 ms; each job runs with its sound in array order, and the final
		// callback comes last.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		final SoundEffect sound = new SoundEffect(activity);
		final List<String> heard = new ArrayList<>();
		Runnable[] jobs = {() -> heard.add("correct"), () -> heard.add("check")};
		sound.setSource(new int[] {R.raw.correct, R.raw.check}, jobs, () -> heard.add("done"));
		waitUntil(() -> heard.contains("done"));
		assertEquals(Arrays.asList("correct", "check", "done"), heard);
		// The old thread is joined after resetThread before the single-callback overload of
		// setSource is used again.
		sound.resetThread();
		sound.thread.join(2000);
		sound.setSource(new int[] {R.raw.correct}, () -> heard.add("again"));
		waitUntil(() -> heard.contains("again"));
		assertTrue("sounds play again after a reset", heard.contains("again"));
		sound.resetThread();
	}
}
