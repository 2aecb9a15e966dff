package com.caldabex.apparena.service.layer.app;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * app启动服务类
 */
public interface AppBootService extends IProvider {
}
