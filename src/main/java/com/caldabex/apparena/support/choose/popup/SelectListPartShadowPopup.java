/*
 * Shows the SelectListDataHolder list in XPopup's part-shadow style, with its own layout and no
 * title handling. A selection reported by the holder dismisses the popup and reaches
 * ISelectBoxCallback.selectFinish with a null second argument. The background view dismisses the
 * popup.
 */
package com.caldabex.apparena.support.choose.popup;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.impl.PartShadowPopupView;
import com.caldabex.apparena.support.choose.R;
import com.caldabex.apparena.support.choose.callback.ISelectBoxCallback;
import com.caldabex.apparena.support.choose.config.ChooseFilterItemData;
import com.caldabex.apparena.support.choose.config.SelectListConfig;
import com.caldabex.apparena.support.choose.holder.SelectListDataHolder;

import java.util.List;

public class SelectListPartShadowPopup extends PartShadowPopupView implements View.OnClickListener {

    private final SelectListConfig mSelectListConfig;
    private final List<ChooseFilterItemData> mDataList;
    private final ISelectBoxCallback mSelectBoxCallback;

    public SelectListPartShadowPopup(@NonNull Context context,  SelectListConfig config, List<ChooseFilterItemData> dataList, ISelectBoxCallback callback) {
        super(context);
        mSelectListConfig = config;
        mDataList = dataList;
        mSelectBoxCallback = callback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.holder_select_list_part_shadow;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // This anonymous listener only dismisses; it does not call mSelectBoxCallback.cancel(), so
        // a background tap closes the popup without any callback.
        findViewById(R.id.bg_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RecyclerView rvDataList = findViewById(R.id.rv_data_list);
        // The holder is not kept; its callback is the only way selections get back to this popup.
        new SelectListDataHolder(rvDataList, mSelectListConfig, mDataList, new SelectListDataHolder.IHandlerSelectDataCallback() {
            @Override
            public void handlerSelectData(List<ChooseFilterItemData> selectDataList) {
                SelectListPartShadowPopup.this.handlerSelectData(selectDataList);
            }
        });
    }

    private void handlerSelectData(List<ChooseFilterItemData> selectDataList) {
        dismiss();
        if (mSelectBoxCallback != null) {
            mSelectBoxCallback.selectFinish(selectDataList, null);
        }
    }

    /**
     * Dismisses and reports cancel for the tv_cancel or bg_view ids; onCreate attaches a separate
     * anonymous listener to bg_view rather than this one.
     */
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
}
