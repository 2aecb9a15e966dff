/*
 * Copies launch parameters from the activity's Intent into its routed fields. dataType is read as
 * an int extra, and pageTitle and selectValue as string extras. Each field keeps its current value
 * when its extra, or the whole extras bundle, is absent.
 */
package com.caldabex.apparena.android.action.selectData;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class IndexModeSelectDataActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    IndexModeSelectDataActivity substitute = (IndexModeSelectDataActivity)target;
    substitute.dataType = substitute.getIntent().getIntExtra("dataType", substitute.dataType);
    // getExtras can return null when the Intent carries no extras, hence the check before calling
    // getString.
    substitute.pageTitle = substitute.getIntent().getExtras() == null ? substitute.pageTitle : substitute.getIntent().getExtras().getString("pageTitle", substitute.pageTitle);
    substitute.selectValue = substitute.getIntent().getExtras() == null ? substitute.selectValue : substitute.getIntent().getExtras().getString("selectValue", substitute.selectValue);
  }
}
