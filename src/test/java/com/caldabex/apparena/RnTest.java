package com.caldabex.apparena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.JavascriptException;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.rn.RnApplication;
import com.caldabex.apparena.rn.cache.DownloadBundleAndTtfService;
import com.caldabex.apparena.rn.cache.DownloadTtfTask;
import com.caldabex.apparena.rn.manager.CustomNativeModuleCallExceptionHandler;
import com.caldabex.apparena.rn.manager.RNRunContainerActivity;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.service.layer.user.UserInfoService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's React Native side: opening RN pages with their props, bundle updates from the route
 * map, the data pre-cache, version gating, JS errors and the RN service's actions.
 */
@RunWith(AppTestRunner.class)
public class RnTest {

    @BeforeClass
    public static void server() {
        AppDriver.startServer();
    }

    private static AppDriver adminHome() {
        new AppDriver().login("13800000001", "Passw0rd!");
        return new AppDriver().launch();
    }

    @Test
    public void rnPageOpensWithItsPropsAndInterceptsGoFirst() {
        AppDriver driver = adminHome();
        driver.tap("修改");
        assertEquals("RNFacadeActivity", driver.describe());
        ReactRootView root = rootView(driver);
        assertEquals("RN_Main", root.getJSModuleName());
        Bundle props = root.getAppProperties();
        assertEquals("HomeQuickFunction", props.getString("routerKey"));
        assertEquals("U00001", props.getString("currentUserCode"));
        assertEquals("S00001", props.getString("shopCode"));
        assertEquals("G00000", props.getString("companyId"));
        UserInfoService user = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        assertEquals(user.getToken(), props.getString("token"));
        assertEquals("jlxt", props.getBundle("appConfig").getString("appConfigName"));
        assertTrue(driver.texts().get(0).startsWith("React Native module: RN_Main"));
        driver.back();
        assertEquals("MainActivity", driver.describe());

        // rn://setting is taken by the app's intercept: the native settings page, no RN page
        int started = driver.started().size();
        driver.tap("设置");
        assertEquals("SettingAcitivity", driver.describe());
        assertEquals(started + 1, driver.started().size());
    }

    @Test
    public void loginPagesRnPagesRunOthersCloseUntilLogin() {
        AppDriver driver = new AppDriver().launch().click("tv_ok").click("tv_guide_skip").click("tv_login_type_switch");
        assertEquals("RNFacadeActivity", driver.describe());
        assertEquals("ForgetPassword", rootView(driver).getAppProperties().getString("routerKey"));
        driver.back();
        // an RN page the login page did not ask for closes
        ((RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN)).requestOpenPage("rn://ClueDetail");
        assertEquals("LoginActivity", driver.settle().describe());
        assertEquals("ClueDetail", last(driver).getStringExtra(RNRunContainerActivity.PARAM_KEY));
    }

    @Test
    public void bundleUpdateDownloadsFromTheRouteMapAndTooOldAppIsTold() throws Exception {
        AppDriver driver = adminHome();
        // the home page's update check fetched bundle 2.3.0; the server now has 2.3.1
        assertEquals("2.3.0", RnApplication.getInstance().getBundleVersion());
        AppDriver.server().store().updateRecord("rnBundles", "1", b -> b.put("file", "jlxt_2.3.1_1-0_platform.bundle"));
        // the next start asks the download service for the bundle and the icon font, which runs
        driver.restart();
        List<Intent> services = driver.startedServices();
        assertEquals(DownloadBundleAndTtfService.TASK_DOWNLOAD_RN_BUNDLE_TTF, services.get(services.size() - 1).getStringExtra(DownloadBundleAndTtfService.PARAM_TASK_NAME));
        assertTrue(new File(RnApplication.getBundlePath()).exists());
        assertTrue(new File(RnApplication.getModuleBundlePath("RN_Setting")).exists());

        // the next RN page runs the downloaded bundle
        driver.tap("修改");
        assertEquals("2.3.1", rootView(driver).getAppProperties().getString("bundleVersion"));
        assertTrue(context().getCatalystInstance().getLoadedScripts().contains(RnApplication.getBundlePath()));

        // a bundle below the lowest supported version (2.0.0) is not taken
        AppDriver.server().store().updateRecord("rnBundles", "1", b -> b.put("file", "jlxt_1.9.0_1-0_platform.bundle"));
        js("BMRNKitRNAction", "hotUpdateRn", new JavaOnlyMap());
        driver.settle();
        assertEquals("2.3.1", RnApplication.getInstance().getBundleVersion());

        // a bundle for app version 9 on: the progress popup, then the too-old hint
        AppDriver.server().store().updateRecord("rnBundles", "1", b -> b.put("file", "jlxt_2.4.0_9-0_platform.bundle"));
        List<Object[]> answers = js("BMRNKitRNAction", "hotUpdateRn", new JavaOnlyMap());
        android.app.Dialog progress = driver.dialog();
        assertNotNull(AppDriver.viewWithText(progress.getWindow().getDecorView(), "更新应用中..."));
        driver.settle();
        assertEquals(1, answers.size());
        assertFalse(progress.isShowing());
        assertTrue(driver.texts().toString(), driver.texts().contains("我知道了"));
        // its service button opens rn://ExclusiveServer, which the app's intercept shows as a popup
        driver.click("stv_server");
        assertTrue(driver.texts().contains("评价"));
        assertEquals("2.3.1", RnApplication.getInstance().getBundleVersion());
    }

