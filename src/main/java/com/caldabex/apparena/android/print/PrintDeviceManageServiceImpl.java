/*
 * ARouter service at "/service/printDeviceManage" whose initPrintDevice initializes CP4Helper and
 * the BleManager singleton with the application; init does nothing.
 */
package com.caldabex.apparena.android.print;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.clj.fastble.BleManager;
import com.hprt.cp4lib.CP4Helper;
import com.caldabex.apparena.service.layer.action.PrintDeviceManageService;

@Route(path = "/service/printDeviceManage")
public class PrintDeviceManageServiceImpl implements PrintDeviceManageService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void initPrintDevice(Application context) {
        // Both libraries receive the Application object rather than a shorter-lived context.
        CP4Helper.init(context);
        BleManager.getInstance().init(context);
    }
}
