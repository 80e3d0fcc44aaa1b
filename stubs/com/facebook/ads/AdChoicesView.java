// Stand-in for Facebook Audience Network's AdChoicesView (com.facebook.ads): the AdChoices mark
// of a native ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdChoicesView extends RelativeLayout {
    public AdChoicesView(Context context, NativeBannerAd ad, boolean expandable) {
        super(context);
    }
}
