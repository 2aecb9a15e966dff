/*
 * Checks the app's native features against the stub server. They are the nation picker, phone
 * picking from the call log or contacts, PDF picking and upload, finding and linking a Bluetooth
 * photo printer and printing, the article editor, WeChat and Alipay results reaching the RN pay
 * module, routing a native action, and the permission popup before WeChat group auto-send. Each
 * test logs in with a fresh driver and reaches its page by taps, by an RN-service route or by
 * starting the activity. It then reads texts, toasts, started intents or the server store. The
 * private helpers find form rows by their visible title, so tests depend on row titles rather than
 * view ids.
 */
package com.caldabex.apparena;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.rn.RnApplication;
import com.caldabex.apparena.rn.pg.bm.module.PayModule;
import com.caldabex.apparena.service.layer.na.action.NativeActionService;
import com.caldabex.apparena.service.layer.na.action.NativeActionTypeEnum;
import com.caldabex.jlxt.mobilea.wxapi.WXPayEntryActivity;
import com.caldabex.jlxt.sendOrder.service.WxAccessibilityService;
import com.facebook.react.bridge.JavaOnlyMap;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.caldabex.apparena.android.action.article.AddArticleActivity;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.hprt.cp4lib.CP4Helper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The native actions: country/nation picker, phone and file pickers, photo printing, the
 * article editor, WeChat pay and group auto-send, and the native-action service set-up.
 */
@RunWith(AppTestRunner.class)
public class NativeActionTest {

    @BeforeClass
    public static void server() {
        // Started once for the class; tests reach its store through the driver's static accessor
        // instead of a field.
        AppDriver.startServer();
    }

    /**
     * Logs in, then a second driver launches the app and opens the add-aunt form from the aunt
     * tab. The returned driver is the one on that form.
     */
    private static AppDriver addAunt() {
        new AppDriver().login("13800000001", "Passw0rd!");
        return new AppDriver().launch().tap("阿姨").click("ll_add");
    }

    /** Taps the form row with that title (the row's own click). */
    private static AppDriver row(AppDriver driver, String title) {
        // Starts at the title's text view and climbs until an ancestor has a click listener, so
        // the title must sit inside a clickable row.
        View row = AppDriver.viewWithText(driver.current().getWindow().getDecorView(), title);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        // Clicks the row directly rather than through the driver, then settles so the page it
        // opens is in front.
        row.performClick();
        return driver.settle();
    }

