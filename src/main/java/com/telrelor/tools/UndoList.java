package com.telrelor.tools;

public class UndoList {
	Object mStack[];
	int mIndex;
	private int iterator;
	private int startAction;
	private int maxActionNumber;
	private boolean flag;
	
	public UndoList(int maxActionNumber){
		// The extra slot holds the oldest entry, which cannot be undone past. This leaves room for
		// maxActionNumber steps back.
		this.mStack = new Object[maxActionNumber + 1];
		iterator = -1;
		startAction = -1;
		this.maxActionNumber = maxActionNumber + 1;
		this.flag = false;
	}
	
	public void reset(){
		iterator = -1;
		startAction = -1;
		this.flag = false;
	}
	
	public void addAction(Object action){
		iterator++;
		if(iterator == maxActionNumber){
			iterator = 0;
		}
		// Once the write index wraps onto startAction, the oldest entry is overwritten and
		// startAction moves forward by one.
		if(startAction == iterator) flag = false;
		if(!flag){
			startAction++;
			if(startAction == maxActionNumber) startAction = 0;
			flag = true;
		}
		mStack[iterator] = action;
	}
	
	public boolean hasPreviosAction() {
		return iterator != startAction;
	}
	
	public Object getPreviosAction() {
		// Steps back one slot, wrapping from 0 to the last slot, and returns that entry. At the
		// oldest entry it returns that entry without moving; an empty list gives null.
		if(iterator == -1) return null;
		if(hasPreviosAction()){
			iterator--;
			if(iterator == -1) iterator = maxActionNumber -1;
		}
		return mStack[iterator];
	}
}
