/*
 * Tests the workspace tab of the main screen through AppDriver against the stub server, whose
 * Store is edited by the tests to set up cases before launch or between steps. Most tests reach a
 * launched workspace through adminHome(), then check what shows and what opening an entry starts.
 * RN pages are recognised by the PARAM_KEY extra on started intents (lastRn, lastRnPage,
 * routeParam). Screen contents are read with textsOf, which collects visible, non-empty texts
 * depth-first. The rows of the recycler list are only checked after scrollListTo or scrollToEnd
 * has brought them into view.
 */
package com.caldabex.apparena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.data.BusDataOperationHandler;
import com.caldabex.apparena.rn.manager.RNRunContainerActivity;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.user.UserInfoService;
import com.caldabex.apparena.util.qrcode.QRCodeUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/**
 * The workspace tab (首页): refresh, statistics, quick entries, app grid, menus, scan, popups,
 * account switching and the company/review-account gates.
 */
@RunWith(AppTestRunner.class)
public class WorkspaceTest {

    @BeforeClass
    public static void server() {
        // Starts the stub server once; tests then log in with their own drivers.
        AppDriver.startServer();
    }

    private static Store store() {
        // The running stub server's store, where tests add and edit records.
        return AppDriver.server().store();
    }

    /** Logs in as the admin and starts the app again (the first start shows no launch popups). */
    private static AppDriver adminHome() {
        // The login runs in one driver; the returned driver is a second, fresh launch on the
        // workspace.
        new AppDriver().login("13800000001", "Passw0rd!");
        return new AppDriver().launch();
    }

    @Test
    public void resumeRefreshesOnlyWhatTheFlagsAsk() {
        AppDriver driver = adminHome();
        // The statistics card's aunt counts before any change.
        assertTrue(driver.texts().contains("5/2/2"));
        JSONObject aunt = JSON.parseObject("{\"companyId\":\"G00000\",\"jobStatus\":\"上户中\",\"identity\":{\"name\":\"钱上户\"}}");
        // An aunt of the admin's company in this job status raises the first count from 5 to 6
        // once the statistics reload.
        store().addRecord("aunts", aunt);
        // Appends a new app to group "1" of the grid on the server; it only appears after the grid
        // reloads.
        store().updateRecord("workspaceApps", "1", g -> g.getJSONArray("children").add(JSON.parseObject(
                "{\"id\":\"199\",\"name\":\"新功能\",\"icon\":\"0xe65b\",\"color\":\"#3FC89A\",\"path\":\"rn://NewThing\",\"sortNum\":99}")));

        // back from a page without a change: nothing reloads
        driver.tap("修改");
        // The 修改 entry opens the quick-function RN page.
        assertEquals("HomeQuickFunction", lastRnPage(driver));
        driver.back();
        assertTrue(driver.texts().contains("5/2/2"));
        // Without a data flag, neither the statistics nor the grid reload on return.
        assertFalse(textsOf(driver.view("ll_list_container")).contains("新功能"));

        // the quick-function page changed the grid: the grid and the statistics reload
        driver.tap("修改");
        // Sets the flag that the quick-function page sets when it saves; the workspace checks it
        // on resume.
        BusDataOperationHandler.getInstance().addDataModifgFlag("HomeQuickFunction");
        driver.back().settle();
        assertTrue(textsOf(driver.view("ll_list_container")).contains("新功能"));
        // The same flag reloads the statistics too, which now count the added aunt.
        assertTrue(driver.texts().contains("6/2/2"));
    }

    @Test
    public void statisticsCardShowsCountsBalanceAndOpensPages() {
        AppDriver driver = adminHome();
        List<String> texts = driver.texts();
        // The admin sees the counts and the account balance.
        assertTrue(texts.toString(), texts.containsAll(List.of("5/2/2", "12345.00")));
        driver.click("ll_goto_statistics_aunt");
        Intent statistics = lastRn(driver);
        assertEquals("statistics", statistics.getStringExtra(RNRunContainerActivity.PARAM_KEY));
        // The statistics page is opened on its third tab, index 2.
        assertEquals(2, routeParam(statistics).get("swithIndex"));
        driver.back().click("ll_goto_account");
        assertEquals("ExtractingMoneyAccount", lastRnPage(driver));
    }

