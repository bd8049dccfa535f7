/*
 * A row of six star cells, all hidden at first. Each showStars call reveals one more from the
 * left, up to six, and resetCells hides them all again and restarts the count.
 */
package com.telrelor.popwordz;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class Stars extends LinearLayout {

	/**
	 * Filled only by the constructor that takes an AttributeSet; the other constructors leave it
	 * null, so showStars and resetCells need a layout-inflated instance.
	 */
	FrameLayout[] letterLayouts;
	int showedCellCount = 0;

	public Stars(Context context) {
		super(context);
	}

	public Stars(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.stars, this);
		Typeface tf = Typeface.createFromAsset(view.getContext().getAssets(), AppSettings.FONT_APPLEBERRY_WITH_CYRILLIC);
		
		letterLayouts = new FrameLayout[6];

		letterLayouts[0] = (FrameLayout) view.findViewById(R.id.letterLayout1);
		letterLayouts[1] = (FrameLayout) view.findViewById(R.id.letterLayout2);
		letterLayouts[2] = (FrameLayout) view.findViewById(R.id.letterLayout3);
		letterLayouts[3] = (FrameLayout) view.findViewById(R.id.letterLayout4);
		letterLayouts[4] = (FrameLayout) view.findViewById(R.id.letterLayout5);
		letterLayouts[5] = (FrameLayout) view.findViewById(R.id.letterLayout6);
		for (int i = 0; i < letterLayouts.length; i++) {
			letterLayouts[i].setVisibility(View.INVISIBLE);
		}
	}

	public Stars(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void showStars() {

		// The count is clamped at six, so a seventh call changes nothing. For example, after three
		// calls cells 0 to 2 are visible.
		showedCellCount++;
		if (showedCellCount > letterLayouts.length) {
			showedCellCount = letterLayouts.length;
		}
		for (int i = 0; i < showedCellCount; i++) {
			letterLayouts[i].setVisibility(View.VISIBLE);
		}

	}

	public void resetCells() {
		showedCellCount=0;
		for (int i = 0; i < letterLayouts.length; i++) {
			letterLayouts[i].setVisibility(View.INVISIBLE);
		}
	}

}
