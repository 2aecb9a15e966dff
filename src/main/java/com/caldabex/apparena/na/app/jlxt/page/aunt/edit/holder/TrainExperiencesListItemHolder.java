/*
 * Binds one training-experience entry to a single text line that combines its time range and its
 * description.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.AuntWorkingExperiences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TrainExperiencesListItemHolder extends RecyclerBaseViewHolder<AuntWorkingExperiences> {

    private TextView mTvInfo;

    public TrainExperiencesListItemHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_family_member_list_item;
    }

    @Override
    protected void initViewConfig() {
        mTvInfo = (TextView) $(R.id.tv_info);
    }

    @Override
    protected void showView() {
        // Times are epoch milliseconds held in strings and are formatted as year and month; a
        // start time, isNowFlag 1 and description "护理" give "<start>-至今,护理".
        SimpleDateFormat f = new SimpleDateFormat("yyyy年MM月");

        String timeStr = "";

        if (!TextUtils.isEmpty(data.startTime)) {
            try {
                timeStr += f.format(new Date(Long.parseLong(data.startTime)));
            } catch (NumberFormatException e) {

            }
        }
        // isNowFlag 1 ends the range with "-至今" and ignores endTime.
        if (data.isNowFlag != null && data.isNowFlag == 1) {
            timeStr += "-至今";
        } else {
            if (!TextUtils.isEmpty(data.endTime)) {
                try {
                    timeStr += ("-" + f.format(new Date(Long.parseLong(data.endTime))));
                } catch (NumberFormatException e) {

                }
            }
        }


        // The description follows a comma even when no time was written, which leaves a leading
        // comma.
        if (!TextUtils.isEmpty(data.experienceDiscription)) {
            timeStr += ("," + data.experienceDiscription);
        }

        mTvInfo.setText(timeStr);
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }
}