    @Test
    public void groupStatisticsShowUnderTheClientAndTrainingGroups() {
        AppDriver driver = adminHome();
        // Rows are only bound once scrolled into view, so the list is moved to the client-group
        // row first.
        scrollListTo(driver, 4);
        // The label's parent holds both the number and its label.
        View clients = (View) AppDriver.viewWithText(driver.view("ll_list_container"), "今日浏览").getParent();
        // Exactly one number and its label, in that order.
        assertEquals(List.of("6", "今日浏览"), textsOf(clients));
        scrollListTo(driver, 6);
        assertTrue(textsOf(driver.view("ll_list_container")).containsAll(List.of("0", "在读学员", "今日课程单数", "本月实际盈利")));
        driver.tap("查看 >");
        assertEquals("OnlineTrainEarnings", lastRnPage(driver));
    }

    @Test
    public void staffWithoutBalancePowerSeesNoBalance() {
        new AppDriver().login("13800000002", "Staff#2024");
        AppDriver driver = new AppDriver().launch();
        // A staff account without the balance power gets the account row GONE and no balance text
        // at all.
        assertEquals(View.GONE, driver.view("ll_goto_account").getVisibility());
        assertFalse(driver.texts().contains("12345.00"));
    }

    @Test
    public void quickEntryBannerShowsTodosContractsAndMessages() {
        AppDriver driver = adminHome();
        // page 1: today's to-dos of the account (open or done) and the first open one due
        assertEquals(List.of("3", "回访李女士月嫂上户情况"), bannerPageTexts(driver).subList(0, 2));
        assertTrue(driver.texts().contains("回访李女士月嫂上户情况"));
        tapBannerPage(driver);
        assertEquals("Remind", lastRnPage(driver));
        // page 2: contracts ending / starting within 7 days and those with a service problem
        driver.back().swipe("banner_guide_foreground", true);
        // Page 2 shows exactly its count and one summary line.
        assertEquals(List.of("1", "近7天到期合同 1 份、将服务合同 1 份、保险时间异常的合同 1 份"), bannerPageTexts(driver));
        tapBannerPage(driver);
        assertEquals("contractmanage", lastRnPage(driver));
        // page 3: the account's messages (back on the tab, the banner starts again at page 1)
        driver.back().swipe("banner_guide_foreground", true).swipe("banner_guide_foreground", true);
        tapBannerPage(driver);
        assertEquals("message", lastRnPage(driver));
    }

    @Test
    public void appGridShowsGroupsFlagsBadgesAndOpensApps() {
        // Gives the fourth app of group "2" an unread count and a label before launch, so the
        // first load shows them.
        store().updateRecord("workspaceApps", "2", g -> {
            JSONObject resume = g.getJSONArray("children").getJSONObject(3);
            resume.put("messageSize", 3);
            resume.put("label", "1");
        });
        AppDriver driver = adminHome();
        scrollListTo(driver, 3);
        View cell = cellOf(driver, "简历设置");
        // The badge shows the unread count as its text.
        TextView badge = cell.findViewById(driver.id("stv_message_un_rend_size"));
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        // A label of "1" shows the new flag; other cells hide it as INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, cell.findViewById(driver.id("iv_new_flag")).getVisibility());
        assertEquals(View.INVISIBLE, cellOf(driver, "证书管理").findViewById(driver.id("iv_new_flag")).getVisibility());
        driver.tap("简历设置");
        Intent resume = lastRn(driver);
        assertEquals("AuntResumeSetting", resume.getStringExtra(RNRunContainerActivity.PARAM_KEY));
        // This app's route parameters carry an empty id.
        assertEquals("", routeParam(resume).get("id"));
        driver.back().tap("添加阿姨");
        // This entry opens a native activity rather than an RN page.
        assertEquals("AuntEditActivity", driver.describe());
    }

    @Test
    public void moreMenuGatesScanEntriesAndOpensPages() {
        AppDriver driver = adminHome();
        driver.click("iftv_more");
        // The admin's company has both kinds of screen, so the menu holds all four entries in this
        // order.
        assertEquals(List.of("签到", "一键发单", "扫一扫", "智慧屏扫一扫"), menuTexts());
        driver.tap("一键发单");
        Intent order = lastRn(driver);
        assertEquals("oneClickOrderIssuance", order.getStringExtra(RNRunContainerActivity.PARAM_KEY));
        // Orders started from the menu are marked as coming from the workspace.
        assertEquals("workspace", routeParam(order).get("requestLocation"));
        driver.back().click("iftv_more");
        driver.tap("签到");
        assertEquals("signInCenter", lastRnPage(driver));
    }

