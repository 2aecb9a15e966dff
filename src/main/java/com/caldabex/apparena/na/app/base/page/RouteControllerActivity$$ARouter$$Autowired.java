/*
 * Fills the public fields of a RouteControllerActivity from its launch Intent. The string extras
 * "key" and "name" are copied directly. The extras "param" and "fillParam" are parsed into a Map
 * and a Set through the router's SerializationService. The activity triggers this from onCreate
 * through ARouter.inject, before it reads any of these fields.
 */
package com.caldabex.apparena.na.app.base.page;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Map;
import java.util.Set;

public class RouteControllerActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The service is looked up again on every inject call. When no SerializationService is
    // registered it is null, so param and fillParam keep their current values and an error is
    // logged instead.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RouteControllerActivity substitute = (RouteControllerActivity)target;
    // Launches with no extras leave the field unchanged, and an absent "key" extra falls back to
    // the field's current value.
    substitute.key = substitute.getIntent().getExtras() == null ? substitute.key : substitute.getIntent().getExtras().getString("key", substitute.key);
    if (null != serializationService) {
      // The anonymous TypeWrapper subclass captures the full generic type Map<String, Object>, so
      // the parser knows which type to build from the string.
      substitute.param = (Map<String, Object>)serializationService.parseObject(substitute.getIntent().getStringExtra("param"), new TypeWrapper<Map<String, Object>>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'param' in class 'RouteControllerActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
    if (null != serializationService) {
      substitute.fillParam = (Set<String>)serializationService.parseObject(substitute.getIntent().getStringExtra("fillParam"), new TypeWrapper<Set<String>>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'fillParam' in class 'RouteControllerActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
    // Read the same way as "key": the value is kept when there are no extras or no "name" entry.
    substitute.name = substitute.getIntent().getExtras() == null ? substitute.name : substitute.getIntent().getExtras().getString("name", substitute.name);
  }
}
