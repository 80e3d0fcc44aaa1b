// Stand-in for Facebook Audience Network's Ad (com.facebook.ads), whose served SDK 5.1.0 can't run
// under this host: an ad the app loads and destroys.
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
