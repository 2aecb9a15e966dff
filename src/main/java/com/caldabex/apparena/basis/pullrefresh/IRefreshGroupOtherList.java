/*
 * Single callback for refreshing the other lists in a group.
 */
package com.caldabex.apparena.basis.pullrefresh;

public interface IRefreshGroupOtherList {
    void refreshGroupOtherList();
}
