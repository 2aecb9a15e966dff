/*
 * Drives the logged-in app through its client tab against a stub server, and checks what the
 * screens show, which intents they start and which records the server stores. Each test goes
 * through clueTab to log in, launch the app and open the tab. It then works on views directly:
 * list finds the clue RecyclerView, row scrolls it to a customer's row, rowTexts gathers that
 * row's visible texts, and lastFollow reads the newest follow record from the server's store. Some
 * tests stop the server or replace a route, and only the rest of that test then runs against the
 * changed server.
 */
package com.caldabex.apparena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.basis.pullrefresh.SpringView;
import com.caldabex.apparena.rn.manager.RNRunContainerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubserver.Reply;

/**
 * The client-clue tab: its list pages and counts, the clue rows and their actions (follow-up,
 * call, WeChat ids), search, filter and settings.
 */
@RunWith(AppTestRunner.class)
public class ClueTest {

    @BeforeClass
    public static void server() {
        // Runs once before any test of the class, so all the tests share whatever server it
        // starts.
        AppDriver.startServer();
    }

    /**
     * Logs in on one driver, then launches the app on a new driver and taps the 客户 tab; the tests
     * keep using that second driver.
     */
    private static AppDriver clueTab(String phone, String password) {
        new AppDriver().login(phone, password);
        return new AppDriver().launch().tap("客户");
    }

    @Test
    public void listPagesShowCountsFiltersSortsAndPages() {
        AppDriver driver = clueTab("13800000001", "Passw0rd!");
        List<String> texts = driver.texts();
        // quick-filter chips with the server's counts (the admin sees the company's 12 clues)
        assertEquals("12", texts.get(texts.indexOf("全部") + 1));
        assertEquals("3", texts.get(texts.indexOf("新分配") + 1));
        assertEquals("2", texts.get(texts.indexOf("今日待跟进") + 1));
        // the newest activity first, ten a page and the footer; the end loads the rest
        assertEquals("李女士", rowName(driver, 0));
        assertEquals(11, driver.listRows());
        // Ten rows and the footer make 11; after the next page loads, 12 clues and the footer make
        // 13.
        assertEquals(13, driver.scrollToEnd().listRows());

        // the company setting "invalid clue auto share" is on: the countdown says so
        assertTrue(rowTexts(driver, "赵女士").toString(), rowTexts(driver, "赵女士").get(0).matches("请在\\d\\d:\\d\\d内联系客户，超时线索将自动流转"));

        // The chip narrows the list to the three new clues counted above, which with the footer
        // makes 4 rows.
        driver.tap("新分配");
        assertEquals(4, driver.listRows());
        // Sorting by entry time puts a different clue first, so rowName reads position 0 again.
        driver.tap("排序").tap("最新录入");
        assertEquals("钱先生", rowName(driver, 0));

        // a failed list request leaves the page as it was
        AppDriver.server().stop();
        driver.pull();
        assertEquals("MainActivity", driver.describe());
        assertTrue(driver.texts().contains("新分配"));
    }

    @Test
    public void rowShowsTheClueAndOpensItsDetail() {
        AppDriver driver = clueTab("13800000001", "Passw0rd!");
        List<String> zhao = rowTexts(driver, "赵女士");
        assertTrue(zhao.toString(), zhao.containsAll(List.of("赵女士", "新", "负责人：张经理", "找月嫂，预产期下月中旬，要求有经验",
                "江苏省南京市鼓楼区", "高意向", "月嫂")));
        // Here the minutes must be 29 or 30, a tighter check than the list test's, which accepts
        // any two digits.
        assertTrue(zhao.toString(), zhao.get(0).matches("请在(29|30):\\d\\d内联系客户，超时线索将自动流转"));
        assertTrue(zhao.toString(), zhao.stream().anyMatch(t -> t.startsWith("创建时间：")));

        List<String> sun = rowTexts(driver, "孙女士");
        assertTrue(sun.toString(), sun.stream().anyMatch(t -> t.endsWith("电话沟通需求，客户希望下周面试") && t.startsWith("最近跟进：")));
        assertTrue(sun.toString(), sun.stream().anyMatch(t -> t.startsWith("下次跟进：")));
        assertFalse(sun.toString(), sun.contains("新"));
        // the WeChat button shows only for clues with WeChat ids
        assertEquals(View.VISIBLE, row(driver, "孙女士").findViewById(driver.id("stv_wechat")).getVisibility());
        assertEquals(View.GONE, row(driver, "李女士").findViewById(driver.id("stv_wechat")).getVisibility());

        row(driver, "赵女士").performClick();
        driver.settle();
        // The detail opens as an RN container, and the page key and the id in the route bundle
        // select the clue, C00001 for 赵女士.
        Intent detail = last(driver);
        assertEquals("ClueDetail", detail.getStringExtra(RNRunContainerActivity.PARAM_KEY));
        assertEquals("C00001", detail.getBundleExtra(RNRunContainerActivity.PARAM_ROUTE_PARAM).getString("id"));
    }

