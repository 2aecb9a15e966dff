/*
 * Shows up to three name and number pairs from an ordered map and, when the map has a "swithIndex"
 * key, a clickable preview link. refreshView walks the keys in insertion order and fills slots 0
 * to 2; keys after the third are not displayed. The preview listener opens the earnings page for
 * index 4 and the statistics page for any other index.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.workspace;

import android.graphics.PorterDuff;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldabex.apparena.basis.holder.BaseHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.util.UIUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class WorkspaceGroupStatisticsInfoHolder extends BaseHolder<LinkedHashMap<String, String>> {

    private TextView mTvName1, mTvName2, mTvName3;
    private TextView mTvNumber1, mTvNumber2, mTvNumber3;
    private TextView mTvPreview;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_workspace_group_statis;
    }

    @Override
    protected void initViewConfig() {
        LinearLayout llStatisBg = (LinearLayout) $(R.id.ll_statis_bg);
        // Tints the layout's background drawable with SRC_ATOP, so the drawable's shape keeps its
        // alpha but takes the color.
        llStatisBg.getBackground().setColorFilter(UIUtils.getColor(com.luck.picture.lib.R.color.color_fa), PorterDuff.Mode.SRC_ATOP);

        mTvName1 = (TextView) $(R.id.tv_name_1);
        mTvName2 = (TextView) $(R.id.tv_name_2);
        mTvName3 = (TextView) $(R.id.tv_name_3);

        mTvNumber1 = (TextView) $(R.id.tv_number_1);
        mTvNumber2 = (TextView) $(R.id.tv_number_2);
        mTvNumber3 = (TextView) $(R.id.tv_number_3);

        mTvPreview = (TextView) $(R.id.tv_preview);
    }

    @Override
    public void refreshView() {
        // Cleared first so data without "swithIndex" leaves no listener from earlier data on the
        // preview.
        mTvPreview.setOnClickListener(null);
        Set<String> keySets = data.keySet();
        int i = 0;
        for (String key : keySets) {
            // A map with fewer than three keys leaves the later slots holding their previous text;
            // with the training map, "swithIndex" is index 3 and matches no case.
            switch (i) {
                case 0: {
                    mTvName1.setText(key);
                    mTvNumber1.setText(data.get(key));
                }
                break;
                case 1: {
                    mTvName2.setText(key);
                    mTvNumber2.setText(data.get(key));
                }
                break;
                case 2: {
                    mTvName3.setText(key);
                    mTvNumber3.setText(data.get(key));
                }
                break;
            }

            i++;

            // Without this key the preview has no listener.
            if ("swithIndex".equals(key)) {

                mTvPreview.setOnClickListener(v -> {
                    RNService rNService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                    if (rNService != null) {
                        // The value is read from data when clicked and must be a decimal integer,
                        // or parseInt throws NumberFormatException; "2", for example, opens
                        // statistics with swithIndex 2 as an Integer.
                        int swithIndex = Integer.parseInt(data.get(key));
                        // 收益管理
                        if (swithIndex == 4) {
                            rNService.requestOpenPage("OnlineTrainEarnings", "收益管理");
                        } else {
                            Map<String, Object> initProps = new HashMap<>(1);
                            initProps.put("swithIndex", swithIndex);
                            rNService.requestOpenPage("statistics", "统计", initProps);
                        }
                    }
                });
            }
        }
    }
}
