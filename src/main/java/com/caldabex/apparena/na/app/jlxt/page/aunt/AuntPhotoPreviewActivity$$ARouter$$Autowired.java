/*
 * Assigns AuntPhotoPreviewActivity's videos and images lists directly from the launch Intent's
 * Serializable extras. The casts are unchecked, so a missing extra leaves a list null and element
 * types are not verified here.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AuntPhotoPreviewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AuntPhotoPreviewActivity substitute = (AuntPhotoPreviewActivity)target;
    substitute.videos = (java.util.ArrayList) substitute.getIntent().getSerializableExtra("videos");
    substitute.images = (java.util.ArrayList) substitute.getIntent().getSerializableExtra("images");
  }
}
