package com.caldabex.apparena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.rn.manager.RNRunContainerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import stubserver.Reply;

/**
 * The aunt tab: its three list pages with counts, job-type / shop filters and sort, the aunt
 * search, calling / opening / adding an aunt, sharing a resume, the ad band and the settings entry.
 */
@RunWith(AppTestRunner.class)
public class AuntTest {

    @BeforeClass
    public static void server() {
        AppDriver.startServer();
    }

    private static AppDriver auntTab() {
        return new AppDriver().login("13800000001", "Passw0rd!").restart().tap("阿姨");
    }

    /** The count shown after a tab's title. */
    private static String countAfter(AppDriver driver, String title) {
        List<String> texts = driver.texts();
        return texts.get(texts.indexOf(title) + 1);
    }

    /** Taps the view with that text on the dialog (or page) even where the small screen cuts it off. */
    private static AppDriver press(AppDriver driver, String text) {
        View view = AppDriver.viewWithText(driver.dialog() != null ? driver.dialog().getWindow().getDecorView()
                : driver.current().getWindow().getDecorView(), text);
        assertNotNull("no " + text + " on " + driver.describe(), view);
        while (!view.performClick() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return driver.settle();
    }

    private static String clipboard(AppDriver driver) {
        ClipData clip = ((ClipboardManager) driver.app().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        return clip == null ? null : String.valueOf(clip.getItemAt(0).getText());
    }

    private static Intent lastStarted(AppDriver driver) {
        List<Intent> started = driver.started();
        return started.get(started.size() - 1);
    }

    @Test
    public void threeListPagesShowTheirCountsAndRows() {
        AppDriver driver = auntTab();
        // the custom tabs: title, count (15 aunts, 5 followed by U00001, 10 entered by U00001)
        assertEquals("15", countAfter(driver, "全部"));
        assertEquals("5", countAfter(driver, "我收藏的"));
        assertEquals("10", countAfter(driver, "我录入的"));
        // newest update first: 徐桂芳, verified, her state and her age / experience / home
        List<String> texts = driver.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("徐桂芳", "已认证", "待岗", "44岁 | 6年经验 | 安徽滁州人")));

        // the favourites page: the followed aunts only, 王秀英 carrying the follow star
        texts = driver.tap("我收藏的").texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("王秀英", "★", "上户中")));
        assertEquals(6, driver.listRows());

        // a new aunt entered by the user shows in the count after a refresh
        JSONObject aunt = JSONObject.parseObject("{\"companyId\":\"G00000\",\"shopId\":\"S00001\",\"addUserId\":\"U00001\","
                + "\"jobStatus\":\"待岗\",\"identity\":{\"name\":\"钱美玲\"},\"followAccountIds\":[]}");
        aunt.put("updateTime", System.currentTimeMillis());
        aunt.put("addTime", System.currentTimeMillis());
        AppDriver.server().store().addRecord("aunts", aunt);
        driver.tap("我录入的").pull().settle();
        assertEquals("11", countAfter(driver, "我录入的"));
        assertTrue(driver.texts().contains("钱美玲"));
    }

    @Test
    public void aFailedRefreshKeepsTheRowsShown() {
        AppDriver driver = auntTab();
        int rows = driver.listRows();
        try {
            AppDriver.server().route("POST", "/b/aunt/list", r -> Reply.fail(500, "服务繁忙"));
            driver.pull().settle();
            assertEquals(rows, driver.listRows());
            assertTrue(driver.texts().toString(), driver.texts().contains("徐桂芳"));
        } finally {
            AppDriver.startServer();
        }
    }

    @Test
    public void jobTypeAndShopFiltersAndSortNarrowTheLists() {
        AppDriver driver = auntTab();
        // job type: the dictionary's categories (cateId 11) in a drop-down
        driver.click("ll_filter_cate");
        assertTrue(driver.texts().containsAll(List.of("全部类型", "月嫂", "育儿嫂", "深度保洁")));
        driver.tap("育儿嫂");
        assertTrue(driver.texts().contains("育儿嫂"));
        long nannies = AppDriver.server().store().records("aunts").stream()
                .filter(a -> a.getJSONArray("jobIntensionsList").contains("育儿嫂")).count();
        assertEquals(String.valueOf(nannies), countAfter(driver, "全部"));

        // the first tab tapped again: the shops; the chosen one names the tab
        driver.tap("全部");
        assertEquals(List.of("全部", "示例家政总店", "示例家政江宁分店"), driver.texts());
        driver.tap("示例家政江宁分店");
        assertEquals("1", countAfter(driver, "示例家政江宁分店"));
        assertTrue(driver.texts().contains("胡小琴"));

        // back to all types and all shops
        driver.click("ll_filter_cate").tap("全部类型");
        driver.tap("示例家政江宁分店").tap("全部");
        assertEquals("15", countAfter(driver, "全部"));

        // sort: update time (rows say "更新") -> add time (rows say "创建") -> distance -> update time
        assertTrue(driver.texts().stream().anyMatch(t -> t.endsWith("更新")));
        driver.click("ll_sort");
        assertTrue(driver.texts().toString(), driver.texts().stream().anyMatch(t -> t.endsWith("创建")));
        driver.click("ll_sort").click("ll_sort");
        assertTrue(driver.texts().stream().anyMatch(t -> t.endsWith("更新")));
    }

    @Test
    public void filterPagesChoiceNarrowsTheListsAndIsHandedBackNextTime() {
        AppDriver driver = auntTab();
        String choice = "{\"jobStatus\":{\"text\":\"待岗\"},\"education\":{\"text\":\"初中\"}}";
        driver.click("ll_filter");
        RnJs.call(driver, "micro", "closeAndReturnParam", JSONObject.toJSONString(java.util.Map.of("value", choice)));
        // 徐桂芳 and 马丽娟 are the waiting aunts of junior-school education; one of them followed
        assertEquals("2", countAfter(driver, "全部"));
        assertEquals("1", countAfter(driver, "我收藏的"));
        // the two rows and the footer
        assertEquals(3, driver.listRows());
        // the filter page shows the last choice; an empty one lists all again
        driver.click("ll_filter");
        assertEquals(choice, lastStarted(driver).getBundleExtra(RNRunContainerActivity.PARAM_ROUTE_PARAM).getString("requestParam"));
        RnJs.call(driver, "micro", "closeAndReturnParam", "{\"value\":\"{}\"}");
        assertEquals("15", countAfter(driver, "全部"));
    }

    @Test
    public void searchFindsAuntsByNameAndKeepsTheHistory() {
        AppDriver driver = auntTab().tap("搜索姓名/手机号");
        assertEquals("JZJPubSearchActivity", driver.describe());
        assertTrue(driver.texts().containsAll(List.of("[请输入姓名或手机号]", "暂无历史搜索")));

        List<String> texts = driver.type("et_input_key", "李").texts();
        assertTrue(texts.toString(), texts.contains("李桂兰"));
        assertTrue(texts.toString(), texts.stream().allMatch(t -> !t.equals("王秀英")));
        // by phone
        assertTrue(driver.type("et_input_key", "").type("et_input_key", "13900000101").texts().contains("王秀英"));

        // the keyword is kept; tapping it searches again
        driver.back().tap("搜索姓名/手机号");
        assertTrue(driver.texts().toString(), driver.texts().contains("李"));
        assertTrue(driver.tap("李").texts().contains("李桂兰"));
    }

    @Test
    public void callOpenAndAddAnAunt() {
        AppDriver driver = auntTab();
        driver.click("stv_call_phone");
        Intent dial = lastStarted(driver);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000111", dial.getDataString());

        // the row opens the aunt's detail (/jzj/AuntDetail) with her id
        driver.tap("徐桂芳");
        assertEquals("A00011", lastStarted(driver).getStringExtra("auntId"));
        assertTrue(driver.describe(), driver.describe().startsWith("AuntDetailActivity"));
        driver.back();

        driver.tap("添加");
        assertTrue(driver.describe(), driver.describe().startsWith("AuntEditActivity"));
    }

    @Test
    public void shareAnAuntsResume() {
        AppDriver driver = auntTab();
        driver.click("stv_share");
        assertTrue(driver.texts().containsAll(List.of("详版简历", "简版简历", "截图分享")));
        assertEquals(1, AppDriver.server().store().records("auntShareRecords").size());
        // the simple card shows the aunt
        driver.tap("简版简历");
        assertNotNull(AppDriver.viewWithText(driver.dialog().getWindow().getDecorView(), "徐桂芳 安徽滁州 44岁 初中"));

        // copy link: the aunt's text with a short link of the resume page
        press(driver, "复制简历\n链接");
        String copied = clipboard(driver);
        assertTrue(copied, copied.startsWith("徐桂芳阿姨,今年44岁,有6年的日常保洁,钟点工工作经验") && copied.contains("链接https://s.cdn-host.example/"));
        String longUrl = AppDriver.server().store().records("shortUrls").get(0).getString("url");
        String recordId = AppDriver.server().store().records("auntShareRecords").get(0).getString("id");
        assertTrue(longUrl, longUrl.startsWith("https://static.cdn-host.example/bmht/auntResume_1.0.0.html?source=app&auntId=A00011&")
                && longUrl.endsWith("&shareRecordId=" + recordId));
        assertEquals(null, driver.dialog());

        // SMS to the aunt's phone with the same text
        // the last of the link buttons, past the screen's edge
        ((androidx.recyclerview.widget.RecyclerView) driver.click("stv_share").view("rv_share_url_list")).scrollToPosition(5);
        press(driver.settle(), "短信\n");
        Intent sms = lastStarted(driver);
        assertEquals("smsto:13900000111", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("https://s.cdn-host.example/"));

        // the poster (the detail card's picture) saved to the album
        ((androidx.recyclerview.widget.RecyclerView) driver.click("stv_share").view("rv_share_image_list")).scrollToPosition(3);
        press(driver.settle(), "下载海报\n");
        assertEquals("下载海报成功", driver.toast());

        // link to WeChat Moments: the resume text is copied, the link goes to WeChat
        press(driver.click("stv_share"), "微信朋友圈\n");
        assertTrue(clipboard(driver).startsWith("姓名：徐桂芳阿姨\n籍贯：安徽省\n"));
        assertEquals("com.tencent.mm", lastStarted(driver).getPackage());
        // the mini-program card of her resume, to a WeChat chat
        press(driver.click("stv_share"), "分享小程序\n到微信");
        assertTrue(lastStarted(driver).getStringExtra(Intent.EXTRA_TEXT).contains("pages/aunt/auntDetail?source=app&auntId=A00011&"));
    }

    @Test
    public void adBandAndSettingsEntry() {
        AppDriver driver = auntTab();
        // the band of position 13 loaded, so the app bar grew to hold it
        assertEquals(1, ((ViewGroup) driver.view("ll_adv_container")).getChildCount());
        assertTrue(driver.view("abl_container").getLayoutParams().height > 0);
        int before = driver.started().size();
        driver.click("ll_setting");
        assertTrue(driver.describe() + driver.started(), driver.started().size() > before);
    }
}
