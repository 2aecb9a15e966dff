/*
 * Copies the launching Intent's extras into LelinkActivity's public fields through ARouter's
 * ISyringe injection. When an extra is absent, each field keeps its current value, so the field
 * initialisers act as defaults.
 */
package com.caldabex.apparena.android.action.lelink;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LelinkActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LelinkActivity substitute = (LelinkActivity)target;
    // The extras Bundle is null-checked first because getString is called on it directly, while
    // getIntExtra and getBooleanExtra take their defaults themselves.
    substitute.videoJson = substitute.getIntent().getExtras() == null ? substitute.videoJson : substitute.getIntent().getExtras().getString("videoJson", substitute.videoJson);
    substitute.playIndex = substitute.getIntent().getIntExtra("playIndex", substitute.playIndex);
    substitute.usedLelink = substitute.getIntent().getBooleanExtra("usedLelink", substitute.usedLelink);
    substitute.fullScreenPlay = substitute.getIntent().getBooleanExtra("fullScreenPlay", substitute.fullScreenPlay);
  }
}
