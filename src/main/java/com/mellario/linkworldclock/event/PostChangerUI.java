package com.mellario.linkworldclock.event;

/**
 * EventBus event: the VIP screen was left from the network-image entry without buying.
 */
public class PostChangerUI {
}
