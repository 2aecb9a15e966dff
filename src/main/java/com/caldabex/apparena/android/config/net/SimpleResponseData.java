/*
 * Response envelope with public fields for a single payload, a list payload and a total count.
 */
package com.caldabex.apparena.android.config.net;

import java.util.List;

public class SimpleResponseData<T> extends BaseNetwordResponseData {
    public String result;

    public int rescode;

    public String msg;

    public int totalCount;

    public T data;

    public List<T> dataList;

    /**
     * True only for the exact, case-sensitive result "ok"; a null result gives false.
     */
    public boolean isSuccess() {
        return "ok".equals(result);
    }
}