    @Test
    public void moreMenuWithoutTvOrScreenHasNoScan() {
        // this company has no TV screen and no big screen
        new AppDriver().login("13900000003", "Icp#2024");
        AppDriver driver = new AppDriver().launch();
        driver.click("iftv_more");
        // Without either screen, both scan entries are left out.
        assertEquals(List.of("签到", "一键发单"), menuTexts());
    }

    @Test
    public void scanOpensAppLinksAndAsksToConfirmOtherCodes() throws IOException {
        AppDriver driver = adminHome();
        // An app-scheme code with a path opens that RN page, with its query as route parameters.
        scan(driver, "jlxtapp://app/PayConfirm?orderId=O1");
        Intent pay = lastRn(driver);
        assertEquals("PayConfirm", pay.getStringExtra(RNRunContainerActivity.PARAM_KEY));
        assertEquals("O1", routeParam(pay).get("orderId"));
        driver.back();
        // a link with the page as its host (the format JZJRNRequestOpenPageIntercept documents)
        scan(driver, "jlxtapp://scanQrcodeLogin?secret=S1");
        Intent link = lastRn(driver);
        assertEquals("scanQrcodeLogin", link.getStringExtra(RNRunContainerActivity.PARAM_KEY));
        assertEquals("S1", routeParam(link).get("secret"));
        driver.back();
        // Any other code opens the login confirmation page, with the whole code as scanCode.
        scan(driver, "https://example.org/login?k=1");
        Intent login = lastRn(driver);
        assertEquals("ScanLoginConfirm", login.getStringExtra(RNRunContainerActivity.PARAM_KEY));
        assertEquals("https://example.org/login?k=1", routeParam(login).get("scanCode"));
    }

