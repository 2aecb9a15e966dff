package com.caldabex.apparena.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.ScrollView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/**
 * 基础文件工具
 */
public class BasisToolFile {

    /**
     * Reads the whole stream as UTF-8 text and closes it. Returns "" when reading fails.
     */
    public static String readFileText(InputStream inputStream) {
        if (inputStream == null) {
            return "";
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            FileUtil.closeIO(inputStream);
        }
    }

    /**
     * Draws the whole content of the scroll view, the part scrolled out of sight included, on a
     * white background.
     */
    public static Bitmap shotScrollView(ScrollView scrollView) {
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(scrollView.getWidth(), 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * Saves the bitmap under name in the app's cache folder (PNG, or JPEG for .jpg/.jpeg). Returns
     * the path, or null.
     */
    public static String saveBitmapToFile(Bitmap bitmap, String name) {
        Context context = UIUtils.getContext();
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return FileUtil.saveImageFile(dir.getAbsolutePath(), bitmap, name);
    }

    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            deleteFile(new File(path));
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * Mime type by the extension of a file name, e.g. "a.jpg" gives "image/jpeg"; null when
     * unknown.
     */
    public static String getMimeType(String fileName) {
        String ext = FileUtil.getFileExtName(fileName).toLowerCase();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = URLConnection.guessContentTypeFromName(fileName);
        }
        return mimeType;
    }
}
