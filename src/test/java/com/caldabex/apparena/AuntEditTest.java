/*
 * Robolectric tests that drive the aunt add/edit wizard through AppDriver against the in-process
 * test server and then check the records that server stored. Each test logs in, launches the app
 * and moves by tapping shown texts or clicking view ids. Helpers find views on the visible page,
 * open pickers and pick from them, and hand files back to a started camera or album. Every form
 * action is followed by driver.settle() so that toasts, dialogs and server answers are in place
 * before the next assertion.
 */
package com.caldabex.apparena;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The aunt add/edit wizard: adding an aunt through its five steps from the aunt tab, editing one
 * from her resume page, the question before leaving a changed step, the snapshot mode (from the
 * share popup), quick create, and the photo step's head photo, album media and dates.
 */
@RunWith(AppTestRunner.class)
public class AuntEditTest {

    @BeforeClass
    public static void server() {
        // The server is started once for the whole class; tests add routes to it (a failing report
        // list) and read its store after each save.
        AppDriver.startServer();
    }

    /** The view with that text on the wizard's shown page (rows below the screen's end included). */
    private static TextView find(AppDriver driver, String text) {
        // Matches the whole text exactly; the overload with prefix set also accepts a view whose
        // text only begins with it.
        return find(driver, text, false);
    }

    /** The shown view with that text, or (prefix) beginning with it. */
    static TextView find(AppDriver driver, String text, boolean prefix) {
        // An open dialog covers the page, so the search runs in the dialog's window when there is
        // one and in the current activity's window otherwise.
        View root = driver.dialog() != null ? driver.dialog().getWindow().getDecorView() : driver.current().getWindow().getDecorView();
        // Only the root's width bounds the search, so rows scrolled below the bottom of the screen
        // still count while pages set beside it horizontally do not.
        TextView found = find(root, text, prefix, root.getWidth());
        if (found == null) {
            // The failure message lists the current screen and all its texts, so a missing label
            // shows what was on screen instead.
            throw new AssertionError("no " + text + " on " + driver.describe() + " " + driver.texts());
        }
        return found;
    }

