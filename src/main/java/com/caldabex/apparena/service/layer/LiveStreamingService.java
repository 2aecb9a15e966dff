/*
 * Provider contract for logging into IM and loading configuration.
 */
package com.caldabex.apparena.service.layer;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface LiveStreamingService extends IProvider
{
    void loginIm();

    void initConfig();
}
