package com.caldabex.apparena;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.caldabex.apparena.basis.pullrefresh.SpringView;
import com.caldabex.apparena.na.app.jlxt.JlxtApplication;
import com.caldabex.apparena.network.v1.NetworkHelp;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.thread.ThreadManager;
import com.iflytek.cloud.SpeechRecognizer;
import com.umeng.message.PushAgent;

import jp.wasabeef.richeditor.RichEditor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
    /** For each running activity, the start that opened it (whom its result goes to). */
    private final Map<Activity, Request> mRequests = new HashMap<>();
    /** Requests to other apps that wait for their answer (a picture, a file). */
    private final List<Request> mAsked = new ArrayList<>();
    /** The app's services that run, by class name. */
    private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<>();
    private final List<Intent> mStartedServices = new ArrayList<>();
    /** What the device showed besides the page since last asked: other apps, notifications, permission dialogs. */
    private final List<String> mDevice = new ArrayList<>();
    private final Set<Integer> mNotified = new HashSet<>();
    private ShadowActivity.PermissionsRequest mPermissionShown;
    private ShadowActivity.PermissionsRequest mPermissionAnswered;
    private View mHeld;
    private float[] mHeldAt;
    /** The phone's contacts and call log, by the authority of their provider. */
    private final Map<String, List<ContentValues>> mPhoneData = new HashMap<>();

    /** A start the app asked for: who asked, the intent, the request code (negative: no result wanted). */
    private static final class Request {
        final Activity mCaller;
        final Intent mIntent;
        final int mRequestCode;

        Request(Activity caller, Intent intent, int requestCode) {
            mCaller = caller;
            mIntent = intent;
            mRequestCode = requestCode;
        }
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Launches the manifest's launcher activity, as tapping the app icon does.
     */
    public AppDriver launch() {
        // the phone holds WeChat and WeCom: each opens from its icon and takes what is shared to it
        for (String other : new String[]{"com.tencent.mm", "com.tencent.wework"}) {
            if (app().getPackageManager().getLaunchIntentForPackage(other) == null) {
                android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
                installed.packageName = other;
                installed.versionName = "8.0.40";
                installed.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("00")};
                shadowOf(app().getPackageManager()).installPackage(installed);
                ComponentName entry = new ComponentName(other, other + ".ui.LauncherUI");
                shadowOf(app().getPackageManager()).addActivityIfNotPresent(entry);
                IntentFilter send = IntentFilter.create(Intent.ACTION_SEND, "*/*");
                send.addCategory(Intent.CATEGORY_DEFAULT);
                shadowOf(app().getPackageManager()).addIntentFilterForActivity(entry, send);
                IntentFilter icon = new IntentFilter(Intent.ACTION_MAIN);
                icon.addCategory(Intent.CATEGORY_LAUNCHER);
                shadowOf(app().getPackageManager()).addIntentFilterForActivity(entry, icon);
            }
        }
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

    private void start(Intent intent) {
        start(new Request(current(), intent, -1));
    }

    /**
     * Starts the app's activity that the request names, or, for another app's (dial, SMS, browser,
     * gallery, camera ...), tells of it; those that want a result wait for {@link #answer}.
     */
    @SuppressWarnings("unchecked")
    private void start(Request request) {
        Intent intent = request.mIntent;
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            component = info == null ? null : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            return; // the system's permission dialog: answered by permit
        }
        if (Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && mStack.stream().anyMatch(page -> !page.get().isFinishing())
                && component != null && component.getPackageName().equals(app().getPackageName())) {
            return; // the launcher's start of the app while it runs: its pages come to the front as they are
        }
        if (component == null || !component.getPackageName().equals(app().getPackageName()) && !classExists(component.getClassName())) {
            Intent shown = Intent.ACTION_CHOOSER.equals(intent.getAction()) && intent.getParcelableExtra(Intent.EXTRA_INTENT) != null
                    ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
            mDevice.add("(other app" + (component != null ? " " + component.getPackageName() : "") + ") " + shown.getAction() + (shown.getData() != null ? " " + shown.getData() : "")
                    + (shown.getType() != null ? " " + shown.getType() : "")
                    + (shown.getStringExtra(Intent.EXTRA_TEXT) != null ? " \"" + shown.getStringExtra(Intent.EXTRA_TEXT) + "\"" : "")
                    + (shown.getStringExtra("sms_body") != null ? " \"" + shown.getStringExtra("sms_body") + "\"" : "")
                    + (request.mRequestCode >= 0 ? ": answer with pick FILE (or cancel)" : ""));
            if (request.mRequestCode >= 0) {
                mAsked.add(request);
            }
            return;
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
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(clazz, intent);
        mRequests.put(controller.get(), request);
        mStack.add(controller.setup());
    }

    private static boolean classExists(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * What the person picks in the other app the app asked last (gallery, camera, video recorder,
     * document picker): the file, handed back as that app would (RESULT_OK, its Uri as the data);
     * null cancels.
     */
    public AppDriver answer(File file) {
        if (mAsked.isEmpty()) {
            throw new IllegalStateException("no other app was asked for anything");
        }
        Request request = mAsked.remove(mAsked.size() - 1);
        Uri picked = file == null ? null : Uri.fromFile(file);
        Uri output = request.mIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (picked != null && output != null) {
            // a camera writes the picture where it was asked to
            try (InputStream in = new FileInputStream(file); OutputStream out = app().getContentResolver().openOutputStream(output)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException | RuntimeException e) {
                // a Uri the resolver cannot open: the picture goes back as the data alone
            }
        }
        if (request.mCaller != null && !request.mCaller.isDestroyed()) {
            shadowOf(request.mCaller).receiveResult(request.mIntent, picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                    picked == null ? null : new Intent().setData(picked));
        }
        return settle();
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
            ShadowActivity.IntentForResult forResult = nextStartedForResult();
            mStarted.add(next);
            start(new Request(current(), next, forResult != null && forResult.intent == next ? forResult.requestCode : -1));
            shadowOf(Looper.getMainLooper()).idle();
        }
        closeFinished();
        runServices();
        watchDevice();
    }

    /** The started activity, with its request code, from the instrumentation's other record of it. */
    private static ShadowActivity.IntentForResult nextStartedForResult() {
        try {
            Object thread = RuntimeEnvironment.getActivityThread();
            Object instrumentation = thread.getClass().getMethod("getInstrumentation").invoke(thread);
            Method next = ShadowInstrumentation.class.getDeclaredMethod("getNextStartedActivityForResult");
            next.setAccessible(true);
            return (ShadowActivity.IntentForResult) next.invoke(Shadow.extract(instrumentation));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs each service the app started, as Android does: created once, a start command per
     * start, destroyed when it stops itself.
     */
    @SuppressWarnings("unchecked")
    private void runServices() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (intent.getComponent() == null || !classExists(intent.getComponent().getClassName())) {
                continue;
            }
            mStartedServices.add(intent);
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = mServices.get(name);
            try {
                if (service == null) {
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                    mServices.put(name, service);
                }
            } catch (ClassNotFoundException e) {
                continue;
            }
            service.withIntent(intent).startCommand(0, mStarted.size());
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                mServices.remove(name);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Every service intent of the app started since launch, in order.
     */
    public List<Intent> startedServices() {
        return mStartedServices;
    }

    /** Notes the notifications the app posted and the permission dialog it opened. */
    private void watchDevice() {
        for (StatusBarNotification posted : notificationManager().getActiveNotifications()) {
            Notification notification = posted.getNotification();
            int key = posted.getId() * 31 + System.identityHashCode(notification);
            if (mNotified.add(key)) {
                mDevice.add("(notification " + posted.getId() + ") " + notificationText(notification));
            }
        }
        ShadowActivity.PermissionsRequest asked = current() == null ? null : shadowOf(current()).getLastRequestedPermission();
        if (asked != null && asked != mPermissionShown && asked != mPermissionAnswered) {
            boolean granted = true;
            for (String permission : asked.requestedPermissions) {
                granted &= app().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                // the system answers a request for what is granted at once, with no dialog
                hand(current(), asked, true);
                runMainLooper();
                return;
            }
            mPermissionShown = asked;
            mDevice.add("(permission dialog) " + String.join(", ", asked.requestedPermissions) + ": allow or deny");
        }
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A notification's title and text, or the texts of its own view (the runtime notification). */
    private String notificationText(Notification notification) {
        CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
        if (title == null && text == null && notification.contentView != null) {
            List<String> texts = new ArrayList<>();
            collectAll(notification.contentView.apply(app(), null), texts);
            return String.join(" | ", texts);
        }
        return title + ": " + text;
    }

    private static void collectAll(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectAll(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /**
     * What the device showed since the last call, besides the page: requests to other apps,
     * notifications posted, the system's permission dialog.
     */
    public List<String> device() {
        List<String> said = new ArrayList<>(mDevice);
        mDevice.clear();
        return said;
    }

    /** Taps the notification with that id in the notification shade. */
    public AppDriver tapNotification(int id) {
        for (StatusBarNotification posted : notificationManager().getActiveNotifications()) {
            if (posted.getId() == id) {
                Notification notification = posted.getNotification();
                if (notification.contentIntent == null && notification.contentView != null) {
                    // its own view: the tap goes to what the view's click holds
                    View shade = notification.contentView.apply(app(), null);
                    while (!shade.hasOnClickListeners() && shade instanceof ViewGroup && ((ViewGroup) shade).getChildCount() > 0) {
                        shade = ((ViewGroup) shade).getChildAt(0);
                    }
                    shade.performClick();
                } else {
                    try {
                        notification.contentIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        throw new IllegalStateException(e);
                    }
                }
                if ((posted.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    notificationManager().cancel(posted.getTag(), id);
                }
                return settle();
            }
        }
        throw new IllegalArgumentException("no notification " + id);
    }

    /**
     * The person answers the system's permission dialog the app opened last: allows (or denies)
     * every permission it asked for.
     */
    public AppDriver permit(boolean allow) {
        Activity asker = null;
        ShadowActivity.PermissionsRequest asked = null;
        for (int i = mStack.size() - 1; i >= 0 && asked == null; i--) {
            ShadowActivity.PermissionsRequest last = shadowOf(mStack.get(i).get()).getLastRequestedPermission();
            if (last != null && last != mPermissionAnswered) {
                asker = mStack.get(i).get();
                asked = last;
            }
        }
        if (asked == null) {
            throw new IllegalStateException("no permission was asked for");
        }
        hand(asker, asked, allow);
        return settle();
    }

    /** The system's permission screen hands the person's answer back to the page that asked. */
    private void hand(Activity asker, ShadowActivity.PermissionsRequest asked, boolean allow) {
        mPermissionAnswered = asked;
        int[] results = new int[asked.requestedPermissions.length];
        if (allow) {
            shadowOf(app()).grantPermissions(asked.requestedPermissions);
        } else {
            shadowOf(app()).denyPermissions(asked.requestedPermissions);
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // the answer comes back as the system's permission screen hands it: Android then takes a next request
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, asker, "dispatchRequestPermissionsResult",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, asked.requestCode),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, answer));
    }

    /**
     * The device's GPS gives a fix at (lat, lng) (WGS-84), the location service being on.
     */
    public AppDriver gps(double lat, double lng) {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(fix);
        return settle(200);
    }

    /**
     * The phone joins the Wi-Fi network with that name, or (null) goes back on mobile data; the
     * system tells the app of the change.
     */
    public AppDriver wifi(String name) {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                name == null ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI, 0, true, true));
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (name != null) {
            shadowOf(info).setSSID("\"" + name + "\"");
        }
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return settle();
    }

    /** A contact saved on the phone (its contacts app's data). */
    public AppDriver contact(String name, String phone) {
        ContentValues row = new ContentValues();
        row.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
        row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
        phoneData(ContactsContract.AUTHORITY).add(0, row);
        return settle();
    }

    /**
     * A call the phone made or took just now (CallLog type: 1 in, 2 out, 3 missed), logged under
     * the name of the contact with that number.
     */
    public AppDriver call(String number, int type, int seconds) {
        ContentValues row = new ContentValues();
        for (ContentValues contact : phoneData(ContactsContract.AUTHORITY)) {
            if (number.equals(contact.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER).replace(" ", ""))) {
                row.put(CallLog.Calls.CACHED_NAME, contact.getAsString(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            }
        }
        row.put(CallLog.Calls.NUMBER, number);
        row.put(CallLog.Calls.TYPE, type);
        row.put(CallLog.Calls.DATE, System.currentTimeMillis());
        row.put(CallLog.Calls.DURATION, seconds);
        phoneData(CallLog.AUTHORITY).add(0, row);
        return settle();
    }

    /**
     * The phone's own data under that authority, newest first, answered (the columns asked for)
     * by the provider of that authority.
     */
    private List<ContentValues> phoneData(String authority) {
        List<ContentValues> rows = mPhoneData.get(authority);
        if (rows != null) {
            return rows;
        }
        List<ContentValues> kept = new ArrayList<>();
        mPhoneData.put(authority, kept);
        ShadowContentResolver.registerProviderInternal(authority, new ContentProvider() {
            public boolean onCreate() {
                return true;
            }

            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                String[] columns = projection != null ? projection
                        : kept.isEmpty() ? new String[0] : kept.get(0).keySet().toArray(new String[0]);
                MatrixCursor cursor = new MatrixCursor(columns);
                for (ContentValues row : kept) {
                    Object[] values = new Object[columns.length];
                    for (int i = 0; i < columns.length; i++) {
                        values[i] = row.get(columns[i]);
                    }
                    cursor.addRow(values);
                }
                return cursor;
            }

            public String getType(Uri uri) {
                return null;
            }

            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        return kept;
    }

    /** A file put on the phone's storage (its Download folder), as from a computer or a download. */
    public AppDriver file(File file) {
        File folder = new File(Environment.getExternalStorageDirectory(), "Download");
        folder.mkdirs();
        try {
            java.nio.file.Files.copy(file.toPath(), new File(folder, file.getName()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read " + file, e);
        }
        return settle();
    }

    /**
     * A push message arrives (its JSON, e.g. {"display_type":"custom","body":{"title","text","custom"}}),
     * handed in by the push service, whether the app is open or closed.
     */
    public AppDriver push(String message) {
        PushAgent.getInstance(app()).receive(message);
        return settle();
    }

    /**
     * A second start: the pages still open are closed (as the system does to an app swiped away)
     * and the app starts again from its launcher, with what it saved.
     */
    public AppDriver restart() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        for (int i = mStack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = mStack.remove(i);
            if (i == mStack.size()) {
                controller.pause().stop();
            }
            controller.destroy();
            mRequests.remove(controller.get());
        }
        mAsked.clear();
        return launch();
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

    /**
     * Closes the finished pages; a page started for a result hands its result to the page that
     * asked (before that one resumes), as Android does.
     */
    private void closeFinished() {
        boolean topClosed = false;
        List<Runnable> results = new ArrayList<>();
        for (int i = mStack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = mStack.get(i);
            Activity closing = controller.get();
            if (closing.isFinishing()) {
                boolean wasTop = i == mStack.size() - 1;
                if (wasTop) {
                    controller.pause().stop();
                }
                controller.destroy();
                mStack.remove(i);
                topClosed |= wasTop;
                Request request = mRequests.remove(closing);
                if (request != null && request.mRequestCode >= 0 && request.mCaller != null && !request.mCaller.isFinishing()
                        && !request.mCaller.isDestroyed()) {
                    results.add(0, () -> shadowOf(request.mCaller).receiveResult(request.mIntent, shadowOf(closing).getResultCode(),
                            shadowOf(closing).getResultIntent()));
                }
            }
        }
        if (topClosed && !mStack.isEmpty()) {
            ActivityController<? extends Activity> top = mStack.get(mStack.size() - 1);
            top.restart();
            results.forEach(Runnable::run);
            top.resume();
        } else {
            results.forEach(Runnable::run);
        }
    }

    /**
     * The dialog (or popup) showing over the page, if any (one left open by a page under it does
     * not cover it).
     */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && onTop(shown.get(i).getContext())) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Whether a window of that context is on the page on top (not on a page under it). */
    private boolean onTop(Context context) {
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || context == current();
    }

    private View root() {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView() != null && popup.getContentView().isShown()
                && onTop(popup.getContentView().getContext())) {
            return popup.getContentView().getRootView();
        }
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
     * The shown view with that id name on the popup or dialog, or else on the page; "ID:N" names
     * the N-th (from 0) shown view with that id, where the id repeats.
     */
    public View view(String idName) {
        int colon = idName.lastIndexOf(':');
        if (colon > 0 && idName.substring(colon + 1).matches("\\d+")) {
            List<View> shown = new ArrayList<>();
            findAllShown(root(), id(idName.substring(0, colon)), shown);
            int index = Integer.parseInt(idName.substring(colon + 1));
            if (index >= shown.size()) {
                throw new IllegalArgumentException(shown.size() + " views " + idName.substring(0, colon) + " on " + describe());
            }
            return shown.get(index);
        }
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

    private void findAllShown(View view, int id, List<View> found) {
        if (view == null || !view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            findAllShown(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    public AppDriver click(String idName) {
        View view = view(idName);
        if (!view.isShown()) {
            throw new IllegalArgumentException(idName + " is not shown on " + describe());
        }
        // a view that handles its own click takes it (a button on a row that listens for touches)
        View listening = view.hasOnClickListeners() ? null : listeningForTouch(view);
        if (listening != null) {
            touch(listening, view, MotionEvent.ACTION_DOWN);
            touch(listening, view, MotionEvent.ACTION_UP);
        } else if (!view.performClick()) {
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
        View view = shownText(text);
        View listening = view.hasOnClickListeners() ? null : listeningForTouch(view);
        if (listening != null) {
            touch(listening, view, MotionEvent.ACTION_DOWN);
            touch(listening, view, MotionEvent.ACTION_UP);
            return settle();
        }
        while (!view.performClick() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return settle();
    }

    private View shownText(String text) {
        View view = findText(root(), text);
        if (view == null) {
            throw new IllegalArgumentException("no \"" + text + "\" on " + describe());
        }
        return view;
    }

    /** A long press on the shown view with that text (or else that id name). */
    public AppDriver longPress(String textOrId) {
        View view = findText(root(), textOrId);
        if (view == null) {
            view = view(textOrId);
        }
        while (!view.performLongClick() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return settle();
    }

    /**
     * The finger goes down on the shown view with that text (or else that id name) and stays
     * there until {@link #release}.
     */
    public AppDriver press(String textOrId) {
        View view = findText(root(), textOrId);
        view = view != null ? view : view(textOrId);
        View listening = listeningForTouch(view);
        mHeld = listening != null ? listening : view;
        mHeldAt = touch(mHeld, view, MotionEvent.ACTION_DOWN);
        return settle();
    }

    /** The held finger lets go. */
    public AppDriver release() {
        if (mHeld == null) {
            throw new IllegalStateException("nothing is held");
        }
        long now = android.os.SystemClock.uptimeMillis();
        mHeld.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, mHeldAt[0], mHeldAt[1], 0));
        mHeld = null;
        return settle();
    }

    /** Words spoken into the microphone (heard by the speech session listening now). */
    public AppDriver say(String words) {
        if (!SpeechRecognizer.hear(words)) {
            mDevice.add("(microphone) nobody listens");
        }
        return settle();
    }

    /** The view itself or the row (or list) holding it that listens for touches, not only for clicks; or null. */
    private static View listeningForTouch(View view) {
        try {
            Field info = View.class.getDeclaredField("mListenerInfo");
            info.setAccessible(true);
            Field itemListeners = RecyclerView.class.getDeclaredField("mOnItemTouchListeners");
            itemListeners.setAccessible(true);
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v instanceof RecyclerView && !((List<?>) itemListeners.get(v)).isEmpty()) {
                    return v;
                }
                Object listeners = info.get(v);
                if (listeners != null) {
                    Field touch = listeners.getClass().getDeclaredField("mOnTouchListener");
                    touch.setAccessible(true);
                    if (touch.get(listeners) != null) {
                        return v;
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            return null;
        }
        return null;
    }

    /**
     * A finger at the middle of the view's shown part, sent to the view (or row, or list) that
     * listens for it, in its coordinates; returns where.
     */
    private static float[] touch(View listening, View view, int action) {
        android.graphics.Rect shown = new android.graphics.Rect();
        view.getGlobalVisibleRect(shown);
        int[] at = new int[2];
        listening.getRootView().getLocationInWindow(at);
        int[] listeningAt = new int[2];
        listening.getLocationInWindow(listeningAt);
        float x = shown.exactCenterX() + at[0] - listeningAt[0];
        float y = shown.exactCenterY() + at[1] - listeningAt[1];
        long now = android.os.SystemClock.uptimeMillis();
        listening.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        return new float[]{x, y};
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
        // a leading or trailing line break is not read; one inside reads as a space
        String shown = view instanceof TextView ? ((TextView) view).getText().toString().replaceAll("^\n+|\n+$", "") : null;
        if (shown != null && (text.equals(shown) || text.equals(shown.replace('\n', ' ')))) {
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
     * Scrolls the list on the page to its last row (where the next page loads), or a page without
     * a list (settings) to its end.
     */
    public AppDriver scrollToEnd() {
        SpringView springView = find(root(), SpringView.class);
        RecyclerView list = springView == null ? null : find(springView, RecyclerView.class);
        android.widget.ScrollView page = list == null ? find(root(), android.widget.ScrollView.class) : null;
        if (page != null) {
            page.fullScroll(View.FOCUS_DOWN);
            return settle(100);
        }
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

    /**
     * Types the text into that field (in place of what it held), or at the end of the rich-text
     * editor, whose page then reports its new content as on typing.
     */
    public AppDriver type(String idName, String text) {
        View view = view(idName);
        if (view instanceof RichEditor) {
            Object page = shadowOf((android.webkit.WebView) view).getJavascriptInterface("AndroidRE");
            try {
                Method changed = page.getClass().getMethod("onTextChange", String.class);
                changed.setAccessible(true);
                changed.invoke(page, ((RichEditor) view).getHtml() + android.text.TextUtils.htmlEncode(text));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        } else {
            ((EditText) view).setText(text);
        }
        return settle(200);
    }

    /**
     * The back key, as the device sends it: to the window on top (a popup or dialog takes it
     * first), through the page's own key handling.
     */
    public AppDriver back() {
        View root = root();
        if (root != null) {
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        return settle();
    }

    /**
     * Moves the pager inside the view with that id one page on (forward) or back, or else the list
     * there that scrolls (either way) by three quarters of what it shows, as a finger does.
     */
    public AppDriver swipe(String idName, boolean forward) {
        ViewPager pager = findPager(view(idName));
        int direction = forward ? 1 : -1;
        View list = pager == null ? findScrolling(view(idName), direction) : null;
        if (pager != null) {
            pager.setCurrentItem(pager.getCurrentItem() + direction);
        } else if (list == null) {
            throw new IllegalArgumentException(idName + " holds no pages and no list that scrolls " + (forward ? "on" : "back"));
        } else if (list.canScrollHorizontally(direction)) {
            list.scrollBy(direction * list.getWidth() * 3 / 4, 0);
        } else {
            list.scrollBy(0, direction * list.getHeight() * 3 / 4);
        }
        return settle(500);
    }

    private static View findScrolling(View view, int direction) {
        if (view.canScrollHorizontally(direction) || view.canScrollVertically(direction)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findScrolling(((ViewGroup) view).getChildAt(i), direction);
            if (found != null) {
                return found;
            }
        }
        return null;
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
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        return (top == null ? "(app closed)" : top.getClass().getSimpleName())
                + (dialog != null ? " + " + dialog.getClass().getSimpleName() : "")
                + (popup != null && popup.isShowing() && onTop(popup.getContentView().getContext()) ? " + " + popup.getClass().getSimpleName() : "");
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
