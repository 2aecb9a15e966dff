/*
 * Copies the familyData string extra from the launch Intent into AuntFamilyMemberEditActivity. The
 * field keeps its current value when the Intent has no extras bundle or lacks that key, so an
 * absent extra leaves it null.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AuntFamilyMemberEditActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AuntFamilyMemberEditActivity substitute = (AuntFamilyMemberEditActivity)target;
    substitute.familyData = substitute.getIntent().getExtras() == null ? substitute.familyData : substitute.getIntent().getExtras().getString("familyData", substitute.familyData);
  }
}
