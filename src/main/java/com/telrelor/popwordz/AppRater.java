/*
 * Counts launches in the "apprater" preferences and, from the fifth counted launch on, builds and
 * shows a three-button rating dialog on every launch. Only the not now button writes the
 * dontshowagain flag, which makes app_launched return at once on later launches. Rate now opens
 * the store page, and maybe later only closes the dialog.
 */
package com.telrelor.popwordz;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

/**
 * Counts launches and, once enough have passed, asks the player to rate the game, until the
 * player says not now.
 */
public class AppRater {
	static final int LAUNCHES_UNTIL_PROMPT = 5;

	public static void app_launched(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}
		// commit() writes the count at once. For example, the fifth call stores 5 and prompts, and
		// calls six, seven and on prompt again, since only the flag stops them.
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		prefs.edit().putLong("launch_count", launchCount).commit();
		if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
			showRateDialog(context, prefs);
		}
	}

	static void showRateDialog(final Context context, final SharedPreferences prefs) {
		final Dialog dialog = new Dialog(context);
		dialog.setTitle(R.string.app_name);
		dialog.setContentView(R.layout.rate);
		dialog.findViewById(R.id.rate_now_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppSettings.PACKAGE_NAME)));
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.rate_maybe_later_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.rate_not_now_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				prefs.edit().putBoolean("dontshowagain", true).commit();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