    /** The input of the form row with that title. */
    private static TextView input(AppDriver driver, String title) {
        View row = AppDriver.viewWithText(driver.current().getWindow().getDecorView(), title);
        // The first ancestor holding an et_input is taken as the row, so the input nearest above
        // the title is the one returned.
        while (row.findViewById(driver.id("et_input")) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(driver.id("et_input"));
    }


    @Test
    public void nationPickedFromTheDownloadedList() {
        AppDriver driver = row(addAunt(), "民族");
        // grouped by initial from the server's nation.json, then kept in the app's cache
        assertEquals(List.of("返回", "民族选择", "H", "汉族", "回族", "M", "蒙古族", "Z", "藏族", "壮族"), driver.texts());
        // Besides being shown, the downloaded list is saved under the nation key in the DB cache.
        assertTrue(CacheApplication.getInstance().loadSingleDBCache("nation", String.class).contains("回族"));
        driver.tap("回族");
        // After picking, the chosen name shows on the form.
        assertTrue(AppDriver.viewWithText(driver.current().getWindow().getDecorView(), "回族").isShown());
    }

    @Test
    public void phonePickedFromCallsOrContacts() {
        // Seeds two contacts, the second with a spaced number, and a 65-second call, which the
        // picker later shows as one minute five seconds.
        AppDriver driver = addAunt().contact("陈芳", "13900004444").contact("李梅", "139 0000 3333").call("13911112222", 1, 65);
        // Both permissions are granted up front, so the picker has no reason to show a dialog.
        shadowOf(driver.app()).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        input(driver, "电话").getParent();
        ((View) input(driver, "电话").getParent()).findViewById(driver.id("iftv_arrow")).performClick();
        // The arrow in the phone row (clicked just above) opens the picker activity.
        Activity picker = driver.settle().current();
        // the call log first; the contacts permission, granted, is answered with no dialog
        assertEquals(List.of("返回", "通话记录", "联系人", "13911112222", "呼入1分5秒"), driver.texts().subList(0, 5));
        List<String> device = driver.device();
        // The driver's device log must hold no permission-dialog entry.
        assertTrue(device.toString(), device.stream().noneMatch(said -> said.startsWith("(permission dialog)")));
        driver.tap("联系人");
        // Contacts are grouped under their initials, and the spaces are stripped from the second
        // number: "139 0000 3333" becomes 13900003333.
        assertEquals(List.of("C", "陈芳", "13900004444", "L", "李梅", "13900003333"), driver.texts().subList(3, 9));
        driver.tap("李梅");
        // Choosing a contact fills both the phone and the name fields of the form.
        assertEquals("13900003333", input(driver, "电话").getText().toString());
        assertEquals("李梅", input(driver, "姓名").getText().toString());
    }

    @Test
    public void healthReportFilePickedSearchedAndUploaded() throws Exception {
        // Writes three files to emulated storage: two PDFs in different folders and one text file.
        // A count of 2 below therefore shows the picker lists PDFs only and looks inside
        // subfolders.
        File storage = Environment.getExternalStorageDirectory();
        new File(storage, "Download").mkdirs();
        Files.write(new File(storage, "Download/体检报告2026.pdf").toPath(), "%PDF-1.4 report".getBytes());
        Files.write(new File(storage, "合同.pdf").toPath(), "%PDF-1.4 contract".getBytes());
        Files.write(new File(storage, "notes.txt").toPath(), "notes".getBytes());
        new AppDriver().login("13800000001", "Passw0rd!");
        AppDriver driver = new AppDriver().launch().tap("阿姨").tap("徐桂芳").click("stv_edit").tap("照片");
        // Storage read permission is granted before the picker scans.
        shadowOf(driver.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // the report popup (its first name chosen) opens the PDF picker, which lists what the storage holds
        Activity picker = driver.click("ll_upload").click("ll_upload").current();
        View page = picker.getWindow().getDecorView();
        assertTrue(AppDriver.viewWithText(page, "共2个文件").isShown());
        ((TextView) picker.findViewById(driver.id("et_search"))).setText("体检");
        // Typing the report's name prefix into the search box narrows the list to that one file.
        assertTrue(AppDriver.viewWithText(driver.settle().current().getWindow().getDecorView(), "共1个文件").isShown());
        driver.tap("体检报告2026.pdf");
        // Tapping the file uploads it and creates the report record; the toast confirms the add.
        assertEquals("新增成功", driver.toast());
        JSONObject upload = AppDriver.server().store().records("uploads").get(0);
        assertEquals("%PDF-1.4 report", upload.getString("text"));
        JSONObject report = AppDriver.server().store().records("bodyInspectionReports").get(0);
        assertEquals("健康体检报告", report.getString("reportName"));
        // The report's URL carries the upload's id, which links the two server records.
        assertTrue(report.getString("reportUrl").contains(upload.getString("id")));
    }

    @Test
    public void printerFoundLinkedAndPhotoPrinted() throws Exception {
        AppDriver driver = new AppDriver().login("13800000001", "Passw0rd!");
        // Both location permissions are granted before the printer scan starts.
        shadowOf(driver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Puts one printer in range of the BLE manager, for the scan to find.
        BleManager.getInstance().addNearbyDevice(new BleDevice("HPRT CP4-A1", "AA:BB:CC:00:11:22"));
        RNService rn = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        // The printer page is opened by route through the RN service, though it is a native page.
        rn.requestOpenPage("test_na://PrintDeviceManage", "打印机管理");
        // the printer in range is found by the scan, linked, and given the Wi-Fi typed on the next page
        assertEquals("PrintDeviceManageActivity", driver.settle().describe());
        // The scan is given 3.5 s of simulated time before its results are read.
        driver.click("tv_add_device").settle(3500);
        assertTrue(driver.texts().containsAll(List.of("HPRT CP4-A1", "AA:BB:CC:00:11:22", "连接")));
        // The first tv_link connects. The Wi-Fi page that follows takes a name and password, and
        // its own tv_link sends them.
        driver.click("tv_link").type("et_name", "Home-5G").type("et_pwd", "pw123456").click("tv_link");
        assertEquals("打印机连接成功", driver.toast());
        assertTrue(driver.texts().containsAll(List.of("WIFI：Home-5G", "断开", "删除打印机")));
        // the preview prints the photo on it, the popup following the printer's stages
        File photo = new File(driver.app().getCacheDir(), "photo.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            // A blank 60x90 PNG in the cache dir serves as the photo; its 90-pixel height is
            // checked after printing.
            Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The preview is opened by ARouter path, with the file path passed as imageUrl.
        ARouter.getInstance().build("/print/PrintPreview").withString("imageUrl", photo.getAbsolutePath()).navigation();
        assertEquals(List.of("返回", "打印预览", "HPRT CP4-A1", "已连接", "打印"), driver.settle().texts());
        // Taps print, confirms, then allows 5 s for the printer's stages to finish.
        driver.click("ll_print_btn").tap("开始打印").settle(5000);
        assertEquals("打印完成", driver.toast());
        // The printer helper kept the printed bitmap at the photo's height of 90.
        assertEquals(90, CP4Helper.getInstance().getLastPrintBitmap().getHeight());
        // deleting the printer on its page forgets it
        driver.back().tap("删除打印机").tap("删除");
        // Back on the printer page, deleting the printer returns it to the add-printer state.
        assertTrue(driver.texts().contains("添加打印机"));
    }

    @Test
    public void articleTaggedAndWrittenInTheRichEditor() {
        AppDriver driver = new AppDriver().login("13800000001", "Passw0rd!");
        // nothing in the app opens the article page yet; it is started as its own screen
        driver.app().startActivity(new Intent(driver.app(), AddArticleActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        driver.settle().type("et_title", "新手妈妈必读");
        // tags from the server, one chosen
        driver.click("ll_tag_container");
        // The server's tags sit at positions 4 to 6 of the page texts.
        assertEquals(List.of("育儿", "保洁", "月子餐"), driver.texts().subList(4, 7));
        // Chooses a tag, then saves to close the tag picker.
        driver.tap("月子餐").click("tv_save");
        // the editor: images only after text; the page reports what is typed; the line tool adds a rule
        Activity editor = driver.click("tv_desc").current();
        // In the editor's first tool row, child 0 is the image tool and child 2 the rule tool, as
        // the toast and the saved content below show.
        ViewGroup tools = editor.findViewById(driver.id("rv_tool_1"));
        tools.getChildAt(0).findViewById(driver.id("tv_name_lean")).performClick();
        assertEquals("添加图片之前请输入文本", driver.toast());
        driver.type("editor", "产后第一周").settle(); // (the tools take no second tap within 400 ms)
        // The rule tool appends an hr tag after the typed text.
        tools.getChildAt(2).findViewById(driver.id("tv_name_lean")).performClick();
        // Saving the editor returns to the article page with its content.
        driver.click("tv_save");
        Activity article = driver.current();
        driver.click("tv_save");
        // Saving the article page sets its result intent, and the article JSON is read from that
        // intent's extra.
        JSONObject saved = JSONObject.parseObject(shadowOf(article).getResultIntent().getStringExtra("articleInfo"));
        assertEquals("新手妈妈必读", saved.getString("title"));
        // cateIds holds the chosen tag's id as a JSON list.
        assertEquals("[13]", saved.getString("cateIds"));
        // The content is HTML: the typed text followed by the rule.
        assertEquals("产后第一周<hr/>", saved.getString("content"));
    }

    @Test
    public void payResultsReachTheRnModule() {
        AppDriver driver = new AppDriver().login("13800000001", "Passw0rd!");
        // an RN page (the order page) pays
        ((RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN)).requestOpenPage("rn://OrderPay", "支付");
        driver.settle();
        // Each callback's args are recorded as an Arrays.toString string, so the list order is the
        // order the results came in.
        List<Object> answers = new java.util.ArrayList<>();
        // The pay module comes from the live React context of the page opened above.
        PayModule pay = RnApplication.getInstance().getReactInstanceManager().getCurrentReactContext().getNativeModule(PayModule.class);
        JavaOnlyMap info = new JavaOnlyMap();
        // Only appid and prepayid are set in the payInfo map.
        info.putString("appid", "wx0000000000000001");
        info.putString("prepayid", "P1");
        JavaOnlyMap params = new JavaOnlyMap();
        params.putMap("payInfo", info);
        // WeChat is not installed: the module hears the failure through the home page's receiver
        pay.wxpay(params, args -> answers.add(java.util.Arrays.toString(args)));
        driver.settle();
        // With WeChat absent, the failure code comes as the first arg and the second arg is null.
        assertEquals(List.of("[fail:4000, null]"), answers);
        // WeChat hands its result to the entry page, which tells the module and closes
        driver.app().startActivity(new Intent(driver.app(), WXPayEntryActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        WXPayEntryActivity entry = (WXPayEntryActivity) driver.settle().current();
        PayResp paid = new PayResp();
        paid.errCode = 0;
        // errCode 0 is WeChat's success code; the entry page passes it on to the module.
        entry.onResp(paid);
        // The entry page closes itself, leaving the RN page in front.
        assertEquals("RNFacadeActivity", driver.settle().describe());
        // Success comes as the second arg with the first null, the reverse of the failure shape.
        assertEquals("[null, success:9000]", answers.get(1));
        // Alipay answers unpaid
        JavaOnlyMap order = new JavaOnlyMap();
        // Alipay takes an order string as payInfo; its unpaid answer uses the same failure shape
        // as WeChat's.
        order.putString("payInfo", "app_id=1&biz_content=x");
        pay.alipay(order, args -> answers.add(java.util.Arrays.toString(args)));
        driver.settle();
        assertEquals("[fail:4000, null]", answers.get(2));
    }

    @Test
    public void nativeActionsRoutedToTheirHandler() {
        AppDriver driver = new AppDriver().login("13800000001", "Passw0rd!");
        NativeActionService actions = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.NATIVE_ACTION);
        Map<String, Object> params = new java.util.HashMap<>();
        params.put("id", "A00011");
        // no added handler takes the aunt share; the app's proxy opens its popup
        assertFalse(actions.openAction(NativeActionTypeEnum.AUNT_SHARE_POPUP, driver.current(), params, null));
        // Although openAction returned false, the share popup appears with its three share
        // choices.
        assertTrue(driver.settle().texts().containsAll(List.of("详版简历", "简版简历", "截图分享")));
    }

    @Test
    public void wechatGroupAutoSendAfterItsPermissions() {
        AppDriver driver = new AppDriver().login("13800000001", "Passw0rd!");
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.versionName = "8.0.40";
        // A WeChat package is installed on the shadow package manager, so the app finds it
        // present.
        shadowOf(driver.app().getPackageManager()).installPackage(wechat);
        // accessibility on, the overlay not yet (storage is not asked for on this SDK): the
        // permission popup asks for what is missing
        ShadowSettings.setCanDrawOverlays(false);
        // Turns accessibility on with the app's own service in the enabled list, which leaves the
        // overlay as the only missing permission.
        Settings.Secure.putInt(driver.app().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(driver.app().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                driver.app().getPackageName() + "/" + WxAccessibilityService.class.getName());
        RNService rn = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        rn.requestOpenPage("test_na://AutoSendTest", "自动发单");
        // The permission popup shows over the main page.
        assertEquals("MainActivity + Dialog", driver.settle().describe());
        Activity main = driver.current();
        driver.click("stv_overlays");
        // The overlay button starts the system overlay-settings intent, read as the last started
        // intent.
        Intent overlay = driver.started().get(driver.started().size() - 1);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // Overlay drawing is allowed before the result arrives, so the popup's recheck finds
        // nothing missing.
        ShadowSettings.setCanDrawOverlays(true);
        // Hands the result back to the main page, as returning from settings would.
        shadowOf(main).receiveResult(overlay, Activity.RESULT_OK, null);
        assertEquals("MainActivity", driver.settle().describe());
        // the groups to send to are chosen from those of the send order
        rn.requestOpenPage("test_na://ChooseWechatGroup", "选择微信群");
        Activity groups = driver.settle().current();
        // Picking a group and confirming puts that group's name into the result JSON.
        driver.tap("demo_group").click("stv_choose");
        assertTrue(shadowOf(groups).getResultIntent().getStringExtra("wechatGroup").contains("\"groupName\":\"demo_group\""));
    }
}
