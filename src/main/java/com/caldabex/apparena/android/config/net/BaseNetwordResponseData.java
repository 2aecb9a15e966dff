/*
 * Empty serializable base type shared by this package's response envelopes.
 */
package com.caldabex.apparena.android.config.net;

import java.io.Serializable;

public class BaseNetwordResponseData implements Serializable {
    public BaseNetwordResponseData(){}
}
