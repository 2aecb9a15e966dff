/*
 * A centered popup that lists one person's work for a single day, opened when a row in the day
 * schedule list is tapped. The title combines the schedule's auntName with the day's date and
 * weekday. The body is a non-paging list of the schedule's itemList, with each slot drawn by
 * AuntSchedulingListItem. The list is given a fixed height.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.cleaning.scheduling;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.LinerListHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.page.home.cleaning.bean.CleaningSchedulingData;
import com.caldabex.apparena.na.app.jlxt.page.home.cleaning.bean.CleaningSchedulingTimeData;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.util.time.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 保洁管理-施工排班(挂件)
 */
public class AuntSchedulingInfoPopup extends CenterPopupView {
    /**
     * The day being shown. It supplies the date and weekday in the title, and each row gets it as
     * the reference date for formatting its times.
     */
    private final Date mStartTime;
    /**
     * May be null. In that case the title keeps the text from the layout and the list's load
     * returns null.
     */
    private final CleaningSchedulingData mSchedulingData;

    public AuntSchedulingInfoPopup(Context context, Date startTime, CleaningSchedulingData schedulingData) {
        super(context);
        this.mStartTime = startTime;
        this.mSchedulingData = schedulingData;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_cleaning_aunt_scheduling_info;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // initView must run after super.onCreate, because it looks up views in the popup's
        // inflated implementation layout.
        initView();
    }

    private void initView() {
        TextView tvTitle = findViewById(R.id.tv_title);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
        String dateTitle = simpleDateFormat.format(mStartTime);
        String weekText = DateUtil.getWeekText2(mStartTime);
        if(mSchedulingData != null){
            tvTitle.setText(mSchedulingData.auntName + "("+dateTitle + " " + weekText + ") 工作安排：");
        }
        // The close label only dismisses the popup. Tapping a row does nothing.
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Pull-down and push-up are both turned off, so the list loads once and shows everything
        // in a single page. Rows get mStartTime so their times are formatted against the same day
        // as the title.
        LinerListHolder<CleaningSchedulingTimeData> listHolder = new LinerListHolder<CleaningSchedulingTimeData>() {
            @Override
            public void onItemClick(View view, int pos) {

            }

            @Override
            protected BaseViewHolder getListItemHolder(ViewGroup parent) {
                return new AuntSchedulingListItem(parent, mStartTime);
            }

            @Override
            protected List doLoadMoreTask(int page) {
                //后台返回全部的数据
                if(mSchedulingData != null){
                    // The page number is ignored. Any page request returns the same full itemList.
                    return mSchedulingData.itemList;
                }else{
                    return null;
                }
            }

            @Override
            protected String getEmptyDataHint() {
                // This hint is shown when the list has no items.
                return "暂无订单，快去新增吧";
            }

            @Override
            protected boolean isEnableUpPush() {
                return false;
            }

            @Override
            protected boolean isEnableDownPull() {
                return false;
            }

            @Override
            protected boolean needRetryLoadingBtn() {
                return false;
            }

            @Override
            protected int getSpacing() {
                return 0;
            }
        };
        LinearLayout llListContainer = findViewById(R.id.ll_list_container);
        View listhHolderView = listHolder.getRootView();
        llListContainer.addView(listhHolderView);
        // The layout params are read after addView, because ViewGroup.addView gives a child that
        // has none a default set from the container.
        ViewGroup.LayoutParams layoutParams = listhHolderView.getLayoutParams();
        // The height is fixed at 28.4 times UIUtils.getDip10(), and the int cast truncates. For
        // example, a value of 30 gives (int) 852.0 = 852 pixels, however many rows there are.
        layoutParams.height = (int)( 28.4 * UIUtils.getDip10());
        listhHolderView.setLayoutParams(layoutParams);
    }


}
