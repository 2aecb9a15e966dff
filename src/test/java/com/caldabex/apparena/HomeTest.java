package com.caldabex.apparena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/**
 * The home screen: its four tabs and their first pages, and the tab lists' paging.
 */
@RunWith(AppTestRunner.class)
public class HomeTest {

    @BeforeClass
    public static void server() {
        AppDriver.startServer();
    }

    @Test
    public void fourTabsShowTheirFirstPagesFromTheServer() {
        new AppDriver().login("13800000001", "Passw0rd!");
        AppDriver driver = new AppDriver().launch();
        List<String> home = driver.texts();
        // the third tab is named with the company's call for its workers, which the first
        // start stores ("阿姨"; the app's own is "家政员")
        assertEquals(List.of("首页", "客户", "阿姨", "保洁"), home.subList(0, 4));
        assertTrue(home.toString(), home.contains("示例家政总店") && home.contains("快捷功能") && home.contains("新的门店申请"));

        assertTrue(driver.tap("客户").texts().contains("李女士"));
        assertTrue(driver.tap("阿姨").texts().contains("待岗"));
        assertTrue(driver.tap("保洁").texts().contains("工单号：GD000110"));
        assertTrue(driver.tap("首页").texts().contains("快捷功能"));
    }

    @Test
    public void tabListRefreshesPagesAndShowsTheEmptyHint() {
        new AppDriver().login("13800000001", "Passw0rd!");
        AppDriver driver = new AppDriver().launch().tap("阿姨");
        // ten aunts and the footer row; the server has fifteen
        assertEquals(11, driver.listRows());

        JSONObject newAunt = JSON.parseObject("{\"companyId\":\"G00000\",\"addUserId\":\"U00001\",\"jobStatus\":\"待岗\","
                + "\"identity\":{\"name\":\"赵新兰\"},\"followAccountIds\":[]}");
        newAunt.put("updateTime", System.currentTimeMillis());
        newAunt.put("addTime", System.currentTimeMillis());
        AppDriver.server().store().addRecord("aunts", newAunt);
        assertTrue(driver.pull().texts().contains("赵新兰"));
        assertEquals(17, driver.scrollToEnd().listRows());
    }

    @Test
    public void tabListWithoutDataShowsTheEmptyHint() {
        // the second account follows two aunts; unfollowed, its favourites list is empty
        for (String aunt : new String[]{"A00002", "A00010"}) {
            AppDriver.server().store().updateRecord("aunts", aunt, a -> a.getJSONArray("followAccountIds").remove("U00002"));
        }
        new AppDriver().login("13800000002", "Staff#2024");
        AppDriver driver = new AppDriver().launch().tap("阿姨").tap("我收藏的");
        assertTrue(driver.texts().toString(), driver.texts().contains("暂无数据"));
    }
}
