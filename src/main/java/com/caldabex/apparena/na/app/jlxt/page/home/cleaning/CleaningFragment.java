/*
 * Hosts the cleaning home page: onCreateView builds a CleaningHolder and returns its root view,
 * captureLazyTask hands that same holder to the lazy-loading base, and onResume refreshes the
 * holder's current page once after the static flag has been raised.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.cleaning;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldabex.apparena.na.app.base.page.lazy.LazyFragment;
import com.caldabex.apparena.na.app.base.page.lazy.LazyTask;

public class CleaningFragment extends LazyFragment {

    //true:从 Rn页面 回来，需要刷新
    public static boolean mNeedRefresh = false;

    private CleaningHolder mCleaningHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCleaningHolder = new CleaningHolder();
        return mCleaningHolder.getRootView();
    }

    @Override
    protected LazyTask[] captureLazyTask() {
        return new LazyTask[]{new LazyTask(mCleaningHolder)};
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared only after a refresh, so if no holder exists yet it stays set for a
        // later resume.
        if (mNeedRefresh && mCleaningHolder != null){
            //刷新 当前页面
            mCleaningHolder.refreshPage();
            mNeedRefresh = false;
        }

    }
}
