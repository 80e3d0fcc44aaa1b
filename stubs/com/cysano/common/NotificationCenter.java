// Stand-in for the maker's NotificationCenter (com.cysano.common): named channels of
// java.util.Observer. Observers are told at once, on the posting thread.
package com.cysano.common;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class NotificationCenter {
    private static final NotificationCenter defaultCenter = new NotificationCenter();

    private final Map<String, Channel> channels = new HashMap<>();

    public static NotificationCenter defaultCenter() {
        return defaultCenter;
    }

    public void addObserver(String name, Observer observer) {
        channel(name).addObserver(observer);
    }

    public void removeObserver(String name, Observer observer) {
        channel(name).deleteObserver(observer);
    }

    public void postNotification(String name) {
        postNotification(name, null);
    }

    /** Calls update(channel, arg) on each observer of name. */
    public void postNotification(String name, Object arg) {
        channel(name).post(arg);
    }

    private synchronized Channel channel(String name) {
        Channel channel = channels.get(name);
        if (channel == null) {
            channel = new Channel();
            channels.put(name, channel);
        }
        return channel;
    }

    private static class Channel extends Observable {
        void post(Object arg) {
            setChanged();
            notifyObservers(arg);
        }
    }
}
