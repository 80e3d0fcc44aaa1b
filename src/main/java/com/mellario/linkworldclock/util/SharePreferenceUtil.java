package com.mellario.linkworldclock.util;

/**
 * The app's preferences helper (same "configure" file, same methods) plus the world-clock keys.
 */
public class SharePreferenceUtil extends mellario.com.digitalclockdomo.utils.SharePreferenceUtil {
    /** "true" while the digital (LED) face is chosen, "false" for the analog one. */
    public static final String IS_DIGITAL_OR_CLOCK_KEY = "IS_DIGITAL_OR_CLOCK_KEY";
    /** Set once the default clocks have been seeded. */
    public static final String IS_FIRST_SETUP = "IS_FIRST_SETUP";
}
