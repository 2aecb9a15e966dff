/*
 * Home tab fragment for client clues; its constructor only sets mHomePage to HomePage.clientClue,
 * and HomeFragment does the rest.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.clientclue;

import com.caldabex.apparena.na.app.jlxt.page.home.fragment.HomeFragment;
import com.caldabex.apparena.na.app.jlxt.page.home.fragment.HomePage;

/**
 * 首页-客户线索（ClientClueHolder）
 */
public class ClientClueFragment extends HomeFragment {

    public ClientClueFragment() {
        mHomePage = HomePage.clientClue;
    }
}
