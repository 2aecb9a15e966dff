/*
 * Robolectric tests that log in, open the statistics RN page and call each RN native module
 * through RnJs, checking callback contents, emitted events, started intents, shadow states and
 * stored values. ok and err encode the callback convention these modules follow here: exactly one
 * invocation carrying an (error, data) pair in which one side is null. Where an answer waits on a
 * later user action, the test keeps the RnJs, drives the UI through AppDriver and reads the
 * callbacks afterwards. The server is started once for the class, and each test builds its own
 * driver through rnPage.
 */
package com.caldabex.apparena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.caldabex.apparena.rn.RnApplication;
import com.caldabex.apparena.rn.manager.RNRunContainerActivity;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The RN native modules, called on an open RN page the way its JS calls them (RnJs), each
 * answering with what the app computes.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w390dp-h844dp")
public class RnModulesTest {

    @BeforeClass
    public static void server() {
        // Shared by every test in the class; getNetConfig is later expected to report this
        // server's base URL as serverUrl.
        AppDriver.startServer();
    }

    /** Logged in, the statistics RN page opened from the home page's aunt count. */
    private static AppDriver rnPage() {
        // Checking the top activity right away makes a wrong page fail here rather than inside
        // RnJs.call.
        AppDriver driver = new AppDriver().login("13800000001", "Passw0rd!").click("ll_goto_statistics_aunt");
        assertEquals("RNFacadeActivity", driver.describe());
        return driver;
    }

    private static RnJs js(AppDriver driver, String module, String method, String... args) {
        return RnJs.call(driver, module, method, args);
    }

    /** The data of the one successful callback. */
    private static JSONObject ok(RnJs r) {
        // Asserts a single invocation whose first argument is null and returns the second as an
        // object; the message lists all the invocations when the count is wrong.
        assertEquals(r.callbacks.toString(), 1, r.callbacks.size());
        assertNull(r.cb(0).get(0));
        return r.cb(0).getJSONObject(1);
    }

    /** The error of the one failed callback. */
    private static Object err(RnJs r) {
        assertEquals(r.callbacks.toString(), 1, r.callbacks.size());
        // The mirror of ok: the data side must be null; the error is returned untyped because some
        // modules answer a plain string (pay, readBundle) and others an object.
        assertNull(r.cb(0).get(1));
        return r.cb(0).get(0);
    }

    private static Intent last(AppDriver driver) {
        // The most recently started intent; throws if nothing has been started yet.
        return driver.started().get(driver.started().size() - 1);
    }

    @Test
    public void audioPlaysOnceThePreparedSourceIsReady() {
        AppDriver driver = rnPage();
        // MediaInfo takes a duration of 60000 and a preparation delay of 4000 for this URL, so the
        // source is not prepared at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://x/a.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 4000));
        List<android.media.MediaPlayer> players = new ArrayList<>();
        // Records every player created, so players.get(0) is the one initWith made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        js(driver, "AudioManager", "initWith", "{\"url\":\"http://x/a.mp3\",\"loop\":true}");
        // asked to play before the source is prepared: it starts once it is
        js(driver, "AudioManager", "play");
        // Read after play's call has settled, so the start must already have happened by then.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        assertTrue(players.get(0).isLooping());
        js(driver, "AudioManager", "pause");
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(players.get(0)).getState());
        js(driver, "AudioManager", "stop");
        // END is the state after release, so stop releases the player rather than only stopping
        // it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    @Test
    public void appGivesNetConfigVersionAndPermissions() {
        AppDriver driver = rnPage();
        // "{}" reaches the module as an empty map.
        JSONObject net = ok(js(driver, "BMRNKitApp", "getNetConfig", "{}"));
        assertEquals(AppDriver.server().getBaseUrl(), net.getString("serverUrl"));
        assertEquals("G00000", net.getString("companyId"));
        assertEquals("1.0.0", ok(js(driver, "BMRNKitApp", "getVersion", "{}")).getString("version"));
        // Only CAMERA is granted, so the answer maps each requested permission to whether it is
        // granted.
        shadowOf(driver.app()).grantPermissions(Manifest.permission.CAMERA);
        JSONObject granted = ok(js(driver, "BMRNKitApp", "checkPermission", "{\"permissions\":[\"android.permission.CAMERA\",\"android.permission.READ_CONTACTS\"]}"));
        assertEquals(true, granted.get("android.permission.CAMERA"));
        assertEquals(false, granted.get("android.permission.READ_CONTACTS"));
    }

