/*
 * Keeps a counter that a Timer ticks every frequency ms from construction, changing it only while
 * timerFlag is set; each tick runs on the Handler of the constructing thread. Each instance stores
 * its latest value in the static COUNTERS map under an id taken from the static ID counter.
 * getTimer reads that map, so it reflects the last tick rather than setStartTimerPosition or
 * resetTimer. Reaching limit stops counting and posts endOfTimer.
 */
package com.telrelor.tools;

import android.os.Handler;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Simple customizable timer.
 */
public class TimerCounter {
	public static final int INCREMENTAL = 0;
	public static final int DESCENDING = 1;
	public static final int TYPE_SS = 0;
	public static final int TYPE_MM_SS = 1;
	public static int getIncremental(){
		return INCREMENTAL;
	}
	int frequencyType= INCREMENTAL;
	int startPosition= 0;
	boolean timerFlag = false;
	int timerCounter = 0, limit = -1, frequency=1000;
	Timer timer;
	Handler handler;
	Runnable timerFrequencyAction;
	Runnable endOfTimer;
	Runnable timerRunningAction;
	Runnable controlAction;
	/**
	 * Shared by all instances; getTimer reads here, while getTimerCounter reads the field.
	 */
	static HashMap<Integer,Integer> COUNTERS = new HashMap<Integer,Integer>();
	static int ID = 0;
	int uniqueId;
	
	public TimerCounter(int frequency){
		this.frequency = frequency;
		uniqueId = ID;
		COUNTERS.put(uniqueId, 0);
		ID++;
		initTimer();
	}
	
	public TimerCounter(){
		uniqueId = ID;
		COUNTERS.put(uniqueId, 0);
		ID++;
		frequency = 1000;
		initTimer();
	}
	
	public void setStartTimerPosition(int value){
		this.startPosition = value; 
		this.timerCounter = value;
	}
	
	public void setFrequencyType(int type){
		frequencyType = type;
	}
	
	public void setTimerFrequencyAction(Runnable action){
		timerFrequencyAction = action;
	}
	
	public void setControlAction(Runnable action){
		controlAction = action;
	}
	
	public int getUniqueId() {
		return uniqueId;
	}

	public int getTimer(){
		int currentTimerPosition = COUNTERS.get(getUniqueId());
		return currentTimerPosition;
	}
	
	private String getNumberInTimerType( int number ){
		String output = "";
		if( number<=9 ){
			output = "0"+number;
		}else{
			output = number+"";
		}
		return output;
	}
	
	public String getTimer(int TIMER_FORMAT_TYPE){		
		String output = "0";
		// For TYPE_MM_SS, 125 gives minute 2 and seconds 5, padded to "02:05"; format values other
		// than the two constants return "0".
		int currentTimerPosition = COUNTERS.get(getUniqueId());
		if( TIMER_FORMAT_TYPE == TimerCounter.TYPE_SS ){
			output = "" + currentTimerPosition;
		}else if( TIMER_FORMAT_TYPE == TimerCounter.TYPE_MM_SS ){
			int minute = Math.abs( currentTimerPosition/60 );
			int seconds = currentTimerPosition%60;
			output = getNumberInTimerType(minute)+":"+getNumberInTimerType(seconds);
		}
		return output;
	}
	
	public int getTimerCounter(){
		return timerCounter;
	}
	
	public void setLimit(int limit, Runnable action){
		this.limit = limit;
		endOfTimer = action;
	}
	
	public void setControl(Runnable control, Runnable action){
		controlAction = control;
		endOfTimer = action;
	}
	
	private void initTimer(){
		timer = new Timer();
		handler = new Handler();
		timerRunningAction = new Runnable() {
			public void run() {
				if( timerFlag ){
					// INCREMENTAL counts up and DESCENDING counts down, once every frequency ms.
					if( frequencyType == INCREMENTAL ) timerCounter++;
					else if( frequencyType == DESCENDING ) timerCounter--;
					COUNTERS.put(uniqueId, timerCounter);
					if( timerFrequencyAction != null ) handler.post(timerFrequencyAction);
					if( frequencyType==INCREMENTAL ){
						// This needs endOfTimer set. With start 0 and limit 10, the tick that
						// reaches 10 stops the count, posts endOfTimer and leaves timerCounter at
						// 9, while COUNTERS keeps 10.
						if( limit<=timerCounter && endOfTimer != null ){
							timerFlag = false;
							timerCounter = limit - 1;
							handler.post(endOfTimer);
						}
					}else if( frequencyType==DESCENDING ){
						// Mirrors the incremental case: counting down to limit 0 leaves
						// timerCounter at 1.
						if( limit >= timerCounter && endOfTimer != null ){
							timerCounter = limit + 1;
							timerFlag = false;
							handler.post(endOfTimer);
						}
					}
					// controlAction is posted on every counting tick, including the final one, but
					// only when endOfTimer is set.
					if( controlAction != null && endOfTimer != null) handler.post(controlAction);
				}
			}
		};
		// Scheduling starts at construction with no delay; before startTimer the ticks find
		// timerFlag false and do nothing.
		timer.schedule(new TimerTask() {
			public void run() {
				handler.post(timerRunningAction);
			}
		}, 0, frequency);
	}
	
	/**
	 * Rewinds to startPosition and starts counting; COUNTERS is unchanged until the next tick.
	 */
	public void startTimer(){
		timerCounter = startPosition;
		if( timerFlag == false ){
			timerFlag = true;
		}
	}
	
	public void kill(){
		stopTimer();
		// A cancelled java.util.Timer cannot be rescheduled, so this instance stops ticking for
		// good.
		timer.cancel();
		timerFrequencyAction=null;
		endOfTimer=null;
		System.gc();
	}
	
	public void stopTimer(){
		timerFlag=false;
	}
	
	public void resumeTimer(){
		timerFlag=true;
	}
	
	public void resetTimer(){
		// Leaves timerFlag as it is, so a running count continues from startPosition.
		timerCounter = startPosition;
	}
}
