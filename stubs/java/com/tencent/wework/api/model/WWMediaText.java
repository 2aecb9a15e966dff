/* Stand-in for the WeCom (WeWork) SDK (not served by the registry): only the members this app calls. */
package com.tencent.wework.api.model;

/** A text message. */
public class WWMediaText extends WWBaseMessage {
    public String text;

    public WWMediaText(String text) {
        this.text = text;
    }
}
