package com.telrelor.popwordz;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The word list shipped in assets/words.txt: one line a word, the six-letter word first, then
 * every sub-word that its letters make, itself included. Line n holds word id n.
 */
public class DictionaryAdapter {
	Context context;
	List<String[]> words = new ArrayList<String[]>();

	public DictionaryAdapter(Context context) {
		this.context = context;
	}

	public void prepareDbConnection() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("words.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				words.add(line.trim().split(" "));
			}
			reader.close();
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read the word list", e);
		}
	}

	/**
	 * Returns a cursor already on the word's row, with columns word and total (its number of
	 * sub-words).
	 */
	public Cursor getWord(int id) {
		String[] line = words.get(id);
		MatrixCursor c = new MatrixCursor(new String[] {"word", "total"});
		c.addRow(new Object[] {line[0], line.length - 1});
		c.moveToFirst();
		return c;
	}

	public Cursor getSubWords(int id) {
		String[] line = words.get(id);
		MatrixCursor c = new MatrixCursor(new String[] {"subword", "lenght"});
		for (int i = 1; i < line.length; i++) {
			c.addRow(new Object[] {line[i], line[i].length()});
		}
		return c;
	}

	public void closeDb() {
		words.clear();
	}
}
