package com.caldabex.apparena.util.photo;

import android.util.Base64;

import com.caldabex.apparena.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 图片处理
 */
public class ImgHelp {

    /**
     * Base64 of the file's bytes, on one line and without a "data:" prefix; "" when the file
     * cannot be read.
     */
    public static String imgToBase64(String path) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            FileUtil.closeIO(inputStream);
        }
    }
}
