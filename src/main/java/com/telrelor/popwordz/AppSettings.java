package com.telrelor.popwordz;

/**
 * Settings shared by every screen: asset paths, images, the scoring table and the player's
 * profile once it is known.
 */
public class AppSettings {
	public static final String PACKAGE_NAME = "com.telrelor.popwordz";
	public static final String FONT_APPLEBERRY_WITH_CYRILLIC = "fonts/appleberry_with_cyrillic.ttf";
	// Points for a found word, indexed by its length (3 to 6 letters).
	public static final int[] SCORE_TABLE = {0, 0, 0, 3, 5, 8, 12};
	public static final int[] IMG_BACKGROUND_SOURCES = {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4};
	public static final int[] IMG_BUBBLE_SOURCES = {R.drawable.bubble_1, R.drawable.bubble_2, R.drawable.bubble_3, R.drawable.bubble_4, R.drawable.bubble_5};
	public static final int[] IMG_DOT = {R.drawable.letter_dot};
	// Number of words in assets/words.txt.
	public static final int WORDSIZE = 27;
	public static String USER_NAME = "";
	public static String USER_COUNTRY = "";
	public static boolean USER_SET = false;
	public static boolean sMainActivityStarted = false;
}
