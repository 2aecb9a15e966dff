/*
 * Drives the app's web container end to end through AppDriver against a stub server started once
 * for the class, faking what the page's script and the device would do. Each bridge test follows
 * the same order: page() finds the web view, loaded() fires the page-finished callback, then
 * call() posts a message and answer() reads the reply from the last script the app evaluated.
 * Replies that arrive later, after another page returns or a permission result, are read with
 * answer() alone. Server-side effects are checked through latest(), and outgoing intents through
 * last().
 */
package com.caldabex.apparena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.data.BusDataOperationHandler;
import com.caldabex.apparena.h5.activity.WebViewActivity;
import com.caldabex.apparena.h5.view.TbsBridgeWebView;
import com.caldabex.apparena.na.app.jlxt.page.microsite.MicrositeActivity;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.web.WebService;
import com.caldabex.apparena.rn.manager.RNRunContainerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/**
 * The H5 container: pages opened by URL, the shop's micro-site, and the JS bridge driven the way
 * the page's bridge script sends its messages (an "arenabridge://message/" URL the web view client
 * intercepts); the app's answers are read back from the script it evaluates in the page.
 */
@RunWith(AppTestRunner.class)
public class WebTest {

    @BeforeClass
    public static void server() {
        // Only starts the stub server; each test then logs in afresh with its own AppDriver.
        AppDriver.startServer();
    }

    @Test
    public void pageOpenedByUrlTakesItsTitleFromThePageGoesBackAndCloses() {
        AppDriver driver = new AppDriver().login("13800000001", "Passw0rd!");
        String url = AppDriver.server().getBaseUrl() + "/h5/notice.html";
        // an RN page opens the link
        driver.click("ll_goto_statistics_aunt");
        // Calls the RN native module's openUri as an RN page would; the params object ends up in
        // WebViewActivity.param, not in the URL.
        RnJs.call(driver, "BMRNKitNativeRoute", "openUri", "{\"urlSchema\":\"" + url + "\",\"title\":\"公告\",\"params\":{\"id\":\"N1\"}}");
        // Lets the started WebViewActivity come up before it is inspected.
        driver.settle();
        assertEquals("WebViewActivity", driver.describe());
        // The URL is asserted unchanged, so the id parameter is not appended to the loaded
        // address.
        assertEquals(url, shadowOf(page(driver)).getLastLoadedUrl());
        assertEquals("N1", ((WebViewActivity) driver.current()).param.get("id"));
        // a whole-screen page: no native title bar until the page asks for one
        assertFalse(driver.view("layout_titlebar").isShown());

        // Bridge calls are only answered once the page has finished loading, so this comes before
        // any call().
        loaded(driver);
        // show turns the native bar on; close adds the close label that appears in the texts
        // below.
        call(driver, "arena.biz.navigation.setActionBar", "{\"show\":true,\"back\":true,\"close\":true}");
        call(driver, "arena.biz.navigation.setTitle", "{\"title\":\"公告详情\"}");
        // The bar's visible texts are exactly the close label and then the new title; the back
        // control contributes no text.
        assertEquals(List.of("关闭", "公告详情"), driver.texts());

        // the page has moved on once: back steps back in the page, then leaves it
        shadowOf(page(driver)).setCanGoBack(true);
        // With history in the page, the back button steps the web view back instead of leaving the
        // activity.
        driver.click("button_backward");
        // Exactly one goBack, and the activity is still on top.
        assertEquals(1, shadowOf(page(driver)).getGoBackInvocations());
        assertEquals("WebViewActivity", driver.describe());
        shadowOf(page(driver)).setCanGoBack(false);
        // With no history left, exit finishes the page and the RN screen that opened it is on top
        // again.
        driver.click("button_exit");
        assertEquals("RNFacadeActivity", driver.describe());
    }

