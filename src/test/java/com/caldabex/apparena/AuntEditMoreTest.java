package com.caldabex.apparena;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.AuntEditFormDataConfigHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The aunt wizard's sub-editors and caches: the form options kept across starts, family members,
 * work/training experience, photo ordering and moving, health reports, the ID-card and passport
 * photos of the identity step, the custom labels, schedule page and pickers of the job-info and
 * manpower steps.
 */
@RunWith(AppTestRunner.class)
public class AuntEditMoreTest {

    @BeforeClass
    public static void server() {
        AppDriver.startServer();
    }

    /** The shown view whose text begins with that text (rows below the screen's end included). */
    private static TextView find(AppDriver driver, String text) {
        // Passes true, so a row scrolled below the screen's end can still be found by its starting
        // text.
        return AuntEditTest.find(driver, text, true);
    }

    /**
     * Returns the driver, so presses nest: press(press(driver, "本科"), "已婚") presses 本科 first and
     * then 已婚.
     */
    private static AppDriver press(AppDriver driver, String text) {
        return AuntEditTest.press(driver, find(driver, text));
    }

    /** The view of that id in the row that holds the text. */
    private static View within(AppDriver driver, String text, String idName) {
        // Climbs from the text's view one parent at a time, stopping at the nearest ancestor that
        // holds a view of that id.
        View row = find(driver, text);
        while (row.findViewById(driver.id(idName)) == null) {
            row = (View) row.getParent();
        }
        // Because the climb stops at the nearest holder, a repeated id such as et_input resolves
        // to the one in the titled row, not another row's.
        return row.findViewById(driver.id(idName));
    }

    private static TextView input(AppDriver driver, String title) {
        // The edit field of the row titled e.g. "姓名", cast for setText and getText.
        return (TextView) within(driver, title, "et_input");
    }

    /** Every text on the page, shown or not. */
    private static String all(View v) {
        // A TextView adds its text and a comma; a view that is neither a TextView nor a group adds
        // nothing.
        if (v instanceof TextView) {
            return ((TextView) v).getText() + ",";
        }
        StringBuilder b = new StringBuilder();
        // Walks children depth-first whatever their visibility, so texts in hidden or
        // scrolled-away rows are included.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(all(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** Does what closes the sub-editor on top (its result goes to the page below). */
    private static AppDriver handBack(AppDriver driver, Consumer<AppDriver> close) {
        // Runs the closing action and returns the same driver, so chaining continues on the page
        // below the closed sub-editor.
        close.accept(driver);
        return driver;
    }

    private static AppDriver editXuGuifang() {
        // The login runs on a driver of its own, and the editor is then reached on a second,
        // freshly launched driver.
        new AppDriver().login("13800000001", "Passw0rd!");
        return new AppDriver().launch().tap("阿姨").tap("徐桂芳").click("stv_edit");
    }

    private static JSONObject xuGuifang() {
        // Reads the stored record at call time, so each call sees what the latest save wrote.
        return AppDriver.server().store().record("aunts", "A00011");
    }

    @Test
    public void formOptionsAreReadBackFromTheCache() {
        new AppDriver().login("13800000001", "Passw0rd!");
        // a new start: the options are not in memory, and the server gives none
        AuntEditFormDataConfigHelper.mAuntFormCommonOptionType = null;
        // Answers the option request with an empty object, so nothing the page offers can come
        // from the server.
        AppDriver.server().route("GET", "/core/auntcommonoption/getCommonOption", r -> new JSONObject());
        AppDriver driver = new AppDriver().launch().tap("阿姨").tap("徐桂芳").click("stv_edit").tap("个人资料");
        // the education options come from the cache the login filled
        press(press(driver, "本科"), "已婚");
        driver.click("stv_save");
        // The education can only be 本科 if the cached options offered it and the save sent it.
        assertEquals("本科", xuGuifang().getJSONObject("detail").getString("education"));
    }

    @Test
    public void familyMembersAreAddedEditedAndDeleted() {
        AppDriver driver = editXuGuifang().tap("个人资料");
        press(press(driver, "已婚"), "+家庭成员").click("tv_add");
        press(driver, "丈夫");
        input(driver, "姓名").setText("王强");
        input(driver, "联系电话").setText("13911112222");
        // Saving closes the first member's editor; tv_add on the page below then opens a second,
        // empty one.
        handBack(driver, d -> d.click("stv_save")).click("tv_add");
        press(driver, "子女");
        input(driver, "姓名").setText("王小");
        handBack(driver, d -> d.click("stv_save"));
        // the first one edited: one row for him, with the new phone
        press(driver, "王强");
        // Index 1 of the texts is the editor's title, which reads 编辑家庭成员 when an existing member
        // is opened.
        assertEquals("编辑家庭成员", driver.texts().get(1));
        input(driver, "联系电话").setText("13911113333");
        handBack(driver, d -> d.click("stv_save"));
        // Searching the whole decor view proves the old phone is gone rather than kept in a second
        // row.
        assertFalse(all(driver.current().getWindow().getDecorView()).contains("13911112222"));
        // the second deleted
        press(driver, "王小");
        // In an opened member's editor tv_save deletes, and 确定 confirms the deletion dialog.
        handBack(driver, d -> d.click("tv_save").tap("确定"));
        driver.click("stv_save");
        assertEquals("保存个人资料成功", driver.toast());
        JSONArray members = xuGuifang().getJSONArray("familyMemberList");
        assertEquals(members.toString(), 1, members.size());
        assertEquals("丈夫", members.getJSONObject(0).getString("relation"));
        assertEquals("13911113333", members.getJSONObject(0).getString("phone"));
    }

    /** Turns the wheel (as a finger does, telling its listener) to that value. */
    private static void turn(NumberPicker wheel, int value) throws Exception {
        // setValueInternal is private, so reflection reaches it; passing true makes the picker
        // notify its value-change listener, which a plain setValue does not.
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(wheel, value, true);
    }

    /**
     * Collects wheels depth-first, so list order follows layout order; the tests index wheels by
     * that order.
     */
    private static void wheels(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            wheels(((ViewGroup) view).getChildAt(i), found);
        }
    }

