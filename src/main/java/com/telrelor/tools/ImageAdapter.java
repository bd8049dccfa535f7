/*
 * Feeds an AdapterView from int arrays that hold colours, asset icon numbers, drawable resource
 * ids or a three-dimensional resource table. sourceType picks how each cell is drawn. The
 * constructors decide what extra state is set: a handler, a font, difficulty or sounds. getView
 * builds numbered, screen-scaled level buttons, but only for CUSTOM_ICON. getView2 builds
 * ImageViews for all five types. getCount always follows source.length.
 */
package com.telrelor.tools;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.telrelor.popwordz.AppSettings;

public class ImageAdapter extends BaseAdapter {

	/**
	 * Values of sourceType; they select the branch in getView2 and getView.
	 */
	public static final int COLOR = 1;
	public static final int ICON = 2;
	public static final int GROUP = 3;

	public static final int THREEDIMENSION = 4;
	public static final int CUSTOM_ICON = 5;

	Typeface tf;

	int difficulty;

	public int screenWidth;
	public int screenHeight;

	private Context mContext;

	public float scaleHeight;
	public float scaleWidth;
	
	
	private int[] source;

	/**
	 * Posted on a level-button click. handler is created only by the constructors that take a bare
	 * int[] with or without difficulty.
	 */
	Runnable runnable;

	public void setRunnable(Runnable runnable) {
		this.runnable = runnable;
	}

	Handler handler;

	int openedGame;

	private int[] soundsInteger;

	private String[] sounds;

	private int[][][] sourceThreeDimension;

	private int sourceType;

	public SoundEffect soundPlayer;

	MediaPlayer player;

	AssetFileDescriptor afd;

	public ImageAdapter(Context c) {
		mContext = c;
	}

	/**
	 * difficulty is sent with each level click, and the font is loaded from assets for the button
	 * labels.
	 */
	public ImageAdapter(Context c, int type, int[] source, int difficulty) {

		mContext = c;
		sourceType = type;
		this.source = source;
		handler = new Handler();
		this.difficulty = difficulty;

		tf = Typeface.createFromAsset(c.getAssets(),
				AppSettings.FONT_APPLEBERRY_WITH_CYRILLIC);

	}
	
	

	public ImageAdapter(Context c, int type, int[] source) {

		mContext = c;
		sourceType = type;
		this.source = source;
		handler = new Handler();

	}

	public ImageAdapter(Context c, int type, int[] source, int sounds[],
			SoundEffect soundPlayer) {

		mContext = c;
		sourceType = type;
		this.source = source;
		soundsInteger = sounds;
		this.soundPlayer = soundPlayer;

	}

	public ImageAdapter(Context c, int type, int[] source, String sounds[]) {

		mContext = c;
		sourceType = type;
		this.source = source;
		this.sounds = sounds;
		player = new MediaPlayer();

	}

	public ImageAdapter(Context c, int type, int[][][] source) {

		mContext = c;
		sourceType = type;
		// A zero-filled array of the outer length, kept only so getCount returns the size of
		// sourceThreeDimension.
		this.source = new int[source.length];
		this.sourceThreeDimension = source;
		player = new MediaPlayer();

	}

	public int getCount() {
		return source.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView2(final int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) { // if it's not recycled, initialize some
			// attributes
			imageView = new ImageView(mContext);
			// New cells get a fixed 165×165 px size; recycled cells keep what they had.
			imageView.setLayoutParams(new AbsListView.LayoutParams(165, 165));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(5, 5, 5, 5);
		} else {
			imageView = (ImageView) convertView;
		}

		switch (sourceType) {
		case COLOR:
			// COLOR: source values are ARGB ints, each drawn as a solid 20×20 bitmap.
			Bitmap b = Bitmap
					.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			c.drawColor(source[position]);
			imageView.setImageBitmap(b);
			break;

		case ICON:
			// ICON: source values are numbers in asset file names; for example 7 loads
			// objects/icon_7.png.
			imageView.setImageBitmap(Graphics.getImageAssetAsBitmap(
					mContext, "objects/icon_" + source[position]
							+ ".png"));

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			break;
		case GROUP:
			imageView.setBackgroundResource(source[position]);
			break;
		case THREEDIMENSION:
			// Each cell shows the first entry of the first row of its table.
			imageView.setImageResource(sourceThreeDimension[position][0][0]);
			break;
		case CUSTOM_ICON:
			imageView.setImageResource(source[position]);

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			break;
		}
		return imageView;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Button button;
		if (convertView == null) { // if it's not recycled, initialize some
			// attributes

			button = new Button(mContext);

			// Screen size and scale are measured only when a new button is made; the size checks
			// below read these fields, which stay 0 until the first new button is created.
			Display display = ((WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
			int orientation = display.getOrientation();
			float expectedRate = 0;
			// Scales are relative to a 480×800 portrait or 800×480 landscape reference. Other
			// screens shrink first by 40 % in portrait or 1 % in landscape. For example, 720×1280
			// portrait gives scaleWidth = (720 − 288) / 480 = 0.9.
			if (orientation == Surface.ROTATION_0) {
				if (screenWidth != 480 || screenHeight != 800) {
					 expectedRate = 0.4f;
				} else {
					 expectedRate = 0.0f;

				}
				scaleWidth = (screenWidth - screenWidth * expectedRate) / 480;
				scaleHeight = (screenHeight - screenHeight * expectedRate) / 800;

			} else {
				if (screenWidth != 800 || screenHeight != 480) {
					 expectedRate = 0.01f;
				} else {
					 expectedRate = 0.0f;

				}
				scaleWidth = (screenWidth - screenWidth * expectedRate) / 800;
				scaleHeight = (screenHeight - screenHeight * expectedRate) / 480;
			}

			// Both sides use scaleWidth, so the button is square: 65 × 0.9 = 58.5, cast to 58 px;
			// at the reference size it stays 65 px.
			button.setLayoutParams(new AbsListView.LayoutParams(
					(int) (65 * scaleWidth), (int) (65 * scaleWidth)));
			button.setPadding(5, 5, 5, 5);
		} else {
			button = (Button) convertView;
		}
		switch (sourceType) {
		case CUSTOM_ICON:

			button.setBackgroundResource(source[position]);

			// Holds the resource id of position 0, and is set whenever that cell is bound.
			if (position == 0)
				openedGame = source[position];

			// Text size 15 is used only on an exact 480×800 screen; every other size, landscape
			// 800×480 included, gets 45.
			if (screenWidth == 480 && screenHeight == 800) {
				button.setTextSize(15);
			} else {
				button.setTextSize(45);
			}
			// Labels are 1-based: position 0 shows "1".
			button.setText("" + (position + 1));
			button.setTextColor(Color.rgb(7, 218, 231));
			button.setTypeface(tf);

			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The runnable runs later on the handler's thread. The intent carries LEVEL as
					// the 1-based position and DIFFICULTY from the constructor.
					handler.post(runnable);		
				
					Intent in = new Intent();
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					in.putExtra("LEVEL", (position + 1));
					in.putExtra("DIFFICULTY", difficulty);
					
					
				}
			});

			break;

		}

		return button;
	}
}
