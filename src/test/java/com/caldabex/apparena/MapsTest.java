package com.caldabex.apparena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.caldabex.apparena.rn.RnApplication;
import com.caldabex.apparena.rn.pg.bm.module.BMMapModule;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Maps and location: the current location (the real AMap location client, fed by the device's
 * GPS fix) behind the aunt tab's distance sort; the province/city picker of an aunt's native place;
 * picking a location (the aunt form's address row -> the search page -> back into the form) and
 * the RN map module's route page.
 */
@RunWith(AppTestRunner.class)
public class MapsTest {

    @BeforeClass
    public static void server() {
        AppDriver.startServer();
    }

    /** The device's GPS, once the app listens to it, gives a fix at (lat, lng) (WGS-84). */
    static AppDriver fix(AppDriver driver, double lat, double lng) {
        LocationManager manager = driver.app().getSystemService(LocationManager.class);
        for (int i = 0; i < 50 && shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty(); i++) {
            driver.settle(100);
        }
        return driver.gps(lat, lng).settle(1000);
    }

    @Test
    public void distanceSortUsesTheCurrentLocation() {
        new AppDriver().login("13800000001", "Passw0rd!");
        AppDriver driver = new AppDriver().launch().tap("阿姨");
        // update time -> add time -> distance, location allowed, the GPS gives a fix beside 赵红梅
        fix(driver.click("ll_sort").click("ll_sort").click("ll_sort").permit(true), 32.102, 118.895);
        List<String> texts = driver.texts();
        assertTrue(texts.toString(), texts.indexOf("赵红梅") == texts.indexOf("筛选") + 1);
        // the SDK's GCJ-02 point lies 25 m from her stored coordinates
        assertTrue(texts.toString(), texts.contains("25米"));
    }

    @Test
    public void nativePlaceIsChosenFromTheAddressTree() {
        new AppDriver().login("13800000001", "Passw0rd!");
        AppDriver driver = new AppDriver().launch().tap("阿姨").tap("添加");
        // scroll the form down to 籍贯 and tap the row
        View item = (View) AppDriver.viewWithText(driver.current().getWindow().getDecorView(), "籍贯").getParent();
        item.getParent().requestChildFocus(item, item);
        while (!item.performClick()) {
            item = (View) item.getParent();
        }
        TextView field = item.findViewById(driver.id("tv_text"));
        driver.settle();
        // province and city wheels (no district) over the 31 provinces
        assertTrue(driver.texts().containsAll(List.of("籍贯选择", "确定")));
        List<NumberPicker> wheels = new ArrayList<>();
        pickers(driver.dialog().getWindow().getDecorView(), wheels);
        assertEquals(2, wheels.size());
        assertEquals(31, wheels.get(0).getDisplayedValues().length);
        assertEquals("北京市", wheels.get(0).getDisplayedValues()[0]);
        assertEquals(List.of("市辖区"), Arrays.asList(wheels.get(1).getDisplayedValues()));
        driver.tap("确定");
        assertEquals("北京市市辖区", field.getText().toString());
    }

    @Test
    public void addressRowPicksANearbyPlaceFoundByKeyword() {
        new AppDriver().login("13800000001", "Passw0rd!");
        AppDriver driver = new AppDriver().launch().tap("阿姨").tap("徐桂芳").click("stv_edit").tap("个人资料");
        Activity form = driver.current();
        View row = (View) AppDriver.viewWithText(form.getWindow().getDecorView(), "现住地址").getParent();
        // no saved address: the page asks for the location and centres on the device's (Xianlin, Nanjing)
        for (View item = row; !item.performClick(); item = (View) item.getParent()) {
        }
        fix(driver.settle().permit(true), 32.102, 118.895);
        assertEquals("MapSelectLocationActivity", driver.describe());
        assertTrue(driver.texts().toString(), driver.texts().stream().anyMatch(t -> t.contains("纬度：32.09")));
        // of the three 万达 places only the one within 5 km is found
        driver.type("et_search_key", "万达").click("tv_search");
        List<String> texts = driver.texts();
        assertTrue(texts.toString(), texts.contains("万达茂") && !texts.contains("南京万达广场") && !texts.contains("北京万达广场"));
        driver.tap("万达茂");
        View decor = driver.current().getWindow().getDecorView();
        assertTrue(AppDriver.viewWithText(decor, "江苏省南京市栖霞区") != null && AppDriver.viewWithText(decor, "栖霞区仙林大道与九乡河东路交叉口 (万达茂)") != null);
    }

    @Test
    public void mapModuleOpensTheRouteToTheGivenPoint() {
        new AppDriver().login("13800000001", "Passw0rd!");
        AppDriver driver = new AppDriver().launch();
        // an RN page is in front
        driver.app().startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("jlxtscheme://open?route=ClueDetail&id=C00002"))
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
        driver.settle(6000);
        JavaOnlyMap end = new JavaOnlyMap();
        end.putDouble("latitude", 32.1082);
        end.putDouble("longitude", 118.9398);
        RnApplication.getInstance().getReactInstanceManager().getCurrentReactContext()
                .getNativeModule(BMMapModule.class).route(end, args -> { });
        fix(driver.settle().permit(true), 32.102, 118.895);
        assertEquals("NaviRouteActivity", driver.describe());
        assertEquals(118.9398, driver.current().getIntent().getDoubleExtra("longitude", 0), 0);
        // from the device's point to the given one: 3.9 km as the crow flies, by car, then by bike
        assertTrue(driver.texts().toString(), driver.texts().contains("全程 3.9 公里，约 7 分钟"));
        assertTrue(driver.click("bike").texts().toString(), driver.texts().contains("全程 3.9 公里，约 16 分钟"));
    }

    private static void pickers(View view, List<NumberPicker> into) {
        if (view instanceof NumberPicker) {
            into.add((NumberPicker) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            pickers(((ViewGroup) view).getChildAt(i), into);
        }
    }
}
