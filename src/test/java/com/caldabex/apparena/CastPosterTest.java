/*
 * Exercises the video player and its casting, the poster video previews and the poster editor
 * through AppDriver, against the stub server plus a local HTTP host that serves one generated WAV
 * clip for every media URL. Player tests log in, launch, open a deep link to an RN page and then
 * call the multimedia module's lelink with two videos built from sMedia. Poster tests start from
 * the statistics RN page and open native pages by sending openUri through RnJs. Assertions read
 * views, toasts, the clipboard, the last started intent and counters kept in the stub server's
 * store.
 */
package com.caldabex.apparena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.android.action.poster.stickerview.text.TextStickerView;
import com.caldabex.apparena.rn.RnApplication;
import com.caldabex.apparena.rn.pg.bm.module.BMMultimediaModule;
import com.facebook.react.bridge.JavaOnlyMap;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Video playback and casting, poster video previews and the poster editor.
 */
@RunWith(AppTestRunner.class)
public class CastPosterTest {

    /**
     * Base URL of the local media host, ending in "/media/"; it is set in server(), and tests
     * append a file name to it.
     */
    private static String sMedia;

    /**
     * Runs once before the class's tests: starts the stub app server, then a media host on a free
     * loopback port, and records that host's base URL in sMedia.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppDriver.startServer();
        // a media host serving a ten-minute clip under any name: 1 kHz mono mu-law in WAV, which no
        // decoder here takes, so the player runs it on its own clock
        byte[] clip = wav(600);
        // Port 0 lets the system pick any free port, and a backlog of 0 takes the system default.
        HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context "/" matches every path, so one.wav, two.wav, poster.mp4, promo.mp4 and
        // brochure all receive the same bytes, whatever their extension.
        host.createContext("/", ex -> {
            // The full length is known before the body is written, so the response is sent with a
            // fixed length rather than in chunks.
            ex.sendResponseHeaders(200, clip.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(clip);
            }
        });
        host.start();
        // The real port is read back from the bound address because port 0 was requested.
        sMedia = "http://127.0.0.1:" + host.getAddress().getPort() + "/media/";
    }

    /**
     * Builds the clip in memory: eleven header ints, four bytes each, then n data bytes at 1000
     * per second. For wav(600) that gives n = 600000 and 44 + 600000 bytes in all.
     */
    private static byte[] wav(int seconds) {
        int n = 1000 * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The values are written as given; only the second and the last depend on n.
        int[] header = {0x46464952, 36 + n, 0x45564157, 0x20746d66, 16, 0x10007, 1000, 1000, 0x80001, 0x61746164, n};
        for (int value : header) {
            for (int i = 0; i < 4; i++) {
                // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so shifting by 0, 8,
                // 16 and 24 writes each int least significant byte first.
                out.write(value >> (8 * i));
            }
        }
        // A new byte array is zero-filled, so the samples are all zero bytes.
        out.write(new byte[n], 0, n);
        return out.toByteArray();
    }

