/*
 * Inflates letter_cell into the tile itself and keeps its inner FrameLayout and TextView, which
 * the setters change. setLetterChar sets the background image and the text together, and
 * getLetterChar reads the text back, so a tile's letter is whatever was last set.
 */
package com.telrelor.popwordz;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One letter tile: an image with a letter over it, from layout letter_cell.
 */
public class Letter extends FrameLayout {
	FrameLayout letterLayout;
	TextView letter;

	public Letter(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.letter_cell, this);
		letterLayout = (FrameLayout) findViewById(R.id.letterLayout);
		letter = (TextView) findViewById(R.id.letter);
	}

	public void setLetterSize(int size) {
		letter.setTextSize(size);
	}

	public void setLetterColor(int color) {
		letter.setTextColor(color);
	}

	public void setLetterChar(int image, String letter) {
		letterLayout.setBackgroundResource(image);
		this.letter.setText(letter);
	}

	public String getLetterChar() {
		return letter.getText().toString();
	}
}
