/*
 * Recursive permission tree in which each node pairs its own permission data with its child nodes;
 * in the sample, leaves have empty child lists.
 */
package com.caldabex.apparena.na.app.jlxt.bean;

import java.util.List;

public class UserPermissionListData {

    /**
     * tree : {"state":1,"powerId":23}
     * children : [{"tree":{"state":0,"powerId":1025},"children":[]},{"tree":{"state":1,"powerId":1026},"children":[]}]
     */

    public UserPermissionData tree;
    public List<UserPermissionListData> children;

}
