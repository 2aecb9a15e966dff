/*
 * Opens the /agora/live route from a given activity, passing role 1 along with the publish URL,
 * token, channel name, stream name, room id, user id and user photo given to its constructor. Each
 * field is final and set only once in the constructor, so every call to run sends the same values.
 */
package com.caldabex.apparena.rn.pg.bm.module.impl;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * A plain Runnable, so it can be passed anywhere a Runnable is accepted, and the navigation
 * happens only when run is called.
 */
class LiveNavigateRunnable implements Runnable {
    final BMMultimediaModuleImpl finalBMMultimediaModule;
    final String publishUrl;
    final String token;
    final String channelName;
    final String liveStreamingName;
    final String roomId;
    final String userId;
    final String userPhoto;
    final Activity activity;

    LiveNavigateRunnable(BMMultimediaModuleImpl finalBMMultimediaModule, String publishUrl, String token, String channelName, String liveStreamingName, String roomId, String userId, String userPhoto, Activity activity) {
        this.finalBMMultimediaModule = finalBMMultimediaModule;
        this.publishUrl = publishUrl;
        this.token = token;
        this.channelName = channelName;
        this.liveStreamingName = liveStreamingName;
        this.roomId = roomId;
        this.userId = userId;
        this.userPhoto = userPhoto;
        this.activity = activity;
    }

    /**
     * Uses the stored activity as the navigation context; role is fixed at 1, while every string
     * comes from the constructor.
     */
    @Override
    public void run() {
        ARouter.getInstance()
                .build("/agora/live")
                .withInt("role", 1)
                .withString("publishUrl", publishUrl)
                .withString("token", token)
                .withString("channelName", channelName)

                .withString("liveStreamingName", liveStreamingName)
                .withString("roomId", roomId)
                .withString("userId", userId)
                .withString("userPhoto", userPhoto)
                .navigation(activity);
    }
}
