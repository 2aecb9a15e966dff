/*
 * Copies launch extras from the target activity's intent into its public fields. Each of the three
 * strings keeps its current value when the intent has no extras bundle or lacks that key, and
 * limitTextSize falls back to its current value the same way. The action list is always
 * overwritten, so it becomes null when the launching intent carries no "action" extra.
 */
package com.caldabex.apparena.android.action.article;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;

public class RichTextEditActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RichTextEditActivity substitute = (RichTextEditActivity)target;
    substitute.pageTitle = substitute.getIntent().getExtras() == null ? substitute.pageTitle : substitute.getIntent().getExtras().getString("pageTitle", substitute.pageTitle);
    substitute.contentTitle = substitute.getIntent().getExtras() == null ? substitute.contentTitle : substitute.getIntent().getExtras().getString("contentTitle", substitute.contentTitle);
    substitute.richText = substitute.getIntent().getExtras() == null ? substitute.richText : substitute.getIntent().getExtras().getString("richText", substitute.richText);
    substitute.limitTextSize = substitute.getIntent().getIntExtra("limitTextSize", substitute.limitTextSize);
    substitute.action = (ArrayList<Integer>)substitute.getIntent().getSerializableExtra("action");
  }
}
