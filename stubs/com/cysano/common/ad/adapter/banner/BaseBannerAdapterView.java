// Stand-in for the maker's ad framework (com.cysano.common.ad): the base view of the banner
// adapters (GeneralBannerAdapterView, NativeBannerAdapterView), holding their listeners.
package com.cysano.common.ad.adapter.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.cysano.common.ad.AdSize;
import com.cysano.common.ad.adapter.AdModel;
import com.cysano.common.ad.adapter.BannerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBannerAdapterView extends FrameLayout implements BannerViewAdapter {
    protected final String tag = getClass().getSimpleName();
    protected final Context context;
    protected AdModel adModel;
    protected AdSize adSize;
    /** Test-device ids given to the ad SDK before each load; this build has none. */
    protected final String[] debugDevices = new String[0];

    private final List<Listener> listeners = new ArrayList<>();
    /** False until the user's first tap on the current ad, which only confirms it. */
    private boolean comfirmed;

    public BaseBannerAdapterView(Context context) {
        super(context);
        this.context = context;
    }

    /** A built banner for adModel: the native template if it has a native banner id. */
    public static BaseBannerAdapterView create(Context context, AdModel adModel, AdSize size) {
        BaseBannerAdapterView view = TextUtils.isEmpty(adModel.getFacebookNativeBannerAdID())
                ? new GeneralBannerAdapterView(context) : new NativeBannerAdapterView(context);
        view.build(adModel, size);
        return view;
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    protected List<Listener> getAllListeners() {
        return listeners;
    }

    /** After a click, the next ad again takes a confirming tap first. */
    protected void resetComfirmed() {
        comfirmed = false;
    }

    /** The first gesture on an ad is swallowed, so a stray tap does not open it. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!comfirmed) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                comfirmed = true;
            }
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
}
