/*
 * Copies the launching intent's "url", "data" and "hint" string extras into the matching public
 * fields of the PublicityVideoPreviewActivity passed to inject. A field keeps its current value
 * when the intent has no extras bundle or lacks that key, because the current value is passed as
 * the default.
 */
package com.caldabex.apparena.android.action.video;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PublicityVideoPreviewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The serialization service is looked up again on every inject call and stored in the field.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PublicityVideoPreviewActivity substitute = (PublicityVideoPreviewActivity)target;
    substitute.url = substitute.getIntent().getExtras() == null ? substitute.url : substitute.getIntent().getExtras().getString("url", substitute.url);
    substitute.data = substitute.getIntent().getExtras() == null ? substitute.data : substitute.getIntent().getExtras().getString("data", substitute.data);
    substitute.hint = substitute.getIntent().getExtras() == null ? substitute.hint : substitute.getIntent().getExtras().getString("hint", substitute.hint);
  }
}
