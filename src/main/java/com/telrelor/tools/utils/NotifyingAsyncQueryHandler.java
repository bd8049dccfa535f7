/*
 * AsyncQueryHandler runs the query on a worker thread and calls onQueryComplete on the thread that
 * created the handler. This subclass passes that call on to the listener given at construction.
 */
package com.telrelor.tools.utils;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

/**
 * Runs provider queries off the main thread and hands each result to its listener.
 */
public class NotifyingAsyncQueryHandler extends AsyncQueryHandler {
	private final AsyncQueryListener mListener;

	public interface AsyncQueryListener {
		void onQueryComplete(int token, Object cookie, Cursor cursor);
	}

	public NotifyingAsyncQueryHandler(ContentResolver resolver, AsyncQueryListener listener) {
		super(resolver);
		mListener = listener;
	}

	public void startQuery(Uri uri, String[] projection) {
		// Every query started this way uses token 0 and a null cookie, so a listener cannot tell
		// such queries apart.
		startQuery(0, null, uri, projection, null, null, null);
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		mListener.onQueryComplete(token, cookie, cursor);
	}
}
