package com.caldabex.apparena.na.app.jlxt.bean;

/**
 * Deprecated. icon and initialRoute do not appear in the sample and stay null unless sent.
 */
@Deprecated
public class PaletteItem {

    /**
     * name : 退出
     * iconColor : #DB86AC
     * uri : /enterprise
     * id : 11
     */

    public String name;
    public String iconColor;
    public String icon;
    public String uri;
    public int id;
    public String initialRoute;
}
