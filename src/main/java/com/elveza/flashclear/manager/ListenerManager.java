/*
 * Keeps one shared registry of app-change listeners and passes any object given to notifyAppChange
 * to each of them in the order they registered. Add, remove and notify are all synchronized on the
 * instance, so they never overlap.
 */
package com.elveza.flashclear.manager;

import com.elveza.flashclear.listener.OnAppChangeListener;

import java.util.ArrayList;
import java.util.List;

public class ListenerManager {
    private static volatile ListenerManager mInstance;

    private List<OnAppChangeListener> mAppChangeListeners;

    public ListenerManager() {
        mAppChangeListeners = new ArrayList<>();
    }

    public static ListenerManager getInstance() {
        if (mInstance == null) {
            synchronized (ListenerManager.class) {
                if (mInstance == null) {
                    mInstance = new ListenerManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * contains uses equals, so registering an equal listener a second time is ignored.
     */
    public synchronized void addAppChangeListener(OnAppChangeListener listener) {
        if (!mAppChangeListeners.contains(listener)) {
            mAppChangeListeners.add(listener);
        }
    }

    public synchronized void removeAppChangeListener(OnAppChangeListener listener) {
        mAppChangeListeners.remove(listener);
    }

    public synchronized void notifyAppChange(Object object) {
        for (OnAppChangeListener listener : mAppChangeListeners) {
            // A callback must not add or remove listeners, because the list is still being
            // iterated and would throw.
            listener.onAppChangeCallback(object);
        }
    }
}
