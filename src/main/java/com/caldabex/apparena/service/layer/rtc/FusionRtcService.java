/*
 * ARouter provider contract for RTC. It is configured with the Application, logs in from an
 * Activity with a Runnable, joins a room with camera flags, and shares meeting or room info.
 */
package com.caldabex.apparena.service.layer.rtc;

import android.app.Activity;
import android.app.Application;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface FusionRtcService extends IProvider {
    void initConfig(Application application);

    void login(Activity activity, Runnable runnable);

    void shareMeeting(Activity activity, int type);

    void joinRoom(Activity activity, boolean isUseBackCamera, boolean isAutoFocus, boolean isOpenCamera, String content);

    void joinRoomShareInfo(String shareTitle, String shareDes, String shareUrl);
}
