/*
 * Upload outcome: a list of path strings on success, or an error message.
 */
package com.caldabex.apparena.network.v1;

import java.util.List;

public interface IUploadFileCallback {
    public void success(List<String> paths);
    public void error(String msg);
}
