package com.TelveRen.AlmightyDuck;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen: each screen names its layout, title and ad settings.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	protected abstract boolean showsAds();

	public abstract String[] getActivityClasses();

	protected abstract String getScreenName();

	protected abstract String getActivityTitle();

	protected abstract boolean shouldShowAds();

	protected abstract void initContentView();

	protected void setUpContentView() {
		initContentView();
		setTitle(getActivityTitle());
	}

	/**
	 * Decides whether a screen shows ads from the given ad network.
	 */
	public static class AdPolicy {
		public boolean allowsAds(AndromoActivity activity, String network) {
			return activity.showsAds() && network != null && !"none".equals(network);
		}
	}
}