    @Test
    public void micrositeShowsTheShopsSiteSharesItsLinksAndQrCodeAndReloadsAfterEditing() throws Exception {
        // The workspace entry with this label opens the shop's micro-site screen.
        AppDriver driver = new AppDriver().login("13800000001", "Passw0rd!").tap("微官网");
        assertEquals("MicrositeActivity", driver.describe());
        // The expected address is built from the activity's own parameter string, so only the
        // account-dependent part is pinned by the next assertion.
        String site = "https://static.cdn-host.example/static/ka/microsite/index.html?" + MicrositeActivity.configUrlParam();
        assertTrue(site.contains("shopCode=S00001&company=G00000&shop=S00001&recommend=U00001&shopName="));
        // The loaded address adds isApp=1 before the route hash; shared links below carry the hash
        // without it.
        assertEquals(site + "&isApp=1#/pages/index/index", shadowOf(page(driver)).getLastLoadedUrl());
        // Visitor count as served by the stub server for this shop.
        assertEquals("6", ((TextView) driver.view("stv_visitor_size")).getText().toString());

        // Share-sheet labels contain a newline, so the tap must match the full text.
        driver.click("stv_share").tap("复制网站\n链接");
        // Copying the site link also leaves a sharePics record on the server for this shop.
        assertEquals("S00001", latest("sharePics").getString("shopId"));
        assertEquals(site + "#/pages/index/index", clip(driver));
        driver.click("stv_share").tap("复制小程序\n链接");
        // The mini-program link is made in two steps: a content mapping first, then a short link
        // whose query points at that mapping's id.
        String mapping = latest("contentMappings").getString("id");
        JSONObject link = latest("miniLinks");
        assertEquals("id=" + mapping, link.getString("query"));
        // The clipboard gets the short URL built from the new link's id.
        assertEquals("https://wxaurl.example/" + link.getString("id"), clip(driver));
        // The toast left by copying is read here and not checked.
        driver.toast();
        driver.click("stv_share").tap("保存网站\n二维码");
        // The server's QR record holds exactly the shared site link as its text.
        assertEquals(site + "#/pages/index/index", latest("qrCodes").getString("text"));
        assertEquals("保存成功", driver.toast());
        // The picture written to the cache decodes to the same link.
        assertEquals(site + "#/pages/index/index", savedQrCode(driver));
        driver.click("stv_share").tap("保存小程序\n二维码");
        assertEquals("保存成功", driver.toast());
        // The mini-program code picture decodes to the scene value the server stored for it.
        assertEquals(latest("miniCodes").getString("scene"), savedQrCode(driver));

        // the site page opens its settings through the bridge; once they are saved the site reloads
        loaded(driver);
        call(driver, "arena.extra.openUri", "{\"key\":\"rn://MicrositeSetting\",\"name\":\"微网站\"}");
        assertEquals("MicrositeSetting", last(driver).getStringExtra(RNRunContainerActivity.PARAM_KEY));
        // Sets the flag the settings page sets on saving; the micro-site checks it when it comes
        // back to the front.
        BusDataOperationHandler.getInstance().addDataModifgFlag(MicrositeActivity.SAVE_MICROSITE_SETTING_FIRST);
        assertEquals("MicrositeActivity", driver.back().describe());
        // Exactly one reload is triggered by that flag.
        assertEquals(1, shadowOf(page(driver)).getReloadInvocations());
    }

    @Test
    public void defaultBridgeShowsAndEchoesMessagesWithoutAHandler() {
        // The help centre entry opens a web page, which these bridge tests use as their host.
        AppDriver driver = new AppDriver().login("13800000001", "Passw0rd!").tap("帮助中心");
        loaded(driver);
        // An unknown handler name falls to the default handler, which answers with the data it got
        // and also shows it as a toast.
        assertEquals(JSON.parseObject("{\"a\":1}"), call(driver, "arena.no.such", "{\"a\":1}"));
        assertEquals("{\"a\":1}", driver.toast());
    }

    @Test
    public void extraBridgeAnswersVersionSharesTextOpensPagesForResultAndCloses() throws Exception {
        AppDriver driver = new AppDriver().login("13800000001", "Passw0rd!").tap("帮助中心");
        Activity web = driver.current();
        loaded(driver);
        // The expected version is read from the package manager, so the test follows whatever the
        // build sets.
        String version = web.getPackageManager().getPackageInfo(web.getPackageName(), 0).versionName;
        assertEquals(JSON.parseObject("{\"status\":1,\"data\":\"" + version + "\"}"), call(driver, "arena.extra.version", ""));
        // the system share sheet: the app the person picks there takes the text
        assertEquals(JSON.parseObject("{\"status\":1,\"data\":\"ok\"}"), call(driver, "arena.extra.shareText", "{\"text\":\"欢迎来店\"}"));
        List<String> device = driver.device();
        // device() lists intents that left the app, in the form "(other app) action type
        // \"text\"".
        assertTrue(device.toString(), device.contains("(other app) android.intent.action.SEND text/plain \"欢迎来店\""));

        // The value object becomes the RN page's route-parameter bundle.
        call(driver, "arena.extra.openUri", "{\"key\":\"rn://ClueDetail\",\"name\":\"线索\",\"value\":{\"id\":\"C00001\"}}");
        Intent opened = last(driver);
        assertEquals("ClueDetail", opened.getStringExtra(RNRunContainerActivity.PARAM_KEY));
        assertEquals("C00001", opened.getBundleExtra(RNRunContainerActivity.PARAM_ROUTE_PARAM).getString("id"));
        // The openUri callback stays pending until the opened RN page closes with a return value;
        // that value is then handed to the web page.
        RnJs.call(driver, "micro", "closeAndReturnParam", "{\"value\":\"saved\"}");
        assertEquals("saved", answer(page(driver), "cb_arena.extra.openUri").getString("data"));

        // Closing the help centre leaves the main screen on top.
        call(driver, "arena.biz.micro.close", "");
        assertEquals("MainActivity", driver.describe());
    }