    @Test
    public void cacheSavesReadsAndDeletesKvAndDbValues() {
        AppDriver driver = rnPage();
        assertEquals(true, ok(js(driver, "cache", "kvCache", "{\"method\":\"save\",\"key\":\"k\",\"value\":\"v1\"}")).get("kvCacheResult"));
        assertEquals("v1", ok(js(driver, "cache", "kvCache", "{\"method\":\"read\",\"key\":\"k\"}")).getString("value"));
        js(driver, "cache", "kvCache", "{\"method\":\"delete\",\"key\":\"k\"}");
        // After the delete, a call with only the key answers kvCacheResult false.
        assertEquals(false, ok(js(driver, "cache", "kvCache", "{\"key\":\"k\"}")).get("kvCacheResult"));
        // the db cache's id is part of its key
        js(driver, "cache", "dbCache", "{\"dbCacheMethod\":\"save\",\"dbCacheKey\":\"clue\",\"dbCacheId\":\"7\",\"dbCacheValue\":\"x\"}");
        assertEquals("x", ok(js(driver, "cache", "dbCache", "{\"dbCacheKey\":\"clue\",\"dbCacheId\":\"7\"}")).getString("dbCacheValue"));
        // The same key without the id answers dbCacheResult false.
        assertEquals(false, ok(js(driver, "cache", "dbCache", "{\"dbCacheKey\":\"clue\"}")).get("dbCacheResult"));
    }

    @Test
    public void eventSentOnlyWhileRegistered() {
        AppDriver driver = rnPage();
        // register answers the registered name as result.
        assertEquals("refresh", ok(js(driver, "BMRNKitEvent", "register", "{\"eventName\":\"refresh\"}")).getString("result"));
        RnJs sent = js(driver, "BMRNKitEvent", "send", "{\"eventName\":\"refresh\",\"eventParam\":{\"id\":\"C1\"}}");
        assertEquals("true", ok(sent).getString("eventResult"));
        // Compared as a string, so the expected text also fixes the key order, data before event.
        assertEquals("{\"data\":{\"id\":\"C1\"},\"event\":\"refresh\"}", sent.events.getJSONObject(0).toJSONString());
        js(driver, "BMRNKitEvent", "remove", "{\"eventName\":\"refresh\"}");
        RnJs again = js(driver, "BMRNKitEvent", "send", "{\"eventName\":\"refresh\"}");
        assertEquals("事件未注册：refresh", ((JSONObject) err(again)).getString("eventError"));
        // Once removed, send fails and nothing is emitted.
        assertTrue(again.events.isEmpty());
    }

    @Test
    public void extraPickerAnswersTheChosenItem() {
        AppDriver driver = rnPage();
        RnJs r = js(driver, "extra", "showChoosePicker", "{\"title\":\"学历\",\"items\":[\"初中\",\"高中\",\"大专\"],\"initIndex\":1}");
        // Nothing comes back while the picker is open; the callback is collected later, when the
        // dialog is answered.
        assertTrue(r.callbacks.isEmpty());
        View row = AppDriver.viewWithText(driver.dialog().getWindow().getDecorView(), "大专");
        ListView list = (ListView) row.getParent();
        // The row is selected first and then confirmed; the index comes back as the double 2.0.
        list.performItemClick(row, list.getPositionForView(row), 0);
        driver.tap("确定");
        assertEquals("{\"confirm\":true,\"index\":2.0,\"value\":\"大专\"}", ok(r).toJSONString());
    }

