/*
 * Shows a bottom sheet with an optional title, a cancel control and a list of ChooseFilterItemData
 * that SelectListDataHolder binds into the RecyclerView using the given SelectListConfig. The
 * holder reports a finished selection through an anonymous callback, which dismisses the sheet and
 * forwards the list to ISelectBoxCallback.selectFinish. Tapping cancel or the background dismisses
 * and calls cancel instead. The config, data and callback are fixed at construction and read in
 * onCreate.
 */
package com.caldabex.apparena.support.choose.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BottomPopupView;
import com.caldabex.apparena.support.choose.R;
import com.caldabex.apparena.support.choose.callback.ISelectBoxCallback;
import com.caldabex.apparena.support.choose.config.ChooseFilterItemData;
import com.caldabex.apparena.support.choose.config.SelectListConfig;
import com.caldabex.apparena.support.choose.holder.SelectListDataHolder;

import java.util.List;

public class SelectListBottomPopup extends BottomPopupView implements View.OnClickListener {

    private final SelectListConfig mSelectListConfig;
    private final List<ChooseFilterItemData> mDataList;
    private final ISelectBoxCallback mSelectBoxCallback;

    public SelectListBottomPopup(@NonNull Context context, SelectListConfig config, List<ChooseFilterItemData> dataList, ISelectBoxCallback callback) {
        super(context);
        mSelectListConfig = config;
        mDataList = dataList;
        mSelectBoxCallback = callback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.holder_select_list;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // A null or empty title leaves the title text untouched and hides its whole container
        // instead, so the list starts at the top of the sheet.
        if (!TextUtils.isEmpty(mSelectListConfig.title)) {
            ((TextView) findViewById(R.id.tv_title)).setText(mSelectListConfig.title);
        }
        if (TextUtils.isEmpty(mSelectListConfig.title)) {
            findViewById(R.id.rl_title_container).setVisibility(View.GONE);
        }
        // Both views share onClick below, which treats them the same way.
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.bg_view).setOnClickListener(this);
        RecyclerView rvDataList = findViewById(R.id.rv_data_list);
        // The holder is not kept in a field; its callback is the only link back to this popup.
        new SelectListDataHolder(rvDataList, mSelectListConfig, mDataList, new SelectListDataHolder.IHandlerSelectDataCallback() {
            @Override
            public void handlerSelectData(List<ChooseFilterItemData> selectDataList) {
                SelectListBottomPopup.this.handlerSelectData(selectDataList);
            }
        });
    }

    private void handlerSelectData(List<ChooseFilterItemData> selectDataList) {
        // Dismisses before notifying, so the callback runs while the sheet is already closing; the
        // second selectFinish argument is null on this path.
        dismiss();
        if (mSelectBoxCallback != null) {
            mSelectBoxCallback.selectFinish(selectDataList, null);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel || id == R.id.bg_view) {
            dismiss();
            if (mSelectBoxCallback != null) {
                mSelectBoxCallback.cancel();
            }
        }
    }

    public interface SelectCallback {
        boolean checked(ChooseFilterItemData selectData);

        void customSelectHandle(ChooseFilterItemData selectData);
    }
}
