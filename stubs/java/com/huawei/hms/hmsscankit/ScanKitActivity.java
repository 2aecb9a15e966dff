/* Stand-in for Huawei HMS Scan Kit (not served by the registry): only the members this app calls. */
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.os.Bundle;

/**
 * The camera scan screen. The stand-in host has no camera scanner, so nothing is ever decoded:
 * the screen closes at once with RESULT_CANCELED and no "SCAN_RESULT". (A test hands back a
 * decoded value itself, as the result of this activity, with an HmsScan under "SCAN_RESULT".)
 * Must be declared in the app manifest.
 */
public class ScanKitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
