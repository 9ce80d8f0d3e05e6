package com.TelveRen.AlmightyDuck;

import android.app.Activity;

public final class ThemeManager {

	/**
	 * Sets the app's theme on the activity.
	 *
	 * @return The theme's resource id
	 */
	public static int applyTheme(Activity activity) {
		activity.setTheme(R.style.AppTheme);
		return R.style.AppTheme;
	}
}
