/*
 * Stand-in for com.github.florent37:tutoshowcase (no registry serves it), written from the app's
 * callers: from(activity).setContentView(layout).on(view).addCircle().show() lays the layout over
 * the whole screen on a dimmed background, with a clear circle around the view when asked; a tap
 * anywhere dismisses it.
 */
package com.github.florent37.tutoshowcase;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TutoShowcase {

    private final Activity activity;
    private final FrameLayout overlay;
    private View target;
    private boolean circle;

    private TutoShowcase(Activity activity) {
        this.activity = activity;
        final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        overlay = new FrameLayout(activity) {
            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawColor(Color.argb(200, 0, 0, 0));
                if (circle && target != null) {
                    int[] at = new int[2], own = new int[2];
                    target.getLocationInWindow(at);
                    getLocationInWindow(own);
                    canvas.drawCircle(at[0] - own[0] + target.getWidth() / 2f, at[1] - own[1] + target.getHeight() / 2f,
                            Math.max(target.getWidth(), target.getHeight()) * 0.75f, clear);
                }
            }
        };
        overlay.setWillNotDraw(false);
        overlay.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) overlay.getParent()).removeView(overlay);
            }
        });
    }

    public static TutoShowcase from(Activity activity) {
        return new TutoShowcase(activity);
    }

    public TutoShowcase setContentView(int layoutId) {
        LayoutInflater.from(activity).inflate(layoutId, overlay, true);
        return this;
    }

    public TutoShowcase on(View view) {
        target = view;
        return this;
    }

    public TutoShowcase addCircle() {
        circle = true;
        return this;
    }

    public void show() {
        if (overlay.getParent() == null)
            ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
