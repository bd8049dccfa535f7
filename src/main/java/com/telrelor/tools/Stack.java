/*
 * Fixed-size int stack; push pre-increments, so slot 0 stays unused and hasQueue reports any
 * pushed value.
 */
package com.telrelor.tools;

class Stack{
	int mStack[];
	int mIndex;
	
	Stack(int size) {
		mStack = new int[size];
		mIndex = 0;
	}
	
	void push(int value) {
		mStack[++mIndex] = value;
	}
	
	int pop() {
		return mStack[mIndex--];
	}
	
	boolean hasQueue() {
		return mIndex > 0;
	}
}
