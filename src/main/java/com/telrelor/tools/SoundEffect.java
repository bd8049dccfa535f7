/*
 * Plays a queue of raw sound resources one after another on the inherited threadPlayer. A
 * background loop wakes each second and posts a step to a Handler. Each setSource overload
 * replaces the queue, rewinds soundIndex to 0 and may attach per-sound jobs and a final callback,
 * both posted through the action Handler. playSounds then starts the loop if none is running. The
 * loop reads only sourceRaw, while playSound(String) separately plays asset files on three local
 * players.
 */
package com.telrelor.tools;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;

import java.io.IOException;

public class SoundEffect extends SoundBaseActivity{

	MediaPlayer player= new MediaPlayer();
	MediaPlayer player2= new MediaPlayer();
	MediaPlayer player3= new MediaPlayer();	
	/**
	 * This field is separate from the base class's threadPlayer, which getMp2 returns and which
	 * plays the queue.
	 */
	MediaPlayer threadPlayer= new MediaPlayer();
	int[] sourceRaw;
	String[] source;
	Thread thread;
	public boolean threadState;
	AssetFileDescriptor afd;
	Activity activity;
	private Handler handler;
	Runnable[] jobs;
	Runnable callback;
	public boolean actionSetted;
	private Handler action;
	int playerCounter=5;
	int soundIndex;
	public boolean jobsSetted;
	
	/**
	 * Calling playSounds here starts the loop with an empty queue, so later setSource calls only
	 * refill it. This must run on a thread with a Looper, because playSounds creates a Handler.
	 */
	public SoundEffect(Activity ctx) {
		super(ctx);
		activity=ctx;
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		source = new String[0];
		sourceRaw = new int[0];
		playSounds();
	}
	
	/**
	 * Unlike stopPlayers, this also clears the queue and ends the loop after its current sleep.
	 * threadFlag is cleared, so the next setSource starts another loop.
	 */
	public void resetThread(){
		this.getMp2().stop();
        player.stop();
		player2.stop();
		player3.stop();
		threadPlayer.stop();
		this.sourceRaw = new int[0];
		this.threadState = false;
		this.threadFlag = false;
		this.actionSetted = false;
		this.jobsSetted = false;	
	}
	
	public void stopPlayers(){
		this.getMp2().stop();
        player.stop();
		player2.stop();
		player3.stop();
		threadPlayer.stop();
	}
	public int getSoundIndex() {
		return soundIndex;
	}
	public void setSoundIndex(int soundIndex) {
		this.soundIndex = soundIndex;
	}
	public String[] getSource() {
		return source;
	}
	public void setSource(String[] source) {
		this.source = source;
		this.setSoundIndex(0);
		this.threadState = true;
		// Clearing jobsSetted stops the loop from posting jobs left by an earlier call.
		// actionSetted is left as it was, so an earlier callback can still fire at the end of this
		// queue.
		this.jobsSetted = false;
		playSounds();
	}
	public void setSource(int[] sourceInt) {
		this.sourceRaw = sourceInt;
		this.setSoundIndex(0);
		this.threadState = true;
		this.jobsSetted = false;
		playSounds();
	}
	
