package com.TelveRen.AlmightyDuck;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A hook that may take over views of an activity, in order of priority.
 */
public abstract class BaseViewHook {

	protected abstract boolean shouldSkip();

	protected abstract boolean canHandle(Activity activity, View v);

	public abstract boolean handleChild(Activity activity, ViewGroup vg, int i);

	protected abstract int getPriority();
}
