/*
 * Moves files between the network, the app cache and the shared album. The album entry points pass
 * a storage-permission gate below Android 10, then hand the work to a background pool: a network
 * url is downloaded by doDownloadFileToSave into the app cache, and that cached copy or a local
 * file is streamed into DCIM by saveImageToPictures. From Android 10 saveImageToPictures inserts
 * through MediaStore; before that it writes the file directly and starts a media scan. Outcomes
 * reach the caller through notifyResult, which turns a boolean result into success(path) or
 * error(message) and can post it to the main thread. Methods that take an input stream close it
 * themselves.
 */
package com.caldabex.apparena.util;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.FragmentActivity;

import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.thread.ThreadManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件工具: file names, text files, downloads and saving images or videos to the system album
 * (DCIM).
 */
public class FileUtil {

    /**
     * Same as saveImageToAblum(activity, url, ext, true, callback): url is downloaded first.
     */
    public static void saveImageToAblum(Activity activity, String url, String ext, ISaveImageToAblumCallback callback) {
        saveImageToAblum(activity, url, ext, true, callback);
    }

    /**
     * 保存图片到相册. Callbacks run on the main thread; success gets the local file that was copied
     * into the album.
     *
     * @param url         a network url when isNetworkFile, else a local file path
     * @param ext         extension of the saved file, e.g. "jpg"
     */
    public static void saveImageToAblum(Activity activity, String url, String ext, boolean isNetworkFile,
                                        ISaveImageToAblumCallback callback) {
        // The save work is wrapped in a Runnable so it can run at once or wait for the permission
        // answer; either way the file I/O is handed to ThreadManager's long pool rather than run
        // on the caller's thread.
        Runnable save = () -> ThreadManager.getLongPool().execute(() -> {
            if (isNetworkFile) {
                // Both flags are true here, so the downloaded copy is also put into the album and
                // the callback is posted to the main thread.
                doDownloadFileToSave(url, ext, true, true, callback);
            } else {
                boolean saved = false;
                try {
                    // The album copy is named with the current time in millis plus "." + ext, and
                    // its mime type is looked up from ext; a missing file throws
                    // FileNotFoundException, which is caught below and leaves saved false.
                    saved = saveImageToPictures(new FileInputStream(url), getMimeTypeByExt(ext),
                            System.currentTimeMillis() + "." + ext, null);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // On success the callback gets the source path passed in, since no cache copy is
                // made for a local file.
                notifyResult(callback, true, saved, url, "保存失败");
            }
        });
        // Below Android 10 writing to DCIM needs the storage permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && activity instanceof FragmentActivity) {
            // The permission request is started from the main thread; on denial the callback gets
            // "没有存储权限" (no storage permission), posted to the main thread.
            UIUtils.runInMainThread(() -> PermissionTool.checkPermission((FragmentActivity) activity,
                    "即将申请的权限是保存图片需要的", "保存图片需要读写存储卡权限", save,
                    () -> notifyResult(callback, true, false, null, "没有存储权限"),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE));
        } else {
            // From Android 10 the MediaStore insert needs no storage permission, and a plain
            // Activity below 10 skips the check, so the save starts immediately in both cases.
            save.run();
        }
    }

    /**
     * 下载文件到本地缓存目录. Blocks, so call it off the main thread.
     *
     * @param ext                  extension of the local file, e.g. "jpg"
     * @param saveToAlbum          also copy the file into the album
     * @param callbackInMainThread post the callback to the main thread, else call it here
     */
    public static void doDownloadFileToSave(String url, String ext, boolean saveToAlbum, boolean callbackInMainThread,
                                            ISaveImageToAblumCallback callback) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        // localPath stays null unless the whole copy finishes, and that null is what signals a
        // failed download after the finally block.
        String localPath = null;
        try {
            // A null stream from the network helper counts as a failed download, just like an
            // IOException.
            inputStream = BizNetworkHelp.getInstance().downloadHttp(url);
            if (inputStream != null) {
                Context context = UIUtils.getContext();
                // Prefers the external app cache and falls back to internal cache when external
                // storage is not available; the file is named with the current millis plus "." +
                // ext.
                File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
                File file = new File(dir, System.currentTimeMillis() + "." + ext);
                outputStream = new FileOutputStream(file);
                copy(inputStream, outputStream);
                // Set only after copy returns, so a transfer that throws midway leaves localPath
                // null.
                localPath = file.getAbsolutePath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed before the album step, which reopens the cached file with
            // its own stream.
            closeIO(inputStream, outputStream);
        }
        if (localPath == null) {
            notifyResult(callback, callbackInMainThread, false, null, "下载失败");
            return;
        }
        // Without saveToAlbum a finished download counts as success and the callback gets the
        // cache path.
        boolean success = true;
        if (saveToAlbum) {
            try {
                // The album entry reuses the cache file's name (millis.ext), taken from the path
                // by getFileName.
                success = saveImageToPictures(new FileInputStream(localPath), getMimeTypeByExt(ext),
                        getFileName(localPath), null);
            } catch (IOException e) {
                // A failure to open the cached file counts as a failed save; saveImageToPictures
                // reports its own failures through its return value.
                success = false;
            }
        }
        // When the album copy fails only error(msg) is called, so the cache path reaches the
        // caller only on success.
        notifyResult(callback, callbackInMainThread, success, localPath, "保存失败");
    }

