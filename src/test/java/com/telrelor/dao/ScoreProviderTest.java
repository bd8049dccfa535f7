/*
 * Robolectric tests of the score provider through the application's ContentResolver, covering the
 * local, country and global tables by collection URI and by row URI (the id appended). The first
 * test walks through insert, sorted query, update and delete. The second checks refused inserts
 * and that an unknown path throws for every operation.
 */
package com.telrelor.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.telrelor.dao.ScoreProviderMetaData.ScoreTableMetaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScoreProviderTest {
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	private static ContentValues score(Integer id, String user, int score) {
		ContentValues values = new ContentValues();
		// A null id leaves _id out of the row, which the global table is expected to refuse.
		if (id != null) {
			values.put("_id", id);
		}
		values.put("user", user);
		values.put("score", score);
		return values;
	}

	private String users(Uri uri, String sortOrder) {
		Cursor c = resolver.query(uri, null, null, null, sortOrder);
		StringBuilder users = new StringBuilder();
		while (c.moveToNext()) {
			// Column 1 is read as the user, so the provider's columns are assumed to put user
			// second.
			users.append(c.getString(1)).append(' ');
		}
		c.close();
		return users.toString().trim();
	}

	@Test
	public void queryInsertUpdateDeleteByCollectionAndRow() {
		resolver.insert(ScoreTableMetaData.LOCAL_CONTENT_URI, score(1, "low", 5));
		resolver.insert(ScoreTableMetaData.LOCAL_CONTENT_URI, score(2, "high", 50));
		resolver.insert(ScoreTableMetaData.LOCAL_CONTENT_URI, score(3, "mid", 20));
		// With no sort order, rows come back highest score first: 50, 20, 5.
		assertEquals("high mid low", users(ScoreTableMetaData.LOCAL_CONTENT_URI, null));
		assertEquals("low mid high", users(ScoreTableMetaData.LOCAL_CONTENT_URI, "score ASC"));
		Uri row3 = Uri.withAppendedPath(ScoreTableMetaData.LOCAL_CONTENT_URI, "3");
		assertEquals("mid", users(row3, null));

		// A row URI limits the update to that one row, so the count is 1, and the new score of 99
		// then puts it first.
		assertEquals(1, resolver.update(row3, score(null, "top", 99), null, null));
		assertEquals("top high low", users(ScoreTableMetaData.LOCAL_CONTENT_URI, null));
		// Scores are now 99, 50 and 5, and score < 60 matches 50 and 5, so 2 rows change.
		assertEquals(2, resolver.update(ScoreTableMetaData.LOCAL_CONTENT_URI, score(null, "x", 1), "score < ?", new String[] {"60"}));

		// The row URI deletes only row 3, and the collection delete with no selection removes the
		// 2 rows left.
		assertEquals(1, resolver.delete(row3, null, null));
		assertEquals(2, resolver.delete(ScoreTableMetaData.LOCAL_CONTENT_URI, null, null));
		assertEquals("", users(ScoreTableMetaData.LOCAL_CONTENT_URI, null));

		for (Uri table : new Uri[] {ScoreTableMetaData.LOCAL_CONTENT_URI, ScoreTableMetaData.COUNTRY_CONTENT_URI, ScoreTableMetaData.GLOBAL_CONTENT_URI}) {
			// Insert returns the table's URI with the new _id appended, here /20 for each of the
			// three tables.
			assertEquals(Uri.withAppendedPath(table, "20"), resolver.insert(table, score(20, "row", 1)));
		}
	}

	@Test
	public void refusesMissingIdAndUnknownUris() {
		assertThrows(SQLException.class, () -> resolver.insert(ScoreTableMetaData.GLOBAL_CONTENT_URI, score(null, "a", 1)));
		assertThrows(SQLException.class, () -> resolver.insert(ScoreTableMetaData.GLOBAL_CONTENT_URI, score(3, "duplicate", 1)));
		// This path uses the right authority but matches no table, so query, insert, update and
		// delete must each throw rather than return null or 0.
		Uri unknown = Uri.parse("content://" + ScoreProviderMetaData.AUTHORITY + "/weeklyscores");
		assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, score(1, "a", 1)));
		assertThrows(IllegalArgumentException.class, () -> resolver.update(unknown, score(1, "a", 1), null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
	}
}