    @Test
    public void homePreCachesDemandsAndGatesAppsByBundleVersion() throws Exception {
        AppDriver driver = adminHome();
        String cache = driver.app().getSharedPreferences("RKStorage", Context.MODE_PRIVATE).getString("ClueDemandCache", null);
        assertEquals(8, JSON.parseArray(cache).size());
        assertTrue(cache.contains("月嫂"));

        // the RN side puts a route into a sub-package: it opens in that module from now on
        driver.tap("修改");
        js("BMRNKitRNAction", "configPramToNative", map("configParam", "subpackageMouduleRouterConfig",
                "configValue", "[{\"moduleName\":\"RN_Setting\",\"router\":[\"HomeQuickFunction\"]}]"));
        driver.back().tap("修改");
        assertEquals("RN_Setting", rootView(driver).getJSModuleName());
        // the RN side names the apps that need bundle 99: their entries open the empty-app page
        js("BMRNKitRNAction", "configPramToNative", map("configParam", "rnVersionFunction",
                "configValue", "[{\"version\":\"99.0.0\",\"useFlag\":false,\"router\":[\"microsite\"]}]"));
        driver.back();
        driver = new AppDriver().launch();
        driver.tap("微官网");
        assertEquals("EmptyApp", last(driver).getStringExtra(RNRunContainerActivity.PARAM_KEY));
    }

    @Test
    public void jsErrorShowsTheErrorDialogWhoseCloseEndsThePage() {
        AppDriver driver = adminHome().tap("修改");
        new CustomNativeModuleCallExceptionHandler().handleException(new JavascriptException("undefined is not an object"));
        driver.settle(100);
        assertNotNull(driver.dialog());
        driver.click("tv_close");
        assertEquals("MainActivity", driver.describe());
    }

    @Test
    public void rnServiceActionsKeepScreenOnCacheAndRestart() throws Exception {
        AppDriver driver = adminHome().tap("修改");
        js("BMRNKitApp", "setKeepScreenOn", map("keepInTheActivity", "true"));
        driver.settle(100);
        assertTrue(driver.view("rl_rn_root").getKeepScreenOn());
        js("cache", "dbCache", map("dbCacheKey", "draft", "dbCacheMethod", "save", "dbCacheValue", "v1"));
        List<Object[]> read = js("cache", "dbCache", map("dbCacheKey", "draft"));
        assertEquals("v1", ((JavaOnlyMap) read.get(0)[1]).getString("dbCacheValue"));
        driver.back();

        // 设置 → 更多 → 重启APP: the bundle and font update, then the hint to reopen the app
        AppDriver.server().store().updateRecord("rnBundles", "1", b -> b.put("file", "jlxt_2.3.1_1-0_platform.bundle"));
        driver.tap("客户").click("ll_setting").scrollToEnd().tap("更多");
        driver.scrollToEnd().tap("重启APP");
        assertTrue(driver.texts().contains("更新微应用成功，请重新打开APP！"));
        assertEquals("2.3.1", RnApplication.getInstance().getBundleVersion());

        // logout clears what RN cached
        driver = new AppDriver().launch().tap("设置").click("tv_logout").tap("退出");
        assertNull(CacheApplication.getInstance().loadSingleDBCache("draft", String.class));
    }

    @Test
    public void iconFontTheServerLacksIsNotSavedAndIsFetchedAgain() throws Exception {
        AppDriver driver = adminHome().tap("修改");
        // the RN side names a font the server does not have (404)
        String url = AppDriver.server().getBaseUrl() + "/rn/font/iconfont.ttf";
        js("BMRNKitRNAction", "configPramToNative", map("configParam", DownloadTtfTask.KV_KEY_TTF_URL, "configValue", url));
        driver.back();
        // the next start's download service fetches it: the error page is no font
        driver.restart();
        assertFalse(DownloadTtfTask.getTtfFile().exists());
        assertEquals("", CacheApplication.getInstance().readFastKVCache(DownloadTtfTask.KV_KEY_TTF_DOWNLOAD_URL, String.class, ""));
    }

    // ---- helpers ----

    private static ReactRootView rootView(AppDriver driver) {
        return (ReactRootView) ((android.view.ViewGroup) driver.view("fl_root")).getChildAt(0);
    }

    private static Intent last(AppDriver driver) {
        List<Intent> started = driver.started();
        return started.get(started.size() - 1);
    }

    private static ReactContext context() {
        return RnApplication.getInstance().getReactInstanceManager().getCurrentReactContext();
    }

    private static JavaOnlyMap map(String... keyValues) {
        JavaOnlyMap map = new JavaOnlyMap();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.putString(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** Calls a native module's method as the JS side does; returns the callback's answers so far. */
    private static List<Object[]> js(String module, String method, JavaOnlyMap param) throws Exception {
        List<Object[]> answers = new ArrayList<>();
        NativeModule nativeModule = context().getCatalystInstance().getNativeModule(module);
        for (Method m : nativeModule.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                Object[] args = m.getParameterCount() == 1 ? new Object[]{param} : new Object[]{param, (Callback) answers::add};
                m.invoke(nativeModule, args);
                return answers;
            }
        }
        throw new AssertionError("no " + module + "." + method);
    }
}
