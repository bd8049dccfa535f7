/*
 * Passes the Reader to Gson's streaming reader and adds nothing.
 */
package com.telrelor.tools.json.stream;

import java.io.Reader;

/**
 * Streaming JSON reader: Gson's.
 */
public class JsonReader extends com.google.gson.stream.JsonReader {
	public JsonReader(Reader in) {
		super(in);
	}
}
