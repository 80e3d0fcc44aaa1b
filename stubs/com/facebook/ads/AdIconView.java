// Stand-in for Facebook Audience Network's AdIconView (com.facebook.ads): where a native ad's
// icon goes (a layout declares it).
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AdIconView extends ImageView {
    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
