/*
 * Fetches leaderboard scores from a remote service when an intent arrives and the device is
 * online, and stores them through RemoteExecutor into the global and the country score tables.
 * onCreate builds one HTTP client and executor per service instance. onHandleIntent runs each
 * intent on the IntentService worker thread and issues two GETs that share one query string.
 * onDestroy closes the client.
 */
package com.telrelor.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.telrelor.dao.ScoreProviderMetaData;
import com.telrelor.popwordz.AppSettings;
import com.telrelor.tools.http.AndroidHttpClient;
import com.telrelor.tools.utils.SystemUtils;

public class ScoreService extends IntentService {

	private static final String TAG = "RatingService";

	private AndroidHttpClient httpClient;

	private RemoteExecutor mRemoteExecutor;

	private String mCountry;

	public ScoreService() {
		super("RatingService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		httpClient = AndroidHttpClient.newInstance("telrelor");
		mRemoteExecutor = new RemoteExecutor(httpClient,
				getContentResolver());
		// Two-letter country code of the device's current locale.
		mCountry = getResources().getConfiguration().locale.getCountry();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// When offline the intent is dropped, with no request and no logged error.
		if (SystemUtils.isOnline(this)) {
			StringBuffer sb = new StringBuffer();
			sb.append("http://leaderboard.example/api/")
					.append("YOUR_GAME_ID");
			sb.append("?appId=YOUR_APP_ID");
			// Both requests share this try, so a handler failure on the global request also skips
			// the country request.
			try {
				mRemoteExecutor.executeGet(ScoreProviderMetaData.ScoreTableMetaData.GLOBAL_CONTENT_URI,
						sb.toString(),
						new ScoresResponseHandler(this));
				// Spaces become "__" before the name goes into the query; for example "New
				// Zealand" is sent as "New__Zealand".
				String country = AppSettings.USER_COUNTRY.replace(" ",
						"__");
				// This is appended only after the global request has been sent, so that request
				// carries no country and the country request reuses the same buffer with the
				// parameter added.
				sb.append("&country=" + country);

				mRemoteExecutor.executeGet(
						ScoreProviderMetaData.ScoreTableMetaData.COUNTRY_CONTENT_URI,
						sb.toString(), new ScoresResponseHandler(this));
			} catch (AbstractResponseHandler.HttpResponseHandlerException e) {
				Log.e(TAG, e.getMessage());
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// All requests have finished by the time the service is destroyed, because each one runs
		// synchronously inside onHandleIntent.
		httpClient.close();
	}
}
