package com.telrelor.tools;

import java.util.Random;

public class Numeric {

	static int zeroCounter=0;

	/**
	 * Return random numbers from 0,...maxNumber-1. If getRandomNumber
	 * (maxNumber==10) the result number will be a number between 0-9
	 * 
	 * @param maxNumber
	 *            random number up to (maxNumber-1)
	 */
	public static int getRandomNumber(int maxNumber) {
		zeroCounter++;
		Random generator = new Random();
		// maxNumber must be positive. Six calls in seven redraw a zero once, making 0 rarer.
		int output = Math.abs(generator.nextInt()) % maxNumber;
		
		if(zeroCounter%7 !=0)
		 {if(output ==0)
			output = Math.abs(generator.nextInt()) % maxNumber;
		 
		
		 }
		return output;
	}

}