    @Test
    public void webPageOpenedByOpenUriHandsItsResultBackAndShareTextGoesToItsPlatform() {
        AppDriver driver = new AppDriver().login("13800000001", "Passw0rd!").tap("帮助中心");
        loaded(driver);
        // WeChat takes the text; the page is told once the person is back
        assertEquals(JSON.parseObject("{\"status\":1,\"data\":\"ok\"}"),
                call(driver, "arena.extra.shareText", "{\"text\":\"欢迎来店\",\"platform\":\"WEIXIN\"}"));
        // A WEIXIN platform sends the text straight to that package instead of the chooser.
        assertEquals("com.tencent.mm", last(driver).getPackage());
        assertEquals("欢迎来店", last(driver).getStringExtra(Intent.EXTRA_TEXT));
        // a phone without WeChat
        shadowOf(driver.app().getPackageManager()).removePackage("com.tencent.mm");
        // Once the package is removed, the share fails with status -1 and the error toast below.
        assertEquals(JSON.parseObject("{\"status\":-1,\"data\":\"fail\"}"),
                call(driver, "arena.extra.shareText", "{\"text\":\"欢迎来店\",\"platform\":\"WEIXIN\"}"));
        assertEquals("分享失败：错误码：2008 错误信息：没有安装应用（微信）", driver.toast());

        String url = AppDriver.server().getBaseUrl() + "/h5/notice.html";
        // An http key opens another web page loading that address.
        call(driver, "arena.extra.openUri", "{\"key\":\"" + url + "\",\"name\":\"公告\"}");
        assertEquals(url, shadowOf(page(driver)).getLastLoadedUrl());
        // page() now finds the web view of the newly opened page, which must also finish loading
        // before it can call.
        loaded(driver);
        // setResult takes plain text; it answers the openUri call made by the page that opened
        // this one.
        call(driver, "arena.extra.setResult", "已读");
        assertEquals("已读", answer(page(driver), "cb_arena.extra.openUri").getString("data"));
    }

    @Test
    public void sessionBridgeKeepsThePagesValues() {
        AppDriver driver = new AppDriver().login("13800000001", "Passw0rd!").tap("帮助中心");
        loaded(driver);
        // Values may be objects or strings; both are kept under their keys.
        call(driver, "arena.storage.session.set", "{\"key\":\"cart\",\"value\":{\"n\":2}}");
        call(driver, "arena.storage.session.set", "{\"key\":\"city\",\"value\":\"南京\"}");
        // An object comes back as its JSON text in data, not as a nested object.
        assertEquals("{\"n\":2}", call(driver, "arena.storage.session.get", "{\"key\":\"cart\"}").getString("data"));
        assertEquals("南京", call(driver, "arena.storage.session.get", "{\"key\":\"city\"}").getString("data"));
    }

    @Test
    public void helpCentreSharesItselfAndMenuButtonsSetByThePageAnswerIt() {
        AppDriver driver = new AppDriver().login("13800000001", "Passw0rd!").tap("帮助中心");
        loaded(driver);
        // a whole-screen page: its bar, with the share button, shows once the page asks for it
        call(driver, "arena.biz.navigation.setActionBar", "{\"show\":true,\"back\":true}");
        // On the help centre, the first right-hand bar button opens the share sheet.
        driver.click("ift_right_btn_1");
        assertTrue(driver.texts().toString(), driver.texts().containsAll(List.of("微信好友", "微信朋友圈", "取消")));
        driver.tap("取消");
        // a button without an action of the app's own is handed back to the page
        call(driver, "arena.biz.navigation.setMenu", "{\"items\":[{\"name\":\"筛选\"}]}");
        driver.tap("筛选");
        JSONObject tapped = answer(page(driver), "cb_arena.biz.navigation.setMenu");
        // The callback's data is the tapped item as JSON text, parsed a second time here.
        assertEquals("筛选", JSON.parseObject(tapped.getString("data")).getString("name"));
    }

