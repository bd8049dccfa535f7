/*
 * Drives one word of up to six letter cells, found by id inside a parent view. Setup order
 * matters: setLetter comes first because it also resets letterLayouts, then setLetterLayouts,
 * which sizes its loop by letters, then setColors and setTypeFaces. setWord then reveals one cell
 * per character with its letter hidden. showLetters shows the letters in the found color, while
 * showNotFoundLetters shows them in the other color only if they were not already shown.
 */
package com.telrelor.popwordz;

import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SubWord {

	TextView[] letters;
	FrameLayout[] letterLayouts;
	String word;
	Typeface typeface;
	int foundWordColor;
	int notFoundColor;
	View view;
	/**
	 * Set by showLetters and cleared by setWord, so showNotFoundLetters never recolors a word
	 * already shown as found.
	 */
	boolean isShowed = false;

	public SubWord(View view) {
		this.view = view;
	}

	public String getWord() {
		return word;
	}

	/**
	 * Word length must not exceed six. For "CAT", cells 0 to 2 become visible holding C, A and T
	 * with their text hidden. Later cells keep their previous state, so a shorter word after a
	 * longer one leaves the old cells visible unless resetCells runs first.
	 */
	public void setWord(String word) {
		this.word = word;
		for (int i = 0; i < word.length(); i++) {
			letterLayouts[i].setVisibility(View.VISIBLE);
			letters[i].setVisibility(View.INVISIBLE);
			letters[i].setText("" + word.charAt(i));
		}
		isShowed = false;

	}

	public void showLetters() {
		for (int i = 0; i < word.length(); i++) {
			letters[i].setTextColor(this.foundWordColor);
			letters[i].setVisibility(View.VISIBLE);
		}
		isShowed = true;
	}

	public void showNotFoundLetters() {
		if (!isShowed) {
			for (int i = 0; i < word.length(); i++) {
				letters[i].setVisibility(View.VISIBLE);
				letters[i].setTextColor(this.notFoundColor);
			}
		}
	}

	/**
	 * Hides every cell but keeps the letter texts and isShowed unchanged.
	 */
	public void resetCells() {
		for (int i = 0; i < letterLayouts.length; i++) {
			letterLayouts[i].setVisibility(View.INVISIBLE);
		}
	}

	public void setLetter(int letter1, int letter2, int letter3, int letter4,
			int letter5, int letter6) {
		letters = new TextView[6];
		letterLayouts = new FrameLayout[6];

		letters[0] = (TextView) view.findViewById(letter1);
		letters[1] = (TextView) view.findViewById(letter2);
		letters[2] = (TextView) view.findViewById(letter3);
		letters[3] = (TextView) view.findViewById(letter4);
		letters[4] = (TextView) view.findViewById(letter5);
		letters[5] = (TextView) view.findViewById(letter6);

	}

	public void setLetterLayouts(int letterLayout1, int letterLayout2,
			int letterLayout3, int letterLayout4, int letterLayout5,
			int letterLayout6) {
		letterLayouts = new FrameLayout[6];

		letterLayouts[0] = (FrameLayout) view.findViewById(letterLayout1);
		letterLayouts[1] = (FrameLayout) view.findViewById(letterLayout2);
		letterLayouts[2] = (FrameLayout) view.findViewById(letterLayout3);
		letterLayouts[3] = (FrameLayout) view.findViewById(letterLayout4);
		letterLayouts[4] = (FrameLayout) view.findViewById(letterLayout5);
		letterLayouts[5] = (FrameLayout) view.findViewById(letterLayout6);
		for (int i = 0; i < letters.length; i++) {
			letterLayouts[i].setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Takes color resource ids, not color values, and resolves both through the parent view's
	 * resources; the not-found id comes first.
	 */
	public void setColors(int notFoundColor, int foundColor) {
		this.foundWordColor = view.getContext().getResources()
				.getColor(foundColor);
		this.notFoundColor = view.getContext().getResources()
				.getColor(notFoundColor);
	}

	public void setTypeFaces(Typeface typeface) {
		this.typeface = typeface;
		for (int i = 0; i < this.letters.length; i++) {
			letters[i].setTypeface(typeface);
		}
	}

}
