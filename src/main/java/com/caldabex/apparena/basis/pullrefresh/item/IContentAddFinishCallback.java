/*
 * Callback given the SpringView once content has finished being added.
 */
package com.caldabex.apparena.basis.pullrefresh.item;

import com.caldabex.apparena.basis.pullrefresh.SpringView;

public interface IContentAddFinishCallback {
    void addFinish(SpringView springView);
}
