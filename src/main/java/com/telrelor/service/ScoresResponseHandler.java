/*
 * Turns a JSON array of score objects read from a response stream into ContentProvider update
 * operations for the score provider's authority. parse streams the array with JsonReader and calls
 * readScore once per element, passing a running counter as the id. It then builds one update per
 * score on baseUrl with that id appended. Every failure reaches the caller as
 * ResponseParserException, and the operations are returned for the caller to apply.
 */
package com.telrelor.service;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.telrelor.dao.ScoreProviderMetaData;
import com.telrelor.tools.json.stream.JsonReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ScoresResponseHandler extends AbstractResponseHandler {

	private final static int BUFFER_SIZE = 8192;

	/**
	 * Used only to read the device locale's country, which is the default country in readScore.
	 */
	private Context mContext;

	public ScoresResponseHandler(Context ctx) {
		super(ScoreProviderMetaData.AUTHORITY);
		mContext = ctx;
	}

	@Override
	public ArrayList<ContentProviderOperation> parse(Uri baseUrl,
			InputStream is) throws ResponseParserException {
		ArrayList<ContentProviderOperation> opsList = new ArrayList<ContentProviderOperation>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"), BUFFER_SIZE);
			JsonReader jsonReader = new JsonReader(reader);
			Score score;
			Uri uri;
			// Ids come from each element's position in the array, not from the JSON: the first
			// element gets 0, and the third updates the row at baseUrl/2.
			long cnt = 0;
			jsonReader.beginArray();
			while (jsonReader.hasNext()) {
				score = readScore(cnt, jsonReader);
				uri = ContentUris.withAppendedId(baseUrl, score.getId());
				// Each element becomes an update of the row at its id; this method builds no
				// insert or delete.
				ContentProviderOperation.Builder builder = ContentProviderOperation
						.newUpdate(uri);
				builder.withValue("_id", score.getId());
				builder.withValue("user",
						score.getUser());
				builder.withValue("country",
						score.getCountry());
				builder.withValue("score",
						score.getScore());
				opsList.add(builder.build());
				cnt++;
			}
			jsonReader.endArray();
		} catch (UnsupportedEncodingException e) {
			throw new ResponseParserException("UTF-8 Encoding is not supported");
		} catch (IOException e) {
			throw new ResponseParserException("Error parsing the JSON Stream");
		} catch (Exception e) {
			Log.e("ScoresResponseHandler", "Parsing exception", e);
			throw new ResponseParserException("Error parsing the JSON Stream");
		}
		return opsList;
	}

	/**
	 * Reads one object whose keys may come in any order. A key that is absent leaves its default:
	 * score 0, user "", facebookId -1, and country taken from the device locale. Unknown keys are
	 * skipped, so extra fields in the response are harmless. The id argument is passed straight
	 * into the Score.
	 */
	public Score readScore(long id, JsonReader jr) throws IOException {
		long score = 0;
		String country = mContext.getResources().getConfiguration().locale
				.getCountry();
		String user = "";
		long facebookId = -1;
		jr.beginObject();
		while (jr.hasNext()) {
			String name = jr.nextName();
			if (name.equals("user")) {
				user = jr.nextString();
			} else if (name.equals("score")) {
				score = jr.nextLong();
			} else if (name.equals("country")) {
				country = jr.nextString();
			} else if (name.equals("facebookid")) {
				facebookId = jr.nextLong();				
			} else {
				jr.skipValue();
			}
		}
		jr.endObject();
		return new Score(id, user, score, country, facebookId, 20120903L);
	}
}
