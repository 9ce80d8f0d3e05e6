/*
 * Starts another screen from an activity with the given intent, unchanged.
 */
package com.TelveRen.AlmightyDuck;

import android.app.Activity;
import android.content.Intent;

public final class ActivityStarter {

	public static void start(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