    @Test
    public void appGridScanConfirmsAWaitingWebLoginAndRefusesOtherSecrets() throws IOException {
        AppDriver driver = adminHome();
        shadowOf(driver.app()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grid's scan entry opens the scanner directly; this secret matches a waiting web
        // login on the server, which records the scanning account.
        driver.tap("扫一扫").answer(qrPicture("wl-5f8a2c7e91d34b06"));
        assertEquals("扫码登录成功", driver.toast());
        assertEquals("U00001", store().record("webLogins", "WL001").getString("accountId"));
        // the secret is used up now
        driver.tap("扫一扫").answer(qrPicture("wl-5f8a2c7e91d34b06"));
        assertEquals("二维码已失效，请刷新网页后重新扫码", driver.toast());
    }

    @Test
    public void launchPopupsChainAdInvitePrizesAndReport() {
        new AppDriver().login("13800000001", "Passw0rd!");
        // A launch ad at position 14 whose link names an RN route, starting with zero clicks.
        store().addRecord("ads", JSON.parseObject("{\"id\":\"AD14001\",\"appFlag\":\"jlxt\",\"position\":14,\"imageUrl\":\"\",\"detailImage\":\"\","
                + "\"linkType\":\"1\",\"linkUrl\":\"{\\\"route\\\":\\\"InviteRegister\\\"}\",\"topic\":\"开屏\",\"sortNum\":1,\"clickCount\":0}"));
        store().addRecord("invitePrizes", JSON.parseObject("{\"accountId\":\"U00001\",\"page\":16,\"count\":50,\"info\":\"元\",\"description\":\"邀请奖励\",\"claimed\":false}"));
        // Taking the admin out of the readers makes the weekly report unread, so its popup shows.
        store().updateRecord("manageReports", "R001", r -> r.getJSONArray("readAccountIds").remove("U00001"));
        AppDriver driver = new AppDriver().launch();
        // the launch ad: a tap counts the click
        assertTrue(driver.describe().endsWith("Dialog"));
        driver.click("iv_adv");
        // A tap raises the ad's click count on the server by one and opens the linked route.
        assertEquals(1, store().record("ads", "AD14001").getIntValue("clickCount"));
        assertEquals("InviteRegister", lastRnPage(driver));
        // back from it: the unclaimed invite prizes
        driver.back();
        assertTrue(driver.texts().containsAll(List.of("50", "邀请奖励", "去使用")));
        driver.click("tv_close");
        // the unread weekly report
        assertTrue(driver.texts().containsAll(List.of("公司周报", "我知道了", "查看报告")));
        driver.tap("查看报告");
        assertEquals("OperatingStatements", lastRnPage(driver));
        // Opening the report marks it read for the admin on the server.
        assertTrue(store().record("manageReports", "R001").getJSONArray("readAccountIds").contains("U00001"));
    }

    @Test
    public void exclusiveServicePopupShowsTheContact() {
        AppDriver driver = adminHome();
        // The exclusive-service popup shows the contact's name and a rating button.
        driver.click("tv_server");
        assertTrue(driver.texts().containsAll(List.of("小林", "评价")));
        driver.click("stv_evaluation");
        assertEquals("publishEvaluation", lastRnPage(driver));
    }

    @Test
    public void switchAccountAddsSwitchesAndDeletes() {
        AppDriver driver = adminHome();
        // The user service gives the current token, which the store maps back to its account.
        UserInfoService user = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        driver.click("ll_switch_login_account");
        assertEquals("SwitchLoginAccountActivity", driver.describe());
        assertTrue(driver.texts().containsAll(List.of("示例家政总店", "13800000001")));

        // add an account through the login screen: home shows the new account's workspace
        driver.click("ll_login_new_account");
        assertEquals("LoginActivity", driver.describe());
        // Typing both fields, agreeing to the terms and binding logs the new account in alongside
        // the first.
        driver.type("login_phone_et", "13800000002").type("login_password", "Staff#2024").click("ll_agree_btn").click("login_bind_btn");
        assertEquals("MainActivity", driver.describe());
        // The new login's token belongs to the staff account.
        assertEquals("U00002", store().accountForToken(user.getToken()).getString("id"));
        assertTrue(driver.texts().containsAll(List.of("示例家政江宁分店", "13800000002")));

        // both are remembered; switching swaps the token and reloads the workspace
        driver.click("ll_switch_login_account");
        assertTrue(driver.texts().containsAll(List.of("13800000001", "13800000002")));
        // Tapping a remembered account switches the token to it and reloads the workspace, balance
        // included.
        driver.tap("13800000001");
        assertEquals("MainActivity", driver.describe());
        assertEquals("U00001", store().accountForToken(user.getToken()).getString("id"));
        assertTrue(driver.texts().containsAll(List.of("示例家政总店", "13800000001", "12345.00")));

        // edit mode: delete the other account and confirm
        driver.click("ll_switch_login_account").click("tv_edit");
        assertTrue(driver.texts().contains("删除"));
        View row = AppDriver.viewWithText(driver.view("rv_list"), "13800000002");
        // Walks up from the phone text to the row that is a direct child of the list, where its
        // delete control is.
        while (row.getParent() != driver.view("rv_list")) {
            row = (View) row.getParent();
        }
        row.findViewById(driver.id("rl_delete")).performClick();
        // Settles the deletion, then tapping edit again leaves edit mode.
        driver.settle().click("tv_edit");
        assertFalse(driver.texts().contains("13800000002"));
        // Only one account stays remembered after the deletion.
        assertEquals(1, com.caldabex.apparena.na.app.jlxt.manage.MuiltLoginAccountManager.getInstance().loadAllAccountInfo().size());
        // Deleting another account leaves the current login unchanged.
        assertEquals("U00001", store().accountForToken(user.getToken()).getString("id"));
    }

    @Test
    public void companyFooterShowsTheIcpNumber() {
        new AppDriver().login("13900000003", "Icp#2024");
        // The footer is the list's last row, so the list is scrolled to its end first.
        AppDriver driver = new AppDriver().launch().scrollToEnd();
        assertTrue(textsOf(driver.view("ll_list_container")).contains("备案号：粤ICP备2020135242号"));
    }

    @Test
    public void reviewAccountSeesATrimmedWorkspace() {
        // Logs in as the review account, whose workspace leaves out some apps.
        new AppDriver().login("13000000000demo", "Review#2024");
        AppDriver driver = new AppDriver().launch();
        scrollListTo(driver, 3);
        List<String> texts = textsOf(driver.view("ll_list_container"));
        // Both group rows checked here must be laid out, hence the scroll first.
        assertTrue(texts.toString(), texts.contains("简历设置") && !texts.contains("证书管理"));
        texts = textsOf(driver.scrollToEnd().view("ll_list_container"));
        assertTrue(texts.toString(), texts.contains("代客下单") && !texts.contains("保洁派单") && !texts.contains("做培训"));
        // The review account has no more menu at all.
        assertEquals(View.GONE, driver.view("iftv_more").getVisibility());
    }

    // ---- helpers ----

    private static Intent lastRn(AppDriver driver) {
        List<Intent> started = driver.started();
        // Searches started intents newest first and skips those without an RN page key, such as
        // native activities or outside intents.
        for (int i = started.size() - 1; i >= 0; i--) {
            if (started.get(i).getStringExtra(RNRunContainerActivity.PARAM_KEY) != null) {
                return started.get(i);
            }
        }
        // No RN page was started at all.
        return null;
    }

    private static String lastRnPage(AppDriver driver) {
        Intent intent = lastRn(driver);
        // Passes on null when no RN page was started.
        return intent == null ? null : intent.getStringExtra(RNRunContainerActivity.PARAM_KEY);
    }

    private static Bundle routeParam(Intent intent) {
        return intent.getBundleExtra(RNRunContainerActivity.PARAM_ROUTE_PARAM);
    }

    private static List<String> menuTexts() {
        // The newest popup window the application has shown; it must still be showing.
        PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu != null && menu.isShowing());
        return textsOf(menu.getContentView());
    }

