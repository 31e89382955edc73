package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner (served, but its code is a Dalvik dex that can't load here).
 * There is no ad network, so it loads nothing and stays empty.
 */
public class AdView extends View {
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
