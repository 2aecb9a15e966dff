/*
 * Callback through which the list adapter reports the entry the user tapped.
 */
package com.caldabex.apparena.android.action.selectData;

public interface IIndexDataSelectCallback {

    void selected(IndexDataItem indexDataItem);

}
