package com.caldabex.apparena.na.app.jlxt.bean;

/**
 * itemId is a zero-padded code such as 00000001. Keeping it a String preserves the leading zeros.
 */
public class JobType {

    /**
     * id : dc052c682b6647be97fd67483b2281be
     * name : 月嫂
     * itemId : 00000001
     */

    public String id;
    public String name;
    public String itemId;

}
