/*
 * Copies the launching intent's extras into the preview activity's public url and data fields,
 * reading the keys "url" and "data" as strings. When the intent has no extras bundle, or a key is
 * missing, each field keeps the value it already had.
 */
package com.caldabex.apparena.android.action.video;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PosterVideoPreviewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PosterVideoPreviewActivity substitute = (PosterVideoPreviewActivity)target;
    substitute.url = substitute.getIntent().getExtras() == null ? substitute.url : substitute.getIntent().getExtras().getString("url", substitute.url);
    substitute.data = substitute.getIntent().getExtras() == null ? substitute.data : substitute.getIntent().getExtras().getString("data", substitute.data);
  }
}
