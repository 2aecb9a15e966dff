/*
 * Fills openPageParam on a BasisTabSwitchModeHomeActivity from the launch intent's string extra of
 * the same key. It keeps the current value when the intent has no extras or lacks that key.
 */
package com.caldabex.apparena.na.app.base.page;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BasisTabSwitchModeHomeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BasisTabSwitchModeHomeActivity substitute = (BasisTabSwitchModeHomeActivity)target;
    substitute.openPageParam = substitute.getIntent().getExtras() == null ? substitute.openPageParam : substitute.getIntent().getExtras().getString("openPageParam", substitute.openPageParam);
  }
}
