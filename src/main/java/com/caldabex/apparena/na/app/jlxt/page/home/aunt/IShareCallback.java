/*
 * Callback that receives a ShareBtnData when a share is triggered.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.aunt;

import com.caldabex.apparena.na.app.jlxt.bean.ShareBtnData;

public interface IShareCallback {

  void share(ShareBtnData shareBtnData);
}