    /** Taps 扫一扫 in the more menu and shows the scan screen a picture of that code. */
    private static void scan(AppDriver driver, String code) throws IOException {
        // the camera and storage were allowed before
        shadowOf(driver.app()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        driver.click("iftv_more");
        driver.tap("扫一扫");
        // Checking the scan screen here makes a permission prompt or a wrong route fail before the
        // picture is given.
        assertEquals("ScanKitActivity", driver.describe());
        driver.answer(qrPicture(code));
    }

    /** A picture of the QR code of that text (as another phone's screen shows it). */
    static File qrPicture(String text) throws IOException {
        // A temporary file, so each call gives a new picture.
        File file = File.createTempFile("code", ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // 300 by 300 pixels, written as lossless PNG; the quality argument does not affect
            // PNG.
            QRCodeUtil.createQRImage(text, 300, 300, 2).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The page the quick-entry banner shows now. */
    private static View bannerPage(AppDriver driver) {
        cn.bingoogolapple.bgabanner.BGABanner banner = (cn.bingoogolapple.bgabanner.BGABanner) driver.view("banner_guide_foreground");
        // The banner's first child is its ViewPager.
        androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) banner.getChildAt(0);
        // The banner's page views are indexed by the pager's current item.
        return banner.mViews.get(pager.getCurrentItem());
    }

    private static List<String> bannerPageTexts(AppDriver driver) {
        return textsOf(bannerPage(driver));
    }

    private static void tapBannerPage(AppDriver driver) {
        // Clicks the page view itself, which is what opens its target, then settles.
        bannerPage(driver).performClick();
        driver.settle();
    }

    /** Scrolls the workspace list so that its row at that position shows. */
    private static void scrollListTo(AppDriver driver, int position) {
        View list = driver.view("ll_list_container");
        // The list container holds the RecyclerView somewhere below it, found depth-first.
        androidx.recyclerview.widget.RecyclerView rv = findClass(list, androidx.recyclerview.widget.RecyclerView.class);
        ((androidx.recyclerview.widget.LinearLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        // Settling lets the list bind and lay out the newly shown rows.
        driver.settle();
    }

    private static <V extends View> V findClass(View view, Class<V> clazz) {
        // The view itself is checked before its children, so the first match in pre-order wins.
        if (clazz.isInstance(view)) {
            return clazz.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = findClass(((ViewGroup) view).getChildAt(i), clazz);
                if (found != null) {
                    return found;
                }
            }
        }
        // Nothing of that class under this view; callers then fail on the cast or null.
        return null;
    }

    /** The grid cell showing that app name. */
    private static View cellOf(AppDriver driver, String name) {
        View view = AppDriver.viewWithText(driver.view("ll_list_container"), name);
        // Walks up from the name text to the enclosing grid cell root.
        while (view.getId() != driver.id("ll_app_item_root")) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static List<String> textsOf(View view) {
        List<String> texts = new ArrayList<>();
        // Texts are collected in view-tree order, so lists can be compared in sequence.
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is INVISIBLE or GONE hides its whole subtree from the result.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so blank labels and icons add nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in their order in the parent.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
