/*
 * Base for listeners that are notified of network changes through networkChange, which carries a
 * connected flag and a NetType. Each instance also holds a single-use flag, false unless it is
 * passed in or set, and an enabled flag, true by default, which callers can read and toggle.
 */
package com.caldabex.apparena.android.config.net;

public abstract class NetworkStatusCallback {
    /**
     * 使用完成后是否销毁
     */
    private boolean mSingleUse;
    /**
     * 是否可用 ， 默认可用
     */
    private boolean mEnable = true;


    /**
     * 网络状态发生改变时调用
     */
    public abstract void networkChange(boolean connect, NetType type);

    public NetworkStatusCallback(boolean singleUse) {
        mSingleUse = singleUse;
    }

    public NetworkStatusCallback() {

    }

    public boolean isSingleUse() {
        return mSingleUse;
    }

    public void setSingleUse(boolean singleUse) {
        mSingleUse = singleUse;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }


}
