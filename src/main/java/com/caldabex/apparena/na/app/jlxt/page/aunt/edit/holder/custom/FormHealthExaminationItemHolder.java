/*
 * Binds one report row: its name, examination date and source label, plus either a show/hide
 * switch or a delete button depending on the source. Clicks go to the owning
 * FormHealthExaminationHolder, which the list's adapter assigns to each row holder it creates. The
 * row itself sends no requests.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder.custom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.AuntHealthExaminationData;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.util.time.DateUtil;

import java.util.Date;

public class FormHealthExaminationItemHolder
        extends RecyclerBaseViewHolder<AuntHealthExaminationData> {

    private TextView mTvName, mTvTime, mTvState, mTvSwitchState;
    private View mIvSwitchBtn, mLlSwitchContainer, mDelBtn;
    /**
     * Must be set before a click arrives, since both click listeners call into it.
     */
    public FormHealthExaminationHolder mFormHealthExaminationHolder;

    public FormHealthExaminationItemHolder(ViewGroup group) {
        super(group);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_aunt_edit_health_examination_item;
    }

    @Override
    protected void initViewConfig() {
        mTvName = (TextView) $(R.id.tv_name);
        mTvTime = (TextView) $(R.id.tv_time);
        mTvState = (TextView) $(R.id.tv_state);
        mTvSwitchState = (TextView) $(R.id.tv_switch_state);
        mIvSwitchBtn = $(R.id.iv_switch_btn);
        mLlSwitchContainer = $(R.id.ll_switch_container);
        mDelBtn = $(R.id.stv_delete);
    }

    @Override
    protected void showView() {
        // inspectionDate is a string holding epoch milliseconds. A null or non-numeric value
        // clears the time text.
        mTvName.setText(data.reportName);

        try {
            mTvTime.setText(DateUtil.DATE_FORMATER_DAY.format(new Date(Long.parseLong(data.inspectionDate))) + " 体检");
        } catch (Exception e) {
            mTvTime.setText("");
        }

        // Only source 1 gets the delete button. Any other value, including null, gets the show
        // switch instead; source 2, for example, shows the switch.
        if (null == data.source || data.source != 1) {
            mLlSwitchContainer.setVisibility(View.VISIBLE);
            mDelBtn.setVisibility(View.GONE);
            // A null flag counts as not shown.
            boolean show = data.auntShowFlag != null && data.auntShowFlag == 1;
            mTvSwitchState.setTextColor(UIUtils.getColor(show ? com.caldabex.apparena.android.config.basis.R.color.app_main_theme_color : com.caldabex.apparena.android.config.basis.R.color.font_red));
            mTvSwitchState.setText(show ? "展示" : "不展示");
            mIvSwitchBtn.setSelected(show);
            // Listeners are set on every bind, so a recycled row acts on the report it now shows.
            mLlSwitchContainer.setOnClickListener(view -> {
                mFormHealthExaminationHolder.updateShow(data);
            });
        } else {
            mLlSwitchContainer.setVisibility(View.GONE);
            mDelBtn.setVisibility(View.VISIBLE);
            mDelBtn.setOnClickListener(view -> {
                mFormHealthExaminationHolder.delete(data);
            });
        }

        // Same source test as above: 1 is labelled as a manual upload, every other value as an
        // examination-order sync.
        mTvState.setText(data.source != null && data.source == 1 ? "手动上传" : "体检订单同步");
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }
}
