package com.TelveRen.AlmightyDuck;

import android.app.Activity;
import android.content.Intent;

/**
 * The app's settings for the "Set as" chooser.
 */
public final class SetAsSupport {

	public static boolean prefersSetAsChooser() {
		return true;
	}

	// The app has no alternative handler; the wallpaper is then set from the asset.
	public static boolean hasAlternativeHandler() {
		return false;
	}

	public static void showAlternativeHandler(Activity activity) {
		activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), null));
	}
}
