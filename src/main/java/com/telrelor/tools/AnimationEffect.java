/*
 * Plays frame animations on an ImageView and replays the chosen one every few seconds as a wink.
 * Effects are registered by index into a static list that all instances share. setImg picks the
 * view and the index and plays the effect once. setGameListener starts a background thread that
 * posts a tick each second to the thread that called it; when a tick finds winkCounter equal to
 * winkPeriod, it replays the effect and posts the optional action callback. stop and resume switch
 * the replays and the thread off and on.
 */
package com.telrelor.tools;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class AnimationEffect {
	Context context;
	public static final int ARM_EFFECT = 0;
	public static final int EYES_EFFECT = 1;
	public static final int MOUTH_EFFECT = 2;
	public static final int ARM_EFFECT2 = 3;
	public ImageView threadEffectImg;
	public int threadEffectNo;
	
	public Handler action;
	public boolean actionSetted;
	Runnable callback;
	Animation growthAndSmallEffect;

	boolean isImgSetted;
	boolean isListenerSetted;

	public Handler handler;
	/**
	 * Static, so every instance sees the same effects. Registering again at an index that is
	 * already used inserts the new effect and shifts the later ones up; it does not replace the
	 * old one.
	 */
	public static List<AnimationDrawable> list = new ArrayList<AnimationDrawable>();

	
	Thread wink;
	/**
	 * Counts one-second ticks. After a reset to 0 the counter reaches 10 on the tenth tick and the
	 * eleventh tick replays the effect, about 11 seconds apart.
	 */
	int winkCounter =1;
	int winkPeriod=10;

	public AnimationEffect(Context c) {
		context = c;		
	}


	public ImageView getImg() {
		return threadEffectImg;
	}

	public void resume() {
		isImgSetted = true;
		// Starting from 1 instead of 0 makes the first replay after resume come on the tenth tick.
		winkCounter = 1;
		// A wink thread ended by stop() starts again.
		if (wink != null) setGameListener();
	}

	public void stop() {
		// Suppresses replays and ends the wink thread.
		isImgSetted = false;
		if (wink != null) wink.interrupt();
		// Clearing this flag lets the next setGameListener call create a new thread.
		isListenerSetted = false;
	}

	public void setImg(ImageView img, int effectNo) {
		isImgSetted = true;
		threadEffectImg = img;
		threadEffectNo = effectNo;
		resetWinkCounter();
		startAnimation(threadEffectImg, threadEffectNo);
	}

	

	/**
	 * Frames are read from the assets folderName + i + ".png" for i from 1 to frameCount; for
	 * example "eyes/" with 3 loads eyes/1.png to eyes/3.png, each shown for duration milliseconds.
	 */
	public void addAnimationEffect(String folderName, int frameCount,int duration,int effectNo){
		AnimationDrawable animationTemp = new AnimationDrawable();
		for (int i = 1; i <= frameCount; i++) {
			animationTemp.addFrame(Graphics
					.getImageAsset(context, folderName + i + ".png"),
					duration);
		}

		// ArrayList.add at an index throws when the index is larger than the list's size, so
		// effects must be registered in order starting at 0.
		list.add(effectNo,animationTemp);
	}


	/**
	 * Frames come from the drawable resource ids in array order.
	 */
	public void addAnimationEffect(int[] source, int duration,int effectNo){
		AnimationDrawable animationTemp = new AnimationDrawable();
		for (int i = 0; i < source.length; i++) {
			Drawable d=	context.getResources().getDrawable(source[i]);
			
			animationTemp.addFrame(d,
					duration);
		}

		list.add(effectNo,animationTemp);
	}
	
	
	/**
	 * Same as the asset version, but each frame is resized by scale through
	 * Graphics.scaleDrawable.
	 */
	public void addAnimationEffect(String folderName, int frameCount,
			int duration, int effectNo, float scale) {

		AnimationDrawable animationTemp = new AnimationDrawable();
		for (int i = 1; i <= frameCount; i++) {
			animationTemp.addFrame(Graphics.scaleDrawable(context, folderName
					+ i + ".png", scale), duration);
		}

		list.add(effectNo, animationTemp);
	}
	
	
	public void setGameListener() {

		// Guards against a second wink thread; the thread runs until stop() interrupts it.
		if (!isListenerSetted) {

			handler = new Handler();

			Runnable runnable = new Runnable() {
				public void run() {
					try {

						while (true) {

							// The worker thread only sleeps and posts; all view work happens in
							// the posted runnable on the handler's thread.
							Thread.sleep(1000); // thread to sleep for 1000
												// milliseconds

							handler.post(new Runnable() {

								public void run() {
									
									if (winkCounter == winkPeriod) {

										if (isImgSetted) {
										
											threadEffectImg
													.setBackgroundDrawable(list
															.get(threadEffectNo));
											
											startAnimation(threadEffectImg,
													threadEffectNo);
		
											// The callback runs on the thread that called
											// setAction, because the action Handler was created
											// there.
											if(actionSetted)
											action.post(callback);
										}
									
										resetWinkCounter();

									} else
										winkCounter++;

								}
							});

						}

					} catch (InterruptedException e) {
						// The loop exits only through this exception, which is raised when stop()
						// interrupts the thread.
						e.printStackTrace();
					}
				}
			};

			wink = new Thread(runnable);

		
				wink.start();
				
				isListenerSetted = true;
			
		}

	}




	public void startAnimation(ImageView img, int effect) {
		// Stopping first makes start() replay from the first frame. One-shot mode plays the frames
		// once and stays on the last one.
		list.get(effect).stop();
		img.setBackgroundDrawable(list.get(effect));
		list.get(effect).setOneShot(true);
		list.get(effect).start();
		// A play started from outside restarts the wink countdown too.
		winkCounter =0;
	}

	public void resetWinkCounter(){
		winkCounter =0;
	}

	/**
	 * new Handler() binds to the calling thread's looper, so that thread needs one.
	 */
	public void setAction(Runnable r){
		action = new Handler();
		callback =r;
		actionSetted =true;
	}


}
