package com.caldabex.apparena.na.app.jlxt.bean;

/**
 * id and name of a product attached to a clue; both are text.
 */
public class ClientClueInfoProduct {

    /**
     * id : 0eccd3f38bc249969841fb2ba364b8a6
     * name : 企业版
     */

    public String id;
    public String name;
}
