/* Stand-in for React Native's JavascriptException (the RN runtime needs native libraries that do not load on the JVM): only the members this app calls. */
package com.facebook.react.common;

public class JavascriptException extends RuntimeException {
    private String extraDataAsJson;

    public JavascriptException(String jsStackTrace) {
        super(jsStackTrace);
    }

    public String getExtraDataAsJson() {
        return extraDataAsJson;
    }
}
