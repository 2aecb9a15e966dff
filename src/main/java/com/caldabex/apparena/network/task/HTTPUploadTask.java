/*
 * Uploads local files as multipart forms over OkHttp. upload runs one blocking request to any url
 * and returns the parsed envelope, or null after the error is handled. uploadAsync runs on a
 * long-pool thread and sends all files in one request, or one request per file, collecting the
 * urls the server returns. Any failure calls the callback's error and ends the task without
 * success. Only the second constructor sets the fields that uploadAsync reads.
 */
package com.caldabex.apparena.network.task;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.error.LogRecord;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.network.v1.HTTPResponseParseHandler;
import com.caldabex.apparena.network.v1.IUploadFileCallback;
import com.caldabex.apparena.network.v1.ProgressRequestListener;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.BasisToolFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Multipart file upload. The synchronous form posts files to a given url and returns the parsed
 * envelope; the asynchronous form posts to the upload endpoint and hands the returned file urls to
 * an IUploadFileCallback, on a long-pool thread.
 */
public class HTTPUploadTask {
    /**
     * 文件上传地址
     */
    private static final String UPLOAD_URL = "/core/upload/uploadPic";
    /**
     * Form field the files are sent under, as the upload endpoint reads it.
     */
    private static final String FILE_KEY = "code";

    private OkHttpClient mOkHttpClient;
    private List<String> mFilePaths;
    private boolean mNeedToken;
    private boolean mSplitImage;
    private Map<String, String> mParams;
    private IUploadFileCallback mUploadFileCallback;
    private ProgressRequestListener mProgressRequestListener;
    /**
     * Created in both constructors; turns an OkHttp response into a SimpleResponseData.
     */
    private HTTPResponseParseHandler mResponseParseHandler;

    public HTTPUploadTask(OkHttpClient client) {
        mOkHttpClient = client;
        mResponseParseHandler = new HTTPResponseParseHandler();
    }

    /**
     * @param filePaths  本地文件路径
     * @param needToken  是否带上Authorization
     * @param splitImage true 每个文件单独一次请求，false 所有文件一次请求
     * @param params     额外的表单字段，可为null
     */
    public HTTPUploadTask(OkHttpClient client, List<String> filePaths, boolean needToken, boolean splitImage,
                          Map<String, String> params, IUploadFileCallback uploadFileCallback,
                          ProgressRequestListener progressRequestListener) {
        this(client);
        mFilePaths = filePaths;
        mNeedToken = needToken;
        mSplitImage = splitImage;
        mParams = params;
        mUploadFileCallback = uploadFileCallback;
        mProgressRequestListener = progressRequestListener;
    }

