package com.caldabex.apparena.na.app.jlxt.bean;

/**
 * id is a UUID-style string; keep it as text.
 */
public class ClientClueLabel {

    /**
     * id : 2cf83c00-2eaa-4267-82a5-d2996de6baf6
     * content : 有经验
     */

    public String id;
    public String content;

}
