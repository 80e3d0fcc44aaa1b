// Stand-in for Facebook Audience Network's AdSettings (com.facebook.ads): the test devices given.
package com.facebook.ads;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class AdSettings {
    private static final Set<String> TEST_DEVICES = new LinkedHashSet<>();

    public static void addTestDevices(Collection<String> deviceIds) {
        TEST_DEVICES.addAll(deviceIds);
    }
}