    /**
     * Single point where outcomes reach the callback: one of success(path) or error(errorMsg) is
     * called, and nothing happens when callback is null.
     */
    private static void notifyResult(ISaveImageToAblumCallback callback, boolean inMainThread, boolean success,
                                     String path, String errorMsg) {
        if (callback == null) {
            return;
        }
        Runnable runnable = () -> {
            if (success) {
                callback.success(path);
            } else {
                callback.error(errorMsg);
            }
        };
        if (inMainThread) {
            // runInMainThread runs the callback inline when already on the main thread and
            // otherwise posts it.
            UIUtils.runInMainThread(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Copies the stream into the album under a generated name and closes it.
     */
    public static boolean saveImageToPictures(InputStream inputStream, String mimeType) {
        // Derives an extension from the mime type, e.g. "image/png" gives "png"; when MimeTypeMap
        // returns nothing, the text after the slash is used instead.
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        if (TextUtils.isEmpty(ext) && mimeType != null && mimeType.contains("/")) {
            ext = mimeType.substring(mimeType.indexOf('/') + 1);
        }
        return saveImageToPictures(inputStream, mimeType, System.currentTimeMillis() + "." + ext, null);
    }

    /**
     * 保存图片或视频到相册 (DCIM, or DCIM/subDir). Closes the stream. Video mime types go to the
     * video collection.
     *
     * @param subDir folder under DCIM, null for DCIM itself
     */
    public static boolean saveImageToPictures(InputStream inputStream, String mimeType, String fileName, String subDir) {
        OutputStream outputStream = null;
        try {
            Context context = UIUtils.getContext();
            // A mime type starting with "video" picks the video collection on Android 10+; on
            // older versions the type is only passed on to the media scan.
            boolean isVideo = mimeType != null && mimeType.startsWith("video");
            // e.g. subDir "Arena" gives "DCIM/Arena"; null or empty keeps plain DCIM.
            String dirName = Environment.DIRECTORY_DCIM + (TextUtils.isEmpty(subDir) ? "" : File.separator + subDir);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, dirName);
                // IS_PENDING=1 keeps the new entry hidden from other apps while its bytes are
                // written; it is cleared only after a full copy.
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);
                Uri collection = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                Uri uri = resolver.insert(collection, values);
                // A null uri or output stream returns false, and the finally block still closes
                // the caller's input stream.
                if (uri == null) {
                    return false;
                }
                outputStream = resolver.openOutputStream(uri);
                if (outputStream == null) {
                    return false;
                }
                try {
                    copy(inputStream, outputStream);
                } catch (IOException e) {
                    // On a failed copy the output is closed and the half-written MediaStore row
                    // deleted before rethrowing, so no pending broken entry is left; the outer
                    // catch then returns false.
                    closeIO(outputStream);
                    resolver.delete(uri, null, null);
                    throw e;
                }
                // values is cleared so the update touches only IS_PENDING, which publishes the
                // finished item.
                values.clear();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                resolver.update(uri, values, null, null);
            } else {
                // Before Android 10 the file is written straight into the public folder, creating
                // DCIM or DCIM/subDir if needed; this path needs WRITE_EXTERNAL_STORAGE, which
                // saveImageToAblum requests.
                File dir = Environment.getExternalStoragePublicDirectory(dirName);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, fileName);
                outputStream = new FileOutputStream(file);
                copy(inputStream, outputStream);
                // The scan registers the new file with the media database so galleries list it; it
                // runs asynchronously and its result is not awaited.
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{mimeType}, null);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closes the caller's input stream on every outcome, so callers must not reuse it.
            closeIO(inputStream, outputStream);
        }
    }

    /**
     * 使用系统下载器下载到Download目录. ok runs once the download is queued, fail when it cannot be
     * (e.g. url is not http/https).
     */
    public static void usedSystemDownload(Activity activity, String url, String fileName, Runnable ok, Runnable fail) {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // fileName serves both as the notification title and as the file name under the public
            // Download folder.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // enqueue returns a download id that is not kept, so the download cannot be followed
            // from here; ok only means it was queued.
            downloadManager.enqueue(request);
            if (ok != null) {
                ok.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (fail != null) {
                fail.run();
            }
        }
    }

    /**
     * 保存位图. JPEG for a name ending in .jpg/.jpeg, else PNG. Returns the path, or null.
     */
    public static String saveImageFile(String dir, Bitmap bitmap, String name) {
        File dirFile = new File(dir);
        // Missing folders are created; if mkdirs fails, the FileOutputStream constructor throws
        // and null is returned.
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File file = new File(dirFile, name);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            String lowerName = name.toLowerCase();
            Bitmap.CompressFormat format = lowerName.endsWith(".jpg") || lowerName.endsWith(".jpeg")
                    ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
            // Quality 100 only matters for JPEG; PNG is lossless and ignores it.
            bitmap.compress(format, 100, outputStream);
            outputStream.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeIO(outputStream);
        }
    }

    /**
     * Writes text (UTF-8) to path, replacing the file and creating its folder.
     */
    public static void save(String path, String content) {
        File file = new File(path);
        File parent = file.getParentFile();
        // A null parent means a bare file name with no folder part, so nothing needs creating.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            // Write failures are only printed; the caller gets no return value or exception.
            outputStream.write(content.getBytes(StandardCharsets.UTF_8));
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeIO(outputStream);
        }
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String readFileContent(InputStream inputStream) {
        return BasisToolFile.readFileText(inputStream);
    }

    /**
     * Last part of a path or url, without query: "https://a/b/c.png?x=1" gives "c.png".
     */
    public static String getFileName(String url) {
        // Null or empty input gives "", so getFileExtName and other callers never get null from
        // here.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        int queryIndex = path.indexOf('?');
        if (queryIndex >= 0) {
            path = path.substring(0, queryIndex);
        }
        // The query is cut before the fragment, so both "a/b.png?x#y" and "a/b.png#y" end up as
        // "a/b.png".
        int hashIndex = path.indexOf('#');
        if (hashIndex >= 0) {
            path = path.substring(0, hashIndex);
        }
        // With no slash lastIndexOf is -1 and the whole string is kept; a trailing slash gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Extension without the dot: "a/report.pdf" gives "pdf"; "" when there is none.
     */
    public static String getFileExtName(String path) {
        String fileName = getFileName(path);
        // lastIndexOf keeps only the final extension: "a.tar.gz" gives "gz", and ".env" gives
        // "env"; dots in folder names don't count because getFileName already dropped the folders.
        int dotIndex = fileName.lastIndexOf('.');
        return dotIndex >= 0 ? fileName.substring(dotIndex + 1) : "";
    }

    /**
     * Closes each non-null argument, printing and swallowing IOException so one failure does not
     * stop the rest; a null array or null entries are allowed.
     */
    public static void closeIO(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Prefixes a base name so getMimeType, which reads the extension from a file name, works with
     * a bare ext: "jpg" becomes "file.jpg" and gives "image/jpeg".
     */
    private static String getMimeTypeByExt(String ext) {
        return BasisToolFile.getMimeType("file." + ext);
    }

    /**
     * Streams in 8 KB chunks until end of stream, then flushes; both streams stay open for the
     * caller to close.
     */
    private static void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        outputStream.flush();
    }

    /**
     * Receives the outcome of album saves and downloads; each operation here calls at most one of
     * its two methods, on the main thread unless callbackInMainThread is false.
     */
    public interface ISaveImageToAblumCallback {
        void success(String path);

        void error(String msg);
    }
}
