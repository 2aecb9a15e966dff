/*
 * Copies the optional "outFile" string extra from the launching intent into a FeedbackActivity's
 * public field when ARouter injects it.
 */
package com.caldabex.apparena.na.app.jlxt.page.setting;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FeedbackActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The serialization service is fetched on every injection, but only a plain string is read
    // here, so it is not used.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FeedbackActivity substitute = (FeedbackActivity)target;
    // If there are no extras, or the key is absent, the field keeps its current value, which is
    // the default passed to getString.
    substitute.outFile = substitute.getIntent().getExtras() == null ? substitute.outFile : substitute.getIntent().getExtras().getString("outFile", substitute.outFile);
  }
}
