// Stand-in for the maker's ad framework (com.cysano.common.ad): the ad network ids of a banner.
package com.cysano.common.ad.adapter;

public class AdModel {
    private final String facebookAdID;
    private final String facebookNativeBannerAdID;

    public AdModel(String facebookAdID, String facebookNativeBannerAdID) {
        this.facebookAdID = facebookAdID;
        this.facebookNativeBannerAdID = facebookNativeBannerAdID;
    }

    public String getFacebookAdID() {
        return facebookAdID;
    }

    public String getFacebookNativeBannerAdID() {
        return facebookNativeBannerAdID;
    }
}
