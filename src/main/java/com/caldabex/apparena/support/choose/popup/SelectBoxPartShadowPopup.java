package com.caldabex.apparena.support.choose.popup;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.impl.PartShadowPopupView;
import com.caldabex.apparena.support.choose.R;
import com.caldabex.apparena.support.choose.callback.ISelectBoxCallback;
import com.caldabex.apparena.support.choose.config.ChooseFilterItemData;
import com.caldabex.apparena.support.choose.config.SelectBoxConfig;
import com.caldabex.apparena.support.choose.holder.SelectBoxDataHolder;

import java.util.List;

/**
 * Dropdown variant of the select box: a grid of single-choice cells under the anchor view. It has
 * no title row or OK button; a tap selects and closes, and a backdrop tap only dismisses.
 */
public class SelectBoxPartShadowPopup extends PartShadowPopupView {

    private final SelectBoxConfig mSelectBoxConfig;
    private final List<ChooseFilterItemData> mDataList;
    private final ISelectBoxCallback mSelectBoxCallback;

    public SelectBoxPartShadowPopup(@NonNull Context context, SelectBoxConfig config, List<ChooseFilterItemData> dataList, ISelectBoxCallback callback) {
        super(context);
        mSelectBoxConfig = config;
        mDataList = dataList;
        mSelectBoxCallback = callback;
    }

    /**
     * Same views as the list dropdown (bg_view and rv_data_list), so the layout is shared.
     */
    @Override
    protected int getImplLayoutId() {
        return R.layout.holder_select_list_part_shadow;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.bg_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RecyclerView rvDataList = findViewById(R.id.rv_data_list);
        new SelectBoxDataHolder(rvDataList, mSelectBoxConfig, mDataList, new SelectBoxDataHolder.IHandlerSelectDataCallback() {
            @Override
            public void handlerSelectData(List<ChooseFilterItemData> selectDataList) {
                SelectBoxPartShadowPopup.this.handlerSelectData(selectDataList);
            }
        });
    }

    /**
     * Dismiss first, then selectFinish with a null second argument, as in the list dropdown.
     */
    private void handlerSelectData(List<ChooseFilterItemData> selectDataList) {
        dismiss();
        if (mSelectBoxCallback != null) {
            mSelectBoxCallback.selectFinish(selectDataList, null);
        }
    }
}
