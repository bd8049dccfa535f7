/*
 * executeGet sends a GET through the given client and accepts only a 200 response that has a body.
 * It passes the body stream to the handler together with the resolver given at construction, and
 * every failure leaves as HttpResponseHandlerException.
 */
package com.telrelor.service;

import android.content.ContentResolver;
import android.net.Uri;

import com.telrelor.tools.http.AndroidHttpClient;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * Fetches a URL and hands the body to a response handler, which writes it into the provider.
 */
public class RemoteExecutor {
	private final AndroidHttpClient mHttpClient;
	private final ContentResolver mResolver;

	public RemoteExecutor(AndroidHttpClient httpClient, ContentResolver resolver) {
		mHttpClient = httpClient;
		mResolver = resolver;
	}

	public void executeGet(Uri uri, String url, AbstractResponseHandler handler)
			throws AbstractResponseHandler.HttpResponseHandlerException {
		HttpGet request = new HttpGet(url);
		try {
			HttpResponse response = mHttpClient.execute(request);
			int status = response.getStatusLine().getStatusCode();
			if (status != HttpStatus.SC_OK || response.getEntity() == null) {
				// This is thrown inside the try but is not an IOException, so it leaves as it is,
				// with no cause.
				throw new AbstractResponseHandler.HttpResponseHandlerException(
						"Unexpected server response " + response.getStatusLine() + " for " + url, null);
			}
			InputStream is = response.getEntity().getContent();
			// The finally closes the stream even when the handler throws.
			try {
				handler.parseAndApply(uri, is, mResolver);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			throw new AbstractResponseHandler.HttpResponseHandlerException(
					"Problem reading remote response for " + url, e);
		}
	}
}
