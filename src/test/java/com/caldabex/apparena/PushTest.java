/*
 * Drives the push and link entry points against the stub server. They are push registration on
 * consent and the device token sent at login; routing of tapped push payloads by their type; a
 * payload kept in the cache while the app is closed and opened after the next start; the ongoing
 * runtime notification with counts from the server; and the jlxtscheme link plus the RN route hub.
 * Payloads go to the push agent as if tapped. Results are read from the driver's started intents,
 * whose last entry carries the RN route key and a bundle of route params. Tests that push RN pages
 * first write the route table to the SP cache.
 */
package com.caldabex.apparena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.rn.RnApplication;
import com.caldabex.apparena.rn.manager.RNRunContainerActivity;
import com.caldabex.apparena.rn.pg.bm.module.BMNativeRouteModule;
import com.facebook.react.bridge.JavaOnlyMap;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/**
 * Push set-up, push messages (tapped, or kept while the app is closed), the ongoing runtime
 * notification, the jlxtscheme link and the route hub.
 */
@RunWith(AppTestRunner.class)
public class PushTest {

    /** The RN side's message route table (pushed page number 5 -> rn://ClueDetail, id as clueId). */
    private static final String ROUTE_CONFIG = "[{\"name\":\"线索详情\",\"key\":\"clueId\",\"route\":\"rn://ClueDetail\",\"pageType\":5}]";
    private static final String CLUE_MESSAGE = "{\"type\":\"2\",\"forward\":\"5\",\"param\":\"{\\\"id\\\":\\\"C00001\\\"}\"}";

    @BeforeClass
    public static void server() {
        AppDriver.startServer();
    }

    /**
     * Shortcut to the shared server's store.
     */
    private static Store store() {
        return AppDriver.server().store();
    }

    @Test
    public void consentRegistersPushAndLoginSendsTheDeviceToken() {
        // Accepting the first-run dialog is enough to cache a push device token before any login.
        AppDriver driver = new AppDriver().launch().click("tv_ok");
        String token = CacheApplication.getInstance().readSpCache("USER_UM_DEVICE_TOKEN", String.class, "");
        assertFalse(token.isEmpty());
        // The server holds no token for the account yet.
        assertNull(store().deviceToken("U00001"));

        // Logging in through the form sends the cached token to the server.
        driver.click("tv_guide_skip").type("login_phone_et", "13800000001").type("login_password", "Passw0rd!")
                .click("ll_agree_btn").click("login_bind_btn");
        JSONObject saved = store().deviceToken("U00001");
        // The server keeps the same token the app cached, with an osType of 2.
        assertEquals(token, saved.getString("token"));
        assertEquals(2, saved.getIntValue("osType"));
    }

    @Test
    public void tappedMessagesOpenTheirPagesByType() {
        AppDriver driver = new AppDriver().login("13800000001", "Passw0rd!");
        // The route table must be in the SP cache before any payload that relies on it is tapped.
        CacheApplication.getInstance().refreshSpCache("messageGotoRouteConfig", String.class, ROUTE_CONFIG, true);
        // as on a device, a class that is not there cannot be started
        shadowOf(driver.app()).checkActivities(true);

        tap(driver, CLUE_MESSAGE);
        assertEquals("ClueDetail", last(driver).getStringExtra(RNRunContainerActivity.PARAM_KEY));
        assertEquals("C00001", routeParam(driver).getString("clueId"));

        // A type 1 payload with a web address opens the web view, titled from its param.
        tap(driver, "{\"type\":\"1\",\"forward\":\"https://example.com/a\",\"param\":\"{\\\"title\\\":\\\"活动\\\"}\"}");
        assertEquals("WebViewActivity", driver.describe());
        assertEquals(List.of("活动"), driver.texts());

        // A type 3 payload names an activity class, and its param goes along to that activity.
        tap(driver, "{\"type\":\"3\",\"forward\":\"com.caldabex.apparena.na.app.jlxt.page.aunt.AuntDetailActivity\",\"param\":\"{\\\"auntId\\\":\\\"A00001\\\"}\"}");
        assertTrue(driver.texts().contains("王秀英"));
        // the old main page's class name goes to the main page's route
        tap(driver, "{\"type\":\"3\",\"forward\":\"com.caldabex.apparena.android.home.MainTabActivity\",\"param\":\"{}\"}");
        assertEquals("MainActivity", driver.describe());
        // A type 9 payload with no forward lands on the main page.
        tap(driver, "{\"type\":\"9\"}");
        assertTrue(last(driver).getComponent().getClassName().endsWith(".MainActivity"));
        // no payload: the app comes up from its launcher
        int before = driver.started().size();
        // A null custom payload starts the app from the splash page.
        tap(driver, null);
        // Reads the first intent started after the tap rather than the last, since more intents
        // may follow it.
        assertTrue(driver.started().get(before).getComponent().getClassName().endsWith(".SplashActivity"));
    }

