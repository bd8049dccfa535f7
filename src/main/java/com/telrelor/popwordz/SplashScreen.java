/*
 * Plays an intro sound and shows a splash image, then opens MenuActivity after five seconds or at
 * the first touch. A background thread waits on its own monitor, and onTouchEvent notifies that
 * monitor to end the wait early. onDestroy interrupts the thread, after which the isFinishing
 * check stops the menu from opening.
 */
package com.telrelor.popwordz;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.telrelor.tools.SoundEffect;

public class SplashScreen extends Activity {
	private Thread mSplashThread;
	ImageView splashImage;
	SoundEffect sound;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		splashImage = (ImageView) findViewById(R.id.SplashImageView);
		sound = new SoundEffect(this);
		sound.playSound(R.raw.app_intro);
		try{
			setContentView(R.layout.activity_splash);
		}catch(Exception e){
			
		}
		mSplashThread = new Thread() {
			@Override
			public void run() {
				try {
					synchronized (this) {
						// Wait given period of time or exit on touch
						wait(5000);
					}
				} catch (InterruptedException ex) {
				}
				// Left with BACK meanwhile: the menu is not opened.
				if (isFinishing()) {
					return;
				}

				finish();

				// Run next activity
				Intent intent = new Intent();
				intent.setClass(SplashScreen.this, MenuActivity.class);
				startActivity(intent);
			}
		};
		mSplashThread.start();
	}
	@Override
	  public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    splashImage = (ImageView) findViewById(R.id.SplashImageView);
	  }

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			// Inside run, this is mSplashThread itself, so notifying it here wakes the waiting
			// thread.
			synchronized (mSplashThread) {
				mSplashThread.notifyAll();
			}
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupting ends the wait at once, so the thread finishes without launching the menu.
		mSplashThread.interrupt();
		sound.resetThread();
	}
}
