/*
 * Data items that expose a string key through getDataKey.
 */
package com.caldabex.apparena.basis.pullrefresh;

public interface IPullRefreshDataItem {
    String getDataKey();
}
