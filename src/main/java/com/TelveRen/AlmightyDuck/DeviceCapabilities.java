package com.TelveRen.AlmightyDuck;

import android.os.Build;

public final class DeviceCapabilities {

	/**
	 * Amazon's Fire devices let no app set the wallpaper.
	 */
	public static boolean isWallpaperRestricted() {
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
