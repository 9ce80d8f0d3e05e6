/*
 * A hook that is never skipped yet declines every view and child, at priority zero.
 */
package com.TelveRen.AlmightyDuck;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class DefaultViewHook extends BaseViewHook {

    @Override protected final boolean shouldSkip() { return false; }
    @Override protected final boolean canHandle(Activity activity, View v) { return false; }
    /**
     * Returns false for any index, so no child is handled.
     */
    @Override public final boolean handleChild(Activity activity, ViewGroup vg, int i) { return false; }
    @Override protected final int getPriority() { return 0; }
}