    private static TextView find(View view, String text, boolean prefix, int width) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // A hidden view, or one whose left edge lies outside [0, width) on screen, ends the search
        // of that branch along with all its children, so an inactive wizard page next to the shown
        // one is never matched.
        if (!view.isShown() || at[0] < 0 || at[0] >= width) {
            return null;
        }
        // Depth-first and in child order, so the first match in layout order wins when a text
        // appears twice.
        if (view instanceof TextView && (prefix ? ((TextView) view).getText().toString().startsWith(text) : text.equals(((TextView) view).getText().toString()))) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text, prefix, width);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static AppDriver press(AppDriver driver, String text) {
        return press(driver, find(driver, text));
    }

    /** Clicks the view, or the first of its parents that takes the click. */
    static AppDriver press(AppDriver driver, View view) {
        // performClick returns false when a view has no click listener, so the click climbs from a
        // label to the row that handles it; the climb stops at the decor view, whose parent is not
        // a View.
        while (!view.performClick() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return driver.settle();
    }

    /** The input (or, for a picked value, the text) of the row with that title. */
    private static TextView input(AppDriver driver, String title) {
        View row = find(driver, title);
        // Climbs from the title label to the first ancestor that holds an et_input, which is taken
        // to be that form row.
        while (row.findViewById(driver.id("et_input")) == null) {
            row = (View) row.getParent();
        }
        View input = row.findViewById(driver.id("et_input"));
        // A row whose value is chosen from a picker hides its edit field and shows the chosen
        // value in tv_text, so that text view is returned instead.
        return input.isShown() ? (TextView) input : row.findViewById(driver.id("tv_text"));
    }

    /** Picks the entry of the picker dialog now shown and confirms it. */
    private static AppDriver pick(AppDriver driver, String entry) {
        AlertDialog dialog = (AlertDialog) driver.dialog();
        NumberPicker picker = findPicker(dialog.getWindow().getDecorView());
        // Sets the picker to the position of the entry in its displayed values; e.g. with
        // displayed values "1年".."10年", "6年" has position 5.
        picker.setValue(java.util.Arrays.asList(picker.getDisplayedValues()).indexOf(entry));
        // Pressing the positive button commits the value just as a user confirming the dialog
        // would.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return driver.settle();
    }

    private static NumberPicker findPicker(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = findPicker(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static JSONObject aunt(String phone) {
        // Scans every stored aunt for a matching phone; the result is null when none matches, so
        // tests call it only after a save.
        for (JSONObject a : AppDriver.server().store().records("aunts")) {
            if (phone.equals(a.getString("phone"))) {
                return a;
            }
        }
        return null;
    }

    private static AppDriver editXuGuifang() {
        new AppDriver().login("13800000001", "Passw0rd!");
        // The login runs in one driver and the app is then launched in a fresh one; from the aunt
        // tab it opens 徐桂芳's resume and clicks its edit button.
        AppDriver driver = new AppDriver().launch().tap("阿姨").tap("徐桂芳").click("stv_edit");
        // The texts are passed as the message so a failed check shows what the edit page did show.
        assertTrue(driver.texts().toString(), driver.texts().containsAll(List.of("编辑阿姨", "徐桂芳")));
        return driver;
    }

    @Test
    public void addAnAuntThroughTheFiveSteps() {
        new AppDriver().login("13800000001", "Passw0rd!");
        AppDriver driver = new AppDriver().launch().tap("阿姨").click("ll_add");
        // Index 1 of the screen texts is the page title here.
        assertEquals("添加阿姨", driver.texts().get(1));
        // identity: the typed ID number is looked up (birth date, native place from its region code)
        input(driver, "电话").setText("13912345678");
        input(driver, "姓名").setText("赵春梅");
        input(driver, "身份证").setText("341102198205140220");
        driver.settle();
        // The birth date comes from the ID's digits 7–14: 341102 19820514 0220 gives 1982-05-14.
        assertEquals("1982-05-14", input(driver, "生日").getText().toString());
        assertEquals("安徽省滁州市", input(driver, "籍贯").getText().toString());
        // consent first, then each step saves and moves on
        driver.click("stv_save");
        // Saving without the consent box ticked only gives this toast and stays on the identity
        // step.
        assertEquals("请先勾选已征得该服务人员的同意，将其个人信息录入平台", driver.toast());
        driver.click("ll_agree_btn").click("stv_save");
        assertEquals("保存身份成功", driver.toast());
        // Once the identity is saved, the consent line is no longer shown on the page.
        assertFalse(driver.texts().contains("已征得该服务人员的同意，将其个人信息录入平台"));
        press(driver, "月嫂");
        // Each step's save both stores it and moves to the next step, so the next press finds
        // labels of the following step.
        pick(press(driver, "经验"), "6年").click("stv_save");
        assertEquals("保存求职信息成功", driver.toast());
        press(press(driver, "初中"), "已婚").click("stv_save");
        assertEquals("保存个人资料成功", driver.toast());
        // The shown salary level 中级(6500) is stored as the level code LV2, as checked below.
        pick(press(driver, "级别薪资"), "中级(6500)");
        press(driver, "休假").click("stv_save");
        assertEquals("保存人力成功", driver.toast());
        // photos left empty; saving the last step opens her resume
        driver.click("stv_save");
        assertEquals("AuntDetailActivity", driver.describe());
        // The resume's header line joins native place, age and experience with " | ".
        assertTrue(driver.texts().toString(), driver.texts().containsAll(List.of("休假", "安徽滁州 | 44岁 | 6年经验", "月嫂")));
        JSONObject aunt = aunt("13912345678");
        assertEquals("赵春梅", aunt.getJSONObject("identity").getString("name"));
        assertEquals("初中", aunt.getJSONObject("detail").getString("education"));
        assertEquals("LV2", aunt.getJSONObject("skills").getString("salaryLevel"));
        // her address defaults to the shop's, at the shop's position
        assertEquals(32.0717, aunt.getDoubleValue("latitude"), 1e-6);
        // and she shows in the aunt list
        assertTrue(driver.back().pull().texts().contains("赵春梅"));
    }

    @Test
    public void aNewAuntsAddressIsPickedNearTheShop() {
        new AppDriver().login("13800000001", "Passw0rd!");
        AppDriver driver = new AppDriver().launch().tap("阿姨").click("ll_add");
        input(driver, "电话").setText("13912345679");
        input(driver, "姓名").setText("钱晓云");
        input(driver, "身份证").setText("341102198205140220");
        // Same identity as the first test under another phone; the phone is what aunt() looks the
        // record up by.
        driver.settle().click("ll_agree_btn").click("stv_save");
        press(driver, "月嫂");
        pick(press(driver, "经验"), "6年").click("stv_save");
        // her address is the shop's: the picker opens there, and its search looks within 5 km
        press(driver, "现住地址");
        assertEquals("MapSelectLocationActivity", driver.describe());
        driver.type("et_search_key", "广场").click("tv_search");
        List<String> texts = driver.texts();
        assertTrue(texts.toString(), texts.contains("鼓楼广场") && !texts.contains("南京万达广场"));
        // Choosing the place returns to the wizard, where the personal data is completed and saved
        // together with the address.
        press(press(driver.tap("鼓楼广场"), "初中"), "已婚").click("stv_save");
        assertEquals("保存个人资料成功", driver.toast());
        JSONObject address = aunt("13912345679").getJSONObject("address");
        assertEquals("鼓楼区中山路与北京西路交叉口 (鼓楼广场)", address.getString("address"));
        // The picked place's position is stored as an array in location; its second entry is
        // checked against 32.0597.
        assertEquals("32.0597", address.getJSONArray("location").getString(1));
    }

    @Test
    public void editAnAuntFromHerResume() {
        AppDriver driver = editXuGuifang();
        // her identity shown and changed
        assertEquals("13900000111", input(driver, "电话").getText().toString());
        input(driver, "电话").setText("13900000199");
        driver.click("stv_save");
        assertEquals("保存身份成功", driver.toast());
        // A00011 is the id of 徐桂芳's record, used by every edit test that reads the store.
        JSONObject aunt = AppDriver.server().store().record("aunts", "A00011");
        assertEquals("13900000199", aunt.getString("phone"));
        // the next step shows her job info
        assertEquals(aunt.getJSONObject("skills").getString("workingLife") + "年", input(driver, "经验").getText().toString());
    }

    @Test
    public void herStepsAreFilledWhenHerHealthReportsFailToLoad() {
        // Any request for her health reports fails on the server for this test only.
        AppDriver.server().route("POST", "/b/bodyinspectionreport/queryListByAuntId", r -> {
            throw new IllegalStateException("reports down");
        });
        AppDriver driver = editXuGuifang();
        // The identity step still shows her stored phone, so the other steps' data loads despite
        // that failure.
        assertEquals("13900000111", input(driver, "电话").getText().toString());
    }

    @Test
    public void leavingAChangedStepAsksToSave() {
        AppDriver driver = editXuGuifang().tap("求职信息");
        // Choosing another value changes the step, so moving to another tab asks before leaving.
        pick(press(driver, "经验"), "8年").tap("个人资料");
        assertTrue(driver.texts().contains("当前家政员信息已经修改, 是否保存?"));
        driver.tap("保存");
        // Answering 保存 stores the changed step first, then the wizard goes on to the tab that was
        // chosen.
        assertEquals("8", AppDriver.server().store().record("aunts", "A00011").getJSONObject("skills").getString("workingLife"));
        assertTrue(driver.texts().contains("学历"));
    }

    /** 徐桂芳's snapshot editor, from the snapshot button of her resume's share popup. */
    private static AppDriver snapshotXuGuifang() {
        new AppDriver().login("13800000001", "Passw0rd!");
        // stv_share opens her resume's share popup, and stv_share_snapshoot in it opens the wizard
        // in snapshot mode.
        AppDriver driver = new AppDriver().launch().tap("阿姨").tap("徐桂芳").click("stv_share").click("stv_share_snapshoot");
        assertEquals("编辑快照", driver.texts().get(1));
        return driver;
    }

    @Test
    public void snapshotHoldsTheChangeAndIsShared() {
        // The first save only moves on from the identity step; in snapshot mode each save
        // continues to the next step.
        AppDriver driver = snapshotXuGuifang().click("stv_save");
        pick(press(driver, "经验"), "9年").click("stv_save").click("stv_save").click("stv_save");
        // On the last step the save button is relabelled 分享快照.
        assertEquals("分享快照", ((TextView) driver.view("stv_save")).getText().toString());
        driver.click("stv_save");
        assertTrue(driver.texts().contains("分享时，将自动隐藏阿姨姓名，同时没有水印"));
        // The newest snapshot record is the last in the store's list.
        List<JSONObject> snapshots = AppDriver.server().store().records("auntSnapshots");
        JSONObject snapshot = snapshots.get(snapshots.size() - 1);
        assertEquals("9", snapshot.getJSONObject("auntVo").getJSONObject("skills").getString("workingLife"));
        // The snapshot holds the changed working life while her own record keeps its old value.
        assertFalse("9".equals(AppDriver.server().store().record("aunts", "A00011").getJSONObject("skills").getString("workingLife")));
        // shared by SMS: the snapshot's text and a link to the snapshot
        press(driver, "短信\n");
        List<android.content.Intent> started = driver.started();
        assertTrue(started.get(started.size() - 1).getStringExtra("sms_body").contains("有9年"));
        List<JSONObject> urls = AppDriver.server().store().records("shortUrls");
        // The short link points to the new snapshot: its url carries snapshotId set to that
        // record's id followed by another parameter.
        assertTrue(urls.get(urls.size() - 1).getString("url").contains("snapshotId=" + snapshot.getString("id") + "&"));
    }

    @Test
    public void backFromAChangedSnapshotAsksAndCancelLeaves() {
        AppDriver driver = snapshotXuGuifang().click("stv_save");
        pick(press(driver, "经验"), "9年").click("iv_page_back");
        assertTrue(driver.texts().contains("当前家政员信息已经修改, 是否保存?"));
        // 取消 leaves without saving, so her stored working life stays unchanged and her resume is
        // shown again.
        driver.tap("取消");
        assertEquals("AuntDetailActivity", driver.describe());
        assertFalse("9".equals(AppDriver.server().store().record("aunts", "A00011").getJSONObject("skills").getString("workingLife")));
    }

    @Test
    public void quickCreateOpensItsRnPage() {
        new AppDriver().login("13800000001", "Passw0rd!");
        AppDriver driver = new AppDriver().launch().tap("阿姨").click("ll_add").tap("快速创建");
        assertEquals("RNFacadeActivity", driver.describe());
        // The RN page's first text lists its parameters one per line, each as "name = value\n".
        assertTrue(driver.texts().get(0), driver.texts().get(0).contains("routerKey = QuickEntryAunt\n") && driver.texts().get(0).contains("pageName = 快速录阿姨\n"));
    }

    /** Hands the camera or album started last the file as its pick. */
    private static AppDriver handBack(AppDriver driver, File file) {
        // answer() returns the file as the result of the activity started last.
        return driver.answer(file);
    }

    /** Picks the file by the menu entry of the add tile (last cell) of that album. */
    private static AppDriver addTo(AppDriver driver, String album, String how, String suffix, String text) throws IOException {
        ViewGroup tiles = (ViewGroup) rowView(driver, album, "rv_image_list");
        // The last child of an album's tile list is its add tile; clicking it opens a menu whose
        // entry (拍照, 录像, 从相册选择) starts the camera or album.
        tiles.getChildAt(tiles.getChildCount() - 1).performClick();
        File file = File.createTempFile("media", suffix);
        // The file holds the given text so that uploaded() can later tell which upload came from
        // which file.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return handBack(driver.settle().tap(how), file);
    }

    /** The view of that id in the form row titled so. */
    private static View rowView(AppDriver driver, String title, String idName) {
        View row = find(driver, title);
        // Same upward search as input(), but for any id found in the row.
        while (row.findViewById(driver.id(idName)) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(driver.id(idName));
    }

    /** What was uploaded to the url the server answered. */
    private static JSONObject uploaded(Object url) {
        // The upload id is the url's last path segment without its extension: ".../files/abc.jpg"
        // becomes "abc".
        return AppDriver.server().store().record("uploads", url.toString().replaceAll(".*/|\\..*", ""));
    }

    @Test
    public void headPhotoAndAlbumMediaAreUploadedAndSaved() throws IOException {
        // The camera and storage permissions are granted up front so that picking starts the
        // camera or album at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver driver = editXuGuifang().tap("照片").click("rl_choose_photo");
        File head = File.createTempFile("head", ".jpg");
        try (java.io.OutputStream out = new java.io.FileOutputStream(head)) {
            // A real 400×200 JPEG so the head photo is uploaded as image/jpeg and can be decoded
            // back below.
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        handBack(driver, head);
        // a photo taken and a video recorded for her life album, each uploaded and shown
        addTo(addTo(driver, "生活照片", "拍照", ".jpg", "p1"), "生活照片", "录像", ".mp4", "v1");
        ViewGroup tiles = (ViewGroup) rowView(driver, "生活照片", "rv_image_list");
        // Three tiles: the photo, the video and the add tile at the end.
        assertEquals(3, tiles.getChildCount());
        assertTrue(tiles.getChildAt(1).findViewById(driver.id("iftv_video_icon")).isShown());
        // The video tile shows its video icon while its upload shadow is hidden.
        assertFalse(tiles.getChildAt(1).findViewById(driver.id("ll_upload_shadow")).isShown());
        // an inspection album added and filled from the album; it keeps its group, an empty one goes
        addTo(press(driver, "体检照片"), "添加体检照片", "从相册选择", ".jpg", "b1");
        rowView(driver, "添加体检照片", "tv_delete").performClick();
        // An album group that still holds a photo is kept, and a toast says to delete its photos
        // first.
        assertEquals("删除相册照片后，才能移除相册分组哦", driver.settle().toast());
        press(driver, "保险照片");
        rowView(driver, "添加保险照片", "tv_delete").performClick();
        // The empty insurance group is removed, and its 保险照片 entry is shown again to add it anew.
        assertTrue(find(driver.settle(), "保险照片").isShown());
        driver.click("stv_save");
        JSONObject aunt = AppDriver.server().store().record("aunts", "A00011");
        assertEquals("image/jpeg", uploaded(aunt.get("auntHeadPhoto")).getString("contentType"));
        // the server serves the photo under the address it answered
        try (java.io.InputStream photo = new java.net.URL(aunt.getString("auntHeadPhoto")).openStream()) {
            assertNotNull(android.graphics.BitmapFactory.decodeStream(photo));
        }
        JSONObject media = aunt.getJSONObject("photoVideo");
        assertEquals("p1", uploaded(media.getJSONArray("photos").get(0)).getString("text"));
        assertEquals("v1", uploaded(media.getJSONArray("videos").get(0)).getString("text"));
        assertEquals("b1", uploaded(media.getJSONArray("bodyInspectionPhotos").get(0)).getString("text"));
        // The save also sends an albumOrder string for the album groups, checked here as given.
        assertEquals("1,2,3,5", media.getString("albumOrder"));
    }

    @Test
    public void photoStepDatesArePickedSavedAndShownAgain() throws Exception {
        AppDriver driver = editXuGuifang().tap("照片");
        // The insurance group is added first, and then its date row is shown along with the other
        // two.
        press(driver, "保险照片");
        for (String title : List.of("最新保险日期", "最新体检日期", "健康证日期")) {
            press(driver, input(driver, title));
            ((AlertDialog) driver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            driver.settle();
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Dates are stored as the epoch milliseconds of that day's midnight in the default time
        // zone, as a string.
        String day = String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(today).getTime());
        driver.click("stv_save");
        JSONObject aunt = AppDriver.server().store().record("aunts", "A00011");
        assertEquals(day, aunt.getJSONObject("photoVideo").getString("insuranceDate"));
        assertEquals(day, aunt.getJSONObject("photoVideo").getString("bodyInspectionDate"));
        assertEquals(day, aunt.getString("healthCertificateDate"));
        // read back when she is edited again
        driver.click("stv_edit").tap("照片");
        assertEquals(today, input(driver, "最新体检日期").getText().toString());
        assertEquals(today, input(driver, "健康证日期").getText().toString());
    }
}