	public void setSource(String[] source, Runnable callback) {
		this.source = source;
		this.setSoundIndex(0);
		// new Handler() binds to the calling thread's Looper, so jobs and callback run on the
		// thread that called setSource.
		this.action = new Handler();
		this.callback = callback;
		actionSetted = true;
		this.threadState = true;
		this.jobsSetted = false;
		playSounds();
	}
	public void setSource(int[] sourceInt, Runnable callback) {
		this.sourceRaw = sourceInt;
		this.setSoundIndex(0);
		this.action = new Handler();
		this.callback = callback;
		this.actionSetted = true;
		this.threadState = true;
		this.jobsSetted = false;
		playSounds();
	}
	public void setSource(String[] source, Runnable[] jobs, Runnable callback) {
		this.source = source;
		this.setSoundIndex(0);
		this.action = new Handler();
		this.callback = callback;
		this.jobs = jobs;
		actionSetted = true;
		this.jobsSetted = true;
		this.threadState = true;
		playSounds();
	}
	/**
	 * jobs is indexed by soundIndex, so it needs at least as many entries as sourceRaw.
	 */
	public void setSource(int[] sourceInt, Runnable[] jobs, Runnable callback) {
		this.sourceRaw = sourceInt;
		this.setSoundIndex(0);
		this.action = new Handler();
		this.callback = callback;
		this.jobs = jobs;
		actionSetted = true;
		this.jobsSetted = true;
		this.threadState = true;
		playSounds();
	}
	public void setSource(String[] source, Runnable[] jobs) {
		this.source = source;
		this.setSoundIndex(0);
		this.action = new Handler();
		this.jobs = jobs;
		jobsSetted = true;
		this.threadState = true;
		playSounds();
	}
	public void setSource(int[] sourceInt, Runnable[] jobs) {
		this.sourceRaw = sourceInt;
		this.setSoundIndex(0);
		this.action = new Handler();
		this.jobs = jobs;
		jobsSetted = true;
		this.threadState = true;
		playSounds();
	}
	
	
	
	/**
	 * Set once a loop thread is started; while it is true, playSounds does nothing, and only
	 * resetThread clears it.
	 */
	public boolean threadFlag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		initPlayers();
	}
	
	public synchronized void playSoundFromResource(int source) { 
		playSound(source); 
	} 
	
	/**
	 * Uses player2 whenever player is playing, even if player2 is busy too. It uses player3 only
	 * when player is idle and player2 is busy, and otherwise player. Sources are asset paths
	 * opened through AssetManager.openFd.
	 */
	public synchronized void playSound(String source) { 
		try {
			if(player.isPlaying()){
				player2.reset();
				afd = activity.getBaseContext().getAssets().openFd(source);
				player2.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());	
    		    player2.prepare();
    		    player2.start();
			}else if(player2.isPlaying()){
				player3.reset();
				afd = activity.getBaseContext().getAssets().openFd(source);
				player3.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());	
    		    player3.prepare();
    		    player3.start();
			}else{
				player.reset();
				afd = activity.getBaseContext().getAssets().openFd(source);
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());	
    		    player.prepare();
    		    player.start();
			}
			afd.close();
		} catch (IOException e) {            e.printStackTrace();}
	}

	//thread action for sound effects
	
	public  synchronized void playSounds() { 
		if( !threadFlag ){
			handler = new Handler();
			Runnable r = new Runnable() {
				public void run() {
					try {
						while( threadState ){
							// Because of this sleep, a sound starts up to a second after the
							// previous one ends, and the queue advances at most one sound per
							// tick.
							Thread.sleep(1000);
							handler.post(new Runnable() {
								public void run() {
									// Runs on the handler's thread. Once the previous sound has
									// finished, the next one starts and soundIndex moves past it.
									if( !getMp2().isPlaying() && soundIndex<sourceRaw.length){
										if( soundIndex<sourceRaw.length ){
											playSound2(sourceRaw[soundIndex]);
											if(jobsSetted){
												// Job i is posted as sound i starts.
												action.post(jobs[soundIndex]);
											}
											soundIndex++;
										}
									}else if(actionSetted && soundIndex>=sourceRaw.length){
										action.post(callback);
										actionSetted = false;
										jobsSetted = false;
					            	}
								}
							}); 
						}
					} catch (InterruptedException e) {
						// An interrupt ends the loop, but threadFlag stays true, so playSounds
						// will not start another until resetThread.
						e.printStackTrace();
					}
				}
			};
			thread = new Thread(r);
			// Set before the start, or the new loop may see false and end at once.
			threadState=true;
			thread.start();
			threadFlag= true;
		}
	}
	
}
