package com.caldabex.apparena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.na.app.jlxt.developer.DeveloperManager;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/**
 * The aunt's resume page opened from the aunt list or an RN link, its photo/video preview, and the
 * aunt chooser.
 */
@RunWith(AppTestRunner.class)
public class AuntDetailTest {

    @BeforeClass
    public static void server() {
        AppDriver.startServer();
        // 徐桂芳 with a head photo, an introduction video, marks, certificates and a shown level
        AppDriver.server().store().updateRecord("aunts", "A00011", a -> {
            a.put("auntHeadPhoto", "https://img.example/a11.jpg");
            a.put("markList", List.of("爱干净", "守时"));
            a.put("photoVideo", JSON.parseObject("{\"introduceVideos\":[\"https://img.example/a11.mp4\"]}"));
            a.getJSONObject("skills").putAll(JSON.parseObject(
                    "{\"auntCert\":[\"家政服务员证\",\"健康证\"],\"salaryLevel\":\"LV2\",\"salaryLevelShowFlag\":\"1\"}"));
        });
    }

    private static AppDriver openXuGuifang() {
        new AppDriver().login("13800000001", "Passw0rd!");
        return new AppDriver().launch().tap("阿姨").tap("徐桂芳");
    }

    @Test
    public void openAnAuntFromTheList() {
        AppDriver driver = openXuGuifang();
        assertEquals("AuntDetailActivity", driver.describe());
        // the company's template 1: head with state, name and level, ages, jobs and marks; the
        // qualification grid with the verified id card and the certificates
        List<String> texts = driver.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("阿姨详情", "徐桂芳 中级(6500)", "待岗", "已认证",
                "安徽滁州 | 44岁 | 6年经验", "日常保洁", "钟点工", "爱干净", "资质认证", "身份证已核实", "家政服务员证", "健康证")));
        // the basic information, further down
        ((View) driver.view("ll_section_container").getParent()).scrollTo(0, 5000);
        texts = driver.settle().texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("基本信息", "性别:", "女", "年龄:", "44岁", "学历:", "初中", "求职意向:", "日常保洁、钟点工")));

        // bottom buttons of the shop's own aunt: share (a share record) and edit (the editor for her)
        assertFalse(texts.contains("反馈"));
        assertTrue(driver.click("stv_share").texts().containsAll(List.of("详版简历", "简版简历")));
        assertEquals("A00011", AppDriver.server().store().records("auntShareRecords").get(0).getString("auntId"));
        driver.dialog().dismiss();
        driver.click("stv_edit");
        List<android.content.Intent> started = driver.started();
        assertEquals("A00011", started.get(started.size() - 1).getStringExtra("auntId"));
        assertTrue(driver.describe(), driver.describe().startsWith("AuntEditActivity"));
    }

    @Test
    public void anotherShopsAuntOpenedFromRnTakesFeedback() {
        AppDriver driver = new AppDriver().login("13800000001", "Passw0rd!").click("ll_goto_statistics_aunt");
        // the bundle's link: dataSource 2 (another shop's aunt) and the order as pageParam
        RnJs.call(driver, "BMRNKitNativeRoute", "openUri",
                "{\"urlSchema\":\"/jzj/AuntDetail\",\"params\":{\"auntId\":\"A00011\",\"dataSource\":2,\"pageParam\":{\"orderId\":\"CO1\"}}}");
        assertEquals("AuntDetailActivity", driver.describe());
        assertFalse(driver.view("stv_edit").isShown());
        driver.click("stv_feedback").tap("阿姨联系不上").click("stv_ok").settle();
        assertEquals("反馈成功", driver.toast());
        JSONObject feedback = AppDriver.server().store().records("collaOrderFeedbacks").get(0);
        assertEquals("CO1 2", feedback.getString("orderId") + " " + feedback.getString("feedback"));
    }

    @Test
    public void headPhotoOpensTheVideoAndPhotoPreview() {
        AppDriver driver = openXuGuifang().click("iv_head_photo");
        assertEquals("AuntPhotoPreviewActivity", driver.describe());
        assertTrue(driver.texts().containsAll(List.of("个人展示", "视频", "头像")));
        // the video page plays her introduction video
        PlayerView playerView = (PlayerView) driver.view("player_view");
        assertEquals("https://img.example/a11.mp4", playerView.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        // swiped to 头像: her head photo
        driver.swipe("vp_page_container", true);
        ViewPager images = (ViewPager) driver.view("viewPager");
        assertEquals(1, images.getAdapter() == null ? 0 : images.getAdapter().getCount());
        assertEquals("AuntDetailActivity", driver.click("ll_close").describe());

        // without a video the head photo opens in the image viewer
        AppDriver.server().store().updateRecord("aunts", "A00011", a -> a.remove("photoVideo"));
        driver.back().tap("徐桂芳").click("iv_head_photo");
        assertEquals("ImagePreviewActivity", driver.describe());
        assertEquals(List.of("1/1"), driver.texts());
    }

    @Test
    public void chooserReturnsTheChosenAunts() {
        new AppDriver().login("13800000001", "Passw0rd!");
        AppDriver driver = new AppDriver().launch();
        // the developer entry "test_na://AuntChoose" (mode 4: several aunts)
        DeveloperManager.getInstance().handlerTestAction("test_na://AuntChoose", null);
        Activity chooser = driver.settle().current();
        List<String> texts = driver.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("匹配家政员", "最近更新", "最新添加", "距离最近", "徐桂芳", "确定")));
        assertFalse(texts.contains("新增"));
        // newest added first
        assertEquals("胡小琴", driver.tap("最新添加").texts().get(7));
        // search by name, choose by the icon, then by the row
        assertEquals("李桂兰", driver.type("et_input_key", "李").texts().get(7));
        assertTrue(driver.click("ift_choose_icon").texts().contains("确定(1)"));
        driver.type("et_input_key", "").tap("胡小琴");
        assertTrue(driver.texts().contains("确定(2)"));

        driver.click("tv_choose_ok");
        assertEquals("MainActivity", driver.describe());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        List<JSONObject> chosen = JSON.parseArray(shadowOf(chooser).getResultIntent().getStringExtra("AuntList"), JSONObject.class);
        assertEquals("A00002", chosen.get(0).getString("id"));
        assertEquals("A00015", chosen.get(1).getString("id"));
    }
}