    @Test
    public void geolocationBridgeAsksForLocationThenGivesTheDevicesPosition() {
        AppDriver driver = new AppDriver().login("13800000001", "Passw0rd!").tap("帮助中心");
        loaded(driver);
        // the user refuses when asked
        call(driver, "arena.device.geolocation.get", "");
        // The location call makes the activity request runtime permissions; the request is read
        // back to answer it.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(driver.current()).getLastRequestedPermission();
        // -1 is PERMISSION_DENIED for both requested permissions, delivered straight into the
        // activity's result callback.
        driver.current().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1});
        driver.settle();
        // The pending location callback is answered with status -1, and a toast points to the
        // settings.
        assertEquals(-1, answer(page(driver), "cb_arena.device.geolocation.get").getIntValue("status"));
        assertEquals("需要使用定位等权限，可以到“设置-应用-权限”重新打开", driver.toast());
        // allowed in the settings: the device's GPS fix answers
        shadowOf(driver.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // With both permissions already granted there is no prompt; withReGeocode false asks for
        // coordinates only.
        call(driver, "arena.device.geolocation.get", "{\"withReGeocode\":false}");
        // MapsTest.fix supplies the device's position fix to the waiting location request.
        MapsTest.fix(driver, 32.102, 118.895);
        JSONObject position = answer(page(driver), "cb_arena.device.geolocation.get");
        JSONObject location = JSON.parseObject(position.getString("data"));
        // The 0.01 tolerance lets 32.102 match 32.10 and 118.895 match 118.90.
        assertEquals(32.10, location.getDoubleValue("latitude"), 0.01);
        assertEquals(118.90, location.getDoubleValue("longitude"), 0.01);
    }

    @Test
    public void utilBridgeOpensLinksDialsAndScans() throws Exception {
        AppDriver driver = new AppDriver().login("13800000001", "Passw0rd!").tap("帮助中心");
        loaded(driver);
        // Dialling starts an intent whose data is the tel: URI of the given number.
        call(driver, "arena.biz.telephone.call", "{\"phone\":\"13800000009\"}");
        assertEquals("tel:13800000009", last(driver).getDataString());
        // Camera and storage are granted first so the scan screen opens without a prompt.
        shadowOf(driver.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        call(driver, "arena.biz.util.scan", "");
        assertEquals("ScanKitActivity", driver.describe());
        // The scan screen is given a picture of the code, and its decoded text answers the scan
        // callback.
        driver.answer(WorkspaceTest.qrPicture("S00001-券"));
        assertEquals("S00001-券", answer(page(driver), "cb_arena.biz.util.scan").getString("data"));
        // openLink opens a new web page for the remote address with remoteName as its title.
        call(driver, "arena.biz.util.openLink", "{\"remoteUrl\":\"https://static.cdn-host.example/a.html\",\"remoteName\":\"活动\"}");
        assertEquals("WebViewActivity", driver.describe());
        assertEquals("https://static.cdn-host.example/a.html", shadowOf(page(driver)).getLastLoadedUrl());
        assertTrue(driver.texts().contains("活动"));
    }

    @Test
    public void payBridgeHandsTheUnpaidResultToThePage() {
        AppDriver driver = new AppDriver().login("13800000001", "Passw0rd!").tap("帮助中心");
        loaded(driver);
        // Without payInfo the answer's data carries resultStatus -9998.
        JSONObject missing = JSON.parseObject(call(driver, "arena.biz.pay.wxpay", "{}").getString("data"));
        assertEquals("-9998", missing.getString("resultStatus"));
        // the phone's WeChat cannot be reached for the payment: it fails and the page hears it
        JSONObject answer = call(driver, "arena.biz.pay.wxpay", "{\"payInfo\":{\"appid\":\"wx0001\",\"prepayid\":\"P1\"}}");
        // WeChat cannot be reached here, so the answer carries status -1 with resultStatus 4000
        // and a failure memo in its data.
        assertEquals(-1, answer.getIntValue("status"));
        JSONObject result = JSON.parseObject(answer.getString("data"));
        assertEquals("4000", result.getString("resultStatus"));
        assertEquals("调起微信支付失败", result.getString("memo"));
    }

    @Test
    public void nativeCallReachesALocalPageAndShowsItsAnswer() {
        AppDriver driver = new AppDriver().login("13800000001", "Passw0rd!");
        ((WebService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.WEB))
                .requestOpenPage("file:///android_asset/notice.html", "公告", new java.util.HashMap<>(), driver.current());
        driver.settle();
        loaded(driver);
        // This broadcast makes the web page activity send a nativeCallH5 message into the page.
        driver.app().sendBroadcast(new Intent(WebViewActivity.BROADCAST_NATIVE_CALL_H5));
        driver.settle();
        String script = shadowOf(page(driver)).getLastEvaluatedJavascript();
        // The script's argument is the JSON between its first '(' and last ')'.
        JSONObject message = JSON.parseObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
        assertEquals("nativeCallH5", message.getString("handlerName"));
        assertEquals(JSON.parseObject("{\"eventName\":\"refresh\",\"eventData\":\"data\"}"), JSON.parseObject(message.getString("data")));
        // An ordered JSONObject keeps responseId before responseData, as the page script would
        // write them.
        JSONObject reply = new JSONObject(true);
        reply.put("responseId", message.getString("callbackId"));
        reply.put("responseData", "已刷新");
        // The reply goes back through the same bridge URL as page messages; a responseId equal to
        // the callbackId runs the native callback, which shows the data as a toast.
        shadowOf(page(driver)).getWebViewClient().shouldOverrideUrlLoading(page(driver), TbsBridgeWebView.BRIDGE_MESSAGE + Uri.encode("[" + reply + "]"));
        driver.settle();
        assertEquals("已刷新", driver.toast());
    }

    /** The text of the QR code in the picture saved last (as downloaded into the app's cache). */
    private static String savedQrCode(AppDriver driver) throws Exception {
        // Uses the external cache directory and falls back to the internal cache when there is
        // none.
        java.io.File dir = driver.app().getExternalCacheDir() != null ? driver.app().getExternalCacheDir() : driver.app().getCacheDir();
        // The newest save is taken to be the .jpg whose name sorts last; with no .jpg present, max
        // throws.
        java.io.File saved = java.util.Collections.max(List.of(dir.listFiles((d, name) -> name.endsWith(".jpg"))), java.util.Comparator.comparing(java.io.File::getName));
        android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(saved.getPath());
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Reads every ARGB pixel row by row, the layout RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Decode throws if no QR code is found, which fails the test.
        return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** The record the server stored last in that table. */
    private static JSONObject latest(String table) {
        // The record list of the stub server's table in insertion order; an empty table makes the
        // next line throw.
        List<JSONObject> records = AppDriver.server().store().records(table);
        return records.get(records.size() - 1);
    }

    private static Intent last(AppDriver driver) {
        // The most recently started intent of any kind, unlike the RN-only search in
        // WorkspaceTest.
        return driver.started().get(driver.started().size() - 1);
    }

    private static String clip(AppDriver driver) {
        ClipboardManager clipboard = (ClipboardManager) driver.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Takes the text of the first clipboard item; with nothing copied this throws.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The web view inside the page's bridge view. */
    private static WebView page(AppDriver driver) {
        // The bridge view wraps the real WebView, which its getView returns.
        return (WebView) ((TbsBridgeWebView) driver.view("webView")).getView();
    }

    /** The page has finished loading (the bridge script is injected then). */
    private static void loaded(AppDriver driver) {
        WebView page = page(driver);
        // Fires the client's page-finished callback with the last loaded URL, as the page load
        // would.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        driver.settle();
    }

    /** The page's bridge script calls a native handler; returns the answer it gets back. */
    private static JSONObject call(AppDriver driver, String handler, String data) {
        WebView page = page(driver);
        // An ordered map keeps handlerName, data and callbackId in the order the page script sends
        // them.
        JSONObject message = new JSONObject(true);
        message.put("handlerName", handler);
        message.put("data", data);
        // The callback id is derived from the handler, so answer() can find the reply; repeated
        // calls to one handler reuse it and read the latest reply.
        message.put("callbackId", "cb_" + handler);
        // The message goes as a one-element JSON array, URL-encoded after the bridge prefix,
        // exactly as the page's script queues it.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, TbsBridgeWebView.BRIDGE_MESSAGE + Uri.encode("[" + message + "]"));
        driver.settle();
        return answer(page, "cb_" + handler);
    }

    /** The answer to that call if the app has just handed it to the page. */
    private static JSONObject answer(WebView page, String callbackId) {
        String script = shadowOf(page).getLastEvaluatedJavascript();
        // Returns null if the last evaluated script is not this callback's reply, for example when
        // the handler only answers later.
        if (script == null || !script.contains(callbackId)) {
            return null;
        }
        JSONObject message = JSON.parseObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
        // The reply's responseData is itself JSON text and is parsed again.
        return JSON.parseObject(message.getString("responseData"));
    }
}
