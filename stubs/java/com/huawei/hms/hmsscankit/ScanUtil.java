/* Stand-in for Huawei HMS Scan Kit (not served by the registry): only the members this app calls. */
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

/** Starts the camera scan screen; the result comes back to activity.onActivityResult(requestCode). */
public class ScanUtil {

    public static void startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        activity.startActivityForResult(new Intent(activity, ScanKitActivity.class), requestCode);
    }
}
