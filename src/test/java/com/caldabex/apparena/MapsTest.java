package com.caldabex.apparena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Maps and location: the current location (the real AMap location client, fed by the device's
 * GPS fix) behind the aunt tab's distance sort; the province/city picker of an aunt's native place.
 */
@RunWith(AppTestRunner.class)
public class MapsTest {

    @BeforeClass
    public static void server() {
        AppDriver.startServer();
    }

    /** The device, location allowed and GPS on, gives a fix at (lat, lng) (WGS-84). */
    private static void fix(AppDriver driver, double lat, double lng) {
        shadowOf(driver.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) driver.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(fix);
    }

    @Test
    public void distanceSortUsesTheCurrentLocation() {
        new AppDriver().login("13800000001", "Passw0rd!");
        AppDriver driver = new AppDriver().launch().tap("阿姨");
        // update time -> add time -> distance; the first fix after start fails (AMap's network
        // positioning cannot be reached here), so the distance sort is chosen again while the GPS
        // gives fixes, standing beside 赵红梅
        for (int i = 0; i < 9 && driver.texts().stream().noneMatch(t -> t.endsWith("米")); i++) {
            if (i % 3 == 0) {
                driver.click("ll_sort").click("ll_sort");
            }
            if (i % 3 == 0 && i > 0) {
                driver.click("ll_sort");
            }
            fix(driver, 32.102, 118.895);
            driver.settle(3000);
        }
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
        View item = (View) find(driver.current().getWindow().getDecorView(), "籍贯").getParent();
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

    private static void pickers(View view, List<NumberPicker> into) {
        if (view instanceof NumberPicker) {
            into.add((NumberPicker) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            pickers(((ViewGroup) view).getChildAt(i), into);
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