    /** From an RN page, the multimedia module opens the player on a list of two videos. */
    private static AppDriver player(boolean wifi, boolean usedLelink) {
        new AppDriver().login("13800000001", "Passw0rd!");
        // The login runs on its own driver; the driver that launches the app, and is returned, is
        // a new one.
        AppDriver driver = new AppDriver().launch();
        // Grants storage and location permissions on the Robolectric application, so checks for
        // them succeed without a prompt.
        shadowOf(driver.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The active network becomes connected Wi-Fi only when wifi is true. With false, the first
        // test expects the mobile-data dialog before playback.
        if (wifi) {
            shadowOf((ConnectivityManager) driver.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        }
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an activity.
        driver.app().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("jlxtscheme://open?route=ClueDetail&id=C00002"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // The RN page opened by the deep link must be in front, with a React context, before
        // lelink looks up the module. That is why the driver is settled for 6000 first.
        return lelink(driver.settle(6000), usedLelink);
    }

    /** The RN page in front opens the player on the two videos. */
    private static AppDriver lelink(AppDriver driver, boolean usedLelink) {
        // videoJson is a JSON array held as a string, with two entries of url, title and desc. The
        // first, 第一课, is what the player shows first.
        JavaOnlyMap options = new JavaOnlyMap();
        options.putString("videoJson", "[{\"url\":\"" + sMedia + "one.wav\",\"title\":\"第一课\",\"desc\":\"开场\"},"
                + "{\"url\":\"" + sMedia + "two.wav\",\"title\":\"第二课\",\"desc\":\"收纳\"}]");
        options.putBoolean("usedLelink", usedLelink);
        // getCurrentReactContext depends on the React instance being loaded. The callback handed
        // to lelink ignores its arguments.
        RnApplication.getInstance().getReactInstanceManager().getCurrentReactContext()
                .getNativeModule(BMMultimediaModule.class).lelink(options, args -> { });
        return driver.settle(3000);
    }

    /**
     * Returns the text of the view with that id name; it throws a ClassCastException if the view
     * is not a TextView.
     */
    private static String text(AppDriver driver, String id) {
        return ((TextView) driver.view(id)).getText().toString();
    }

    /**
     * Casts the PlayerView's player to SimpleExoPlayer, so tests can read its window index,
     * position, play state and speed.
     */
    private static SimpleExoPlayer exo(AppDriver driver) {
        return (SimpleExoPlayer) ((PlayerView) driver.view("player_view")).getPlayer();
    }

    @Test
    public void playerPlaysTheListNextPreviousSeekAndSpeed() {
        // Mobile data (wifi false) and no device used before (usedLelink false).
        AppDriver driver = player(false, false);
        // on mobile data it asks before playing
        assertEquals("LelinkActivity + AlertDialog", driver.describe());
        // Tapping 继续播放 accepts the mobile-data prompt; the extra settle gives playback time to
        // start.
        driver.tap("继续播放").settle(2000);
        SimpleExoPlayer exo = exo(driver);
        assertTrue(exo.isPlaying());
        assertEquals("第一课", text(driver, "tv_title"));
        // exo_next moves to window index 1, the second entry of videoJson, whose title is 第二课.
        driver.click("exo_next").settle(100);
        assertEquals(1, exo.getCurrentWindowIndex());
        assertEquals("第二课", text(driver, "tv_title"));
        // the controls hide after a while: a tap on the picture shows them again
        ((PlayerView) driver.view("player_view")).showController();
        driver.click("exo_prev").settle(100);
        assertEquals(0, exo.getCurrentWindowIndex());
        // The fast-forward step must be at least 10000 ms. The clip lasts 600 s, so the jump
        // cannot be clamped at the end.
        long at = exo.getCurrentPosition();
        driver.click("exo_ffwd").settle(200);
        assertTrue(exo.getCurrentPosition() >= at + 10000);
        // the speed shows in full screen
        driver.click("iv_switch_full_play").click("tv_switch_play_speed");
        assertEquals("1.25X", text(driver, "tv_switch_play_speed"));
        // A delta of 0 works here because 1.25 is exactly representable as a float.
        assertEquals(1.25f, exo.getPlaybackParameters().speed, 0);
    }

    @Test
    public void castPicksADevicePushesPausesSeeksAndStops() {
        // The receivers come from this system property as id=name pairs separated by ';'. The
        // property is cleared near the end of the test, so the later search finds none.
        System.setProperty("hpplay.receivers", "TV01=客厅电视;TV02=卧室电视");
        // Registers a duration of 600000 ms for one.wav with Robolectric's metadata shadow. Half
        // of the progress bar therefore maps to 300000 ms, shown as 05:00.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(sMedia + "one.wav", new HashMap<>()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "600000");
        AppDriver driver = player(true, true);
        Activity page = driver.current();
        // no device used before: the device list opens and the browse finds both receivers
        driver.click("btn_start_lelink").settle(2000);
        assertEquals("LelinkDevicesActivity", driver.describe());
        assertTrue(driver.texts().toString(), driver.texts().containsAll(List.of("发现2台可投屏设备", "客厅电视", "卧室电视")));
        // Choosing a receiver starts the push. The local player is then no longer set to play
        // (getPlayWhenReady is false).
        driver.tap("客厅电视").settle(3000);
        assertEquals("正在“客厅电视”上播放", text(driver, "tv_lelink_state_hint"));
        assertFalse(exo(driver).getPlayWhenReady());
        // the receiver's clock stands while paused and runs again on resume
        String at = text(driver, "tv_position");
        driver.click("iv_play").settle(3000);
        assertEquals("暂停播放", driver.toast());
        assertEquals(at, text(driver, "tv_position"));
        driver.click("iv_play").settle(2000);
        // Both positions are "mm:ss" strings of the same width, so compareTo orders them the way
        // the times are ordered.
        assertTrue(text(driver, "tv_position").compareTo(at) > 0);
        // half way along the bar: the receiver goes to 5:00
        View bar = driver.view("dtb_progress");
        // A DOWN then an UP at the bar's centre, x = width / 2. Against the 600000 ms duration
        // this seeks to 300000 ms.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        }
        driver.settle(100);
        assertEquals("05:00", text(driver, "tv_position"));
        // a network change shows the Wi-Fi in use
        driver.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(driver.settle(100).texts().toString(), text(driver, "tv_wifi_info").startsWith("WiFi:"));
        driver.click("btn_stop").settle(100);
        assertFalse(driver.view("rl_lelink_push_shadow").isShown());
        assertTrue(driver.view("btn_start_lelink").isShown());
        // the TVs are off: a new player's search for the last one used ends in the device list
        System.clearProperty("hpplay.receivers");
        // back() returns to the RN page, and lelink opens a new player with usedLelink true. With
        // the property cleared, the search for the last receiver finds nothing, and after 6000 the
        // device list is in front.
        lelink(driver.back(), true).click("btn_start_lelink").settle(6000);
        assertEquals("LelinkDevicesActivity", driver.describe());
    }

    /** Logged in, the statistics RN page opened from the home page's aunt count. */
    private static AppDriver rnPage() {
        // Logs in and clicks the home page's aunt count, which opens the statistics RN page; RnJs
        // calls go through that page.
        return new AppDriver().login("13800000001", "Passw0rd!").click("ll_goto_statistics_aunt");
    }

    /** The bundle opens a native page by its route (BMRNKitNativeRoute openUri). */
    private static void openUri(AppDriver driver, String path, Map<String, Object> params) {
        // The payload is a fastjson object with urlSchema and params, sent as one JSON string to
        // BMRNKitNativeRoute.openUri.
        JSONObject link = new JSONObject();
        link.put("urlSchema", path);
        link.put("params", params);
        RnJs.call(driver, "BMRNKitNativeRoute", "openUri", link.toJSONString());
    }

    private static String clipboard(AppDriver driver) {
        // Reads the primary clip's first item; this throws if nothing has been copied, which fails
        // the test.
        return ((ClipboardManager) driver.app().getSystemService(ClipboardManager.class)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * The newest intent the app started; it throws if none has been started.
     */
    private static Intent last(AppDriver driver) {
        return driver.started().get(driver.started().size() - 1);
    }

    @Test
    public void videoPreviewsShareCountSaveToTheAlbumAndOpenWeChat() {
        AppDriver driver = rnPage();
        // Storage permissions let the preview save the video to the album before handing off to
        // the share target.
        shadowOf(driver.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The id inside data, PV0001, is the record in posterInfos whose shareCount the test reads
        // back.
        openUri(driver, "/nativeAction/PosterVideoPreview", Map.of("url", sMedia + "poster.mp4", "data", "{\"id\":\"PV0001\"}"));
        driver.settle(2000).click("tv_share");
        // (1/2) marks the first of two share texts. ll_switch_share_text moves to the second,
        // which is the text found on the clipboard.
        assertTrue(driver.texts().toString(), driver.texts().containsAll(List.of("编辑分享文案(1/2)", "专业月嫂，用心守护每一个新生命")));
        driver.click("ll_switch_share_text").click("ll_share_weixin").settle(3000);
        assertEquals("示例家政，十年口碑值得信赖", clipboard(driver));
        assertEquals(1, AppDriver.server().store().record("posterInfos", "PV0001").getIntValue("shareCount"));
        assertEquals("weixin://", last(driver).getDataString());
        // WeCom the second time: the video is in the album already
        driver.click("tv_share").click("ll_share_wxwrok").settle(1000);
        assertEquals("当前视频已保存到系统相册", driver.toast());
        assertEquals("wework://", last(driver).getDataString());
        assertEquals(2, AppDriver.server().store().record("posterInfos", "PV0001").getIntValue("shareCount"));

        // the promo video with the shop's watermark, saved and sent to WeChat
        driver.back();
        // The promo preview counts into resVideoInfos.usedCount, not into a shareCount.
        openUri(driver, "/nativeAction/PublicityVideoPreview", Map.of("url", sMedia + "promo.mp4", "data", "{\"id\":\"RV0001\"}", "hint", "宣传视频"));
        driver.settle(2000).click("ll_show_open");
        // The watermark text joins the shop name, the user name and the user's phone on two lines.
        assertTrue(driver.texts().toString(), driver.texts().contains("示例家政总店\n（张经理）13800000001"));
        driver.click("ll_share_weixin").settle(5000);
        assertEquals("视频已保存到系统相册", driver.toast());
        assertEquals(1, AppDriver.server().store().record("resVideoInfos", "RV0001").getIntValue("usedCount"));
        assertEquals("weixin://", last(driver).getDataString());
    }

    /**
     * Writes a solid-colour bitmap of the given size to the cache directory as a PNG. The quality
     * argument is ignored for PNG, and a file with the same name is overwritten.
     */
    private static File png(AppDriver driver, String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(driver.app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Dispatches DOWN at the start point, then MOVE and UP at the end point. Coordinates are given
     * to dispatchTouchEvent as they are, with down and event times of 0.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], i == 0 ? fromX : toX, i == 0 ? fromY : toY, 0));
        }
    }

    @Test
    public void posterEditorStickersTextTrashShareAndAward() throws Exception {
        AppDriver driver = rnPage();
        shadowOf(driver.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // One red 300×400 background, user info for the watermark, sharing enabled with one share
        // text, and a 40×40 sticker at left 10, top 10 from stickerConfig.
        openUri(driver, "/nativeAction/PosterEdit", Map.of("imageUrl", List.of(png(driver, "bg.png", 300, 400, Color.RED).getPath()),
                "needUserInfo", true, "shopName", "示例家政总店", "userName", "张经理", "userPhone", "13800000001",
                "needShare", true, "id", "PS0001", "rightBtnName", "分享", "shareTextList", List.of("春节不打烊，保洁预约进行中"),
                "stickerConfig", "[{\"url\":\"\",\"width\":40,\"height\":40,\"left\":10,\"top\":10}]"));
        driver.settle(2000);
        Activity page = driver.current();
        assertTrue(((ImageView) driver.view("iv_bg")).getDrawable() != null);
        // the configured sticker sits 10 dp from the left
        ViewGroup bg = (ViewGroup) driver.view("rl_bg_container");
        // The configured sticker is taken to be the container's last child. A positive left margin
        // with a right margin of 0 shows it is placed from the left.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bg.getChildAt(bg.getChildCount() - 1).getLayoutParams();
        assertTrue(params.leftMargin > 0 && params.rightMargin == 0);
        // a picture sticker from the gallery
        driver.click("ll_add_image");
        // A 60×60 blue PNG is given to driver.answer after the gallery pick is opened.
        driver.answer(png(driver, "s.png", 60, 60, Color.BLUE));
        // a text sticker: red, 20
        driver.click("ll_add_text");
        assertEquals("TextInputActivity", driver.describe());
        // Colour choice ll_font_color_3 and size tv_font_size_5 are what the assertion below
        // expects to come out as #FF4D4F and 20.
        driver.type("et_input", "新春特惠").click("ll_font_color_3").click("ll_choose_font_size").click("tv_font_size_5");
        ViewGroup container = (ViewGroup) driver.click("tv_finish").view("rl_container");
        TextStickerView text = (TextStickerView) container.getChildAt(container.getChildCount() - 1);
        // All three values are joined into one string, so a failure shows every one of them at
        // once.
        assertEquals("新春特惠 #FF4D4F 20", text.getmText() + " " + text.getTextColor() + " " + text.getTextSize());
        // dragged onto the trash it is gone
        View stickers = driver.view("sl_sticker_layout");
        int[] at = new int[2];
        stickers.getLocationOnScreen(at);
        // The drag goes from (5, 5) on the text sticker to 10 px inside the bottom-left corner of
        // the sticker layout, where the trash is expected.
        drag(text, 5, 5, at[0] + 10, at[1] + stickers.getHeight() - 10);
        // An index of -1 means the sticker was removed from the container.
        assertEquals(-1, container.indexOfChild(text));

        // share: the popup over the snapshot, the text copied, the count counted
        driver.settle().click("tv_share").settle(2000);
        assertTrue(driver.texts().toString(), driver.texts().containsAll(List.of("微信", "企业微信", "保存到本地")));
        driver.tap("微信").settle(1000);
        assertTrue(clipboard(driver), clipboard(driver).contains("春节不打烊，保洁预约进行中"));
        // Sharing through 微信 raises PS0001's shareCount in the store to 1.
        assertEquals(1, AppDriver.server().store().record("posterInfos", "PS0001").getIntValue("shareCount"));
        // the share result comes back as RN's local broadcast: its message and the share points
        LocalBroadcastManager.getInstance(driver.app()).sendBroadcast(new Intent("com.caldabex.apparena.rn.pg.bm.module.callbackReceiver")
                .putExtra("success", true).putExtra("message", "分享成功"));
        driver.settle(500);
        assertEquals("分享成功", driver.toast());
        assertTrue(driver.texts().toString(), driver.texts().contains("3分"));
    }

    @Test
    public void posterWithAFileLinkWithoutExtensionOpensTheSharePopup() throws Exception {
        AppDriver driver = rnPage();
        // The pdf link has no file extension; the media host still serves it, and the share popup
        // must open regardless.
        openUri(driver, "/nativeAction/PosterEdit", Map.of("imageUrl", List.of(png(driver, "c.png", 300, 400, Color.RED).getPath()),
                "needShare", true, "id", "PS0001", "pdf", sMedia + "brochure"));
        driver.settle(2000).click("tv_share").settle(2000);
        assertTrue(driver.texts().toString(), driver.texts().contains("保存到本地"));
    }

    @Test
    public void posterWithAQrLinkSharesAfterTheBackgroundIsSwitched() throws Exception {
        AppDriver driver = rnPage();
        // Two backgrounds plus againCreateQrcodeUrl; rl_switch_right later moves to the second
        // background.
        openUri(driver, "/nativeAction/PosterEdit", Map.of("imageUrl", List.of(png(driver, "a.png", 300, 400, Color.RED).getPath(), png(driver, "b.png", 300, 400, Color.GREEN).getPath()),
                "againCreateQrcodeUrl", "https://h5.example/poster?id=PS0001", "id", "PS0001"));
        // the next background gets a new share id for the link; the snapshot shared is uploaded under it
        driver.settle(2000).click("rl_switch_right").settle(2000).click("tv_share").settle(3000);
        assertTrue(driver.texts().toString(), driver.texts().contains("保存到本地"));
        List<JSONObject> records = AppDriver.server().store().records("uploadRecords");
        assertEquals(records.toString(), 1, records.size());
        // Exactly one upload must be recorded, with a URL ending in .png.
        assertTrue(records.toString(), records.get(0).getString("url").endsWith(".png"));
    }
}