    @Test
    public void workExperienceWithMonthRangeAndVoiceInput() throws Exception {
        // Granting up front means no permission request appears when voice input or storage is
        // used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver driver = editXuGuifang().tap("人力");
        // The page has several add buttons, so the one in the 工作经历 row is chosen.
        within(driver, "工作经历", "tv_add").performClick();
        driver.settle();
        assertEquals("添加工作经历", driver.texts().get(1));
        // months: 2018-03 to 2020-06
        driver.click("ll_select_time");
        AlertDialog dialog = (AlertDialog) driver.dialog();
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(dialog.getWindow().getDecorView(), wheels);
        AppDriver.viewWithText(dialog.getWindow().getDecorView(), "至今").performClick();
        // Wheels 0 to 3 are start year, start month, end year and end month, as the asserted
        // 2018-03 and 2020-06 show.
        turn(wheels.get(0), 2018);
        turn(wheels.get(1), 3);
        turn(wheels.get(2), 2020);
        turn(wheels.get(3), 6);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle();
        assertTrue(driver.texts().toString(), driver.texts().containsAll(List.of("2018-03", "2020-06")));
        // the description spoken while the button is held
        driver.press("iv_audio_btn").say("在南京做住家保洁两年").release();
        assertEquals("在南京做住家保洁两年", ((TextView) driver.view("et_input")).getText().toString());
        handBack(driver, d -> d.click("tv_save"));
        // The row joins the month range, written as 2018年03月-2020年06月, and the description with
        // the comma that all() adds.
        assertTrue(all(driver.current().getWindow().getDecorView()).contains("2018年03月-2020年06月,在南京做住家保洁两年"));
        driver.click("stv_save");
        assertEquals("保存人力成功", driver.toast());
        JSONObject work = xuGuifang().getJSONArray("workingExperiencesList").getJSONObject(0);
        assertEquals("在南京做住家保洁两年", work.getString("experienceDiscription"));
        // Formats the stored millisecond times in the default time zone, matching the months
        // chosen on the wheels.
        SimpleDateFormat month = new SimpleDateFormat("yyyy-MM");
        assertEquals("2018-03", month.format(new Date(work.getLongValue("startTime"))));
        assertEquals("2020-06", month.format(new Date(work.getLongValue("endTime"))));
    }

