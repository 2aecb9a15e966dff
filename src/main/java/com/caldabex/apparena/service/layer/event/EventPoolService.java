/*
 * ARouter provider contract that stores a value under a string key together with its owning
 * Activity, so the value can later be fetched or cleared by that key.
 */
package com.caldabex.apparena.service.layer.event;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface EventPoolService extends IProvider {


    <T> void registerEvent(Activity owerPageActivity, String key, T t);


    void clearEvent(String key);

    <T> T getEvent(String key);
}
