/* Stand-in for React Native's ViewManager (the RN runtime needs native libraries that do not load on the JVM): only the members this app calls. */
package com.facebook.react.uimanager;

import android.view.View;

public abstract class ViewManager<T extends View, C> {
    public abstract String getName();
}
