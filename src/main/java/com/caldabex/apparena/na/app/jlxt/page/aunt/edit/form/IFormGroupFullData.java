/*
 * Fills a group from an object whose kind is named by type. The constants are the type strings
 * and, as interface fields, are implicitly final.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form;

public interface IFormGroupFullData {
    public static String DATA_TYPE_SHOW = "fullShow";
    public static String DATA_TYPE_IDENTITY_FORM_AUNT_INFO = "auntInfo";
    public static String DATA_TYPE_IDENTITY_FORM_IDCARD_INFO = "IdCardInfo";
    public static String DATA_TYPE_IDENTITY_FORM_PASSPORT_INFO = "passportInfo";

    void fullData(String type, Object obj);
}
