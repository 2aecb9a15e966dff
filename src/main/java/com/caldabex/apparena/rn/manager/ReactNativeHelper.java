/*
 * Helpers for setting up React Native hosts: resolving an activity for a React context and
 * assembling the list of ReactPackages to register. configPackageList puts the hand-picked
 * packages first, then appends autolinked packages found by reflection, skipping any whose class
 * is already present. At the end it registers the whole list on the builder if one is given. The
 * list is built afresh on every call, so each caller gets new package instances.
 */
package com.caldabex.apparena.rn.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import com.BV.LinearGradient.LinearGradientPackage;
import com.calendarevents.CalendarEventsPackage;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.shell.MainReactPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.clipboard.ClipboardPackage;
import com.reactnativecommunity.progressview.RNCProgressViewPackage;
import com.reactnativecommunity.viewpager.RNCViewPagerPackage;
import com.reactnativepagerview.PagerViewPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.swmansion.rnscreens.RNScreensPackage;
import com.th3rdwave.safeareacontext.SafeAreaContextPackage;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.rn.pg.bm.BMKitModuleSupportReactPackage;
import com.caldabex.apparena.rn.pg.bm.BMKitReactPackage;
import com.caldabex.apparena.rn.pg.bm.newarchitecture.BmRnKitPackage;
import com.caldabex.apparena.rn.pg.video.ReactVideoPackage;
import com.caldabex.apparena.rn.pg.view.NativeViewPackage;
import com.caldabex.apparena.util.UIUtils;

import io.sentry.react.RNSentryPackage;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ReactNativeHelper {

    /**
     * Prefers the context's current activity and falls back to the app's foreground activity,
     * returning the fallback's result as is.
     */
    public static Activity getActivity(ReactApplicationContext reactContext) {
        Activity currentActivity = reactContext.getCurrentActivity();
        if (currentActivity == null){
            currentActivity = ArenaBaseActivity.getForegroundActivity();
        }
        return currentActivity;
    }

    /**
     * Same as the two-argument form, called with a null context argument.
     */
    public static List<ReactPackage> configPackageList(ReactInstanceManagerBuilder builder){
        return configPackageList(builder,null);
    }

    public static List<ReactPackage> configPackageList(ReactInstanceManagerBuilder builder, Object context) {
        List<ReactPackage> packageList = new ArrayList<>(10);
        packageList.add(new MainReactPackage());
        /*BMRN---BEGIN*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            packageList.add(new BMKitReactPackage());
            packageList.add(new BmRnKitPackage());
            packageList.add(new BMKitModuleSupportReactPackage());
        }
        /*BMRN---END*/

        //自定义的封装包
        packageList.add(new ReactVideoPackage());
        packageList.add(new NativeViewPackage());

        //第三方库的Package
        packageList.add(new CalendarEventsPackage());
        packageList.add(new ClipboardPackage());
        packageList.add(new LinearGradientPackage());
        packageList.add(new AsyncStoragePackage());
        packageList.add(new RNCViewPagerPackage());
        packageList.add(new PagerViewPackage());
        packageList.add(new RNDeviceInfo());
        packageList.add(new RNGestureHandlerPackage());
        packageList.add(new RNScreensPackage());
        packageList.add(new SafeAreaContextPackage());
        packageList.add(new RNSentryPackage());
        packageList.add(new RNCProgressViewPackage());
        //通过反射加载自动链接生成的PackageList
        try {
            // The generated class is looked up by name, so a build without it still works:
            // ClassNotFoundException is caught below and only the manual packages are kept.
            Class<?> clz = Class.forName("com.facebook.react.PackageList");
            if (clz != null) {
                Constructor<?> constructor = clz.getConstructor(Application.class);
                // PackageList is constructed with the context from UIUtils, cast to Application.
                Object newInstance = constructor.newInstance((Application) UIUtils.getContext());
                Method getPackages = clz.getMethod("getPackages");
                ArrayList<ReactPackage> packages = (ArrayList<ReactPackage>) getPackages.invoke(newInstance);
                if (packages != null && !packages.isEmpty()) {
                    //依据class去重，防止重复添加
                    loopAdd:
                    for (ReactPackage reactPackage : packages) {
                        for (ReactPackage pkg : packageList) {
                            if (pkg.getClass().equals(reactPackage.getClass())) {
                                continue loopAdd;
                            }
                        }
                        packageList.add(reactPackage);
                    }
                }
            }
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | NoSuchMethodException | InvocationTargetException e) {
            e.printStackTrace();
        }
        // Registration happens after deduplication, so the builder gets each class once; with a
        // null builder the list is only returned.
        if (builder != null) {
            for (ReactPackage reactPackage : packageList) {
                builder.addPackage(reactPackage);
            }
        }
        return packageList;
    }
}
