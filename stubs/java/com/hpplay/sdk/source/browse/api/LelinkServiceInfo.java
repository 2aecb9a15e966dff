/* Stand-in for the Lebo (hpplay) cast SDK, which the registry does not serve: only the members this app uses. */
package com.hpplay.sdk.source.browse.api;

import android.os.Parcel;
import android.os.Parcelable;

/** One cast receiver found by a browse. */
public class LelinkServiceInfo implements Parcelable {
    private final String mUid;
    private final String mName;

    public LelinkServiceInfo(String uid, String name) {
        mUid = uid;
        mName = name;
    }

    protected LelinkServiceInfo(Parcel in) {
        mUid = in.readString();
        mName = in.readString();
    }

    public String getUid() {
        return mUid;
    }

    public String getName() {
        return mName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUid);
        dest.writeString(mName);
    }

    public static final Creator<LelinkServiceInfo> CREATOR = new Creator<LelinkServiceInfo>() {
        @Override
        public LelinkServiceInfo createFromParcel(Parcel in) {
            return new LelinkServiceInfo(in);
        }

        @Override
        public LelinkServiceInfo[] newArray(int size) {
            return new LelinkServiceInfo[size];
        }
    };
}
