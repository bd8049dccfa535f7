/*
 * Runs a Runnable on the Handler of the thread that built the Task, timed by a java.util.Timer.
 * start repeats it every repeatDuration ms after delay ms, and execute1Time runs it once after
 * delay. stop and resume only flip isWorking, so the timer keeps firing and ticks during a stop
 * are dropped.
 */
package com.telrelor.tools;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class Task {

	Timer myTimer;
	Handler handler;
	boolean isWorking;
	Runnable runnable;
	int repeatDuration;
	int delay;
	
	public Task(Runnable runnable, int repeatDuration) {
		isWorking = true;
		this.runnable=runnable;
		this.repeatDuration=repeatDuration;
		myTimer = new Timer();
		// Created in the constructor, so the Task must be built on a thread with a Looper.
		handler = new Handler();
		this.delay=0;
	}
	
	public Task(Runnable runnable, int repeatDuration, int delay) {
		isWorking = true;
		this.runnable=runnable;
		this.repeatDuration=repeatDuration;
		myTimer = new Timer();
		handler = new Handler();
		this.delay=delay;
	}
	public void start(){
		myTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if( isWorking ){
					handler.post(runnable);
				}
			}
		}, delay, repeatDuration);
	}
	
	public void execute1Time(){
		myTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if( isWorking ){
					handler.post(runnable);
				}
			}
		}, delay);
	}
	
	public void stop(){
		isWorking = false;
	}
	
	public void resume(){
		isWorking = true;
	}

}
