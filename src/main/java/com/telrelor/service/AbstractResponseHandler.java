/*
 * Subclasses turn a response stream into a list of provider operations in parse. parseAndApply
 * then runs that list as one applyBatch under the authority given at construction.
 */
package com.telrelor.service;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.net.Uri;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Turns a server response into provider operations and applies them under its authority.
 */
public abstract class AbstractResponseHandler {
	private final String mAuthority;

	public AbstractResponseHandler(String authority) {
		mAuthority = authority;
	}

	public abstract ArrayList<ContentProviderOperation> parse(Uri baseUrl, InputStream is)
			throws ResponseParserException;

	public void parseAndApply(Uri baseUrl, InputStream is, ContentResolver resolver)
			throws HttpResponseHandlerException {
		// Any failure, from parsing or from applying, comes out as HttpResponseHandlerException
		// with the original as its cause, so callers catch one type. Since parse runs before
		// applyBatch, a parse error leaves the provider untouched.
		try {
			resolver.applyBatch(mAuthority, parse(baseUrl, is));
		} catch (Exception e) {
			throw new HttpResponseHandlerException("Cannot apply the response: " + e, e);
		}
	}

	public static class HttpResponseHandlerException extends Exception {
		public HttpResponseHandlerException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	public static class ResponseParserException extends Exception {
		public ResponseParserException(String message) {
			super(message);
		}
	}
}
