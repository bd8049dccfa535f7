/*
 * Robolectric launch tests. The first finds the launcher activity through the package manager's
 * launch intent, builds it and checks that a sound is playing. It then touches the screen, polls
 * for the intent the splash starts, builds the menu from that intent and lists its button labels.
 * The second checks that pressing back on the splash leaves nothing started once its thread has
 * ended.
 */
package com.telrelor.popwordz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.telrelor.stubs.GameServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's start (README): launches the app from its MAIN/LAUNCHER intent as Android does, with
 * the server stand-in running, passes the splash screen with a touch and prints the screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void launcherShowsSplashThenMenu() throws Exception {
		GameServer.start();
		// The host's part: the device plays any sound it is given.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		final List<MediaPlayer> players = new ArrayList<>();
		// Each created player is recorded, so the check below can ask whether any is playing
		// without reaching into the activity.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// setup() runs create, start and resume and makes the activity visible.
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		assertEquals(SplashScreen.class, splash.getClass());
		assertTrue("the intro plays", players.stream().anyMatch(MediaPlayer::isPlaying));
		System.out.println("Screen: " + splash.getClass().getSimpleName());

		// A single ACTION_DOWN at (10, 10) with zero times and no meta state is enough for the
		// test to expect the splash to move on.
		splash.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Intent next = null;
		// Up to 200 checks 50 ms apart, about ten seconds of real time, stopping at the first
		// intent found.
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(50);
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertNotNull("a touch passes the splash screen", next);
		assertTrue(splash.isFinishing());

		// The menu is built from the very intent the splash started, so whatever that intent
		// carries reaches the menu.
		Activity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().get();
		List<String> labels = new ArrayList<>();
		collectButtons(menu.findViewById(android.R.id.content), labels);
		System.out.println("Screen: " + menu.getClass().getSimpleName() + " " + labels);
		assertEquals("[Play, Scores, Options, More games]", labels.toString());
	}

	@Test
	public void backOnTheSplashScreenOpensNoMenu() throws Exception {
		ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
		SplashScreen splash = controller.get();
		splash.onBackPressed();
		controller.pause().stop().destroy();
		Thread wait = ReflectionHelpers.getField(splash, "mSplashThread");
		// Waits up to six seconds for the splash thread to end, so anything it would start has
		// happened before the check.
		wait.join(6000);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	/**
	 * Walks the tree depth-first in child order. A Button is added and not descended into, so
	 * labels come in layout order.
	 */
	private static void collectButtons(View view, List<String> labels) {
		if (view instanceof Button) {
			labels.add(((Button) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectButtons(((ViewGroup) view).getChildAt(i), labels);
			}
		}
	}
}