    @Test
    public void healthReportsAreAddedShownAndDeleted() {
        // Added before the editor opens, so the photo page lists it; auntShowFlag 1 makes it shown
        // at first.
        JSONObject synced = AppDriver.server().store().addRecord("bodyInspectionReports", JSONObject.parseObject(
                "{auntId:'A00011',reportName:'年度体检',reportUrl:'https://files.example/y.pdf',inspectionDate:1767225600000,source:2,auntShowFlag:1}"));
        AppDriver driver = editXuGuifang().tap("照片");
        // the synced report hidden from her resume
        press(driver, "展示");
        assertEquals("更新成功", driver.toast());
        // Pressing the switch stored auntShowFlag 0 on the server record.
        assertEquals(0, AppDriver.server().store().record("bodyInspectionReports", synced.getString("id")).getIntValue("auntShowFlag"));
        assertEquals("不展示", ((TextView) within(driver, "年度体检", "tv_switch_state")).getText().toString());
        // one added by hand: a name, today, and the PDF picked (and uploaded) on the file screen
        driver.click("ll_upload");
        press(driver, "妇科检查");
        // The dialog's own ll_upload is taken from the dialog's decor view, not the page's
        // ll_upload clicked earlier.
        driver.dialog().getWindow().getDecorView().findViewById(driver.id("ll_upload")).performClick();
        driver.settle();
        // The last started intent is the file screen, asked for PDF files through its "type"
        // extra.
        Intent picker = driver.started().get(driver.started().size() - 1);
        assertEquals("pdf", picker.getStringExtra("type"));
        driver.back();
        // The result goes to the page as if a file were picked; the "data" extra is a JSON text
        // with path and name.
        shadowOf(driver.current()).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("data", "{\"path\":\"https://files.example/report.pdf\",\"name\":\"report.pdf\"}"));
        driver.settle();
        assertEquals("新增成功", driver.toast());
        JSONObject added = AppDriver.server().store().records("bodyInspectionReports").stream()
                .filter(r -> "妇科检查".equals(r.getString("reportName"))).findFirst().get();
        assertEquals("A00011", added.getString("auntId"));
        assertEquals("https://files.example/report.pdf", added.getString("reportUrl"));
        // and deleted again
        within(driver, "妇科检查", "stv_delete").performClick();
        driver.settle().tap("确认删除");
        // Expects record() still to return an object after the delete, with no auntId left on it.
        assertEquals(null, AppDriver.server().store().record("bodyInspectionReports", added.getString("id")).getString("auntId"));
        assertFalse(all(driver.current().getWindow().getDecorView()).contains("妇科检查"));
    }

    @Test
    public void aPhotoIsMovedToAnotherAlbum() {
        // Album order 1,2 with one certificate photo and one life photo, so the move can be
        // checked on both lists.
        AppDriver.server().store().updateRecord("aunts", "A00011", a -> a.put("photoVideo", JSONObject.parseObject(
                "{albumOrder:'1,2',certPhotos:['https://img.example/c1.jpg'],photos:['https://img.example/p1.jpg']}")));
        AppDriver driver = editXuGuifang().tap("照片");
        ((ViewGroup) within(driver, "资格证照片", "rv_image_list")).getChildAt(0).performClick();
        driver.settle().tap("移到其他分组").tap("生活照片");
        assertEquals("成功转移到相册", driver.toast());
        driver.click("stv_save");
        JSONObject photos = xuGuifang().getJSONObject("photoVideo");
        assertTrue(photos.toString(), photos.getJSONArray("certPhotos").isEmpty());
        // The moved photo ends up first in the life photos, ahead of the one already there.
        assertEquals(List.of("https://img.example/c1.jpg", "https://img.example/p1.jpg"), photos.getJSONArray("photos"));
    }

    @Test
    public void albumsAreReorderedByDragging() {
        // Three albums, so a drag of the first changes the order to 2,1,3.
        AppDriver.server().store().updateRecord("aunts", "A00011", a -> a.put("photoVideo", JSONObject.parseObject("{albumOrder:'1,2,3'}")));
        AppDriver driver = editXuGuifang().tap("照片").click("tv_sort");
        assertEquals("AuntPhotoSortManagerActivity", driver.describe());
        // the first album held, then dragged below the second
        RecyclerView list = (RecyclerView) driver.view("rv_item_list");
        View first = list.getChildAt(0);
        float x = first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Waiting 1000 ms with the finger down lets the long press start the drag before any move
        // arrives.
        driver.settle(1000);
        // Ten moves of 0.13 row heights each; with a 100 px row centred at y 50 they reach y 63,
        // 76 up to 180.
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + first.getHeight() * 0.13f * step, 0));
        }
        // Lifting 1.3 row heights below the start drops the album past the middle of the second
        // row, so the two swap.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + first.getHeight() * 1.3f, 0));
        handBack(driver.settle(), d -> d.click("stv_save"));
        assertEquals("2,1,3", xuGuifang().getJSONObject("photoVideo").getString("albumOrder"));
    }

    /** Hands the system screen started last (camera, album) a JPEG whose comment carries the card's text. */
    private static AppDriver takePicture(AppDriver driver, String text) throws IOException {
        // The picture's comment is the card text plus a newline.
        byte[] comment = (text + "\n").getBytes(StandardCharsets.UTF_8);
        File file = File.createTempFile("card", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The two bytes after the marker give the comment length plus 2, high byte first; a
            // 40-byte comment gives 0x00 0x2A.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xFE, (byte) ((comment.length + 2) >> 8), (byte) (comment.length + 2)});
            out.write(comment);
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD9});
        }
        // answer hands the file to the system screen started last, as a camera or album reply
        // would.
        return driver.answer(file);
    }

    /** The shown value of the identity row with that title. */
    private static String shown(AppDriver driver, String title) {
        TextView input = input(driver, title);
        // Uses the edit field when it is shown; otherwise falls back to the tv_text of the same
        // row, which holds a picked value.
        return (input.isShown() ? input : (TextView) within(driver, title, "tv_text")).getText().toString();
    }

    private static AppDriver addAunt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new AppDriver().login("13800000001", "Passw0rd!");
        // ll_add on the aunt list opens the editor for a new aunt at its identity step.
        return new AppDriver().launch().tap("阿姨").click("ll_add");
    }

    private static JSONObject identityOf(String phone) {
        // A new aunt's id is not known, so she is found by phone; get() throws if no such aunt was
        // saved.
        return AppDriver.server().store().records("aunts").stream()
                .filter(a -> phone.equals(a.getString("phone"))).findFirst().get().getJSONObject("identity");
    }

    @Test
    public void idCardBackIsUploadedAndFrontPhotoIsRead() throws Exception {
        AppDriver driver = addAunt();
        // The back side comes from the album, answered with the issuing authority's text.
        driver.click("rl_add_photo_back").tap("从相册选");
        takePicture(driver, "签发机关 滁州市公安局");
        // the front on the ID camera screen, which takes it with the system camera
        driver.click("rl_add_photo").tap("拍照");
        // The front goes through the ID camera screen, and the last started intent shows it called
        // the system image capture.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, takePicture(driver, "姓名 钱秀英 民族 回 公民身份号码 341102198205140220").started().get(driver.started().size() - 1).getAction());
        assertEquals("钱秀英", input(driver, "姓名").getText().toString());
        // The birthday follows from digits 7 to 14 of the number read, 19820514, shown as
        // 1982-05-14.
        assertEquals("1982-05-14", shown(driver, "生日"));
        assertEquals("安徽省滁州市", shown(driver, "籍贯"));
        input(driver, "电话").setText("13912340001");
        driver.click("ll_agree_btn").click("stv_save");
        assertEquals("保存身份成功", driver.toast());
        JSONObject identity = identityOf("13912340001");
        assertEquals("341102198205140220", identity.getString("idcard"));
        // The nation read as 回 is stored as 回族.
        assertEquals("回族", identity.getString("nation"));
        // Strips everything up to the last slash and from the first dot after it, so a URL ending
        // in /abc.jpg leaves abc, the upload's id.
        String front = identity.getString("imgUrl").replaceAll(".*/|\\..*", "");
        String back = identity.getString("imgBackUrl").replaceAll(".*/|\\..*", "");
        // The upload record keeps the text carried by the picture, linking each image URL to the
        // side it came from.
        assertTrue(AppDriver.server().store().record("uploads", front).getString("text").contains("钱秀英"));
        assertTrue(AppDriver.server().store().record("uploads", back).getString("text").contains("滁州市公安局"));
    }

    @Test
    public void passportPhotoIsReadAndSaved() throws Exception {
        // Swiping the banner switches the identity step from the ID card to the passport.
        AppDriver driver = addAunt().swipe("banner_guide_background", true);
        driver.click("rl_add_photo").tap("从相册选");
        takePicture(driver, "风景");
        // A picture without passport fields gives this toast, and the photo is then picked again.
        assertEquals("未识别到护照信息，请重新拍摄", driver.toast());
        driver.click("rl_add_photo").tap("从相册选");
        takePicture(driver, "护照号码 E12345678 姓名 林美华 国籍 中国 性别 女 出生日期 1985-03-02 签发日期 2020-01-15 有效期至 2030-01-14 签发机关 国家移民管理局");
        assertEquals("E12345678", input(driver, "护照编号").getText().toString());
        assertEquals("中国", shown(driver, "国家/地区"));
        assertEquals("2030-01-14", shown(driver, "失效日期"));
        input(driver, "电话").setText("13912340002");
        driver.click("ll_agree_btn").click("stv_save");
        assertEquals("保存身份成功", driver.toast());
        JSONObject identity = identityOf("13912340002");
        assertEquals("林美华", identity.getString("name"));
        assertEquals("E12345678", identity.getString("passportNo"));
        assertEquals("国家移民管理局", identity.getString("passportSignUnit"));
        assertTrue(identity.getString("passportImgUrl").startsWith(AppDriver.server().getBaseUrl() + "/stub/upload/"));
    }

    /** Adds a custom label to the grid of that title through its "+ 添加" entry. */
    private static View addLabel(AppDriver driver, String title, String label) {
        // Finds the grid of the titled row, presses its "+ 添加" entry, types the label and
        // confirms; the returned view is the new label, which the tests expect selected.
        View grid = within(driver, title, "rv_data_list");
        AuntEditTest.press(driver, AppDriver.viewWithText(grid, "+ 添加"));
        driver.type("et_input", label).click("tv_ok");
        return AppDriver.viewWithText(grid, label);
    }

    @Test
    public void jobInfoCustomLabelsScheduleAndWorkTime() throws Exception {
        AppDriver driver = editXuGuifang().tap("求职信息");
        assertTrue(addLabel(driver, "技能", "做月子餐").isSelected());
        assertTrue(addLabel(driver, "擅长菜系", "东北菜").isSelected());
        // false restricts the search to rows on screen.
        AuntEditTest.press(driver, AuntEditTest.find(driver, "住家", false));
        List<NumberPicker> wheel = new ArrayList<>();
        wheels(driver.dialog().getWindow().getDecorView(), wheel);
        // Wheel 0 turned to 1 gives the work time saved as 白班.
        turn(wheel.get(0), 1);
        ((AlertDialog) driver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle().click("stv_save");
        assertEquals("保存求职信息成功", driver.toast());
        JSONObject aunt = xuGuifang();
        assertEquals(List.of("做月子餐"), aunt.getJSONObject("skills").getJSONArray("composite"));
        assertEquals(List.of("东北菜"), aunt.getJSONObject("skills").getJSONArray("cuisine"));
        assertEquals("白班", aunt.getString("workTime"));
        // The custom cuisine is also kept in the shop's library with type 36.
        assertTrue(AppDriver.server().store().records("shopLibraries").stream().anyMatch(l -> "东北菜".equals(l.getString("content")) && l.getIntValue("type") == 36));
        // opened again: the new cuisine is listed and chosen
        driver.back().click("stv_edit").tap("求职信息");
        assertTrue(AppDriver.viewWithText(within(driver, "擅长菜系", "rv_data_list"), "东北菜").isSelected());
        // the schedule row opens the RN schedule page for her
        press(driver, "档期设置");
        assertEquals("RNFacadeActivity", driver.describe());
        // The RN page's text shows its router key and carries her id A00011.
        assertTrue(driver.texts().get(0), driver.texts().get(0).contains("routerKey = schedulingList\n") && driver.texts().get(0).contains("A00011"));
    }

    /** Opens the source-type box of the manpower step. */
    private static View sources(AppDriver driver) {
        // Returns the box's decor view, so each call reopens the box and searches it afresh.
        AuntEditTest.press(driver, AuntEditTest.find(driver, "来源类型", false));
        return driver.dialog().getWindow().getDecorView();
    }

    @Test
    public void manpowerSalaryCertificatesSourceAndRecommender() throws Exception {
        AppDriver driver = editXuGuifang().tap("人力");
        press(driver, "期望薪资");
        List<NumberPicker> wheel = new ArrayList<>();
        wheels(driver.dialog().getWindow().getDecorView(), wheel);
        // Wheels 0 to 2 set to 1, 2 and 1 show 6000-8000/每日 and store 6000, 8000 and unit 2.
        turn(wheel.get(0), 1);
        turn(wheel.get(1), 2);
        turn(wheel.get(2), 1);
        ((AlertDialog) driver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("6000-8000/每日", ((TextView) within(driver.settle(), "期望薪资", "tv_text")).getText().toString());
        press(press(driver, "+专业证书"), "育婴师证");
        press(driver, "+推荐人");
        input(driver, "推荐人").setText("李梅");
        // a new source typed in the box is stored and shown, then deleted again by a long press
        press(driver, "+来源类型");
        AuntEditTest.press(driver, AppDriver.viewWithText(sources(driver), "+ 添加"));
        driver.type("et_input", "社区招募").click("tv_ok");
        JSONObject added = AppDriver.server().store().records("shopLibraries").stream()
                .filter(l -> "社区招募".equals(l.getString("content"))).findFirst().get();
        // A source type added in the box is stored in the shop's library with type 26.
        assertEquals(26, added.getIntValue("type"));
        assertEquals("社区招募", ((TextView) within(driver, "来源类型", "tv_text")).getText().toString());
        // A long press on the label offers its deletion, confirmed by 确定.
        AppDriver.viewWithText(sources(driver), "社区招募").performLongClick();
        driver.settle().tap("确定");
        // After deletion the library record has no companyId, and the row's chosen source is
        // cleared.
        assertEquals(null, AppDriver.server().store().record("shopLibraries", added.getString("id")).getString("companyId"));
        assertEquals("", ((TextView) within(driver, "来源类型", "tv_text")).getText().toString());
        View box = sources(driver);
        // Reopened, the box no longer lists the deleted source.
        assertEquals(null, AppDriver.viewWithText(box, "社区招募"));
        AuntEditTest.press(driver, AppDriver.viewWithText(box, "转介绍"));
        // tv_ok confirms 转介绍 as the source before the step is saved.
        driver.click("tv_ok").click("stv_save");
        assertEquals("保存人力成功", driver.toast());
        JSONObject aunt = xuGuifang();
        JSONObject skills = aunt.getJSONObject("skills");
        assertEquals("6000/8000/2", skills.getString("minExpectSalary") + "/" + skills.getString("maxExpectSalary") + "/" + skills.getString("expectSalaryUnit"));
        assertEquals(List.of("育婴师证"), skills.getJSONArray("auntCert"));
        assertEquals("转介绍", aunt.getString("sourceType"));
        assertEquals("李梅", aunt.getString("recommender"));
    }
}
