package com.caldabex.apparena.na.app.jlxt.bean;

/**
 * Only content and color are kept from the payload; color is a hex string such as #F04634.
 */
public class ClientClueShopLibrary {

    /**
     * id : 33007
     * content : 待跟进
     * color : #F04634
     */

    public String content;
    public String color;
}
