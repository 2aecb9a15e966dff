package com.caldabex.apparena;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.caldabex.apparena.na.app.jlxt.JlxtApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric the way Android would: starts the launcher activity, starts
 * each activity the app asks for, closes finished ones, and lets the app's clock and background
 * threads run between steps. Used by the tests and by the start command's shell.
 */
public class AppDriver {

    private static StubServer sServer;

    /**
     * Starts the backend stand-in once per JVM and points the app at it (the setting the app
     * reads at start).
     */
    public static synchronized StubServer startServer() {
        if (sServer == null) {
            sServer = StubServer.start(0);
            System.setProperty(JlxtApplication.SERVER_URL_SETTING, sServer.getBaseUrl());
        }
        return sServer;
    }

    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Launches the manifest's launcher activity, as tapping the app icon does.
     */
    public AppDriver launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ResolveInfo info = app().getPackageManager().resolveActivity(main, 0);
        if (info == null) {
            main.setClassName(app(), "com.caldabex.apparena.na.app.jlxt.page.SplashActivity");
        } else {
            main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        start(main);
        settle();
        return this;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> clazz;
        try {
            clazz = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity " + component.getClassName(), e);
        }
        Activity top = current();
        if (top != null) {
            controllerOf(top).pause().stop();
        }
        mStack.add(Robolectric.buildActivity(clazz, intent).setup());
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : mStack) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new IllegalStateException("not running: " + activity);
    }

    /**
     * The activity on top, or null when the app has closed.
     */
    public Activity current() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).get();
    }

    /**
     * Lets about the given app time pass: main-thread work, delayed posts, background requests;
     * starts the activities asked for and closes the finished ones.
     */
    public AppDriver settle(long appMillis) {
        long passed = 0;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            passed += 50;
            waitForBackground();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                start(next);
                shadowOf(Looper.getMainLooper()).idle();
            }
            closeFinished();
        } while (passed < appMillis);
        return this;
    }

    public AppDriver settle() {
        return settle(2500);
    }

    private void waitForBackground() {
        try {
            Thread.sleep(15);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void closeFinished() {
        boolean topClosed = false;
        for (int i = mStack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = mStack.get(i);
            if (controller.get().isFinishing()) {
                boolean wasTop = i == mStack.size() - 1;
                if (wasTop) {
                    controller.pause().stop();
                }
                controller.destroy();
                mStack.remove(i);
                topClosed |= wasTop;
            }
        }
        if (topClosed && !mStack.isEmpty()) {
            ActivityController<? extends Activity> top = mStack.get(mStack.size() - 1);
            top.restart().resume();
        }
    }

    /**
     * The dialog (or popup) showing over the page, if any.
     */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private View root() {
        Dialog dialog = dialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        Activity top = current();
        return top == null ? null : top.getWindow().getDecorView();
    }

    public int id(String idName) {
        int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("no view id " + idName);
        }
        return id;
    }

    /**
     * The shown view with that id name on the dialog, or else on the page.
     */
    public View view(String idName) {
        View root = root();
        View view = root == null ? null : root.findViewById(id(idName));
        if (view == null && dialog() != null && current() != null) {
            view = current().findViewById(id(idName));
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + describe());
        }
        return view;
    }

    public AppDriver click(String idName) {
        View view = view(idName);
        if (!view.performClick()) {
            ViewGroup parent = (ViewGroup) view.getParent();
            while (parent != null && !parent.performClick()) {
                parent = parent.getParent() instanceof ViewGroup ? (ViewGroup) parent.getParent() : null;
            }
        }
        return settle();
    }

    /**
     * Taps the index-th link (clickable span) in the text view with that id name.
     */
    public AppDriver link(String idName, int index) {
        TextView textView = (TextView) view(idName);
        android.text.Spanned text = (android.text.Spanned) textView.getText();
        android.text.style.ClickableSpan[] links = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        links[index].onClick(textView);
        return settle();
    }

    public AppDriver type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
        return settle(200);
    }

    public AppDriver back() {
        Activity top = current();
        if (top != null) {
            top.onBackPressed();
        }
        return settle();
    }

    /**
     * Moves the pager inside the view with that id one page on (forward) or back.
     */
    public AppDriver swipe(String idName, boolean forward) {
        ViewPager pager = findPager(view(idName));
        if (pager == null) {
            throw new IllegalArgumentException(idName + " holds no pages");
        }
        pager.setCurrentItem(pager.getCurrentItem() + (forward ? 1 : -1), false);
        return settle(500);
    }

    private ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager pager = findPager(group.getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }

    /**
     * The texts a person sees now: the page's (or the dialog's) shown text views.
     */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        View root = root();
        if (root != null) {
            collect(root, texts);
        }
        return texts;
    }

    private void collect(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            if (text.length() == 0 && textView.getHint() != null) {
                text = "[" + textView.getHint() + "]";
            }
            if (text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * The toast shown since the last call, or null.
     */
    public String toast() {
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    public String describe() {
        Activity top = current();
        Dialog dialog = dialog();
        return (top == null ? "(app closed)" : top.getClass().getSimpleName())
                + (dialog != null ? " + " + dialog.getClass().getSimpleName() : "");
    }

    /**
     * Draws the current page (and dialog) into a PNG file.
     */
    public void screenshot(String path) throws IOException {
        View root = root();
        if (root == null) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
