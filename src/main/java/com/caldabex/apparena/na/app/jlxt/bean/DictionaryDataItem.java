/*
 * One dictionary entry held as a string key and a string value.
 */
package com.caldabex.apparena.na.app.jlxt.bean;

public class DictionaryDataItem {

    public String key;
    public String value;
}
