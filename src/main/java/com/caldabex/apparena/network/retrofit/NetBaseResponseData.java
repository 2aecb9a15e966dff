package com.caldabex.apparena.network.retrofit;

import java.util.List;

/**
 * Paged data of a NetBaseResponse: one page of items and the total over all pages.
 */
public class NetBaseResponseData<T> {

    public int totalCount;

    public List<T> dataList;
}
