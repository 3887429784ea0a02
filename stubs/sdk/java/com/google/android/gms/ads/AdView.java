/* Stand-in for Google Mobile Ads' banner AdView (an ad service, not rebuilt): a test ad always
   fills, and the view then reads "Test ad". */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public final class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        setText("Test ad");
    }
}
