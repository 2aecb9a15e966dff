/*
 * Copies intent extras into the matching fields of AuntEditActivity, keeping each field's current
 * value when the extras bundle is missing or lacks the key. The string fields check for a null
 * bundle before reading.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AuntEditActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AuntEditActivity substitute = (AuntEditActivity)target;
    substitute.auntId = substitute.getIntent().getExtras() == null ? substitute.auntId : substitute.getIntent().getExtras().getString("auntId", substitute.auntId);
    substitute.source = substitute.getIntent().getExtras() == null ? substitute.source : substitute.getIntent().getExtras().getString("source", substitute.source);
    substitute.name = substitute.getIntent().getExtras() == null ? substitute.name : substitute.getIntent().getExtras().getString("name", substitute.name);
    substitute.phone = substitute.getIntent().getExtras() == null ? substitute.phone : substitute.getIntent().getExtras().getString("phone", substitute.phone);
    // getIntExtra falls back to the field's current value when there are no extras or no such key,
    // so this line needs no null check on the bundle.
    substitute.operationType = substitute.getIntent().getIntExtra("operationType", substitute.operationType);
    substitute.requestPage = substitute.getIntent().getExtras() == null ? substitute.requestPage : substitute.getIntent().getExtras().getString("requestPage", substitute.requestPage);
  }
}
