package com.TelveRen.AlmightyDuck;

import android.util.Log;

/**
 * Stand-in for the analytics service, which is not bundled: events go to the log.
 */
public final class Analytics {
	private static final String TAG = "Analytics";

	public static void logEvent(String category, String action, String label) {
		Log.i(TAG, category + " / " + action + " / " + label);
	}

	public static void logAction(String category, String action) {
		Log.i(TAG, category + " / " + action);
	}
}
