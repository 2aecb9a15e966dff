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

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.caldabex.apparena.basis.pullrefresh.SpringView;
import com.caldabex.apparena.na.app.jlxt.JlxtApplication;
import com.caldabex.apparena.network.v1.NetworkHelp;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.thread.ThreadManager;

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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.Dispatcher;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric the way Android would: starts the launcher activity, starts
 * each activity the app asks for, closes finished ones, and lets the app's clock and background
 * threads run between steps. Used by the tests and by the start command's shell.
 */
public class AppDriver {

    private static StubServer sServer;

    /**
     * Starts a fresh backend stand-in over the seed data (stopping the one before) and points the
     * app at it and its key: the settings the app reads at start, so call it before the app is
     * created (a test class's @BeforeClass).
     */
    public static synchronized StubServer startServer() {
        if (sServer != null) {
            sServer.stop();
        }
        sServer = StubServer.start(0);
        System.setProperty(JlxtApplication.SERVER_URL_SETTING, sServer.getBaseUrl());
        System.setProperty(JlxtApplication.SERVER_PUBLIC_KEY_SETTING, sServer.getPublicKeyBase64());
        return sServer;
    }

    public static StubServer server() {
        return sServer;
    }

    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private final List<Intent> mStarted = new ArrayList<>();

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
     * Every activity intent the app has started since launch, in order.
     */
    public List<Intent> started() {
        return mStarted;
    }

    /**
     * From a first start: agrees to the privacy terms, skips the guide and logs in with the
     * password, the agreement ticked.
     */
    public AppDriver login(String phone, String password) {
        return launch().click("tv_ok").click("tv_guide_skip")
                .type("login_phone_et", phone).type("login_password", password)
                .click("ll_agree_btn").click("login_bind_btn");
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
            computeScrolls(root());
            runMainLooper();
        } while (passed < appMillis);
        // a reply handed from the main thread to a background one as the time ran out is awaited
        for (int round = 0; round < 20; round++) {
            waitForBackground();
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                break;
            }
            runMainLooper();
        }
        return this;
    }

    private void runMainLooper() {
        waitForBackground();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            mStarted.add(next);
            start(next);
            shadowOf(Looper.getMainLooper()).idle();
        }
        closeFinished();
    }

    public AppDriver settle() {
        return settle(2500);
    }

    /**
     * What drawing a frame does for scrolling views (pagers moving to a page, flings): nothing
     * draws frames here, so their scrolls are advanced by hand.
     */
    private void computeScrolls(View view) {
        if (view == null) {
            return;
        }
        view.computeScroll();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                computeScrolls(group.getChildAt(i));
            }
        }
    }

    /**
     * Waits (up to 5 s) until the app's background work is done: its thread pools and the HTTP
     * calls of its two clients.
     */
    private void waitForBackground() {
        long end = System.currentTimeMillis() + 5000;
        int idleChecks = 0;
        do {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            // twice idle in a row: a chain of requests hands over between threads in between
            idleChecks = busy() ? 0 : idleChecks + 1;
        } while (idleChecks < 2 && System.currentTimeMillis() < end);
    }

    private static boolean busy() {
        return busy(ThreadManager.getShortPool()) || busy(ThreadManager.getLongPool())
                || busy(BizNetworkHelp.getInstance().getOkHttpClient().dispatcher())
                || busy(NetworkHelp.getInstance().mOkHttpClient.dispatcher()) || rxBusy();
    }

    /** Whether one of RxJava's I/O threads (where the app's request chains run) is at work. */
    private static boolean rxBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("RxCachedThreadScheduler") && thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    private static boolean busy(ExecutorService pool) {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) pool;
        return executor.getActiveCount() > 0 || !executor.getQueue().isEmpty();
    }

    private static boolean busy(Dispatcher dispatcher) {
        return dispatcher.runningCallsCount() > 0 || dispatcher.queuedCallsCount() > 0;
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
            id = app().getResources().getIdentifier(idName, "id", "android");
        }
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
        View view = findShown(root, id(idName));
        if (view == null && root != null) {
            view = root.findViewById(id(idName));
        }
        if (view == null && dialog() != null && current() != null) {
            view = current().findViewById(id(idName));
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + describe());
        }
        return view;
    }

    /**
     * The first view with that id that a person can see (pages of other tabs may hold the same ids).
     */
    private View findShown(View view, int id) {
        if (view == null || !view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findShown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
     * Taps the shown view whose text is exactly that text (tabs, list rows, menu items).
     */
    public AppDriver tap(String text) {
        View view = findText(root(), text);
        if (view == null) {
            throw new IllegalArgumentException("no \"" + text + "\" on " + describe());
        }
        while (!view.performClick() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return settle();
    }

    /**
     * The view under root whose text is exactly that text, shown or not (rows past the screen's
     * edge, cut-off dialogs).
     */
    public static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View findText(View view, String text) {
        if (view == null || !view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Pulls the list on the page down and lets go (refresh).
     */
    public AppDriver pull() {
        SpringView springView = find(root(), SpringView.class);
        if (springView == null) {
            throw new IllegalArgumentException("no list on " + describe());
        }
        float x = springView.getWidth() / 2f;
        long time = android.os.SystemClock.uptimeMillis();
        float[] ys = {10, 40, 120, 260, 420};
        springView.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            springView.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + i * 16, android.view.MotionEvent.ACTION_MOVE, x, ys[i], 0));
        }
        springView.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 100, android.view.MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
        return settle();
    }

    /**
     * Scrolls the list on the page to its last row (where the next page loads).
     */
    public AppDriver scrollToEnd() {
        SpringView springView = find(root(), SpringView.class);
        RecyclerView list = springView == null ? null : find(springView, RecyclerView.class);
        if (list == null) {
            throw new IllegalArgumentException("no list on " + describe());
        }
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        return settle();
    }

    /**
     * The rows of the list on the page.
     */
    public int listRows() {
        SpringView springView = find(root(), SpringView.class);
        return find(springView, RecyclerView.class).getAdapter().getItemCount();
    }

    private <V extends View> V find(View view, Class<V> clazz) {
        if (view == null || !view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return null;
        }
        if (clazz.isInstance(view)) {
            return clazz.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), clazz);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
        pager.setCurrentItem(pager.getCurrentItem() + (forward ? 1 : -1));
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
            } else if (textView.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod) {
                text = text.toString().replaceAll(".", "•");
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
