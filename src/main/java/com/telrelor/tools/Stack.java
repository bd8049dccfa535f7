package com.telrelor.tools;

class Stack{
	int mStack[];
	int mIndex;
	
	Stack(int size) {
		mStack = new int[size];
		mIndex = 0;
	}
	
	void push(int fillColor) {
		// The pre-increment leaves slot 0 unused, so at most size - 1 values fit.
		mStack[++mIndex] = fillColor;
	}
	
	int pop() {
		return mStack[mIndex--];
	}
	
	boolean hasQueue() {
		return mIndex > 0;
	}
}
