/*
 * Stand-in for PictureSelector (com.luck.picture.lib), the media picker the app carried as a modified
 * copy (not served by the registry): only the members this app calls. The picker screens are the
 * system's: the gallery (ACTION_GET_CONTENT) and the camera (ACTION_IMAGE_CAPTURE /
 * ACTION_VIDEO_CAPTURE), started for result with the caller's request code. obtainMultipleResult
 * turns what they return into the app's LocalMedia, cropping and compressing images as the model asked.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.caldabex.apparena.compress.Luban;
import com.caldabex.apparena.compress.bean.LocalMedia;
import com.caldabex.apparena.compress.bean.PictureMimeType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PictureSelector {
    /** A result may carry the chosen files' paths under this extra instead of Uris. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    static Context sAppContext;
    private final Activity mActivity;

    private PictureSelector(Activity activity) {
        mActivity = activity;
        sAppContext = activity.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** Picks from the gallery; chooseMode is PictureMimeType.ofImage(), ofVideo() or another value for both. */
    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(mActivity, chooseMode, false);
    }

    /** Takes a photo (PictureMimeType.ofImage()) or records a video (ofVideo()). */
    public PictureSelectionModel openCamera(int chooseMode) {
        return new PictureSelectionModel(mActivity, chooseMode, true);
    }

    /**
     * The media of a picker result, in the order returned; an empty list for a null Intent (cancel).
     * Content Uris are copied into the cache so every path is a readable file.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        PictureSelectionModel model = PictureSelectionModel.sLastModel;
        List<String> paths = data.getStringArrayListExtra(EXTRA_RESULT_SELECTION);
        try {
            if (paths != null) {
                for (String path : paths) {
                    result.add(new LocalMedia(path, mimeTypeOf(URLConnection.guessContentTypeFromName(path))));
                }
            } else if (data.getClipData() != null) {
                ClipData clipData = data.getClipData();
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    result.add(fromUri(clipData.getItemAt(i).getUri()));
                }
            } else if (data.getData() != null) {
                result.add(fromUri(data.getData()));
            } else if (data.getParcelableExtra("data") instanceof Bitmap) {
                // A camera started without an output file returns a thumbnail.
                File file = newCacheFile(".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    ((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                result.add(new LocalMedia(file.getAbsolutePath(), PictureMimeType.ofImage()));
            }
            if (model != null && model.mMaxSelectNum > 0 && result.size() > model.mMaxSelectNum) {
                result = new ArrayList<>(result.subList(0, model.mMaxSelectNum));
            }
            if (model != null) {
                for (LocalMedia media : result) {
                    if (media.getMimeType() != PictureMimeType.ofImage()) {
                        continue;
                    }
                    if (model.mEnableCrop) {
                        media.cutPath = crop(media.getPath(), model.mAspectRatioX, model.mAspectRatioY);
                    }
                    if (model.mCompress && sAppContext != null) {
                        String source = media.cutPath != null ? media.cutPath : media.getPath();
                        List<File> files = Luban.with(sAppContext)
                                .loadLocalMedia(Collections.singletonList(new LocalMedia(source, PictureMimeType.ofImage())))
                                .get();
                        media.compressPath = files.get(0).getAbsolutePath();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static int mimeTypeOf(String mime) {
        return mime != null && mime.startsWith("video") ? PictureMimeType.ofVideo() : PictureMimeType.ofImage();
    }

    private static LocalMedia fromUri(Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new LocalMedia(uri.getPath(), mimeTypeOf(URLConnection.guessContentTypeFromName(uri.getPath())));
        }
        ContentResolver resolver = sAppContext.getContentResolver();
        String mime = resolver.getType(uri);
        if (mime == null) {
            mime = URLConnection.guessContentTypeFromName(uri.getLastPathSegment());
        }
        String extension = mime != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(mime) : null;
        File file = newCacheFile(extension != null ? "." + extension : "");
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        return new LocalMedia(file.getAbsolutePath(), mimeTypeOf(mime));
    }

    /**
     * Centre crop to aspectX:aspectY (no ratio: the whole image); null when the file is not an image.
     */
    private static String crop(String path, int aspectX, int aspectY) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            if (width * aspectY > height * aspectX) {
                width = height * aspectX / aspectY;
            } else {
                height = width * aspectY / aspectX;
            }
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2,
                Math.max(width, 1), Math.max(height, 1));
        File file = newCacheFile(".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static File newCacheFile(String suffix) throws IOException {
        File dir = new File(sAppContext.getCacheDir(), "picture_selector");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return new File(dir, "picture_" + System.nanoTime() + suffix);
    }
}
