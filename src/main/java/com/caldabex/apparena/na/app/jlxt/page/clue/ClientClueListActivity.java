/*
 * Screen that shows the client clue list through a ClientClueHolder, built from alliance info
 * parsed out of the value JSON string. Loading of the list is deferred briefly after creation, and
 * on resume it refreshes only when HomeFragment's shared static flags mark this page as stale.
 */
package com.caldabex.apparena.na.app.jlxt.page.clue;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.na.app.jlxt.bean.BusinessAllianceInfo;
import com.caldabex.apparena.na.app.jlxt.page.home.clientclue.ClientClueHolder;
import com.caldabex.apparena.na.app.jlxt.page.home.fragment.HomeFragment;
import com.caldabex.apparena.na.app.jlxt.page.home.fragment.HomePage;
import com.caldabex.apparena.util.UIUtils;

/**
 * 客户线索
 */
@Route(path = "/jzj/ClientClueList")
@Deprecated
public class ClientClueListActivity extends ArenaBaseActivity {

    private ClientClueHolder mClientClueHolder;

    private HomePage mHomePage = HomePage.clientClue;

    public String value;

    private BusinessAllianceInfo mBusinessAllianceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // value must already be filled when this runs; if it is empty, the holder is built with
        // null alliance info.
        if (!TextUtils.isEmpty(value)) {
            mBusinessAllianceInfo = JSON.parseObject(value, BusinessAllianceInfo.class);
        }

        mClientClueHolder = new ClientClueHolder(this, mBusinessAllianceInfo);
        setContentView(mClientClueHolder.getRootView());

        // The holder's lazy load runs 500 ms after creation and is skipped if the activity is
        // already finishing by then.
        UIUtils.postDelayed(() -> {
            if (!isFinishing() && mClientClueHolder != null) {
                mClientClueHolder.lazy();
            }
        }, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mClientClueHolder != null) {
            // Checking containsKey first keeps a missing key from unboxing null into a
            // NullPointerException.
            if (HomeFragment.mPageOnResumeRefresh.containsKey(mHomePage) && HomeFragment.mPageOnResumeRefresh.get(mHomePage)) {
                // The flag is cleared before refreshing, so one request to refresh causes one
                // refresh on resume.
                HomeFragment.mPageOnResumeRefresh.put(mHomePage, new Boolean(false));
                mClientClueHolder.refrshCurrentList(HomeFragment.mPartialRefreshFlag, true);
                // The shared partial-refresh flag is set back to true after use, so any other
                // value applies to one refresh only.
                HomeFragment.mPartialRefreshFlag = true;

            }
        }
    }

}
