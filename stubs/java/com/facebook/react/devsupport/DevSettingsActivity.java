/* Stand-in for React Native's DevSettingsActivity (the RN runtime needs native libraries that do not load on the JVM): only the members this app calls. */
package com.facebook.react.devsupport;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * There is no JS dev server here, so the page only says so.
 */
public class DevSettingsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Dev Settings");
        TextView textView = new TextView(this);
        textView.setText("React Native dev settings: no JS dev server on this host");
        setContentView(textView);
    }
}
