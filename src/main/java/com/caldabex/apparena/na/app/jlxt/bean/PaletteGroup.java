/*
 * Deprecated named group of palette items, each an entry with a name, icon colour, route and id.
 */
package com.caldabex.apparena.na.app.jlxt.bean;

import java.util.List;

@Deprecated
public class PaletteGroup {

    /**
     * name : 常用功能
     * paletteList : [{"name":"退出","iconColor":"#DB86AC","uri":"/enterprise","id":11},{"name":"模板","iconColor":"#14B7B8","uri":"/enterprise","id":103}]
     */

    public String name;
    public List<PaletteItem> paletteList;
}
