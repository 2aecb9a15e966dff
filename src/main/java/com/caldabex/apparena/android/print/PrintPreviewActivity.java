/*
 * Loads the photo into a Bitmap with Glide and shows it. On each resume, the page re-reads the
 * cached printer and compares it with the live connection. The print button checks that a printer
 * exists and the bitmap has loaded, then opens PrintingPopup. From the popup, printImage connects
 * when needed, and doPrint sends the bitmap while collecting the SDK's print states into a
 * PrintProcess that the popup displays.
 */
package com.caldabex.apparena.android.print;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hprt.cp4lib.CP4Helper;
import com.lxj.xpopup.XPopup;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.util.UIUtils;

/**
 * 打印预览
 * Shows the photo of extra "imageUrl" (URL or local path) and prints it on the printer linked in
 * PrintDeviceManageActivity. PrintingPopup shows the print stages.
 */
@Route(path = "/print/PrintPreview")
public class PrintPreviewActivity extends ArenaBaseActivity {
    private String mImageUrl;
    /**
     * Stays null until Glide delivers the image, and openPrintingPopup refuses to print until
     * then.
     */
    private Bitmap mPrintBitmap;
    private PrintDeviceInfo mPrintDeviceInfo;
    private TextView mTvDevice;
    private TextView mTvLinkState;
    private PrintingPopup mPrintingPopup;
    /**
     * A new instance is made for each print, so stage flags from an earlier print never carry
     * over.
     */
    private PrintProcess mPrintProcess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_preview);
        configTitleAndBackBtn("打印预览");
        // Sets up the printer SDK here as well, since this page can be opened without visiting the
        // manage page first.
        PrintDeviceManageActivity.initPrintDevice(this);
        mImageUrl = getIntent().getStringExtra("imageUrl");
        mTvDevice = findViewById(R.id.tv_device);
        mTvLinkState = findViewById(R.id.tv_link_state);
        mTvDevice.setOnClickListener(v -> ARouter.getInstance().build("/print/PrintDeviceManage").navigation());
        findViewById(R.id.ll_print_btn).setOnClickListener(v -> openPrintingPopup());
        ImageView ivImage = findViewById(R.id.iv_image);
        // With no URL, the bitmap is never set and every tap on print shows the "loading" toast.
        if (!TextUtils.isEmpty(mImageUrl)) {
            Glide.with(this).asBitmap().load(mImageUrl).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    mPrintBitmap = resource;
                    ivImage.setImageBitmap(resource);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The printer may have been added or deleted on the manage page.
        mPrintDeviceInfo = PrintDeviceManageActivity.readPrintDeviceCache();
        if (mPrintDeviceInfo == null) {
            mTvDevice.setText("未添加打印机，点击添加");
            mTvLinkState.setText("");
        } else {
            mTvDevice.setText(mPrintDeviceInfo.name);
            mTvLinkState.setText(isLinked() ? "已连接" : "未连接");
        }
    }

    private boolean isLinked() {
        CP4Helper helper = CP4Helper.getInstance();
        // Connected to a different printer counts as not linked, because the live MAC must equal
        // the cached MAC, ignoring case.
        return mPrintDeviceInfo != null && helper.isConnected() && mPrintDeviceInfo.mac != null
                && mPrintDeviceInfo.mac.equalsIgnoreCase(helper.getConnectMac());
    }

    private void openPrintingPopup() {
        if (mPrintDeviceInfo == null) {
            UIUtils.showToastShort("请先添加打印机");
            ARouter.getInstance().build("/print/PrintDeviceManage").navigation();
            return;
        }
        if (mPrintBitmap == null) {
            UIUtils.showToastShort("图片加载中，请稍后");
            return;
        }
        // The popup is destroyed when dismissed, so a new one is built for each tap.
        mPrintingPopup = new PrintingPopup(this);
        new XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .asCustom(mPrintingPopup)
                .show();
        PrintingPopup printingPopup = mPrintingPopup;
        // ifCanPrint is posted so it runs after the show call has been handed to the popup.
        UIUtils.post(printingPopup::ifCanPrint);
    }

    /**
     * 打印图片 Called by PrintingPopup's start button; links the printer first when needed.
     */
    public void printImage() {
        // The popup is captured locally, so callbacks update the popup that started this print
        // even if mPrintingPopup is replaced later.
        PrintingPopup printingPopup = mPrintingPopup;
        // All three stage flags start false.
        mPrintProcess = new PrintProcess(false, false, false);
        if (isLinked()) {
            doPrint(printingPopup);
            return;
        }
        // If the connect fails, the error is shown in the popup and no print is sent.
        CP4Helper.getInstance().connect(mPrintDeviceInfo.mac, (success, msg) -> {
            if (success) {
                mTvLinkState.setText("已连接");
                doPrint(printingPopup);
            } else {
                printingPopup.showError(msg, true);
            }
        });
    }

    private void doPrint(PrintingPopup printingPopup) {
        PrintProcess printProcess = mPrintProcess;
        CP4Helper.getInstance().printBitmap(mPrintBitmap, new CP4Helper.IPrintCallback() {
            @Override
            public void onPrintState(int state) {
                // PREPARE sets start, COMPLETE sets printFinish and any other state sets print.
                // Flags are never cleared, so PREPARE, then a middle state, then COMPLETE leaves
                // all three true when the popup is updated.
                if (state == CP4Helper.PRINT_STATE_PREPARE) {
                    printProcess.start = true;
                } else if (state == CP4Helper.PRINT_STATE_COMPLETE) {
                    printProcess.printFinish = true;
                    UIUtils.showToastShort("打印完成");
                } else {
                    printProcess.print = true;
                }
                printingPopup.setProgressInfo(printProcess, state);
            }

            @Override
            public void onPrintError(String msg) {
                printingPopup.showError(msg, true);
            }
        });
    }
}
