/*
 * Stand-in for navasmdc MaterialDesign's ProgressBarCircularIndeterminate (no registry serves that
 * library), written from the app's callers: a spinning circular progress view placed in XML layouts
 * and shown or hidden with setVisibility.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ProgressBarCircularIndeterminate extends ProgressBar {

    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
        // The plain framework style: its spinner drawable needs no drawable class loaded by name,
        // which the app's ColorResource (system class loader) can't do under Robolectric.
        super(context, attrs, 0, android.R.style.Widget_ProgressBar);
    }
}
