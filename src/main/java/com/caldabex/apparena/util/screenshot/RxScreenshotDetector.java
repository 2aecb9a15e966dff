/*
 * Turns media-store change notifications into an RxJava stream. An observer is registered on
 * subscribe, and each changed image URI is resolved to a file path. Paths containing "screenshot"
 * in any case are emitted, and disposing the stream unregisters the observer.
 */
package com.caldabex.apparena.util.screenshot;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import io.reactivex.Observable;

/**
 * Emits the file path of each screenshot taken while subscribed: a new image in the media store
 * whose path names a screenshot.
 */
public class RxScreenshotDetector {

    public static Observable<String> start(Activity activity) {
        return Observable.create(emitter -> {
            // The main looper's handler means onChange, the query and onNext all run on the main
            // thread.
            ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    String path = queryPath(activity, uri);
                    if (path != null && path.toLowerCase().contains("screenshot")) {
                        emitter.onNext(path);
                    }
                }
            };
            // Passing true also delivers changes for descendant URIs, so each new image's own URI
            // reaches onChange.
            activity.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
            emitter.setCancellable(() -> activity.getContentResolver().unregisterContentObserver(observer));
        });
    }

    private static String queryPath(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Reads only the file path column; try-with-resources closes the cursor, and a null cursor
        // or an empty result yields null.
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
