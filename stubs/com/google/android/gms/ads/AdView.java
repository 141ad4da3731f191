// Stand-in for the ads SDK (not served here): a banner that, once loaded, shows a plain grey box
// of its size with the word "Ad". It fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdSize ad_size;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize ad_size) {
        this.ad_size = ad_size;
    }

    public void setAdUnitId(String ad_unit_id) {
        // No ad is fetched, so the unit is not needed.
    }

    /**
     * Without setAdSize first this throws NullPointerException, and it draws at once; the SDK
     * throws IllegalStateException and loads asynchronously.
     */
    public void loadAd(AdRequest request) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (ad_size.getWidth() * density));
        setMinimumHeight((int) (ad_size.getHeight() * density));
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
        setText("Ad");
    }
}
