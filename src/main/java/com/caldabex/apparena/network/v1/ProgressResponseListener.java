/*
 * Receives progress while a response body is read: bytes so far, total length, and whether reading
 * is done.
 */
package com.caldabex.apparena.network.v1;

public interface ProgressResponseListener {

    void onResponseProgress(long bytesRead, long contentLength, boolean done);
}
