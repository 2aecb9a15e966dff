/*
 * Shows a header with three sort choices (update time, add time and distance) and turns a tap on
 * one of them into search parameters for the owning AuntChooseActivity. initViewConfig looks up
 * the three SuperTextViews, registers this holder as the click listener for each, and caches the
 * highlight and default colours. Each click first resets all three buttons to the default look,
 * then highlights the tapped one. It then builds a sortInfos array holding a single descending
 * sort on the matching field and passes it to configSearchParam.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.choose;

import android.graphics.Color;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.basis.holder.BaseHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.page.aunt.AuntChooseActivity;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.text.SuperTextView;

public class AuntPreChooseHeadHolder extends BaseHolder implements View.OnClickListener {

    /**
     * May be null; onClick then still updates the highlight but sends no search parameters.
     */
    private final AuntChooseActivity mAuntChooseActivity;

    public AuntPreChooseHeadHolder(AuntChooseActivity auntChooseActivity) {
        mAuntChooseActivity = auntChooseActivity;
    }

    private SuperTextView mStvUpdateTime;
    private SuperTextView mStvAddTime;
    private SuperTextView mStvDistance;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_aunt_pre_choose_head;
    }

    private int mMainColor;
    private int mMainColor10;
    private int mDefaultTextColor;
    private int mDefaultBgColor;

    @Override
    protected void initViewConfig() {
        mStvUpdateTime = (SuperTextView) findViewById(R.id.stv_update_time);
        mStvUpdateTime.setOnClickListener(this);
        mStvAddTime = (SuperTextView) findViewById(R.id.stv_add_time);
        mStvAddTime.setOnClickListener(this);
        mStvDistance = (SuperTextView) findViewById(R.id.stv_distance);
        mStvDistance.setOnClickListener(this);

        mMainColor10 = UIUtils.getColor(com.caldabex.apparena.android.config.basis.R.color.app_main_theme_color_10);
        // The main colour is parsed at runtime from the configured theme string, so
        // Color.parseColor throws if that string is not a valid colour.
        mMainColor = Color.parseColor(ConfigConstant.getInstance().mMainThemeColor);

        mDefaultTextColor = UIUtils.getColor(com.caldabex.apparena.android.config.basis.R.color.font_color_333);
        mDefaultBgColor = UIUtils.getColor(com.caldabex.apparena.basis.R.color.page_bg);
    }

    @Override
    public void refreshView() {

    }

    @Override
    public void onClick(View v) {
        // Resetting all three buttons before highlighting leaves exactly one of them highlighted
        // after any click, since only these three views use this listener.
        mStvUpdateTime.setSolid(mDefaultBgColor);
        mStvUpdateTime.setTextColor(mDefaultTextColor);
        mStvAddTime.setSolid(mDefaultBgColor);
        mStvAddTime.setTextColor(mDefaultTextColor);
        mStvDistance.setSolid(mDefaultBgColor);
        mStvDistance.setTextColor(mDefaultTextColor);

        JSONObject sort = new JSONObject();

        int id = v.getId();
        if (id == R.id.stv_update_time) {
            mStvUpdateTime.setSolid(mMainColor10);
            mStvUpdateTime.setTextColor(mMainColor);

            sort.put("field", "updateTime");
        } else if (id == R.id.stv_add_time) {
            mStvAddTime.setSolid(mMainColor10);
            mStvAddTime.setTextColor(mMainColor);

            sort.put("field", "addTime");
        } else if (id == R.id.stv_distance) {
            mStvDistance.setSolid(mMainColor10);
            mStvDistance.setTextColor(mMainColor);

            sort.put("field", "distance");
        }
        // If the id matched none of the three, the object has no field key but still carries the
        // descending order. A distance tap yields
        // {"sortInfos":[{"field":"distance","sort":"desc"}]}.
        sort.put("sort", "desc");
        JSONArray sorts = new JSONArray();
        sorts.add(sort);
        //搜索条件
        JSONObject searchParam = new JSONObject();
        searchParam.put("sortInfos", sorts);

        if (mAuntChooseActivity != null) {
            mAuntChooseActivity.configSearchParam(searchParam);
        }
    }
}