    @Test
    public void followUpIsSavedWithItsNextTimeAndAnEmptyOneRefused() {
        AppDriver driver = clueTab("13800000001", "Passw0rd!");
        // A baseline count, so the refused save is checked by an unchanged size rather than by an
        // absolute number.
        int follows = AppDriver.server().store().records("clueFollows").size();

        clickInRow(driver, "孙女士", "stv_follow");
        assertTrue(driver.texts().containsAll(List.of("孙女士", "0/200", "[请输入跟进内容]", "明天", "后天")));
        // The content is still empty, so saving must only show the toast and store nothing.
        driver.click("stv_save");
        assertEquals("请输入跟进内容", driver.toast());
        assertEquals(follows, AppDriver.server().store().records("clueFollows").size());

        // at most 200 characters
        clickInRow(driver, "孙女士", "stv_follow");
        // Typing 250 characters leaves 200 in the field, so the input stops at its limit and the
        // counter reads 200/200.
        driver.type("et_content", "好".repeat(250));
        assertEquals(200, ((TextView) driver.view("et_content")).getText().length());
        assertTrue(driver.texts().contains("200/200"));

        // voice dictation: held down it listens (the stand-in engine recognises nothing)
        shadowOf(driver.app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // touch sends a raw ACTION_DOWN and later an ACTION_UP, because the prompt follows the
        // hold rather than a click; each 300 ms settle gives the prompt time to appear or to go.
        touch(driver.view("stv_record_audio"), MotionEvent.ACTION_DOWN);
        driver.settle(300);
        assertTrue(driver.texts().toString(), driver.texts().contains("请开始说话..."));
        touch(driver.view("stv_record_audio"), MotionEvent.ACTION_UP);
        driver.settle(300);
        assertFalse(driver.texts().contains("请开始说话..."));

        // preset "tomorrow" = tomorrow 10:00
        driver.type("et_content", "客户确认下周面试");
        // Clicking stv_start_time picks the preset that the check below expects to be tomorrow at
        // 10:00.
        driver.click("stv_start_time");
        driver.click("stv_save");
        assertEquals("保存跟进记录成功", driver.toast());
        // 孙女士's follow records are filed under C00003 in the server's data, and lastFollow takes
        // the newest one.
        JSONObject saved = lastFollow("C00003");
        assertEquals("客户确认下周面试", saved.getString("content"));
        // The expected time is built the same way: today plus one day, then at() sets 10:00:00.000
        // in the default time zone.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(at(tomorrow, 10, 0), saved.getLongValue("nextFollowTime"));
        assertTrue(rowTexts(driver, "孙女士").stream().anyMatch(t -> t.endsWith("客户确认下周面试")));

        // the picker spans three months: a day of a later month that is early in the year
        // (January when it is December) is next year's
        clickInRow(driver, "孙女士", "stv_follow");
        driver.type("et_content", "约定面试时间");
        // This opens a dialog whose first shown NumberPicker lists days whose labels start with
        // MM月DD日.
        driver.click("ll_select_time");
        // Day 5 of next month: in December, add rolls the date into January of next year; on 31
        // January, add gives the last day of February and set then gives 5 February.
        Calendar pick = Calendar.getInstance();
        pick.add(Calendar.MONTH, 1);
        pick.set(Calendar.DAY_OF_MONTH, 5);
        NumberPicker days = find(driver.dialog().getWindow().getDecorView(), NumberPicker.class);
        // The prefix is zero-padded, so 5 March reads 03月05日, and startsWith accepts whatever
        // follows it in the label.
        String day = String.format("%02d月%02d日", pick.get(Calendar.MONTH) + 1, 5);
        // If no label matches, the picker keeps its current value and the checks below fail.
        for (int i = 0; i < days.getDisplayedValues().length; i++) {
            if (days.getDisplayedValues()[i].startsWith(day)) {
                days.setValue(i);
            }
        }
        driver.tap("确定");
        // The chosen day is shown as MM-05 with 10:00, so the dialog keeps the 10:00 time when
        // only the day is picked.
        assertTrue(driver.texts().toString(), driver.texts().contains(String.format("%02d-05 10:00", pick.get(Calendar.MONTH) + 1)));
        driver.click("stv_save");
        // at(pick, 10, 0) keeps pick's year, so a January day picked in December is expected in
        // the next year.
        assertEquals(at(pick, 10, 0), lastFollow("C00003").getLongValue("nextFollowTime"));
    }

    @Test
    public void callingUsesTheRelayOrDialsAndRecordsTheCall() {
        AppDriver driver = clueTab("13800000001", "Passw0rd!");
        clickInRow(driver, "赵女士", "stv_call");
        // The relay path must end in a dial intent carrying the number the relay returned, and
        // must add one privacyCalls record.
        driver.click("stv_call_private");
        Intent dial = last(driver);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02566668888", dial.getDataString());
        assertEquals(1, AppDriver.server().store().records("privacyCalls").size());
        // called: the countdown is gone
        assertFalse(row(driver, "赵女士").findViewById(driver.id("ll_count_down")).isShown());

        clickInRow(driver, "孙女士", "stv_call");
        // The plain choice dials the clue's own number and also stores a follow record saying a
        // call was made.
        driver.click("stv_call");
        assertEquals("tel:13700000203", last(driver).getDataString());
        assertEquals("拨打了电话", lastFollow("C00003").getString("content"));

        // the relay refused: the choice stays open, nothing is dialled
        AppDriver.server().route("POST", "/b/clueorderpool/genPrivacyCall4Clue", r -> Reply.fail(400, "未开通隐私号服务"));
        clickInRow(driver, "孙女士", "stv_call");
        // The count before the click; the message lists every intent started after it, so a
        // failure shows what was dialled.
        int started = driver.started().size();
        driver.click("stv_call_private");
        assertEquals(driver.started().subList(started, driver.started().size()).toString(), started, driver.started().size());
        // The choice dialog is still open after the refused request.
        assertNotNull(driver.dialog());
    }

    @Test
    public void wechatIdIsCopiedAndWechatOpened() {
        AppDriver driver = clueTab("13800000001", "Passw0rd!");
        // The dialog lists both of 孙女士's ids, and each copy button copies its own id,
        // stv_copy_btn_2 the second.
        clickInRow(driver, "孙女士", "stv_wechat");
        assertTrue(driver.texts().containsAll(List.of("sun_wx", "sun_wx2")));
        // WeChat, on the phone, is opened
        driver.click("stv_copy_btn_2");
        assertEquals("sun_wx2", clipboard(driver));
        assertEquals("com.tencent.mm", driver.started().get(driver.started().size() - 1).getComponent().getPackageName());

        // a phone without WeChat
        shadowOf(driver.app().getPackageManager()).removePackage("com.tencent.mm");
        // Both the package and its launcher activity are removed, so nothing can open WeChat; the
        // copy must still happen before the toast.
        shadowOf(driver.app().getPackageManager()).removeActivity(new android.content.ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
        clickInRow(driver, "孙女士", "stv_wechat");
        driver.click("stv_copy_btn_1");
        assertEquals("sun_wx", clipboard(driver));
        assertEquals("您还未安装微信客户端", driver.toast());
    }

    @Test
    public void searchFilterAndSettingsFromTheHeader() {
        AppDriver driver = clueTab("13800000001", "Passw0rd!");
        driver.click("tv_search");
        assertEquals("JZJPubSearchActivity", driver.describe());
        driver.type("et_input_key", "13700000212").click("tv_search_btn");
        assertTrue(driver.texts().toString(), driver.texts().contains("卫女士"));
        // back returns to MainActivity, so the search ran in its own activity on top of the tab.
        driver.back();
        assertEquals("MainActivity", driver.describe());

        // the filter page (an RN page) answers with its condition
        driver.click("rl_filter_btn");
        Intent filter = last(driver);
        assertEquals("MulitFilter", filter.getStringExtra(RNRunContainerActivity.PARAM_KEY));
        assertEquals("clue", filter.getBundleExtra(RNRunContainerActivity.PARAM_ROUTE_PARAM).getString("filterType"));
        // RnJs.call plays the filter page's reply; its value is a JSON string nested in JSON,
        // hence the double escaping, and it asks for clues whose source is 转介绍.
        RnJs.call(driver, "micro", "closeAndReturnParam", "{\"value\":\"{\\\"source\\\":\\\"转介绍\\\"}\"}");
        // 孙女士, 吴女士, 冯女士 and the footer
        assertEquals(4, driver.listRows());

        // the admin's setting button
        driver.click("ll_setting");
        // startsWith lets any activity whose name begins with Setting pass.
        assertTrue(driver.describe(), driver.describe().startsWith("Setting"));
    }

    @Test
    public void staffSeesTheirOwnCluesAndNoSettings() {
        AppDriver driver = clueTab("13800000002", "Staff#2024");
        List<String> texts = driver.texts();
        // The staff account's 全部 count is 4, against the admin's 12.
        assertEquals("4", texts.get(texts.indexOf("全部") + 1));
        assertFalse(texts.contains("设置"));
        // Four clues and the footer make 5 rows, all on the first ten-row page.
        assertEquals(5, driver.listRows());
    }

    // ---------------------------------------------------------------- helpers

    private static long at(Calendar day, int hour, int minute) {
        // The clone leaves the caller's Calendar unchanged, so tomorrow and pick can be used
        // again; seconds and milliseconds are zeroed so the value matches a time set to the
        // minute.
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Returns the clue's follow record with the largest addTime, or null if it has none.
     */
    private static JSONObject lastFollow(String clueId) {
        JSONObject last = null;
        for (JSONObject f : AppDriver.server().store().records("clueFollows")) {
            // With >=, a later record that has an equal addTime replaces an earlier one, so ties
            // go to the last in store order.
            if (clueId.equals(f.getString("clueId")) && (last == null || f.getLongValue("addTime") >= last.getLongValue("addTime"))) {
                last = f;
            }
        }
        return last;
    }

    private static Intent last(AppDriver driver) {
        // The most recently started intent; with none started, get(-1) throws.
        return driver.started().get(driver.started().size() - 1);
    }

    private static String clipboard(AppDriver driver) {
        ClipboardManager clipboard = (ClipboardManager) driver.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip as text, which fails with an exception if
        // nothing was copied.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, at point (5, 5) in the view's own coordinates,
        // with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
    }

    private static RecyclerView list(AppDriver driver) {
        // The list is the first shown RecyclerView inside the first shown SpringView of the
        // current window, both found depth-first.
        SpringView springView = find(driver.current().getWindow().getDecorView(), SpringView.class);
        return find(springView, RecyclerView.class);
    }

    /** Scrolls the clue list to the row of that customer and returns its view. */
    private static View row(AppDriver driver, String name) {
        RecyclerView list = list(driver);
        // Each position is scrolled to and settled so its holder is bound, and a position without
        // a holder is skipped; the first row whose tv_name text equals the name is returned, and
        // when none does the test fails.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            driver.settle(100);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView tvName = holder == null ? null : holder.itemView.findViewById(driver.id("tv_name"));
            if (tvName != null && name.equals(tvName.getText().toString())) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String rowName(AppDriver driver, int position) {
        RecyclerView list = list(driver);
        list.scrollToPosition(position);
        driver.settle(100);
        // Unlike row, this assumes a holder exists for the position once the scroll has settled.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(driver.id("tv_name"))).getText().toString();
    }

    private static List<String> rowTexts(AppDriver driver, String name) {
        List<String> texts = new ArrayList<>();
        // Texts come in depth-first layout order, so get(0) is the row's first visible text, the
        // countdown line in 赵女士's row.
        collect(row(driver, name), texts);
        return texts;
    }

    private static void clickInRow(AppDriver driver, String name, String idName) {
        // Settling after the click lets a dialog or page that the click opens be ready for the
        // next step.
        row(driver, name).findViewById(driver.id(idName)).performClick();
        driver.settle();
    }

    private static void collect(View view, List<String> texts) {
        // A view that is INVISIBLE or GONE drops its whole subtree, so a hidden WeChat button adds
        // no text; buttons count because they are TextViews.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static <V extends View> V find(View view, Class<V> clazz) {
        // A view that is not shown or has no visible rectangle on screen prunes its subtree; a
        // view of the class is returned without searching inside it, the first match wins, and
        // null means nothing fitted.
        if (view == null || !view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return null;
        }
        if (clazz.isInstance(view)) {
            return clazz.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), clazz);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
