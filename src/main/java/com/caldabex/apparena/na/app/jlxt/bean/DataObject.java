/*
 * Minimal holder for a single string id field.
 */
package com.caldabex.apparena.na.app.jlxt.bean;

public class DataObject {

    public String id;
}