    @Test
    public void geolocationSearchesPlacesAndAnswersACachedLocation() {
        AppDriver driver = rnPage();
        // The request uses the key keyWorks as written; the Shanghai request, sent with keyword
        // instead, answers the error object with code 502.
        JSONObject found = ok(js(driver, "geolocation", "poisearch", "{\"keyWorks\":\"万达\",\"city\":\"南京市\"}"));
        assertEquals(2, found.getJSONArray("poiList").size());
        assertEquals("{\"code\":\"502\"}", JSON.toJSONString(err(js(driver, "geolocation", "poisearch", "{\"keyword\":\"万达\",\"city\":\"上海市\"}"))));
        // a location kept in the session under the cache key is answered without locating
        js(driver, "session", "set", "{\"key\":\"loc\",\"value\":\"{\\\"latitude\\\":32.1,\\\"longitude\\\":118.9,\\\"city\\\":\\\"南京市\\\"}\"}");
        JSONObject cached = ok(js(driver, "geolocation", "get", "{\"cacheKey\":\"loc\"}"));
        assertEquals(false, cached.get("is"));
        assertEquals(32.1, cached.getDoubleValue("eventLat"), 0);
        assertEquals("南京市", cached.getString("city"));
    }

    @Test
    public void mapViewAnswersThePlacePicked() {
        AppDriver driver = rnPage();
        Activity page = driver.current();
        RnJs r = js(driver, "map", "view", "{\"latitude\":32.102,\"longitude\":118.895,\"city\":\"南京市\",\"pageTitle\":\"服务地址\"}");
        assertEquals("MapSelectLocationActivity", driver.describe());
        // The coordinates reach the map page as intent extras.
        assertEquals(118.895, last(driver).getDoubleExtra("longitude", 0), 0);
        driver.type("et_search_key", "万达").click("tv_search");
        driver.tap("万达茂");
        // The callback arrives only after the search result is tapped on the map page.
        assertTrue(r.callbacks.toString(), ok(r).getString("title").contains("万达茂"));
    }

    @Test
    public void microClosesThePageWithTheReturnedValue() {
        AppDriver driver = rnPage();
        Activity page = driver.current();
        js(driver, "micro", "closeAndReturnParam", "{\"value\":\"C00009\"}");
        // The page finishes with RESULT_OK and the value under rnReturnParam.
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("C00009", shadowOf(page).getResultIntent().getStringExtra("rnReturnParam"));
    }

