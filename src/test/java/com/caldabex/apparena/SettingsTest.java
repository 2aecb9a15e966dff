package com.caldabex.apparena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.data.BusDataOperationHandler;
import com.caldabex.apparena.rn.manager.RNRunContainerActivity;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.service.layer.user.UserInfoService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubserver.Store;

/**
 * Settings and more settings (rows by the user's flags, invite share with its award, salary-level
 * refresh, logout, update check, account deletion), feedback, app permissions, crash hint.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w390dp-h844dp")
public class SettingsTest {

    @BeforeClass
    public static void server() {
        AppDriver.startServer();
        // stands in for the system, which ends a crashed app's process (here: not the test JVM)
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { });
    }

    private static Store store() {
        return AppDriver.server().store();
    }

    /** Logged in, the settings page opened from the workspace's 设置 app (rn://setting). */
    private static AppDriver settings(String phone, String password) {
        return new AppDriver().login(phone, password).tap("设置");
    }

    private static String after(List<String> texts, String text, int n) {
        return texts.get(texts.indexOf(text) + n);
    }

    private static Intent lastStarted(AppDriver driver) {
        return driver.started().get(driver.started().size() - 1);
    }

    @Test
    public void settingsRowsFollowFlagsInviteAwardsPointsAndLogoutEndsSession() throws Exception {
        AppDriver driver = settings("13800000005", "Shop#2024");
        assertEquals("SettingAcitivity", driver.describe());
        List<String> texts = driver.texts();
        // a shop manager holding power 100: shop, staff and both contract rows, no company row
        assertTrue(texts.toString(), texts.containsAll(List.of("周店长(店长13800000005)", "门店管理", "员工管理",
                "公司电子合同设置", "门店电子合同设置", "更多", "邀请朋友下载软件", "系统权限管理")));
        assertFalse(texts.contains("公司设置"));
        assertEquals("共" + store().accountsOfCompany("G00000").size() + "个", after(texts, "员工管理", 1));
        driver.tap("员工管理");
        assertEquals("staffmanage", lastStarted(driver).getStringExtra(RNRunContainerActivity.PARAM_KEY));
        driver.back();

        // the salary levels changed elsewhere (the RN page sets the flag): back here they reload
        JSONObject level = new JSONObject();
        level.put("companyId", "G00000");
        level.put("name", "金牌");
        level.put("salary", 9900);
        store().addRecord("auntLevels", level);
        BusDataOperationHandler.getInstance().addDataModifgFlag("AuntLevelAndSalary");
        driver.tap("更多").back();
        Class<?> helper = Class.forName("com.caldabex.apparena.na.app.jlxt.page.aunt.edit.AuntEditFormDataConfigHelper");
        assertTrue(JSON.toJSONString(ReflectionHelpers.getStaticField(helper, "mSalaryLevel")).contains("金牌(9900)"));

        // invite: the share sheet; after sharing the task's points once a day
        driver.tap("邀请朋友下载软件").tap("分享微信");
        assertTrue(driver.texts().toString(), driver.texts().containsAll(List.of("分享成功！获得积分", "5分")));
        driver.settle(4000);
        driver.tap("邀请朋友下载软件").tap("分享朋友圈");
        assertFalse(driver.texts().contains("5分"));
        assertEquals(1, store().records("prizeAwards").size());

        // logout after the confirm: the login page, the session ended on the server too
        UserInfoService user = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        String token = user.getToken();
        driver.click("tv_logout");
        assertEquals("确定要退出登录吗？", driver.texts().get(1));
        driver.tap("退出");
        assertEquals("LoginActivity", driver.describe());
        assertNull(store().accountForToken(token));
    }

    @Test
    public void anAdminSeesTheCompanyShopAndStaffRows() {
        // an admin also has the client tab's settings button
        AppDriver driver = new AppDriver().login("13800000001", "Passw0rd!").tap("客户").click("ll_setting");
        // the admin's powers come back from the permission query: the admin and manager rules apply
        assertTrue(driver.texts().toString(), driver.texts().containsAll(List.of("公司设置", "公司电子合同设置", "门店管理", "员工管理",
                "门店电子合同设置")));
    }

    @Test
    public void moreSettingsShowsAppAndChecksForUpdates() {
        AppDriver driver = settings("13800000001", "Passw0rd!").tap("更多");
        List<String> texts = driver.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("精灵系统", "示例家政总店", "扫码下载家政管理APP", "V1.0.0", "重启APP")));
        assertFalse(texts.contains("注销账号"));
        driver.click("ll_update_btn");
        assertEquals("当前版本已经是最新", driver.toast());

        // long press: the mode chooser, whose update downloads even the installed version
        driver.view("ll_update_btn").performLongClick();
        driver.settle().tap("检查更新");
        assertTrue(driver.texts().toString(), driver.texts().contains("发现新版本 V1.0.0\n首个版本"));
        driver.tap("以后再说");

        JSONObject v2 = JSONObject.parseObject("{\"id\":\"V2\",\"platform\":\"android\",\"appFlag\":\"jlxt\",\"channel\":\"release\","
                + "\"versionCode\":2,\"versionName\":\"1.1.0\",\"apkUrl\":\"/core/appversion/apk?id=V2\",\"content\":\"修复问题\"}");
        store().addRecord("appVersions", v2);
        driver.click("ll_update_btn");
        assertEquals("版本更新", driver.texts().get(0));
        driver.tap("立即更新");
        Intent install = lastStarted(driver);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(1, store().record("appVersions", "V2").getIntValue("downloads"));
    }

    @Test
    public void theReviewAccountDeletesItselfAfterConfirming() {
        AppDriver driver = settings("10000000000", "Review#2024").tap("更多").tap("注销账号");
        driver.tap("再想想");
        assertNotNull(store().account("U00102"));
        driver.tap("注销账号").tap("确定");
        assertEquals("LoginActivity", driver.describe());
        assertNull(store().account("U00102"));
    }

    @Test
    public void feedbackKeeps200CharsAndSubmitsTextDeviceInfoAndPhoto() {
        AppDriver driver = new AppDriver().login("13800000001", "Passw0rd!");
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "Xiaomi");
        // the RN page's screenshot float opens it so, with the screenshot as the photo
        ARouter.getInstance().build("/jzj/Feedback").withString("outFile", "/sdcard/shot.png").navigation();
        driver.settle().click("stv_save");
        assertEquals("请填写反馈信息", driver.toast());
        driver.type("et_content", "列表加载慢".repeat(50));
        assertEquals(200, ((EditText) driver.view("et_content")).getText().length());
        assertTrue(driver.texts().contains("200/200"));
        driver.type("et_content", "列表加载慢").click("stv_save");
        assertEquals("提交成功！", driver.toast());
        assertEquals("MainActivity", driver.describe());

        String info = store().records("uploads").get(0).getString("text");
        assertTrue(info, info.contains("loginAccout：13800000001") && info.contains("phoneCustomOS：MIUI")
                && info.contains("photo：/sdcard/shot.png"));
        JSONObject feedback = store().records("feedbacks").get(0);
        assertTrue(feedback.toString(), feedback.getString("content").startsWith("列表加载慢\n设备账号信息：" + AppDriver.server().getBaseUrl() + "/stub/upload/"));
        assertEquals("G00000", feedback.getString("companyId"));
    }

    @Test
    public void permissionRowsShowTheirStateRequestAndOpenSettings() {
        AppDriver driver = settings("13800000001", "Passw0rd!");
        Settings.Secure.putInt(driver.app().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(driver.app().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                driver.app().getPackageName() + "/com.caldabex.jlxt.sendOrder.service.WxAccessibilityService");
        driver.tap("系统权限管理");
        List<String> texts = driver.texts();
        // storage is not asked for on this SDK (scoped storage): a request grants it at once, and the row says so
        assertEquals("允许", after(texts, "读写手机存储", 2));
        assertEquals("允许", after(texts, "无障碍", 3));
        assertEquals("未允许", after(texts, "相机", 2));

        // the camera row asks; the system grants
        driver.tap("相机");
        ShadowActivity activity = shadowOf(driver.current());
        ShadowActivity.PermissionsRequest request = activity.getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadowOf(driver.app()).grantPermissions(Manifest.permission.CAMERA);
        driver.current().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        driver.settle();
        assertEquals("允许", after(driver.texts(), "相机", 2));
        // an allowed row opens the app's settings page
        driver.tap("相机");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, lastStarted(driver).getAction());

        // the accessibility service switched off in the system's settings: back here, the row says so
        driver.tap("无障碍").click("stv_open");
        Settings.Secure.putString(driver.app().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "");
        driver.answer(null);
        assertEquals("服务未开启，请重试", driver.toast());
        assertEquals("未允许", after(driver.texts(), "无障碍", 3));
    }

    @Test
    public void pushMessageSettingSwitchesTheRuntimeNotification() {
        AppDriver driver = settings("13800000001", "Passw0rd!").tap("更多");
        NotificationManager manager = (NotificationManager) driver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(2));
        driver.tap("推送消息设置");
        assertEquals("NotificationSettingActivity", driver.describe());
        assertEquals("推送消息设置", ((TextView) driver.view("tv_page_title")).getText().toString());
        assertTrue(((Switch) driver.view("sw_app_inner_notification")).isChecked());
        // switched off: back on more settings the notification is gone, and the page shows it off
        driver.click("sw_app_inner_notification").back();
        assertNull(shadowOf(manager).getNotification(2));
        assertFalse(((Switch) driver.tap("推送消息设置").view("sw_app_inner_notification")).isChecked());
        driver.click("sw_app_inner_notification").back();
        assertNotNull(shadowOf(manager).getNotification(2));
    }

    @Test
    public void aCrashShowsTheHintOnTheNextStart() {
        // the handler the app set at its start (the SDKs' handlers, set later, only report)
        Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();
        new AppDriver().login("13800000001", "Passw0rd!");
        appHandler.uncaughtException(new Thread(), new IllegalStateException("crash"));
        AppDriver driver = new AppDriver().launch();
        assertEquals("MainActivity + Dialog", driver.describe());
        driver.click("tv_close");
        assertEquals("MainActivity", driver.describe());
        assertEquals("MainActivity", new AppDriver().launch().describe());
    }

    @Test
    public void developerRouteOffersTheNewestTestBuildOnce() {
        AppDriver driver = new AppDriver().login("13800000001", "Passw0rd!");
        // an RN page opening the debug route, as the developer tile would
        RNService rn = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        rn.requestOpenPage("test_na://updateApk", "更新测试版APK");
        assertEquals("当前版本已经是最新", driver.settle().toast());
        store().addRecord("appVersions", JSONObject.parseObject("{\"id\":\"D7\",\"platform\":\"android\",\"appFlag\":\"jlxt\","
                + "\"channel\":\"debug\",\"versionCode\":7,\"versionName\":\"1.0.7\",\"apkUrl\":\"/core/appversion/apk?id=D7\"}"));
        rn.requestOpenPage("test_na://updateApk", "更新测试版APK");
        assertTrue(driver.settle().texts().toString(), driver.texts().contains("发现新版本 V1.0.7"));
        driver.tap("立即更新");
        assertEquals("application/vnd.android.package-archive", lastStarted(driver).getType());
        rn.requestOpenPage("test_na://updateApk", "更新测试版APK");
        assertEquals("当前版本已经是最新", driver.settle().toast());
    }
}
