/*
 * A header holder whose layout resource id is 0 and whose setup and refresh hooks are empty, so it
 * binds no views or data.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.choose;

import com.caldabex.apparena.basis.holder.BaseHolder;

public class AuntChooseSearchHeadHolder extends BaseHolder {
    @Override
    protected int getViewLayout() {
        return 0;
    }

    @Override
    protected void initViewConfig() {

    }

    @Override
    public void refreshView() {

    }
}