    @Test
    public void multimediaPhotoOpensCameraOrGalleryAndLiveIsOff() {
        AppDriver driver = rnPage();
        shadowOf(driver.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("当前版本APP没有启用直播功能", ((JSONObject) err(js(driver, "BMRNKitMultimedia", "liveStreaming", "{}"))).getString("message"));
        js(driver, "BMRNKitMultimedia", "photo", "{\"photoType\":1}");
        Intent chooser = last(driver);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    @Test
    public void nativeRouteOpensAnRnPageWithItsParams() {
        AppDriver driver = rnPage();
        RnJs r = js(driver, "BMRNKitNativeRoute", "openUri", "{\"urlSchema\":\"rn://ClueDetail\",\"title\":\"线索\",\"params\":{\"id\":\"C00001\"}}");
        assertEquals("true", ok(r).getString("success"));
        assertEquals("ClueDetail", last(driver).getStringExtra(RNRunContainerActivity.PARAM_KEY));
        assertEquals("C00001", last(driver).getBundleExtra("param").getString("id"));
        // Sent with url instead of urlSchema, openLink answers the empty-link error.
        assertEquals("链接不能为空", ((JSONObject) err(js(driver, "BMRNKitNativeRoute", "openLink", "{\"url\":\"x\"}"))).getString("error"));
        // a page mark the route table lacks, which the web service declines
        assertEquals("无法打开链接：h5://noSuchPage",
                ((JSONObject) err(js(driver, "BMRNKitNativeRoute", "openLink", "{\"urlSchema\":\"h5://noSuchPage\"}"))).getString("error"));
    }

    @Test
    public void nativeRouteOpensTheArticleEditorAndTheClueList() {
        AppDriver driver = rnPage();
        // the editor's tools as the bundle gives them, a list of numbers: image, video and line
        RnJs edit = js(driver, "BMRNKitNativeRoute", "openUri", "{\"urlSchema\":\"/nativeAction/RichTextEdit\",\"params\":{\"pageTitle\":\"编辑文章\",\"action\":[1,1,1]}}");
        assertEquals("RichTextEditActivity", driver.describe());
        assertTrue(driver.texts().contains("编辑文章"));
        // The three entries give three tools in the toolbar.
        assertEquals(3, ((RecyclerView) driver.view("rv_tool_1")).getAdapter().getItemCount());
        // left without saving: no result, the call is answered as cancelled
        driver.back();
        // After back, the stored RnJs holds the cancel error.
        assertEquals("取消操作", ((JSONObject) err(edit)).getString("message"));
        ok(js(driver, "BMRNKitNativeRoute", "openUri", "{\"urlSchema\":\"/jzj/ClientClueList\"}"));
        // settle is given 1000 before describe so the list page can load its rows.
        assertEquals("ClientClueListActivity", driver.settle(1000).describe());
        assertTrue(driver.listRows() > 0);
    }

    @Test
    public void nativeRouteHandsTheArticleWrittenBack() {
        AppDriver driver = rnPage();
        // categoryList is a JSON string inside params, not a nested array.
        RnJs r = js(driver, "BMRNKitNativeRoute", "openUri", "{\"urlSchema\":\"/nativeAction/AddArticle\",\"params\":{\"categoryList\":\"[{\\\"name\\\":\\\"保洁知识\\\",\\\"value\\\":\\\"2\\\"}]\"}}");
        assertEquals("AddArticleActivity", driver.describe());
        driver.type("et_title", "擦窗小窍门").tap("保洁知识").click("tv_desc").type("editor", "先擦窗框再擦玻璃");
        // Saved twice before the answer is read.
        driver.click("tv_save").click("tv_save");
        // articleInfo is itself a JSON string, parsed here; cate is read as an int.
        JSONObject article = JSON.parseObject(ok(r).getString("articleInfo"));
        assertEquals("擦窗小窍门 2 先擦窗框再擦玻璃", article.getString("title") + " " + article.getIntValue("cate") + " " + article.getString("content"));
    }

    @Test
    public void nativeRouteHandsTheAuntsChosenBack() {
        AppDriver driver = rnPage();
        RnJs r = js(driver, "BMRNKitNativeRoute", "openUri", "{\"urlSchema\":\"/jzj/AuntChoose\",\"params\":{\"mode\":4,\"showBottomBtn\":true}}");
        // No answer until the choice is confirmed; tapping two names makes the button read 确定(2).
        assertTrue(r.callbacks.isEmpty());
        driver.settle(1000).tap("徐桂芳").tap("王秀英").tap("确定(2)");
        assertEquals("RNFacadeActivity", driver.describe());
        String chosen = ok(r).getString("AuntList");
        // AuntList is a JSON array string with one entry per chosen aunt.
        assertEquals(2, JSON.parseArray(chosen).size());
        assertTrue(chosen, chosen.contains("徐桂芳") && chosen.contains("王秀英"));
    }

    @Test
    public void geolocationAnswersTheGpsFixAfterAllowAndAnErrorAfterDeny() {
        AppDriver driver = rnPage();
        RnJs refused = js(driver, "geolocation", "get", "{}");
        // The get call asked for the location permission; denying it answers the error.
        driver.permit(false);
        assertEquals("定位失败", ((JSONObject) err(refused)).getString("error"));
        // asked again, the person allows
        RnJs r = js(driver, "geolocation", "get", "{}");
        // Granting returns the driver for MapsTest.fix to deliver a fix; eventLat is checked
        // within 0.01.
        MapsTest.fix(driver.permit(true), 32.102, 118.895);
        assertEquals(32.10, ok(r).getDoubleValue("eventLat"), 0.01);
    }

    @Test
    public void rnActionGivesTheRuntimeAndKeepsConfig() {
        AppDriver driver = rnPage();
        JSONObject env = ok(js(driver, "BMRNKitRNAction", "getCurrentRuntimeModuleEnv", "{}"));
        // The answer carries the module name and app version of the running RN module.
        assertEquals("RN_Main", env.getString("moduleName"));
        assertEquals("1.0.0", env.getString("appVersion"));
        js(driver, "BMRNKitRNAction", "configPramToNative", "{\"configParam\":\"rnVersionFunction\",\"configValue\":\"[]\"}");
        // configValue is stored in the fast KV cache under the configParam name.
        assertEquals("[]", com.caldabex.apparena.cache.CacheApplication.getInstance().readFastKVCache("rnVersionFunction", String.class, null));
    }

    @Test
    public void sessionSetAnswersTheOldValue() {
        AppDriver driver = rnPage();
        js(driver, "session", "set", "{\"key\":\"tab\",\"value\":\"a\"}");
        // A number value is sent; set answers the previous value "a", and get then reads "2" as a
        // string.
        JSONObject second = ok(js(driver, "session", "set", "{\"key\":\"tab\",\"value\":2}"));
        assertEquals("a", second.getString("oldValue"));
        assertEquals("2", ok(js(driver, "session", "get", "{\"key\":\"tab\"}")).getString("value"));
    }

    @Test
    public void shareFailsWithoutWechat() {
        AppDriver driver = rnPage();
        // With the package removed the app finds no WeChat installed.
        shadowOf(driver.app().getPackageManager()).removePackage("com.tencent.mm");
        assertEquals("请先安装微信", ((JSONObject) err(js(driver, "BMRNKitShare", "bindWx", "{}"))).getString("error"));
        RnJs text = js(driver, "BMRNKitShare", "shareText", "{\"text\":\"你好\",\"platform\":\"WEIXIN\"}");
        assertEquals("fail", ((JSONObject) err(text)).getString("message"));
    }

    @Test
    public void userInfoIsTheLoggedInUserAndLogoutEndsTheSession() {
        AppDriver driver = rnPage();
        JSONObject user = ok(js(driver, "BMRNKitUser", "getUserInfo", "{}"));
        assertEquals("U00001", user.getString("userId"));
        assertEquals("13800000001", user.getString("phone"));
        assertEquals("S00001", user.getString("shopCode"));
        js(driver, "BMRNKitUser", "logout", "{}");
        assertEquals("LoginActivity", driver.describe());
    }

    @Test
    public void utilQrCodeImageHoldsTheContentItDecodesBack() {
        AppDriver driver = rnPage();
        // The created image's path is fed back to decodeQrCode, which must return the same
        // content.
        String path = ok(js(driver, "util", "createQRCode", "{\"content\":\"https://example.com/aunt/A1?name=王阿姨\",\"size\":300}")).getString("filePath");
        assertEquals("https://example.com/aunt/A1?name=王阿姨",
                ok(js(driver, "util", "decodeQrCode", "{\"filePath\":\"" + path + "\"}")).getString("result"));
        // Without content, createQRCode answers an error.
        assertEquals("内容不能为空", ((JSONObject) err(js(driver, "util", "createQRCode", "{}"))).getString("error"));
        // a picture without a code: the page's screenshot
        String screen = ok(js(driver, "util", "screenShot")).getString("filePath");
        assertEquals("当前版本不支持识别图片中的二维码",
                ((JSONObject) err(js(driver, "util", "decodeQrCode", "{\"filePath\":\"" + screen + "\"}"))).getString("error"));
    }

    @Test
    public void moduleSupportReportsWechatMissing() {
        AppDriver driver = rnPage();
        shadowOf(driver.app().getPackageManager()).removePackage("com.tencent.mm");
        // The error object reports installWechatVersion and a message.
        JSONObject error = (JSONObject) err(js(driver, "BMRNKitModuleSupport", "supportWechatAccessibilityService", "{}"));
        assertEquals("未安装", error.getString("installWechatVersion"));
        assertTrue(error.getString("message").startsWith("不支持当前微信版本"));
    }

    @Test
    public void payAnswersUnpaid() {
        AppDriver driver = rnPage();
        // pay answers plain strings as the error: fail:4000 with payInfo, and the -9995 text
        // without it.
        assertEquals("fail:4000", err(js(driver, "pay", "alipay", "{\"payInfo\":\"order=1\"}")));
        assertEquals("fail:-9995 传入支付参数为空", err(js(driver, "pay", "alipay", "{}")));
        assertEquals("fail:4000", err(js(driver, "pay", "wxpay", "{\"payInfo\":{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"pp\"}}")));
    }

    @Test
    public void speechRecognitionSendsWhatIsHeard() {
        AppDriver driver = rnPage();
        shadowOf(driver.app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        js(driver, "AIApi", "startSpeechRecognition", "{}");
        // the device's microphone hears the words; JS gets them as they come
        int before = DeviceEventManagerModule.EMITTED_EVENTS.size();
        assertTrue(com.iflytek.cloud.SpeechRecognizer.hear("明天上午"));
        driver.settle();
        DeviceEventManagerModule.EmittedEvent heard = DeviceEventManagerModule.EMITTED_EVENTS.get(before);
        assertEquals("speechRecognition", heard.eventName);
        assertTrue(heard.data.toString(), heard.data.toString().contains("明天上午"));
        RnJs r = js(driver, "AIApi", "stopSpeechRecognition", "{}");
        // The stop call's own events start with one whose data has isLast true.
        assertEquals(true, r.events.getJSONObject(0).getJSONObject("data").getBoolean("isLast"));
    }

    @Test
    public void umengTakesEventsAndPagesWithoutAnswer() {
        AppDriver driver = rnPage();
        // the served Umeng SDK keeps what it records to itself: JS only needs the calls to go through
        RnJs event = js(driver, "Umeng", "onEventWithMap", "visit", "{\"n\":3.7,\"from\":\"home\",\"tags\":[\"a\"]}");
        RnJs page = js(driver, "Umeng", "onPageBegin", "ClueDetail");
        assertTrue(event.callbacks.isEmpty() && page.callbacks.isEmpty() && js(driver, "Umeng", "onPageEnd", "ClueDetail").callbacks.isEmpty());
        // an event without attributes (no map) goes through too
        assertTrue(js(driver, "Umeng", "onEventWithMap", "share").callbacks.isEmpty());
    }

    @Test
    public void videoOpensFullScreenPlayer() {
        AppDriver driver = rnPage();
        js(driver, "VideoManager", "fullScreenPlay", "{\"url\":\"http://x/v.mp4\",\"title\":\"介绍\"}");
        Intent player = last(driver);
        assertTrue(player.getComponent().getClassName().endsWith("LelinkActivity"));
        // Parsed arrays are compared, so key order and spacing in videoJson do not matter; desc is
        // set to 视频预览 by the module.
        assertEquals(JSON.parseArray("[{\"url\":\"http://x/v.mp4\",\"title\":\"介绍\",\"desc\":\"视频预览\"}]"), JSON.parseArray(player.getStringExtra("videoJson")));
        assertTrue(player.getBooleanExtra("fullScreenPlay", false));
    }

    @Test
    public void fileReadsTheDownloadedModuleBundle() throws Exception {
        AppDriver driver = rnPage();
        // The bundle is written where RnApplication expects RN_Setting's module, so readBundle
        // finds it.
        File bundle = new File(RnApplication.getModuleBundlePath("RN_Setting"));
        bundle.getParentFile().mkdirs();
        Files.write(bundle.toPath(), "__d(function(){})".getBytes(StandardCharsets.UTF_8));
        // BMRNKit.call is given three arguments: the two bare words reach it as strings, the last
        // as a map.
        RnJs r = js(driver, "BMRNKit", "call", "BMRNKitFile", "readBundle", "{\"module\":\"RN_Setting\"}");
        assertEquals("[[null,\"__d(function(){})\"]]", r.callbacks.toJSONString());
        // Without a module, readBundle answers a plain string error.
        assertEquals("模块不能为空", err(js(driver, "BMRNKit", "call", "BMRNKitFile", "readBundle", "{}")));
    }
}