    /**
     * 同步上传，所有文件以fileName为字段名，类型为mediaType。Always sends the token. Returns null
     * when the request fails.
     */
    public SimpleResponseData upload(String url, List<String> files, String fileName, MediaType mediaType, Class clazz) {
        // Any Throwable from building or executing the request is passed to handleHttpError, and
        // the method returns null instead of throwing.
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String path : files) {
                File file = new File(path);
                // Every file uses the same field name and media type, whatever its extension.
                builder.addFormDataPart(fileName, file.getName(), RequestBody.create(file, mediaType));
            }
            Request request = new Request.Builder().url(url)
                    .addHeader("Authorization", BizNetworkHelp.getToken())
                    .post(builder.build()).build();
            // execute blocks until the response arrives, so this must not be called on the main
            // thread.
            Response response = mOkHttpClient.newCall(request).execute();
            return mResponseParseHandler.parseHandler(response, clazz);
        } catch (Throwable e) {
            BizNetworkHelp.handleHttpError(e);
        }
        return null;
    }

    /**
     * 异步上传。success gets the urls in the order of the files; any failure ends the task with
     * error and no success.
     */
    public void uploadAsync() {
        // The whole task, including the empty check, runs on the pool thread, so both callbacks
        // arrive off the main thread.
        ThreadManager.getLongPool().execute(() -> {
            if (mFilePaths == null || mFilePaths.isEmpty()) {
                uploadError("没有需要上传的文件");
                return;
            }
            List<String> urls = new ArrayList<>(mFilePaths.size());
            if (mSplitImage) {
                // Split mode sends one request per file in list order and stops at the first
                // failure: with three files and a failing second, the third is never sent and
                // success is not called.
                for (String path : mFilePaths) {
                    List<String> result = uploadFiles(Collections.singletonList(path));
                    if (result == null) {
                        return;
                    }
                    urls.addAll(result);
                }
            } else {
                List<String> result = uploadFiles(mFilePaths);
                if (result == null) {
                    return;
                }
                urls.addAll(result);
            }
            // Reached only when every request has returned urls.
            LogRecord.getInstance().recordTempLog(LogRecord.LogTag.HTTP_UPLOAD, "上传文件成功" + urls);
            if (mUploadFileCallback != null) {
                mUploadFileCallback.success(urls);
            }
        });
    }

    /**
     * One request for the given files. Returns the urls, or null after error was called.
     */
    private List<String> uploadFiles(List<String> paths) {
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String path : paths) {
                File file = new File(path);
                // Checked per file before any request is sent, so in a batch one missing file
                // fails the whole request.
                if (!file.isFile()) {
                    uploadError("文件不存在:" + path);
                    return null;
                }
                String mimeType = BasisToolFile.getMimeType(file.getName());
                // Falls back to a generic binary type when no MIME type is known for the file
                // name.
                MediaType mediaType = MediaType.parse(TextUtils.isEmpty(mimeType) ? "application/octet-stream" : mimeType);
                builder.addFormDataPart(FILE_KEY, file.getName(), RequestBody.create(file, mediaType));
            }
            if (mParams != null) {
                for (Map.Entry<String, String> entry : mParams.entrySet()) {
                    // Extra fields go after the files and are sent with every request, so split
                    // mode repeats them for each file.
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
            RequestBody body = builder.build();
            if (mProgressRequestListener != null) {
                // Wrapped last, around the finished body, so progress counts the whole multipart
                // payload, extra fields included; in split mode, progress restarts for each file.
                body = new ProgressRequestBody(body, mProgressRequestListener);
            }
            Request.Builder requestBuilder = new Request.Builder().url(BasisConfigConstant.SERVER_URL + UPLOAD_URL);
            if (mNeedToken) {
                requestBuilder.addHeader("Authorization", BizNetworkHelp.getToken());
            }
            Response response = mOkHttpClient.newCall(requestBuilder.post(body).build()).execute();
            // No target class is given; parseUrls then reads data as a JSON array, a JSON object
            // or a plain value.
            SimpleResponseData responseData = mResponseParseHandler.parseHandler(response, null);
            if (responseData == null || !responseData.isSuccess()) {
                // The server's msg is passed on when present, otherwise a generic failure message.
                uploadError(responseData != null && !TextUtils.isEmpty(responseData.msg) ? responseData.msg : "上传失败");
                return null;
            }
            List<String> urls = parseUrls(responseData.data);
            // A success envelope with no usable url still counts as a failure.
            if (urls.isEmpty()) {
                uploadError("上传失败");
                return null;
            }
            return urls;
        } catch (Throwable e) {
            BizNetworkHelp.handleHttpError(e);
            // The error reaches both the shared HTTP error handler and the callback.
            uploadError("上传失败");
        }
        return null;
    }

    /**
     * data may be one url, a list of urls, or objects carrying "url".
     */
    private static List<String> parseUrls(Object data) {
        // Items that give no url are skipped: data ["a", {"url": "b"}, {}] gives ["a", "b"].
        List<String> urls = new ArrayList<>(1);
        if (data instanceof JSONArray) {
            for (Object item : (JSONArray) data) {
                String url = parseUrl(item);
                if (!TextUtils.isEmpty(url)) {
                    urls.add(url);
                }
            }
        } else {
            String url = parseUrl(data);
            if (!TextUtils.isEmpty(url)) {
                urls.add(url);
            }
        }
        return urls;
    }

    private static String parseUrl(Object item) {
        if (item == null) {
            return null;
        }
        if (item instanceof JSONObject) {
            return ((JSONObject) item).getString("url");
        }
        // Any other value becomes its string, so a bare string or a number is taken as the url
        // itself.
        return item.toString();
    }

    /**
     * Writes to the temp upload log even when no callback is set.
     */
    private void uploadError(String msg) {
        LogRecord.getInstance().recordTempLog(LogRecord.LogTag.HTTP_UPLOAD, "上传文件失败:" + msg);
        if (mUploadFileCallback != null) {
            mUploadFileCallback.error(msg);
        }
    }

    /**
     * Counts the bytes written to the request and reports them to the listener.
     */
    private static class ProgressRequestBody extends RequestBody {
        /**
         * The wrapped body; type, length and bytes all come from it.
         */
        private final RequestBody mRequestBody;
        private final ProgressRequestListener mListener;

        ProgressRequestBody(RequestBody requestBody, ProgressRequestListener listener) {
            mRequestBody = requestBody;
            mListener = listener;
        }

        @Override
        public MediaType contentType() {
            return mRequestBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return mRequestBody.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Read once before writing so each progress call compares against the same total;
            // OkHttp reports -1 for an unknown length, and then the done flag never becomes true.
            final long contentLength = contentLength();
            BufferedSink bufferedSink = Okio.buffer(new ForwardingSink(sink) {
                long bytesWritten = 0L;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    // The count rises only after the bytes have been passed on, so a failed write
                    // is not reported as progress; the listener runs on the uploading thread once
                    // per chunk.
                    super.write(source, byteCount);
                    bytesWritten += byteCount;
                    mListener.onRequestProgress(bytesWritten, contentLength, bytesWritten == contentLength);
                }
            });
            mRequestBody.writeTo(bufferedSink);
            // The buffer must be flushed, or bytes still held in it would reach neither the real
            // sink nor the listener before writeTo returns.
            bufferedSink.flush();
        }
    }
}
