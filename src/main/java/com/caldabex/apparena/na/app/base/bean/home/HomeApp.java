/*
 * Recursive node: tree holds this node's HomeAppItem and children nests further HomeApp nodes;
 * isFull starts false.
 */
package com.caldabex.apparena.na.app.base.bean.home;

import java.util.List;

public class HomeApp {

    public boolean isFull = false;
    public boolean isFirst;
    public boolean isLast;
    public boolean isLastGroup;
    public HomeAppItem tree;
    public List<HomeApp> children;
}
