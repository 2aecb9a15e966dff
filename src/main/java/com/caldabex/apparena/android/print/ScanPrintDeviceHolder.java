/*
 * Shows the printer-scan panel: a progress bar while scanning, a list of found Bluetooth devices,
 * a help popup, and one button that either rescans or deletes the linked printer. The owning
 * PrintDeviceManageActivity is handed in through showPrintDevice or showLinkPrintDevice, and every
 * click handler calls back into it. Until one of those calls has run, the link and scan clicks do
 * nothing. After linking, showLinkPrintDevice or linkSuccess switches the panel into linked mode
 * by changing the scan button's label, which later decides what that button does.
 */
package com.caldabex.apparena.android.print;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.data.BleDevice;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.RecyclerViewAdapter;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.message.AlertPopup;
import com.caldabex.apparena.widget.message.AlertPopupConfig;
import com.caldabex.apparena.widget.text.SuperTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScanPrintDeviceHolder extends RecyclerBaseViewHolder {

    private ProgressBar mProgressBar;
    private RecyclerViewAdapter mAdapter;
    private View mTvNotFindHint;
    private SuperTextView mTvScanBtn;
    /**
     * Null until showPrintDevice or showLinkPrintDevice runs; the click handlers check it and
     * return early while it is null.
     */
    private PrintDeviceManageActivity mPrintDeviceManageActivity;

    public ScanPrintDeviceHolder(ViewGroup container) {
        super(container);
    }



    @Override
    protected int getViewLayout() {
        return R.layout.holder_scan_device;
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }

    @Override
    protected void initViewConfig() {
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(UIUtils.getContext()));
        mAdapter = new RecyclerViewAdapter<PrintDeviceInfo>(new ArrayList<PrintDeviceInfo>(),false, null, 0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup root) {
                PrintDeviceItemHolder holder = new PrintDeviceItemHolder(root);
                // Passes the whole item holder, not just the device, so the activity can reach the
                // row's views and its PrintDeviceInfo.
                holder.mStvLinkBtn.setOnClickListener(v -> {
                    if (mPrintDeviceManageActivity!=null){
                        mPrintDeviceManageActivity.linkPrintDevice(holder);
                    }
                });
                return holder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup root, BaseViewHolder holder) {
                return null;
            }


        };
        recyclerView.setAdapter(mAdapter);
        mTvNotFindHint = findViewById(R.id.tv_not_scan);
        mTvNotFindHint.setOnClickListener(v -> {
            AlertPopupConfig alertPopupConfig = new AlertPopupConfig();
            alertPopupConfig.title = "搜不到我的设备？";
            alertPopupConfig.desc = "1.请确保手机蓝牙已开启。\n" +
                    "2.请确保打印机已开机。\n" +
                    "3.请确保打印机与你的距离在五米之内。\n" +
                    "4.若打印机正在被其他手机连接，请重启打印机";
            alertPopupConfig.needCancelBtn = false;
            alertPopupConfig.okBtnName = "我知道了";
            alertPopupConfig.okCallback = () -> {

            };
            AlertPopup.alert(alertPopupConfig);
        });
        mTvScanBtn = (SuperTextView) findViewById(R.id.tv_scan);
        // The action is picked by the button's current label rather than a state field, so any
        // change to the label strings in linkSuccess or the layout must match these comparisons;
        // an unmatched label does nothing.
        mTvScanBtn.setOnClickListener(v -> {
            String btnStr = mTvScanBtn.getText().toString();
            if (mPrintDeviceManageActivity==null){
                return;
            }
            if ("重新搜索".equals(btnStr)){
                // Clears the old results before starting a new scan, so devices from the previous
                // scan don't stay listed if they are no longer found.
                mAdapter.updateData(new ArrayList<>());
                mPrintDeviceManageActivity.scanPrintDevice(true);
            }else if ("删除打印机".equals(btnStr)){
                mPrintDeviceManageActivity.deletePrintDevice();
            }
        });
    }

    public void showScanProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void showPrintDevice(List<BleDevice> bleDeviceList, PrintDeviceManageActivity printManageActivity) {
        this.mPrintDeviceManageActivity = printManageActivity;
        // Resets the progress to zero before hiding it, so the next showScanProgress starts from
        // an empty bar.
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(View.GONE);
        List<PrintDeviceInfo> printDeviceInfoList = new ArrayList<>();
        // Each BleDevice becomes one row holding its name, MAC and the device itself; an empty
        // scan result empties the list.
        for (BleDevice device : bleDeviceList) {
            PrintDeviceInfo printDeviceInfo = new PrintDeviceInfo();
            printDeviceInfo.name = device.getName();
            printDeviceInfo.mac = device.getMac();
            printDeviceInfo.bleDevice = device;
            printDeviceInfoList.add(printDeviceInfo);
        }
        mAdapter.updateData(printDeviceInfoList);
    }

    @Override
    protected void showView() {

    }

    /**
     * Hides the not-found hint and turns the scan button red with the delete label, which makes
     * its next click call deletePrintDevice instead of rescanning.
     */
    public void linkSuccess() {
        mTvNotFindHint.setVisibility(View.GONE);
        mTvScanBtn.setText("删除打印机");
        mTvScanBtn.setTextColor(UIUtils.getColor(com.caldabex.apparena.android.config.basis.R.color.font_red));
        mTvScanBtn.setStrokeColor(UIUtils.getColor(com.caldabex.apparena.android.config.basis.R.color.font_red));
    }

    public void showLinkPrintDevice(PrintDeviceInfo printDeviceInfo, PrintDeviceManageActivity printManageActivity) {
        this.mPrintDeviceManageActivity = printManageActivity;
        // Replaces the list with just the linked device, so only that one row stays visible.
        mAdapter.updateData(Arrays.asList(printDeviceInfo));
        linkSuccess();
    }
}
