package com.caldabex.apparena.network.task;

import java.io.InputStream;

/**
 * Outcome of an HTTPDownloadTask: the open body stream on success (the receiver closes it), a
 * message once the retries are used up.
 */
public interface IHTTPDownloadTaskCallback {
    void finish(InputStream inputStream);

    void error(String msg);
}
