/*
 * Provider contract that decides whether the previous-page check may run for the current page
 * type, and then performs that check.
 */
package com.caldabex.apparena.service.layer.monitor;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface AppLifeMonitorServiceProxy extends IProvider {

    boolean ifCanCheckPreShowPage(PageTypeEnum currentPageType);

    boolean checkPreShowPage(PageTypeEnum preShowPage);
}
