/*
 * Plays short sounds through a pool of five MediaPlayers, giving each request to the first player
 * that is not playing. Chained or queued sounds play on one separate player, which getMp2 returns.
 * Raw resources are opened through the activity passed to the constructor, while String sources go
 * straight to setDataSource. Any player error stops and resets the whole pool, and
 * setPlayable(false) makes only the raw-resource path skip playback.
 */
package com.telrelor.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;

import java.io.IOException;

/*
 *    Base Activity To Manage Sound Effects
 * 
 */
public class SoundBaseActivity extends Activity{
	
	//players
	private final MediaPlayer mp = new MediaPlayer();
	private final MediaPlayer mp2 = new MediaPlayer();
	private final MediaPlayer mp3 = new MediaPlayer();
	private final MediaPlayer mp4 = new MediaPlayer();
	private final MediaPlayer mp5 = new MediaPlayer();
	private final MediaPlayer threadPlayer = new MediaPlayer();
	private final MediaPlayer players[] = new MediaPlayer[]{mp, mp2, mp3, mp4, mp5};
	/**
	 * Supplies the Resources for openRawResourceFd; it comes from the constructor's caller and
	 * need not be this instance.
	 */
	private final Activity activity;
	/**
	 * Checked only by the raw-resource path; String sources play regardless.
	 */
	boolean isPlayable=true;
	SoundBaseActivity(Activity activity){
		this.activity = activity;
	}
	/**
	 * Returns threadPlayer, the player used by playSound2 and by the second half of a chained
	 * pair, not the pool's mp2.
	 */
	public MediaPlayer getMp2() {
		return threadPlayer;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		initPlayers();
	}

	public synchronized void playSound(int resId) { 
		playSound(resId, null); 
	}
	
	public synchronized void playSoundString(String resId) { 
		playSound(resId, null); 
	}

	public synchronized void playSound2(int resId) { 
		playSound2(resId, null); 
	}

	/**
	 * Same as playSound2(int): the sound goes to threadPlayer and cuts off whatever it is playing.
	 */
	public synchronized void playThreadSound(int resId) { 
		playSound2(resId, null); 
	}

	public synchronized void playSound(int resId1, int resId2) {
		playSound(resId1, resId2, null);
	}	

	/**
	 * Scans the pool from mp, wrapping after mp5, and does not return while all five report
	 * playing; with sounds on mp and mp2, a third call lands on mp3.
	 */
	public void playSound(int resId, OnCompletionListener listener) {
		int i = 0;
		// waits for the first player that is not playing
		while( players[i].isPlaying() ){
			i++;
			if(i == players.length){
				i=0;
			}
		}
		playSound(players[i], resId, listener);
	}

	public void playSound(String source, OnCompletionListener listener) {
		int i = 0;
		while( players[i].isPlaying() ){
			i++;
			if(i == players.length){
				i = 0;
			}
		}
		playSound(players[i], source, listener);
	}
	
	protected void playSound2(int resId, OnCompletionListener listen) {
		playSound(threadPlayer, resId, listen);
	}
	 
	
	
	private void playSound(MediaPlayer mPlayer, String source, OnCompletionListener listener){

		try {
			// reset returns a used player to the idle state, which setDataSource requires.
			mPlayer.reset();
			mPlayer.setDataSource(source);
			mPlayer.prepare();
			mPlayer.start();
			mPlayer.setOnCompletionListener(listener);

		} catch (IllegalArgumentException e) {
			onPlayerException(e);
		} catch (IllegalStateException e) {
			onPlayerException(e);
		} catch (IOException e) {
			onPlayerException(e);
		}
	}
	
	private void playSound(MediaPlayer mPlayer, int resId, OnCompletionListener listener) {
		// The descriptor is opened before the isPlayable check and closed in finally either way.
		AssetFileDescriptor afd = activity.getResources().openRawResourceFd(resId);

		try {
			if(isPlayable){
				mPlayer.reset();

				mPlayer.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				mPlayer.prepare();
				mPlayer.start();
				mPlayer.setOnCompletionListener(listener);
			}

		} catch (IllegalArgumentException e) {
			onPlayerException(e);
		} catch (IllegalStateException e) {
			onPlayerException(e);
		} catch (IOException e) {
			onPlayerException(e);
		} finally {
			try {
				afd.close();
			} catch (IOException e) {
			}
		}
	}

	public void setPlayable(boolean value) {
		this.isPlayable = value;
	}

	/*
	 * Let's play a couple of sounds in a row.
	 */
	public void playSound(int resId1, final int resId2, final OnCompletionListener listener) {
		// The first sound plays on a pool player. When it completes, the second plays on
		// threadPlayer with the caller's listener, so that listener fires only after the second
		// sound.
		playSound(resId1, new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				playSound2(resId2, listener);	
			}
		});
	}

	public void initPlayers() {
		mp.reset();
		mp2.reset();
		mp3.reset();
		mp4.reset();
		mp5.reset();
	}
	
	/**
	 * Any setup failure resets all five pool players and cuts off sounds still playing;
	 * threadPlayer is left alone.
	 */
	private void onPlayerException(Throwable t) {
		releasePlayers();
	}
	
	private void releasePlayers() {
		releasePlayer(mp);
		releasePlayer(mp2);
		releasePlayer(mp3);
		releasePlayer(mp4);
		releasePlayer(mp5);
	}

	private void releasePlayer(MediaPlayer mPlayer) {
		if (mPlayer != null) {
			// stop is called only on a playing player; reset then readies it for reuse.
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			mPlayer.reset();
		}
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Opening the menu only gives a 30 ms vibration; returning true lets the menu show.
		v.vibrate(30);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// applyMenuChoice always returns false, so every item falls through to the Activity
		// default.
		return applyMenuChoice(item) || super.onOptionsItemSelected(item);
	}
	
	private boolean applyMenuChoice(MenuItem item) {
		
		return false;
	}
	
}
