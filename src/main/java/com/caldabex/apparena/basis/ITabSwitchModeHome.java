/*
 * Implemented by a tab host so a page's holder can be looked up by key.
 */
package com.caldabex.apparena.basis;

import com.caldabex.apparena.basis.holder.BaseHolder;

/**
 * @Module Tab切换模式Tab宿主
 */
public interface ITabSwitchModeHome {

    BaseHolder getPageHolder(String key);
}
