/*
 * Reads the albumOrder and id string extras from the launch Intent into
 * AuntPhotoSortManagerActivity, where the id key lands in the field id_2. With no extras bundle,
 * or a missing key, each field keeps its current value.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AuntPhotoSortManagerActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AuntPhotoSortManagerActivity substitute = (AuntPhotoSortManagerActivity)target;
    substitute.albumOrder = substitute.getIntent().getExtras() == null ? substitute.albumOrder : substitute.getIntent().getExtras().getString("albumOrder", substitute.albumOrder);
    substitute.id_2 = substitute.getIntent().getExtras() == null ? substitute.id_2 : substitute.getIntent().getExtras().getString("id", substitute.id_2);
  }
}
