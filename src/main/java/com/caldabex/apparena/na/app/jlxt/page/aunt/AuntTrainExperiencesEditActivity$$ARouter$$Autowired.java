/*
 * Injects the activity's title and trainData fields from the launching intent's extras, keyed
 * "title" and "trainData". A field keeps its current value when there are no extras or the key is
 * missing.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AuntTrainExperiencesEditActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast requires the target to be an AuntTrainExperiencesEditActivity.
    AuntTrainExperiencesEditActivity substitute = (AuntTrainExperiencesEditActivity)target;
    substitute.title = substitute.getIntent().getExtras() == null ? substitute.title : substitute.getIntent().getExtras().getString("title", substitute.title);
    substitute.trainData = substitute.getIntent().getExtras() == null ? substitute.trainData : substitute.getIntent().getExtras().getString("trainData", substitute.trainData);
  }
}
