/* Stand-in for the EventLiveData library (not served by the registry): only the members this app calls. */
package com.yxf.eventlivedata;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * LiveData used as an event bus entry. A sticky event hands its latest value to observers that
 * arrive later; a non-sticky one only hands them values set after they started observing.
 */
public class EventLiveData<T> extends MutableLiveData<T> {
    private final boolean mSticky;
    private int mVersion;

    /** eventId names the event for the app's own bookkeeping; the stand-in does not need it. */
    public EventLiveData(int eventId, boolean sticky) {
        mSticky = sticky;
    }

    @Override
    public void setValue(T value) {
        mVersion++;
        super.setValue(value);
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        if (mSticky) {
            super.observe(owner, observer);
            return;
        }
        final int startVersion = mVersion;
        super.observe(owner, value -> {
            if (mVersion > startVersion) {
                observer.onChanged(value);
            }
        });
    }
}
