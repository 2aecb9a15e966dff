/* Stand-in for Huawei HMS Scan Kit (not served by the registry): only the members this app calls. */
package com.huawei.hms.ml.scan;

/** Scan settings; the app uses the defaults (all code formats). */
public class HmsScanAnalyzerOptions {

    private HmsScanAnalyzerOptions() {
    }

    public static class Creator {
        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions();
        }
    }
}
