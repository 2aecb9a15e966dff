package com.caldabex.apparena.network.v1;

/**
 * Reports upload progress: bytes written so far out of contentLength, with done set once writing
 * is finished.
 */
public interface ProgressRequestListener {

    /**
     * @param bytesWritten  写入字节
     * @param contentLength 总字节
     * @param done          是否写完
     */
    void onRequestProgress(long bytesWritten, long contentLength, boolean done);
}