    @Test
    public void messageTappedWhileTheAppIsClosedOpensAfterTheNextStart() {
        AppDriver driver = new AppDriver().login("13800000001", "Passw0rd!");
        CacheApplication.getInstance().refreshSpCache("messageGotoRouteConfig", String.class, ROUTE_CONFIG, true);
        // Going back from home closes the app before the push arrives.
        driver.back();
        assertEquals("(app closed)", driver.describe());

        JSONObject body = new JSONObject();
        body.put("title", "新线索");
        body.put("text", "赵女士留单");
        body.put("custom", CLUE_MESSAGE);
        // A custom display-type message whose body carries title, text and the clue payload.
        driver.push("{\"display_type\":\"custom\",\"body\":" + body + "}");
        // The posted notification is found by its pushMessage channel.
        Notification notification = shadowOf(notifications(driver)).getAllNotifications().stream()
                .filter(n -> "pushMessage".equals(n.getChannelId())).findFirst().get();
        assertEquals("新线索", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("赵女士留单", notification.extras.getString(Notification.EXTRA_TEXT));

        try {
            // Sending the content intent is what tapping the notification does; any failure is
            // turned into an assertion error.
            notification.contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        driver.settle();
        // With the app closed, the payload is kept in the SP cache instead of opening. Comparing
        // parsed JSON makes key order irrelevant.
        assertEquals(JSON.parseObject(CLUE_MESSAGE), JSON.parseObject(CacheApplication.getInstance().readSpCache("offLinePushMessage", String.class, "")));
        // the app starts from its launcher; two seconds after the home screen shows, the message opens
        driver.settle(6000);
        // After the restart and the delay, the clue page opens from the kept payload.
        assertEquals("ClueDetail", last(driver).getStringExtra(RNRunContainerActivity.PARAM_KEY));
        assertEquals("C00001", routeParam(driver).getString("clueId"));
        // Once used, the kept payload is cleared to an empty string, so it will not open again.
        assertEquals("", CacheApplication.getInstance().readSpCache("offLinePushMessage", String.class, ""));
    }

    @Test
    public void runtimeNotificationShowsTheServerCountsRefreshesAndOpensTheApp() {
        AppDriver driver = new AppDriver().login("13800000001", "Passw0rd!");
        // The runtime notification is posted with id 2.
        Notification notification = shadowOf(notifications(driver)).getNotification(2);
        assertNotNull(notification.getSmallIcon());
        // The first five texts are the app name and the four server counts; the sixth starts a
        // contract's entry.
        assertEquals(List.of("家政管理", "今日留单：2", "跟进客户：3", "到期合同：4", "今日待办：2"), notificationTexts(driver).subList(0, 5));
        assertTrue(notificationTexts(driver).get(5).startsWith("褚女士(月嫂) "));

        JSONObject todo = JSON.parseObject("{\"companyId\":\"G00000\",\"accountId\":\"U00001\",\"content\":\"回访\",\"state\":0}");
        // A task for the logged-in account, due now, so it counts as today's.
        todo.put("appointTime", System.currentTimeMillis());
        store().addRecord("taskReminds", todo);
        // Five minutes of main-looper time lets the periodic refresh run and pick up the new count
        // of 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        driver.settle();
        assertEquals("今日待办：3", notificationTexts(driver).get(4));

        // once the home screens are gone the numbers are no longer refreshed
        assertEquals("(app closed)", driver.back().back().describe());
        // A copy of the same task is added; reparsing makes it a separate object.
        store().addRecord("taskReminds", JSON.parseObject(todo.toJSONString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        driver.settle();
        // With the app closed no refresh happens, so the count stays at 3.
        assertEquals("今日待办：3", notificationTexts(driver).get(4));
        // tapped, it opens the app from its launcher
        int before = driver.started().size();
        // Tapping notification 2 starts the app from its splash page, and 4 s later the main page
        // is in front.
        driver.tapNotification(2).settle(4000);
        assertTrue(driver.started().get(before).getComponent().getClassName().endsWith(".SplashActivity"));
        assertEquals("MainActivity", driver.describe());
    }

    @Test
    public void schemeLinkOpensItsTabOrRouteAndTheRouteHubOpensRnPages() {
        // The app is closed before the links are opened.
        AppDriver driver = new AppDriver().login("13800000001", "Passw0rd!").back();
        openLink(driver, "jlxtscheme://open?route=tab_aunt");
        assertEquals("MainActivity", driver.describe());
        // A tab route lands on the main page with the aunt tab showing.
        assertTrue(driver.texts().contains("我收藏的"));

        // Any other route opens that RN page, with the query's id as its param.
        openLink(driver, "jlxtscheme://open?route=ClueDetail&id=C00002");
        assertEquals("ClueDetail", last(driver).getStringExtra(RNRunContainerActivity.PARAM_KEY));
        assertEquals("C00002", routeParam(driver).getString("id"));

        // the RN page opens another RN page through the route hub
        JavaOnlyMap params = new JavaOnlyMap();
        // The hub call: urlSchema names the route controller, and params carry the RN key, the
        // page name and the param JSON.
        params.putString("key", "rn://ClueFollow");
        params.putString("name", "跟进");
        params.putString("param", "{\"id\":\"C00003\"}");
        JavaOnlyMap link = new JavaOnlyMap();
        link.putString("urlSchema", "/route/controller");
        link.putMap("params", params);
        RnApplication.getInstance().getReactInstanceManager().getCurrentReactContext()
                .getNativeModule(BMNativeRouteModule.class).openUri(link, args -> { });
        driver.settle();
        List<Intent> started = driver.started();
        // The controller runs first and starts the RN container, so it is the second-to-last
        // started intent.
        assertTrue(started.get(started.size() - 2).getComponent().getClassName().endsWith(".RouteControllerActivity"));
        assertEquals("ClueFollow", last(driver).getStringExtra(RNRunContainerActivity.PARAM_KEY));
        assertEquals("跟进", last(driver).getStringExtra(RNRunContainerActivity.PARAM_NAME));
        assertEquals("C00003", routeParam(driver).getString("id"));
        assertEquals("RNFacadeActivity", driver.describe());

        // a param holding a list of numbers still opens the page
        params = new JavaOnlyMap();
        params.putString("key", "rn://ClueFollow");
        // A param holding a list of numbers must not stop the page from opening.
        params.putString("param", "{\"id\":\"C00004\",\"tags\":[1,2]}");
        link = new JavaOnlyMap();
        link.putString("urlSchema", "/route/controller");
        link.putMap("params", params);
        RnApplication.getInstance().getReactInstanceManager().getCurrentReactContext()
                .getNativeModule(BMNativeRouteModule.class).openUri(link, args -> { });
        driver.settle();
        assertEquals("C00004", routeParam(driver).getString("id"));
    }

    /** The push host hands over a tapped notification (custom payload, or none). */
    private static void tap(AppDriver driver, String custom) {
        // Builds a message with only custom set, as a tapped notification would bring it.
        UMessage message = new UMessage();
        message.custom = custom;
        PushAgent.getInstance(driver.app()).deliver(message);
        driver.settle();
    }

    /** A link tapped outside the app (the system resolves it to the app's link filter). */
    private static void openLink(AppDriver driver, String uri) {
        // NEW_TASK is required to start an activity from the application context.
        driver.app().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Allows six seconds of simulated time for the app to start and route.
        driver.settle(6000);
    }

    private static Intent last(AppDriver driver) {
        // The last started intent is the page the action led to.
        return driver.started().get(driver.started().size() - 1);
    }

    private static Bundle routeParam(AppDriver driver) {
        // The route params travel as a bundle under the container's route-param key.
        return last(driver).getBundleExtra(RNRunContainerActivity.PARAM_ROUTE_PARAM);
    }

    private static NotificationManager notifications(AppDriver driver) {
        return (NotificationManager) driver.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The runtime notification's texts as its view shows them. */
    private static List<String> notificationTexts(AppDriver driver) {
        // Inflates the notification's RemoteViews to read the texts as they are shown.
        View root = shadowOf(notifications(driver)).getNotification(2).contentView.apply(driver.app(), null);
        List<String> texts = new ArrayList<>();
        // Six views in this order: the app name, the four counts, then the contract line.
        for (String id : new String[]{"tv_app_name", "tv_today_custom_size", "tv_follow_custom_size", "tv_contract_size", "tv_today_msg_size", "tv_contract_info"}) {
            texts.add(((TextView) root.findViewById(driver.id(id))).getText().toString());
        }
        return texts;
    }
}
