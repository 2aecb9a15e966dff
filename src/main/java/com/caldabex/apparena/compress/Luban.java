/*
 * Copies or compresses a list of local media into a "luban" folder under the external cache
 * directory, or the internal one when there is none. Builder collects the limit, quality and list;
 * get walks the list in order, tries compress on images above the limit, and copies everything
 * else, including images that compress rejects. compress reads the bounds first, picks a
 * power-of-two sample size, decodes, rotates by the EXIF angle and writes JPEG.
 */
package com.caldabex.apparena.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.caldabex.apparena.compress.bean.LocalMedia;
import com.caldabex.apparena.compress.bean.PictureMimeType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片压缩：Luban.with(context).ignoreBy(100).setQuality(80).loadLocalMedia(list).get()。
 * get() 同步执行，需在子线程调用。每条媒体都得到缓存目录下的一个新文件（调用方可在上传后删除），
 * 顺序与传入的列表一致：图片缩小到长边不超过 1920 并按 EXIF 方向转正后存为 JPEG；
 * 不超过 ignoreBy（KB）的图片、视频和无法解码的文件原样复制。
 */
public class Luban {

    /**
     * Longest side in pixels; sampling stops at the first power of two that brings the longest
     * side to this or below.
     */
    private static final int MAX_SIDE = 1920;

    /**
     * Luban has only static members; all work goes through with and Builder.
     */
    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context mContext;
        private int mIgnoreBy = 100;
        private int mQuality = 60;
        /**
         * loadLocalMedia replaces this reference, so get walks the caller's own list.
         */
        private List<LocalMedia> mLocalMedias = new ArrayList<>();

        private Builder(Context context) {
            mContext = context;
        }

        /**
         * 不压缩的大小上限，单位 KB
         */
        public Builder ignoreBy(int size) {
            mIgnoreBy = size;
            return this;
        }

        /**
         * JPEG 质量 0~100
         */
        public Builder setQuality(int quality) {
            mQuality = quality;
            return this;
        }

        public Builder loadLocalMedia(List<LocalMedia> localMedias) {
            mLocalMedias = localMedias;
            return this;
        }

        public List<File> get() throws IOException {
            File dir = new File(mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir() : mContext.getCacheDir(), "luban");
            // If the folder is absent and cannot be made, no media are processed.
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("无法创建压缩目录：" + dir);
            }
            List<File> result = new ArrayList<>(mLocalMedias.size());
            for (LocalMedia localMedia : mLocalMedias) {
                File source = new File(localMedia.getPath());
                // The same name base serves both the .jpg branch and the copy branch.
                String name = "compress_" + System.nanoTime();
                // The limit is compared in bytes: with ignoreBy 100 a 102400-byte image is copied
                // and a 102401-byte one is compressed.
                if (localMedia.getMimeType() == PictureMimeType.ofImage() && source.length() > mIgnoreBy * 1024L) {
                    File target = new File(dir, name + ".jpg");
                    // On false control falls through to the copy below, so an image that cannot be
                    // decoded is still returned.
                    if (compress(source, target)) {
                        result.add(target);
                        continue;
                    }
                }
                String fileName = source.getName();
                int dot = fileName.lastIndexOf('.');
                // Keeps the source extension from the last dot, e.g. "clip.mp4" gives name plus
                // ".mp4"; a name without a dot gets no extension.
                File target = new File(dir, name + (dot >= 0 ? fileName.substring(dot) : ""));
                copy(source, target);
                result.add(target);
            }
            return result;
        }

        /**
         * 无法解码为图片时返回 false
         */
        private boolean compress(File source, File target) throws IOException {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getAbsolutePath(), options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return false;
            }
            int sampleSize = 1;
            // Example: a 4000x3000 image gives 4000 > 1920, then 2000 > 1920, then 1000, so
            // sampleSize ends at 4.
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            // Fresh options, so this decode loads pixels instead of bounds only.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
            if (bitmap == null) {
                return false;
            }
            int degree = getRotateDegree(source);
            if (degree != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // createBitmap may return the same bitmap, which must not be recycled while still
                // in use.
                if (rotated != bitmap) {
                    bitmap.recycle();
                }
                bitmap = rotated;
            }
            // The finally recycles the bitmap even when writing throws; true is returned once the
            // stream is closed.
            try (OutputStream out = new FileOutputStream(target)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, mQuality, out);
            } finally {
                bitmap.recycle();
            }
            return true;
        }

        private int getRotateDegree(File source) {
            try {
                // Only the three plain rotations map to an angle; flips and any other value give
                // 0, as does an EXIF read failure.
                int orientation = new ExifInterface(source.getAbsolutePath())
                        .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        return 0;
                }
            } catch (IOException e) {
                return 0;
            }
        }

        private void copy(File source, File target) throws IOException {
            // Both streams are closed by try-with-resources, also when a read or write throws.
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
        }
    }
}
