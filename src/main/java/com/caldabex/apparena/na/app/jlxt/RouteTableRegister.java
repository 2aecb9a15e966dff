package com.caldabex.apparena.na.app.jlxt;

import com.alibaba.android.arouter.core.LogisticsCenter;

import java.lang.reflect.Method;

/**
 * Hands ARouter the route tables that its annotation processor generated for this app (module
 * "app") and the ones its library ships, the way ARouter's registration plugin does at build
 * time. Without it ARouter looks for them by scanning the installed dex files.
 */
public class RouteTableRegister {

    private static final String[] ROUTE_TABLES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$app"
    };

    public static void register() {
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String routeTable : ROUTE_TABLES) {
                register.invoke(null, routeTable);
            }
        } catch (Exception e) {
            throw new IllegalStateException("ARouter route tables could not be registered", e);
        }
    }
}
