/*
 * Process-wide publish/subscribe keyed by event name. Listeners register under a name, and post
 * delivers a Bundle to each of them in registration order. The single instance holds a HashMap
 * from name to listener list.
 */
package com.example.administrator.yiluxue.utils;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 页面间的事件："videostate"（选中课时，position），"changes"（课时看完，position、isFrist）
 */
public class EventBus {
    private static final EventBus INSTANCE = new EventBus();
    private final Map<String, List<EventListener>> listeners = new HashMap<>();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void register(String event, EventListener listener) {
        if (!listeners.containsKey(event)) {
            listeners.put(event, new ArrayList<EventListener>());
        }
        // The same listener can be added twice and is then called twice per post.
        listeners.get(event).add(listener);
    }

    public void unregister(String event, EventListener listener) {
        if (listeners.containsKey(event)) {
            // Removes one registration, and the emptied list stays in the map.
            listeners.get(event).remove(listener);
        }
    }

    public void post(String event, Bundle data) {
        if (listeners.containsKey(event)) {
            // Iterates over a copy, so a listener may register or unregister during delivery
            // without a ConcurrentModificationException.
            for (EventListener listener : new ArrayList<>(listeners.get(event))) {
                listener.onPositionChanged(data);
            }
        }
    }

    public interface EventListener {
        void onPositionChanged(Bundle bundle);
    }
}
