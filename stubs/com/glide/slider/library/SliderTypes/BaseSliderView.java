/*
 * Stand-in for the Glide image slider's BaseSliderView (com.glide.slider.library; no registry
 * serves it), written from the app's callers: one slide with an image URL and a click
 * listener; subclasses build its view.
 */
package com.glide.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;

public abstract class BaseSliderView {

    protected final Context mContext;
    protected String mUrl;
    protected OnSliderClickListener mOnSliderClickListener;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView image(String url) {
        mUrl = url;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        mOnSliderClickListener = listener;
        return this;
    }

    public abstract View getView();

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }
}
