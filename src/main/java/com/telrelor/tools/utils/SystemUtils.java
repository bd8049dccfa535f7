package com.telrelor.tools.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

public class SystemUtils {
	private static final String UNIQUE_ID = "unique_id";

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * An id for this install: made at the first call and kept in the given preferences.
	 */
	public static String getUniqueId(SharedPreferences prefs) {
		String id = prefs.getString(UNIQUE_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(UNIQUE_ID, id).commit();
		}
		return id;
	}
}
