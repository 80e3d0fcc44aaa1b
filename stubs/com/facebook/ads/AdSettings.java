// Stand-in for Facebook Audience Network's AdSettings (com.facebook.ads).
package com.facebook.ads;

import java.util.Collection;

public class AdSettings {
    /** Test devices only matter to an ad network, and there is none here. */
    public static void addTestDevices(Collection<String> deviceIds) {
    }
}
