/*
 * Copies the launching intent's extras into the public fields of WebViewActivity when ARouter
 * injection runs. Booleans and plain strings fall back to the field's current value when the extra
 * is absent. The two map fields are parsed from string extras by a SerializationService that is
 * looked up on each call. rightMenuBtn is read as a Serializable extra. WebViewActivity.onCreate
 * reads all of these fields, so injection has to finish before that code runs.
 */
package com.caldabex.apparena.h5.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.caldabex.apparena.service.layer.web.MenuBtnItem;

public class WebViewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The service is looked up again on every inject call. If none is registered it is null, so
    // both map fields keep their current values and only an error is logged.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WebViewActivity substitute = (WebViewActivity)target;
    substitute.isRemoteUrl =  substitute.getIntent().getBooleanExtra("isRemoteUrl", substitute.isRemoteUrl);
    substitute.isWholeWebView =  substitute.getIntent().getBooleanExtra("isWholeWebView", substitute.isWholeWebView);
    // The string fields need this null check because they read from getExtras() directly.
    // getBooleanExtra already returns the default when the intent has no extras.
    substitute.loadFileUrl = substitute.getIntent().getExtras() == null ? substitute.loadFileUrl : substitute.getIntent().getExtras().getString("loadFileUrl", substitute.loadFileUrl);
    substitute.mOpenExistBtn =  substitute.getIntent().getBooleanExtra("mOpenExistBtn", substitute.mOpenExistBtn);
    substitute.intentUri = substitute.getIntent().getExtras() == null ? substitute.intentUri : substitute.getIntent().getExtras().getString("intentUri", substitute.intentUri);
    substitute.intentName = substitute.getIntent().getExtras() == null ? substitute.intentName : substitute.getIntent().getExtras().getString("intentName", substitute.intentName);

    if (null != serializationService) {
      // Unlike the other fields, this field is overwritten with whatever parseObject returns, with
      // no fallback to the current value. The same holds for headerParam below.
      substitute.param = (java.util.Map<java.lang.String, java.lang.Object>)serializationService.parseObject(substitute.getIntent().getStringExtra("param"), new TypeWrapper<java.util.Map<java.lang.String, java.lang.Object>>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'param' in class 'WebViewActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
    if (null != serializationService) {
      substitute.headerParam = (java.util.Map<java.lang.String, java.lang.String>)serializationService.parseObject(substitute.getIntent().getStringExtra("headerParam"), new TypeWrapper<java.util.Map<java.lang.String, java.lang.String>>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'headerParam' in class 'WebViewActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
    // The field is overwritten on every call. A missing extra gives null, which onCreate treats as
    // no route-supplied right button. A value of another type fails the cast.
    substitute.rightMenuBtn = (MenuBtnItem) substitute.getIntent().getSerializableExtra("rightMenuBtn");
  }
}
