package com.caldabex.apparena.na.app.jlxt.page.home.aunt.bean;

/**
 * Holds the native place text of an aunt record.
 */
public class AuntDetailDetail {
    public String nativePlace;
}
