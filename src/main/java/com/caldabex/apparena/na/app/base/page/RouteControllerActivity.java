package com.caldabex.apparena.na.app.base.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONArray;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Description:页面中转页面控制器，处理跳转参数
 */
@Route(path = "/route/controller")
public class RouteControllerActivity extends Activity {

    public String key;

    public Map<String, Object> param;

    public Set<String> fillParam;

    public String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any field is read, because the injection is what sets key, param,
        // fillParam and name from the intent.
        ARouter.getInstance().inject(this);

        HashMap<String, Object> map = new HashMap<>(5);
        if (!TextUtils.isEmpty(key)) {
            switch (key) {
                case "page://MyOrder":
                case "wyznfo://u=PublishReleaseTempActivity":
                case "wyznfo://u=ReleaseSelectCategoryA":
                case "wyznfo://u=LinkFilterA":
                case "wyznfo://u=AllFiltrateA":
                case "wyznfo://u=MoreWithActionA":
                    break;
                default:
                    break;
            }
        }

        if (param == null) {
            // A missing "param" extra becomes an empty map, so the RN service below always
            // receives a non-null map.
            param = new HashMap<>(1);
        } else {

            // Each JSONArray value is copied element by element through getString into a String[].
            // For example, ["a", 1] becomes {"a", "1"}. Other values are copied into map
            // unchanged.
            for (String s : param.keySet()) {
                Object o = param.get(s);
                if (o instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) o;
                    List<Object> tarrs = new ArrayList<>(jsonArray.size());
                    for (int i = 0; i < jsonArray.size(); i++) {
                        tarrs.add(jsonArray.getString(i));
                    }
                    map.put(s, tarrs.toArray(new String[tarrs.size()]));
                } else if (o instanceof String) {
                    TextUtils.isEmpty((String) o);
                    map.put(s, o);
                } else {
                    map.put(s, o);
                }
            }
        }

        if (fillParam != null && !fillParam.isEmpty()) {
            for (String s : fillParam) {
                Objects.requireNonNull(s);
            }
        }

        if (!TextUtils.isEmpty(key) && key.startsWith("rn://")) {//如果是rn
            RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
            if (rnService != null) {
                // The injected param map is passed on, not the converted copy in map.
                rnService.requestOpenPage(key, name, (Map<String, Object>) param);
            }
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request 1005 is handed back with 1005 as its result code, and the relay
        // page then closes. Results for other request codes leave it open.
        if (requestCode == 1005) {
            setResult(requestCode, data);
            finish();
        }
    }
}
