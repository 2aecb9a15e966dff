/*
 * A row of the day list showing one person's name and a timeline of their slots. The timeline is
 * clipped to a fixed window from 06:00 to 21:00 of the day. Each CleaningSchedulingTimeData is
 * parsed, dropped if it falls wholly outside the window, clipped at the window's edges, and turned
 * into a SchedulingTimeLineData with hours, minutes and the customer name as its text.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.cleaning.scheduling;

import android.view.ViewGroup;
import android.widget.TextView;

import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.page.home.cleaning.bean.CleaningSchedulingData;
import com.caldabex.apparena.na.app.jlxt.page.home.cleaning.bean.CleaningSchedulingTimeData;
import com.caldabex.apparena.na.app.jlxt.page.home.cleaning.scheduling.view.SchedulingTimeLineData;
import com.caldabex.apparena.na.app.jlxt.page.home.cleaning.scheduling.view.SchedulingTimeLineView;
import com.caldabex.apparena.util.time.DateUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 保洁管理-施工排班-列表-列表项
 */
public class SchedulingListItem extends RecyclerBaseViewHolder<CleaningSchedulingData> {

    /**
     * Day bounds from the day page. Only their copies are used, to build the window edges below.
     */
    private final Date mStarTime;
    private final Date mEndTime;
    private final Date mEndPointDate;
    private final Date mStartPointDate;
    private TextView mTvName;
    private SchedulingTimeLineView mStvTimeLine;

    public SchedulingListItem(ViewGroup parentView, Date mStarTime, Date mEndTime) {
        super(parentView);
        this.mStarTime = mStarTime;
        this.mEndTime = mEndTime;
        // The window edges are set with copies of the passed Dates, so the Date objects the day
        // page holds are not what setHour receives.
        this.mStartPointDate = DateUtil.setHour(new Date(mStarTime.getTime()),6);
        this.mEndPointDate = DateUtil.setHour(new Date(mEndTime.getTime()),21);
    }

    @Override
    protected void showView() {
        mTvName.setText(data.auntName);
        // A null itemList or an empty list sets an empty timeline.
        if(data.itemList != null){
            List<SchedulingTimeLineData> timeLineData = new ArrayList<>(data.itemList.size());
            for (CleaningSchedulingTimeData cleaningSchedulingTimeData : data.itemList) {

                // A slot whose times fail to parse is dropped quietly, and the rest of the row's
                // slots are still added.
                try {

                    Date startTime = DateUtil.DATE_FORMATER_FULL.parse(cleaningSchedulingTimeData.startTime);
                    Date endTime = DateUtil.DATE_FORMATER_FULL.parse(cleaningSchedulingTimeData.endTime);
                    // A slot that only touches the window counts as outside. For example,
                    // 05:00-06:00 and 21:00-22:00 are both skipped.
                    if(endTime.getTime() <= mStartPointDate.getTime() || startTime.getTime() >= mEndPointDate.getTime()){
                        continue;
                    }
                    SchedulingTimeLineData schedulingTimeLineData = new SchedulingTimeLineData();
                    // A slot starting before 06:00 is drawn from 06:00, so 05:30-08:00 shows as
                    // 06:00-08:00.
                    if(startTime.getTime() < mStartPointDate.getTime()){
                        schedulingTimeLineData.startHour = 6;
                        schedulingTimeLineData.startMinute = 0;
                    }else{
                        schedulingTimeLineData.startHour = DateUtil.getHour(startTime);
                        schedulingTimeLineData.startMinute = DateUtil.getMinute(startTime);
                    }
                    // A slot ending after 21:00 is drawn up to 21:00, so 20:00-22:30 shows as
                    // 20:00-21:00.
                    if(endTime.getTime() > mEndPointDate.getTime()){
                        schedulingTimeLineData.endHour = 21;
                        schedulingTimeLineData.endMinute = 0;
                    }else{
                        schedulingTimeLineData.endHour = DateUtil.getHour(endTime);
                        schedulingTimeLineData.endMinute = DateUtil.getMinute(endTime);
                    }

                    schedulingTimeLineData.text = cleaningSchedulingTimeData.customerName;
                    timeLineData.add(schedulingTimeLineData);
                } catch (ParseException e) {

                }
            }
            // A list is set on every bind, even when it is empty, so the timeline always shows
            // exactly this row's data.
            mStvTimeLine.setSchedulingTimeLineDataList(timeLineData);
        }else{
            mStvTimeLine.setSchedulingTimeLineDataList(new ArrayList<SchedulingTimeLineData>());
        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_cleaning_scheduling_item;
    }

    @Override
    protected void initViewConfig() {
        mTvName = (TextView) $(R.id.tv_name);
        mStvTimeLine = (SchedulingTimeLineView) $(R.id.stv_time_line);
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }
}
