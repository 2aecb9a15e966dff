/* Stand-in for the Lebo (hpplay) cast SDK, which the registry does not serve: only the members this app uses. */
package com.hpplay.sdk.source.api;

/** Play state reported by the receiver. Positions are in seconds. */
public interface ILelinkPlayerListener {
    void onLoading();

    void onStart();

    void onPause();

    void onCompletion();

    void onStop();

    void onSeekComplete(int position);

    void onInfo(int what, int extra);

    void onInfo(int what, String data);

    void onError(int what, int extra);

    void onVolumeChanged(float percent);

    void onPositionUpdate(long duration, long position);
}
