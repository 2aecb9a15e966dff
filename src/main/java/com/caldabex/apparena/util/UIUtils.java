/*
 * Keeps the application context, the main thread and a Handler in static fields, and builds UI
 * helpers on them: resource lookup, dp conversion, screen metrics, toasts, clipboard and the soft
 * keyboard. Methods that use the context or the handler fail until init has set them.
 */
package com.caldabex.apparena.util;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

/**
 * UI helpers bound to the application context and the main thread; ArenaBasisApplication.init
 * calls init once on the main thread.
 */
public class UIUtils {

    private static Application mContext;
    private static Thread mMainThread;
    private static Handler mHandler;

    /**
     * Must get the main thread and a Handler bound to it, because runInMainThread uses both to
     * choose between running inline and posting.
     */
    public static void init(Application application, Thread mainThread, int mainThreadId, Handler handler) {
        mContext = application;
        mMainThread = mainThread;
        mHandler = handler;
    }

    public static Context getContext() {
        return mContext;
    }

    private static boolean isRunInMainThread() {
        return Thread.currentThread() == mMainThread;
    }

    /**
     * Runs inline on the main thread, so the runnable has finished before this returns; from any
     * other thread it is queued and runs later.
     */
    public static void runInMainThread(Runnable runnable) {
        if (isRunInMainThread()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        runInMainThread(runnable);
    }

    /**
     * Always queues, even on the main thread, so the runnable runs after the current message has
     * been handled.
     */
    public static void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    public static View inflate(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    public static String getString(int id) {
        return mContext.getResources().getString(id);
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(mContext, id);
    }

    /**
     * 10dp in pixels, the unit most layouts in code are measured in.
     */
    public static int getDip10() {
        return dip2px(10);
    }

    public static int dip2px(float dip) {
        float density = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 is 27.5 + 0.5 = 28,
        // truncated to 28 px.
        return (int) (dip * density + 0.5f);
    }

    public static int getScreenWidth() {
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusHeight() {
        // Looks up the framework's status_bar_height dimension by name and returns 0 when it
        // cannot be found.
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? mContext.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static void showToastShort(String msg) {
        // The toast is moved to the main thread, so it can be shown from background work such as
        // the album saves.
        runInMainThread(() -> Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show());
    }

    public static void showToastLong(String msg) {
        runInMainThread(() -> Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show());
    }

    public static void showToastBySystem(String msg) {
        showToastShort(msg);
    }

    public static void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever is on the clipboard with a plain-text clip labelled "text".
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Copies the text and tells the user so with the given toast.
     */
    public static void copy(String text, String toast) {
        copy(text);
        showToastShort(toast);
    }

    public static void hideIME(View view) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies its window token, so any view attached to the focused window
        // works.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showIME(View view) {
        // Focus is requested first because showSoftInput only acts on the view that has input
        // focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
