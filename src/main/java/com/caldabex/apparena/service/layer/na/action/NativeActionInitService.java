/*
 * Provider contract that initialises native actions from a Context.
 */
package com.caldabex.apparena.service.layer.na.action;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface NativeActionInitService extends IProvider {
    void initAction(Context mContext);
}
