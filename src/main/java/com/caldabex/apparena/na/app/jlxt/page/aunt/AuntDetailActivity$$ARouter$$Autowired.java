/*
 * Fills AuntDetailActivity's routed fields from its launch Intent. inject looks up a
 * SerializationService first, then reads each extra in turn. A field keeps its current value as
 * the default when its key, or the whole extras bundle, is absent.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Map;

public class AuntDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AuntDetailActivity substitute = (AuntDetailActivity)target;
    // String extras are read through getExtras() behind a null check, so an Intent with no extras
    // leaves auntId unchanged instead of failing.
    substitute.auntId = substitute.getIntent().getExtras() == null ? substitute.auntId : substitute.getIntent().getExtras().getString("auntId", substitute.auntId);
    substitute.templateId = substitute.getIntent().getIntExtra("templateId", substitute.templateId);
    substitute.dataSource = substitute.getIntent().getIntExtra("dataSource", substitute.dataSource);
    if (null != this.serializationService) {
      // pageParam arrives as a JSON string and is parsed into a Map only when a
      // SerializationService is registered; otherwise an error is logged and the field keeps its
      // value.
      substitute.pageParam = serializationService.parseObject(substitute.getIntent().getStringExtra("pageParam"), new com.alibaba.android.arouter.facade.model.TypeWrapper<Map<String,Object>>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'pageParam' in class 'AuntDetailActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
    substitute.requestPageRoute = substitute.getIntent().getExtras() == null ? substitute.requestPageRoute : substitute.getIntent().getExtras().getString("requestPageRoute", substitute.requestPageRoute);
  }
}
