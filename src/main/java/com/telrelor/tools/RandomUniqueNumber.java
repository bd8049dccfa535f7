/*
 * Draws numbers from a range without repeats. The constructor fills data with consecutive values.
 * getUniqueNumber picks random slots through Numeric.getRandomNumber and overwrites each slot it
 * takes with the marker selectedItem. setNumberSelected and setNumberUnSelected mark or restore a
 * slot by its index.
 */
package com.telrelor.tools;

public class RandomUniqueNumber {

	int[] data;
	int startNumber;
	
	final int selectedItem	=	-99999;


	/**
	 * Constructor: fills the set [startNumber,endNumber[; a reversed range
	 * holds only startNumber.
	 * 
	 * @param startNumber
	 * @param endNumber
	 */
	public RandomUniqueNumber(int startNumber, int endNumber) {

		int counter = 0;
		this.startNumber = startNumber;
		// (3, 7) fills [3, 4, 5, 6], a reversed pair such as (7, 3) holds only 7, and equal bounds
		// leave an empty array.
		int range = endNumber - startNumber;
		if (range<0) {
			range=1;
			data=new int[range];
			data[0]= startNumber;
		}
		else{	
		
			this.data = new int[range];
		
			for (int i = startNumber; i < endNumber; i++) {
				data[counter] = i;
	
				counter++;
			}

		}
	}

	public int[] getData() {
		return data;
	}

	public void setData(int[] data) {
		this.data = data;
	}

	public int getUniqueNumber() {
		
		int num = Numeric.getRandomNumber(this.data.length);
		

		// This retries until it finds an unmarked slot, so callers must take at most data.length
		// numbers between restores.
		while (data[num]==selectedItem ) {
			
			num = Numeric.getRandomNumber(this.data.length);
			
		}
		
		int output= data[num];
		data[num]=selectedItem;
		return output;
	}

	public void setNumberSelected(int num) {
		data[num]=selectedItem;
	}
	

	public void setNumberUnSelected(int num) {
		// Rebuilds the slot's original value from its index: with startNumber 3, index 2 becomes 5
		// again.
		data[num]=startNumber+num;
		
		
	}

	

}
