/*
 * Root wrapper holding the top-level list of HomeApp nodes.
 */
package com.caldabex.apparena.na.app.base.bean.home;

import java.util.List;

public class HomeAppData {
    public List<HomeApp> treeContainer;
}
