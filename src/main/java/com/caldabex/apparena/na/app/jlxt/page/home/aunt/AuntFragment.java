/*
 * A HomeFragment whose constructor only sets the inherited mHomePage to HomePage.aunt; the rest
 * comes from HomeFragment.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.aunt;

import com.caldabex.apparena.na.app.jlxt.page.home.fragment.HomeFragment;
import com.caldabex.apparena.na.app.jlxt.page.home.fragment.HomePage;

/**
 * 首页-阿姨（AuntHolder）
 */
public class AuntFragment extends HomeFragment {

    public AuntFragment() {
        mHomePage = HomePage.aunt;
    }
}
