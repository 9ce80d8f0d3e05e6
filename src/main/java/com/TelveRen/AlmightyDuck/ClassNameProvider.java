/*
 * Contract for supplying an array of class names from an Android Context.
 */
package com.TelveRen.AlmightyDuck;

import android.content.Context;

public interface ClassNameProvider {
    String[] getClassNamesArray(Context context);
}
