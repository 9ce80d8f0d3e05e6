package com.TelveRen.AlmightyDuck;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not bundled: it loads no ad and only hides the
 * container of a screen that shows none.
 */
public final class ContentAds {

	public static void load(Activity activity, LinearLayout container) {
		if (container != null && !((AndromoActivity) activity).shouldShowAds()) {
			container.setVisibility(View.GONE);
		}
	}
}
