/* Stand-in for Huawei HMS Scan Kit (not served by the registry): only the members this app calls. */
package com.huawei.hms.ml.scan;

import android.os.Parcel;
import android.os.Parcelable;

/** A decoded code, returned under the result extra "SCAN_RESULT". */
public class HmsScan implements Parcelable {
    private final String originalValue;

    /** Stand-in only: a scan result carrying the decoded text (for a test to hand back). */
    public HmsScan(String originalValue) {
        this.originalValue = originalValue;
    }

    protected HmsScan(Parcel in) {
        originalValue = in.readString();
    }

    public String getOriginalValue() {
        return originalValue;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HmsScan> CREATOR = new Creator<HmsScan>() {
        @Override
        public HmsScan createFromParcel(Parcel in) {
            return new HmsScan(in);
        }

        @Override
        public HmsScan[] newArray(int size) {
            return new HmsScan[size];
        }
    };
}
