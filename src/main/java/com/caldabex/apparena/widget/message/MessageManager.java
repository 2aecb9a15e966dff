/*
 * Every dialog is built on the main thread over the foreground activity and passes through show.
 * show closes whatever mLastMessageView holds and stores the new dialog, so that static field is
 * the one shared slot. Progress dialogs are closed by closeProgressDialog or doCloseMessage.
 * Confirm dialogs clear the slot themselves when a button is tapped.
 */
package com.caldabex.apparena.widget.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.util.UIUtils;

/**
 * Progress and confirm dialogs over the foreground activity. Only one shows at a time; showing a
 * new one closes the last.
 */
public class MessageManager {

    /**
     * The dialog showing now, or null.
     */
    public static MessageView mLastMessageView;

    public static class MessageView {
        private final Dialog mDialog;
        private final boolean mLockScreen;

        MessageView(Dialog dialog, boolean lockScreen) {
            mDialog = dialog;
            mLockScreen = lockScreen;
        }

        /**
         * A locking message is not closed by the back key.
         */
        public boolean lockScreen() {
            return mLockScreen;
        }
    }

    public static void showProgressDialog() {
        showProgressDialog("加载中...");
    }

    public static void showProgressDialog(String message) {
        showProgressDialog(message, false);
    }

    public static void showProgressDialog(String message, boolean lockScreen) {
        UIUtils.runInMainThread(() -> {
            Activity activity = BasisConfigConstant.getForegroundActivity();
            // With no page in front, or a finishing one, nothing is shown and the slot is left as
            // it was.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setMessage(message);
            // A locking progress dialog is made non-cancelable, so neither the back key nor a tap
            // outside dismisses it.
            dialog.setCancelable(!lockScreen);
            show(new MessageView(dialog, lockScreen));
        });
    }

    public static void closeProgressDialog() {
        doCloseMessage();
    }

    public static void showDialogMessage(String message) {
        showDialog(0, "提示", message, null);
    }

    public static void showDialog(int type, String title, String message, MyRunnable okRunnable) {
        // The shorter forms fill in the default button texts and leave out the cancel button
        // unless it is asked for.
        showDialog(type, title, message, okRunnable, "确定", false, null, "取消");
    }

    public static void showDialog(int type, String title, String message, MyRunnable okRunnable,
                                  boolean needCancel, MyRunnable cancelRunnable) {
        showDialog(type, title, message, okRunnable, "确定", needCancel, cancelRunnable, "取消");
    }

    /**
     * needCancel adds the cancel button next to the ok button.
     */
    public static void showDialog(int type, String title, String message, MyRunnable okRunnable, String okText,
                                  boolean needCancel, MyRunnable cancelRunnable, String cancelText) {
        UIUtils.runInMainThread(() -> {
            Activity activity = BasisConfigConstant.getForegroundActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(okText, (dialog, which) -> {
                        // AlertDialog dismisses itself after a button tap, so only the slot needs
                        // clearing before the action runs.
                        mLastMessageView = null;
                        if (okRunnable != null) {
                            okRunnable.run();
                        }
                    });
            if (needCancel) {
                builder.setNegativeButton(cancelText, (dialog, which) -> {
                    mLastMessageView = null;
                    if (cancelRunnable != null) {
                        cancelRunnable.run();
                    }
                });
            }
            show(new MessageView(builder.create(), false));
        });
    }

    private static void show(MessageView messageView) {
        // The previous dialog is closed through doCloseMessage before the new one takes the slot.
        doCloseMessage();
        mLastMessageView = messageView;
        messageView.mDialog.show();
    }

    /**
     * Public and routed through runInMainThread, so callers can use it to close whichever dialog
     * is showing.
     */
    public static void doCloseMessage() {
        UIUtils.runInMainThread(() -> {
            if (mLastMessageView != null) {
                try {
                    mLastMessageView.mDialog.dismiss();
                } catch (Exception e) {
                    // the activity is gone already
                }
                // The slot is cleared whether or not dismiss succeeded.
                mLastMessageView = null;
            }
        });
    }
}
