/*
 * Copies the "logout" and "requestLocation" intent extras into the BasisLoginActivity passed to
 * inject, casting the target without checking its type.
 */
package com.caldabex.apparena.na.app.base.page;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BasisLoginActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BasisLoginActivity substitute = (BasisLoginActivity)target;
    // The field itself is the default, so a missing extra leaves its current value unchanged, e.g.
    // logout stays false.
    substitute.logout = substitute.getIntent().getBooleanExtra("logout", substitute.logout);
    substitute.requestLocation = substitute.getIntent().getIntExtra("requestLocation", substitute.requestLocation);
  }
}
