package com.caldabex.apparena.na.app.jlxt.page.home.aunt.bean;

/**
 * Holds the state code of an aunt's business item.
 */
public class AuntDetailBusinessItem {
    public int state;
}
