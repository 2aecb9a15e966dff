/*
 * Copies launch extras into a JZJPubSearchActivity's public fields: keyword and searchType are
 * read straight from the intent, and each keeps its current value when its extra is absent. param
 * is parsed from a JSON string into a map by the router's serialization service.
 */
package com.caldabex.apparena.na.app.jlxt.page.search;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Map;

public class JZJPubSearchActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // The service is looked up on every inject call. When none is registered, param is left
        // untouched and only an error is logged.
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        JZJPubSearchActivity substitute = (JZJPubSearchActivity)target;
        substitute.keyword = substitute.getIntent().getExtras() == null ? substitute.keyword : substitute.getIntent().getExtras().getString("keyword", substitute.keyword);
        substitute.searchType = substitute.getIntent().getIntExtra("searchType", substitute.searchType);
        // 变量：param
        if (null != serializationService) {
            substitute.param = serializationService.parseObject(substitute.getIntent().getStringExtra("param"), new TypeWrapper<Map<String, Object>>(){}.getType());
        } else {
            Log.e("ARouter::", "You want automatic inject the field 'param' in class 'JZJPubSearchActivity' , then you should implement 'SerializationService' to support object auto inject!");
        }
    }
}
