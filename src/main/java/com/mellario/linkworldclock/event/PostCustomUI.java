package com.mellario.linkworldclock.event;

/**
 * EventBus event: the VIP screen was left from the custom-image entry without buying.
 */
public class PostCustomUI {
}
