/*
 * Fluent holder for a named URL and its data-relative keys, where each setter returns the same
 * instance so calls can chain.
 */
package com.caldabex.apparena.network;

import java.util.ArrayList;
import java.util.List;

public class BizHTTPURLConfig {
    public String name;
    public String url;
    public List<String> dataRelativeKeys;

    public BizHTTPURLConfig addDataRelativeKeys(String... keys) {
        // The list is created on the first add, so it stays null if no keys are ever added, and
        // duplicates are kept in order.
        if (dataRelativeKeys == null) {
            dataRelativeKeys = new ArrayList<>(2);
        }
        for (String key : keys) {
            dataRelativeKeys.add(key);
        }
        return this;
    }

    public BizHTTPURLConfig setName(String name) {
        this.name = name;
        return this;
    }

    public BizHTTPURLConfig setUrl(String url) {
        this.url = url;
        return this;
    }
}
