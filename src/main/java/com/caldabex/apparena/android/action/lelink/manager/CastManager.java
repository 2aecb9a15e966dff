/*
 * One process-wide singleton keeps the listener list; addPlayerListener and removeListener change
 * it while mLelinkPlayerListener loops over it for each SDK callback. Because the list is
 * copy-on-write, each loop walks a snapshot, so a change made during a dispatch takes effect from
 * the next callback.
 */
package com.caldabex.apparena.android.action.lelink.manager;

import com.hpplay.sdk.source.api.ILelinkPlayerListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 投屏播放回调分发
 * The SDK takes one player listener; getLelinkPlayerListener hands it the one that passes every
 * callback on to the listeners added here, in the order they were added. Listeners may remove
 * themselves from inside a callback.
 */
public class CastManager {
    /**
     * Created lazily by getInstance.
     */
    private static CastManager sInstance;

    /**
     * A listener removed during a dispatch still receives the callback in progress, because the
     * loop walks the snapshot taken when it began.
     */
    private final List<ILelinkPlayerListener> mPlayerListenerList = new CopyOnWriteArrayList<>();

    /**
     * synchronized so two threads cannot each create an instance.
     */
    public static synchronized CastManager getInstance() {
        if (sInstance == null) {
            sInstance = new CastManager();
        }
        return sInstance;
    }

    /**
     * A listener already added is not added twice; one with the same flag replaces the old one.
     */
    public void addPlayerListener(ILelinkPlayerListener listener) {
        // contains compares with equals, so an equal listener counts as already added; null is
        // ignored.
        if (listener == null || mPlayerListenerList.contains(listener)) {
            return;
        }
        // Adding a second listener with the flag "PushManager" removes the first and appends the
        // new one at the end, so it moves to last in dispatch order; a null flag replaces nothing.
        if (listener instanceof ICustomLelinkPlayerListener) {
            String flag = ((ICustomLelinkPlayerListener) listener).getFlag();
            // Removing inside this loop is allowed because it walks a snapshot of the list.
            for (ILelinkPlayerListener item : mPlayerListenerList) {
                if (item instanceof ICustomLelinkPlayerListener
                        && flag != null && flag.equals(((ICustomLelinkPlayerListener) item).getFlag())) {
                    mPlayerListenerList.remove(item);
                }
            }
        }
        mPlayerListenerList.add(listener);
    }

    public void removeListener(ILelinkPlayerListener listener) {
        mPlayerListenerList.remove(listener);
    }

    public ILelinkPlayerListener getLelinkPlayerListener() {
        // Always the same object, so giving it to the SDK once also covers listeners added later.
        return mLelinkPlayerListener;
    }

    /**
     * Each method forwards its arguments unchanged to every listener in list order; an exception
     * thrown by one listener stops the rest for that callback.
     */
    private final ILelinkPlayerListener mLelinkPlayerListener = new ILelinkPlayerListener() {
        @Override
        public void onLoading() {
            for (ILelinkPlayerListener listener : mPlayerListenerList) {
                listener.onLoading();
            }
        }

        @Override
        public void onStart() {
            for (ILelinkPlayerListener listener : mPlayerListenerList) {
                listener.onStart();
            }
        }

        @Override
        public void onPause() {
            for (ILelinkPlayerListener listener : mPlayerListenerList) {
                listener.onPause();
            }
        }

        @Override
        public void onCompletion() {
            for (ILelinkPlayerListener listener : mPlayerListenerList) {
                listener.onCompletion();
            }
        }

        @Override
        public void onStop() {
            for (ILelinkPlayerListener listener : mPlayerListenerList) {
                listener.onStop();
            }
        }

        @Override
        public void onSeekComplete(int position) {
            for (ILelinkPlayerListener listener : mPlayerListenerList) {
                listener.onSeekComplete(position);
            }
        }

        @Override
        public void onInfo(int what, int extra) {
            for (ILelinkPlayerListener listener : mPlayerListenerList) {
                listener.onInfo(what, extra);
            }
        }

        @Override
        public void onInfo(int what, String data) {
            for (ILelinkPlayerListener listener : mPlayerListenerList) {
                listener.onInfo(what, data);
            }
        }

        @Override
        public void onError(int what, int extra) {
            for (ILelinkPlayerListener listener : mPlayerListenerList) {
                listener.onError(what, extra);
            }
        }

        @Override
        public void onVolumeChanged(float percent) {
            for (ILelinkPlayerListener listener : mPlayerListenerList) {
                listener.onVolumeChanged(percent);
            }
        }

        @Override
        public void onPositionUpdate(long duration, long position) {
            for (ILelinkPlayerListener listener : mPlayerListenerList) {
                listener.onPositionUpdate(duration, position);
            }
        }
    };
}
