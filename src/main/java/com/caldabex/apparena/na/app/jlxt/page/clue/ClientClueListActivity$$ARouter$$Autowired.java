/*
 * Fills the activity's public value field from the string extra of the same name in its launching
 * intent.
 */
package com.caldabex.apparena.na.app.jlxt.page.clue;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ClientClueListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ClientClueListActivity substitute = (ClientClueListActivity)target;
    // If the intent has no extras, or no "value" key, the field keeps whatever it already held.
    substitute.value = substitute.getIntent().getExtras() == null ? substitute.value : substitute.getIntent().getExtras().getString("value", substitute.value);
  }
}
