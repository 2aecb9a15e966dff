/*
 * Exercises the cleaning tab's four sub-pages and its add menu through AppDriver against the stub
 * server, on a screen 1000 dp high set by the class's Config. Hidden tabs and pages hold views
 * with the same id names, so the helpers look only at views that are shown and have a visible
 * rectangle: shown(), click() and type() by id, tapIn() inside one container, and popupTexts() and
 * tapInPopup() in the latest PopupWindow. Tests read visible texts, list row counts and the last
 * started intent; RN pages are recognised by "RN" in their class name. Schedule bars are read by
 * reflection from each SchedulingTimeLineView.
 */
package com.caldabex.apparena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The cleaning tab (保洁): its four pages 派工单 / 排班表 / 订单 / 客户 and the add menu.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CleaningTest {

    @BeforeClass
    public static void server() {
        AppDriver.startServer();
    }

    /**
     * Logs in on one driver, then launches the app on a new one and opens the 保洁 tab.
     */
    private static AppDriver cleaningTab() {
        new AppDriver().login("13800000001", "Passw0rd!");
        return new AppDriver().launch().tap("保洁");
    }

    @Test
    public void subTabsSwitchAndTheAddMenuOpensItsPagesThenTheShownPageRefreshes() {
        AppDriver driver = cleaningTab();
        // On the 派工单 page the four states 2, 4, 4 and 1 add up to the 11 of 全部(11).
        assertTrue(driver.texts().toString(), driver.texts().contains("全部(11)"));
        assertTrue(tapIn(driver, "ctl_nav", "排班表").texts().contains("徐桂芳"));
        assertTrue(tapIn(driver, "ctl_nav", "订单").texts().contains("全部(8)"));
        assertTrue(tapIn(driver, "ctl_nav", "客户").texts().contains("吴先生"));

        // each entry of the add menu opens its page; back on the tab, the shown page reloads
        String[][] entries = {{"代客下单", "ValetOrder"}, {"添加服务项目", "AddServiceItem"}, {"查看服务项目", "ViewService"}};
        // For each entry, the menu must list its three items in this order; tapping one opens the
        // RN page with that key, and back returns to the tab.
        for (String[] entry : entries) {
            click(driver, "ll_add");
            assertEquals(List.of("代客下单", "添加服务项目", "查看服务项目"), popupTexts());
            tapInPopup(driver, entry[0]);
            assertEquals(entry[1], lastRnPage(driver).getStringExtra("key"));
            driver.back();
        }
        // The customer is added only to the store, so the customers page, the last sub-page
        // chosen, does not show it until it reloads.
        addCustomer("CU100", "郑女士");
        assertFalse(driver.texts().contains("郑女士"));
        click(driver, "ll_add");
        tapInPopup(driver, "添加服务项目");
        driver.back();
        // After returning from the add-service page the customers page reloads. The new customer
        // has addTime now, so it is first and appears three texts after the search hint.
        assertEquals("郑女士", driver.texts().get(driver.texts().indexOf("[请输入客户姓名/手机号]") + 3));

        // a return that set no refresh leaves the page as it was
        addCustomer("CU101", "冯先生");
        // Leaving through 首页 and coming back is not such a return, so the page keeps its old rows.
        driver.tap("首页").tap("保洁");
        assertFalse(driver.texts().contains("冯先生"));
    }

    @Test
    public void workOrdersCountPerStateFilterSearchAndOpenTheirDetail() {
        AppDriver driver = cleaningTab();
        List<String> texts = driver.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("全部(11)", "待派工(2)", "已派工(4)", "服务完成(4)", "未设提成(1)", "已取消(1)")));
        // newest service time first
        assertEquals("工单号：GD000110", texts.get(texts.indexOf("已取消(1)") + 2));

        // The 3 rows are the two pending orders plus the list's footer.
        touch(driver, "待派工(2)");
        assertEquals(3, driver.listRows());
        assertTrue(driver.texts().containsAll(List.of("工单号：GD000110", "工单号：GD000105")));
        touch(driver, "未设提成(1)");
        assertTrue(driver.texts().contains("工单号：GD000104"));

        // The search by customer name recounts every state tab: 0 + 2 + 1 gives 全部(3).
        click(type(driver, "et_search", "周女士"), "tv_search_btn");
        assertTrue(driver.texts().toString(), driver.texts().containsAll(List.of("全部(3)", "待派工(0)", "已派工(2)", "服务完成(1)", "未设提成(1)")));
        touch(driver, "全部(3)");
        // The 4 rows are the three matches plus the footer.
        assertEquals(4, driver.listRows());

        driver.tap("工单号：GD000109");
        Intent detail = lastRnPage(driver);
        assertEquals("WorkOrderDetail", detail.getStringExtra("key"));
        // Row GD000109 opens WorkOrderDetail with its record id W009.
        assertEquals("W009", detail.getBundleExtra("param").get("id"));
        driver.back();
        click(type(driver, "et_search", "GD000103"), "tv_search_btn");
        assertTrue(driver.texts().contains("全部(1)"));
        // The single row left by the GD000103 search dials its customer's phone.
        click(driver, "stv_call_phone");
        assertEquals("tel:13700000305", last(driver).getDataString());
    }

    @Test
    public void scheduleShowsFourteenDaysTimelinesSearchFilterAndAPersonsOrders() {
        AppDriver driver = tapIn(cleaningTab(), "ctl_nav", "排班表");
        ViewPager days = (ViewPager) driver.view("vp_day_list");
        // The pager holds 14 pages, one for each day.
        assertEquals(14, days.getAdapter().getCount());
        List<String> texts = driver.texts();
        // Day labels are padded with spaces and name the weekday from the device calendar through
        // week().
        assertTrue(texts.toString(), texts.contains(" 今天(" + week(0) + ") ") && texts.contains(" 明天(" + week(1) + ") "));
        // people with work that day first, each with a bar per order on the 6:00-21:00 line
        assertTrue(texts.indexOf("孙晓燕") < texts.indexOf("王秀英"));
        assertEquals(List.of("9:00-12:00 赵女士"), bars(driver, 0));
        assertEquals(List.of("14:00-17:00 周女士"), bars(driver, 1));

        // Swiping the pager moves to the next day, whose bars differ.
        driver.swipe("vp_day_list", true);
        assertEquals(List.of("10:00-12:00 李先生"), bars(driver, 0));
        assertEquals(List.of("15:00-18:00 周女士"), bars(driver, 1));

        // Touching a person opens a dialog with that day's orders: time, service, customer and
        // address.
        touch(driver, "徐桂芳");
        List<String> popup = driver.texts();
        assertTrue(driver.describe() + popup, popup.toString().contains("徐桂芳(") && popup.contains("15:00-18:00")
                && popup.contains("日常保洁") && popup.contains("周女士") && popup.contains("胜太路66号"));
        click(driver, "tv_close");
        assertEquals(null, driver.dialog());

        // by a person's name, or by the phone of a customer of that day
        click(type(driver, "et_search", "孙晓"), "tv_search_btn");
        // The 2 rows are one person plus the footer.
        assertEquals(2, driver.listRows());
        assertTrue(driver.texts().contains("孙晓燕"));
        // A customer's phone finds the person serving that customer that day.
        click(type(driver, "et_search", "13700000305"), "tv_search_btn");
        assertEquals(2, driver.listRows());
        assertEquals(List.of("15:00-18:00 周女士"), bars(driver, 0));
        // The empty search clears the keyword before the store is changed.
        click(type(driver, "et_search", ""), "tv_search_btn");

        // an order wholly before 6:00 draws no bar (not one from 6:00 back to 5:30)
        long start = AppDriver.server().store().record("cleanServiceOrders", "W009").getLongValue("serviceTime");
        // Moves W009 to start 10 h earlier and end 9.5 h after its old start, a 30-minute order. A
        // 15:00 order becomes 5:00-5:30, which lies wholly before the 6:00 start of the line.
        AppDriver.server().store().updateRecord("cleanServiceOrders", "W009", w -> w.fluentPut("serviceTime", start - 10 * 3600_000L).fluentPut("serviceEndTime", start - 9 * 3600_000L - 1800_000L));
        // The empty search reloads the list, so the changed order is read again.
        click(type(driver, "et_search", ""), "tv_search_btn");
        assertEquals(List.of(), bars(driver, 1));
        // Restores the start and sets the end 3 h after it.
        AppDriver.server().store().updateRecord("cleanServiceOrders", "W009", w -> w.fluentPut("serviceTime", start).fluentPut("serviceEndTime", start + 3 * 3600_000L));

        // the filter page answers with the chosen conditions: people in 江宁区 without work
        click(driver, "ll_filter");
        Intent filter = lastRnPage(driver);
        assertEquals("MulitFilter", filter.getStringExtra("key"));
        assertEquals("ScheduleTable", filter.getBundleExtra("param").get("filterType"));
        answer(driver, "{\"auntAddress\":{\"province\":\"江苏省\",\"city\":\"南京市\",\"district\":\"江宁区\"},"
                + "\"state\":{\"text\":\"无排班\",\"value\":\"0\"}}");
        texts = driver.texts();
        // The 5 rows are the four people without work in 江宁区 plus the footer.
        assertEquals(5, driver.listRows());
        assertTrue(texts.toString(), texts.containsAll(List.of("孙晓燕", "马丽娟", "朱翠兰", "胡小琴")) && !texts.contains("徐桂芳"));
    }

    @Test
    public void ordersCountPerStateFilterSearchAndOpenTheirDetail() {
        AppDriver driver = tapIn(cleaningTab(), "ctl_nav", "订单");
        List<String> texts = driver.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("全部(8)", "新订单(2)", "待支付(2)", "已支付(3)", "已完成(2)", "已取消(1)")));
        // newest first, with its new mark, service orders and the paid sum in yuan
        assertEquals("深度保洁 全屋", texts.get(texts.indexOf("已取消(1)") + 1));
        assertEquals("新", texts.get(texts.indexOf("已取消(1)") + 2));

        touch(driver, "已支付(3)");
        // The 4 rows are the three paid orders plus the footer.
        assertEquals(4, driver.listRows());
        texts = driver.texts();
        // The paid sum is shown in yuan with two decimals.
        assertTrue(texts.toString(), texts.contains("日常保洁 3小时×8次") && texts.contains("服务单：3笔  已用：1/8")
                && texts.contains("实付：¥880.00") && !texts.contains("深度保洁 全屋"));

        // the search keeps the chosen state and recounts
        click(type(driver, "et_search", "13700000301"), "tv_search_btn");
        texts = driver.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("全部(2)", "待支付(0)", "已支付(1)", "已完成(1)", "日常保洁 3小时×4次")));
        // An empty state shows 暂无数据 instead of rows.
        assertTrue(touch(driver, "待支付(0)").texts().contains("暂无数据"));
        touch(driver, "已完成(1)").tap("擦玻璃 全屋");
        Intent detail = lastRnPage(driver);
        assertEquals("OrderDetail", detail.getStringExtra("key"));
        // The completed row opens OrderDetail with its record id CO007.
        assertEquals("CO007", detail.getBundleExtra("param").get("id"));
    }

    @Test
    public void clientsSortSearchCallOrderForThemAndOpenTheirDetail() {
        AppDriver driver = tapIn(cleaningTab(), "ctl_nav", "客户");
        List<String> texts = driver.texts();
        // newest first by default; by last purchase the buyer of yesterday comes first
        assertEquals("吴先生", texts.get(texts.indexOf("购买时间") + 1));
        assertTrue(texts.toString(), texts.contains("余额：80.00") && texts.contains("余额：0.00") && texts.contains("套餐：3"));
        // Sorting by 购买时间 puts the latest buyer, 李先生, first; 注册时间 restores the order by
        // registration.
        driver.tap("购买时间");
        texts = driver.texts();
        assertEquals("李先生", texts.get(texts.indexOf("购买时间") + 1));
        texts = driver.tap("注册时间").texts();
        assertEquals("吴先生", texts.get(texts.indexOf("购买时间") + 1));

        click(type(driver, "et_search", "钱"), "tv_search_btn");
        // The 2 rows are the one match plus the footer.
        assertEquals(2, driver.listRows());
        assertTrue(driver.texts().contains("13700000302\n江苏省南京市江宁区天元中路88号12栋1102"));
        click(driver, "stv_call_phone");
        assertEquals("tel:13700000302", last(driver).getDataString());
        // Ordering for the customer opens ValetOrder with the customer's id, CU002.
        click(driver, "stv_proxy_clue_create_order");
        Intent valet = lastRnPage(driver);
        assertEquals("ValetOrder", valet.getStringExtra("key"));
        assertEquals("CU002", valet.getBundleExtra("param").get("id"));
        driver.back().tap("钱先生");
        Intent client = lastRnPage(driver);
        assertEquals("ClientDetail", client.getStringExtra("key"));
        assertEquals("CU002", client.getBundleExtra("param").get("id"));
    }

    // ---- helpers ----

    private static void addCustomer(String id, String name) {
        // A customer of the same company with zero balance, packages and coupons. The id and name
        // come from the arguments, and addTime is now, so it sorts as the newest.
        JSONObject customer = JSON.parseObject("{\"companyId\":\"G00000\",\"phone\":\"13700000399\",\"balance\":0,"
                + "\"packageNum\":0,\"couponNum\":0}");
        customer.put("id", id);
        customer.put("name", name);
        customer.put("addTime", System.currentTimeMillis());
        AppDriver.server().store().addRecord("cleanCustomers", customer);
    }

    /** Taps the shown text inside the view with that id (the same text can show elsewhere). */
    private static AppDriver tapIn(AppDriver driver, String idName, String text) {
        // Only the container's subtree is searched, so the same text elsewhere on the page is not
        // matched.
        View view = AppDriver.viewWithText(driver.view(idName), text);
        if (view == null) {
            throw new IllegalArgumentException("no \"" + text + "\" in " + idName);
        }
        // performClick returns false when a view has no click listener, so the loop climbs to
        // parents until one handles the click. It stops at the root, whose parent is not a View.
        while (!view.performClick() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return driver.settle();
    }

    /** The shown view with that id name (hidden tabs and pages hold views of the same names). */
    private static View shown(AppDriver driver, String idName) {
        // A shown dialog takes precedence over the activity's window.
        View root = driver.dialog() != null ? driver.dialog().getWindow().getDecorView() : driver.current().getWindow().getDecorView();
        // driver.id turns the id name into its resource id.
        View view = shown(root, driver.id(idName));
        if (view == null) {
            throw new IllegalArgumentException("no shown " + idName + " on " + driver.describe());
        }
        return view;
    }

    /**
     * Depth-first, parent before children. A subtree is skipped when it is not shown or
     * getGlobalVisibleRect finds no visible part. The first match in child order wins.
     */
    private static View shown(View view, int id) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static AppDriver click(AppDriver driver, String idName) {
        // This throws IllegalArgumentException when no shown view has that id.
        View view = shown(driver, idName);
        while (!view.performClick() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return driver.settle();
    }

    private static AppDriver type(AppDriver driver, String idName, String text) {
        ((android.widget.EditText) shown(driver, idName)).setText(text);
        // Settles for 200 after the text changes, so listeners of the field can react.
        return driver.settle(200);
    }

    /** Touches the shown text as a finger does (lists and strips that take taps by touch). */
    private static AppDriver touch(AppDriver driver, String text) {
        // Delegates to driver.tap.
        return driver.tap(text);
    }

    private static View findShown(View view, String text) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findShown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The latest PopupWindow recorded by Robolectric's shadow application; it must exist and be
     * showing.
     */
    private static PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no menu shown " + popup + " " + (popup != null && popup.isShowing()), popup != null && popup.isShowing());
        return popup;
    }

    private static List<String> popupTexts() {
        List<String> texts = new ArrayList<>();
        collect(popup().getContentView(), texts);
        return texts;
    }

    /**
     * Subtrees that are INVISIBLE or GONE are skipped. Non-empty texts are collected in child
     * order, except from IconFontTextView, so the menu's labels come out as a plain ordered list.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && !view.getClass().getSimpleName().equals("IconFontTextView")) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void tapInPopup(AppDriver driver, String text) {
        // The text must exist in the popup; otherwise view is null and the loop throws.
        View view = AppDriver.viewWithText(popup().getContentView(), text);
        while (!view.performClick() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        driver.settle();
    }

    private static Intent last(AppDriver driver) {
        return driver.started().get(driver.started().size() - 1);
    }

    private static Intent lastRnPage(AppDriver driver) {
        Intent intent = last(driver);
        // The started intent must name a component whose class name contains "RN".
        assertTrue(intent.toString(), intent.getComponent() != null && intent.getComponent().getClassName().contains("RN"));
        return intent;
    }

    /** The RN filter page closes with its answer, which the home page then receives. */
    private static void answer(AppDriver driver, String rnReturnParam) {
        // The JSON answer is wrapped as the string value of the field value, which is the form
        // closeAndReturnParam takes.
        RnJs.call(driver, "micro", "closeAndReturnParam", new JSONObject().fluentPut("value", rnReturnParam).toJSONString());
    }

    private static String week(int daysFromToday) {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, daysFromToday);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; minus 1 it indexes the seven
        // characters, so 1 gives 日 and 7 gives 六.
        return "周" + "日一二三四五六".charAt(day.get(java.util.Calendar.DAY_OF_WEEK) - 1);
    }

    /** The bars the row-th timeline of the shown day draws, as "H:mm-H:mm text". */
    @SuppressWarnings("unchecked")
    private static List<String> bars(AppDriver driver, int row) {
        // The ViewPager keeps neighbouring pages as children; the last child that is shown with a
        // visible rectangle is taken as the current day.
        List<View> lines = new ArrayList<>();
        ViewPager days = (ViewPager) driver.view("vp_day_list");
        View day = null;
        for (int i = 0; i < days.getChildCount(); i++) {
            View child = days.getChildAt(i);
            if (child.isShown() && child.getGlobalVisibleRect(new android.graphics.Rect())) {
                day = child;
            }
        }
        // Timelines are collected in tree order, and row picks one of them; it throws if there are
        // fewer.
        timelines(day, lines);
        List<String> out = new ArrayList<>();
        try {
            // The bars are read by reflection from the private list of the timeline view and from
            // public fields of each bar. Minutes are padded to two digits and hours are not,
            // giving forms such as "9:00-12:00 赵女士".
            Field field = lines.get(row).getClass().getDeclaredField("mSchedulingTimeLineDataList");
            field.setAccessible(true);
            for (Object bar : (List<Object>) field.get(lines.get(row))) {
                Class<?> c = bar.getClass();
                out.add(c.getField("startHour").get(bar) + ":" + String.format("%02d", (Integer) c.getField("startMinute").get(bar))
                        + "-" + c.getField("endHour").get(bar) + ":" + String.format("%02d", (Integer) c.getField("endMinute").get(bar))
                        + " " + c.getField("text").get(bar));
            }
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an AssertionError, so the test fails on it.
            throw new AssertionError(e);
        }
        return out;
    }

    private static void timelines(View view, List<View> out) {
        // Timelines are matched by simple class name.
        if (view.getClass().getSimpleName().equals("SchedulingTimeLineView")) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                timelines(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
