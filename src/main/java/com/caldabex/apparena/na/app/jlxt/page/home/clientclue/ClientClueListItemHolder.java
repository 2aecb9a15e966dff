/*
 * Binds one ClientClueInfo into a list row: name, owner, requirement, address, colored labels,
 * follow-up times and creation time, hiding each optional part that has no data. Buttons open
 * popups to call, to write a follow-up and to copy an id from weixinList, and a tap on the row
 * opens the clue detail page with the clue id and alliance fields. A Runnable posted on the row
 * view updates a contact countdown once a second until lineTime passes; showView cancels any
 * pending tick first, because a reused row is bound to another clue.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.clientclue;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.pullrefresh.LinerListHolder;
import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.BusinessAllianceInfo;
import com.caldabex.apparena.na.app.jlxt.bean.ClientClueInfo;
import com.caldabex.apparena.na.app.jlxt.bean.ClientClueShopLibrary;
import com.caldabex.apparena.na.app.jlxt.page.home.fragment.HomeFragment;
import com.caldabex.apparena.na.app.jlxt.page.home.fragment.HomePage;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.util.string.StringUtil;
import com.caldabex.apparena.widget.flowlayout.FlowLayout;
import com.caldabex.apparena.widget.text.SuperTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Desc:客户线索条目。
 * 新分配的线索需要在 lineTime 前联系（倒计时），拨打后倒计时消失；可拨打电话、写跟进、复制微信号，点击进入线索详情。
 */
public class ClientClueListItemHolder extends RecyclerBaseViewHolder<ClientClueInfo> {

    /**
     * 商家联盟，为 null 时是本店的线索
     */
    public BusinessAllianceInfo mBusinessAllianceInfo;
    /**
     * 条目所在的列表，写跟进后局部刷新
     */
    public LinerListHolder mLinerListHolder;

    private TextView mTvName;
    private View mTvNewFlag;
    private TextView mTvDealName;
    private TextView mTvRequireInfo;
    private TextView mTvAddress;
    private FlowLayout mFlLabContainer;
    private TextView mTvLastFollow;
    private TextView mTvNextFollow;
    private TextView mTvCreateTime;
    private View mLlCountDown;
    private TextView mTvCountDown;
    private View mStvWechat;

    /**
     * Used for labels with no color of their own and for every labList entry.
     */
    private final int mLabGrayColor = Color.parseColor("#999999");
    /**
     * One pattern for every time in the row; the values passed in are read as epoch milliseconds.
     */
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    /**
     * 拨打倒计时，每秒刷新一次
     */
    private final Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads data when it runs, so after a rebind it counts down the new clue.
            showCountDown();
        }
    };

    /**
     * @param linerListHolder  所在的列表，可为 null
     * @param clientClueHolder 所在的客户线索页面，可为 null（如搜索页）；页面的统计数量随列表刷新
     */
    public ClientClueListItemHolder(ViewGroup parent, LinerListHolder linerListHolder, ClientClueHolder clientClueHolder) {
        super(parent);
        // Lets a saved follow-up refresh the list, and lets the countdown text ask the list about
        // auto-flow.
        mLinerListHolder = linerListHolder;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_client_clue_list_app_item;
    }

    @Override
    protected void initViewConfig() {
        mTvName = (TextView) $(R.id.tv_name);
        mTvNewFlag = $(R.id.tv_new_flag);
        mTvDealName = (TextView) $(R.id.tv_deal_name);
        mTvRequireInfo = (TextView) $(R.id.tv_require_info);
        mTvAddress = (TextView) $(R.id.tv_address);
        mFlLabContainer = (FlowLayout) $(R.id.fl_lab_container);
        mTvLastFollow = (TextView) $(R.id.tv_last_follow);
        mTvNextFollow = (TextView) $(R.id.tv_next_follow);
        mTvCreateTime = (TextView) $(R.id.tv_create_time);
        mLlCountDown = $(R.id.ll_count_down);
        mTvCountDown = (TextView) $(R.id.tv_count_down);
        mStvWechat = $(R.id.stv_wechat);

        //打电话
        findViewById(R.id.stv_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each popup attaches to the foreground activity; the call popup also gets the
                // countdown view along with the clue.
                Activity activity = ArenaBaseActivity.getForegroundActivity();
                new XPopup.Builder(activity)
                        .isDestroyOnDismiss(true)
                        .asCustom(new CallTypePopup(activity, data, mBusinessAllianceInfo, mLlCountDown))
                        .show();
            }
        });
        //写跟进
        findViewById(R.id.stv_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = ArenaBaseActivity.getForegroundActivity();
                new XPopup.Builder(activity)
                        .isDestroyOnDismiss(true)
                        .moveUpToKeyboard(true)
                        .asCustom(new AddFollowPopup(activity, data, mBusinessAllianceInfo, new Runnable() {
                            @Override
                            public void run() {
                                // With no list holder, as when the row was built with null,
                                // nothing is refreshed after the popup's callback.
                                if (mLinerListHolder != null) {
                                    mLinerListHolder.partialRefresh();
                                }
                            }
                        }))
                        .show();
            }
        });
        //复制微信号
        mStvWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = ArenaBaseActivity.getForegroundActivity();
                new XPopup.Builder(activity)
                        .isDestroyOnDismiss(true)
                        .asCustom(new CopyWechatNoPopup(activity, data))
                        .show();
            }
        });
        //线索详情
        mHolderRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 详情中可能修改线索，回来时刷新
                HomeFragment.needPageOnResumeRefresh(HomePage.clientClue);
                // configParam adds the alliance fields when mBusinessAllianceInfo is set, next to
                // the clue id.
                Map<String, Object> params = new HashMap<>(3);
                params.put("id", data.id);
                BusinessAllianceInfo.configParam(params, mBusinessAllianceInfo);
                RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                if (rnService != null) {
                    rnService.requestOpenPage("ClueDetail", params);
                }
            }
        });
    }

    @Override
    protected void showView() {
        mTvName.setText(StringUtil.getString(data.customerName));
        mTvNewFlag.setVisibility(data.newFlag ? View.VISIBLE : View.GONE);
        mTvDealName.setText("负责人：" + StringUtil.getString(data.dealName));
        mTvRequireInfo.setText(StringUtil.getString(data.requireInfo));
        mTvRequireInfo.setVisibility(TextUtils.isEmpty(data.requireInfo) ? View.GONE : View.VISIBLE);

        // The six parts go through StringUtil.getString and are joined with no separator; the row
        // is hidden when the result is empty.
        String address = StringUtil.getString(data.province) + StringUtil.getString(data.city)
                + StringUtil.getString(data.district) + StringUtil.getString(data.address)
                + StringUtil.getString(data.communityName) + StringUtil.getString(data.houseNumber);
        mTvAddress.setText(address);
        mTvAddress.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);

        //标签：门店标签带颜色，其它标签为灰色
        mFlLabContainer.removeAllViews();
        // Labels are rebuilt on every bind because the row may be reused; shop labels come before
        // labList entries.
        if (data.shopLibraryList != null) {
            for (ClientClueShopLibrary shopLibrary : data.shopLibraryList) {
                // Color.parseColor throws IllegalArgumentException on text it cannot parse, so a
                // non-empty color must be a valid color string.
                addLab(shopLibrary.content, TextUtils.isEmpty(shopLibrary.color) ? mLabGrayColor : Color.parseColor(shopLibrary.color));
            }
        }
        if (data.labList != null) {
            for (String lab : data.labList) {
                addLab(lab, mLabGrayColor);
            }
        }
        // The label area takes no space when neither list added a label.
        mFlLabContainer.setVisibility(mFlLabContainer.getChildCount() == 0 ? View.GONE : View.VISIBLE);

        //最近跟进
        if (data.lastFollow != null && !TextUtils.isEmpty(data.lastFollow.content)) {
            // The last-follow row needs non-empty content, while the next-follow row below only
            // needs nextFollowTime greater than zero.
            mTvLastFollow.setText("最近跟进：" + mDateFormat.format(new Date(data.lastFollow.addTime)) + " " + data.lastFollow.content);
            mTvLastFollow.setVisibility(View.VISIBLE);
        } else {
            mTvLastFollow.setVisibility(View.GONE);
        }
        if (data.lastFollow != null && data.lastFollow.nextFollowTime > 0) {
            mTvNextFollow.setText("下次跟进：" + mDateFormat.format(new Date(data.lastFollow.nextFollowTime)));
            mTvNextFollow.setVisibility(View.VISIBLE);
        } else {
            mTvNextFollow.setVisibility(View.GONE);
        }

        //创建时间（毫秒数的文本）
        try {
            // createTime is a string of milliseconds; a null or non-numeric value makes parseLong
            // throw NumberFormatException, which clears the text.
            mTvCreateTime.setText("创建时间：" + mDateFormat.format(new Date(Long.parseLong(data.createTime))));
        } catch (NumberFormatException e) {
            mTvCreateTime.setText("");
        }

        // The copy button shows only when weixinList has at least one entry.
        mStvWechat.setVisibility(data.weixinList != null && !data.weixinList.isEmpty() ? View.VISIBLE : View.GONE);

        // Cancels a tick left over from the previous bind before starting a new one, so a row
        // never runs two countdowns at once.
        mHolderRootView.removeCallbacks(mCountDownRunnable);
        showCountDown();
    }

    private void addLab(String text, int color) {
        // Sizes come from getDip10: margins and horizontal padding are 0.6 of it, vertical padding
        // and corner 0.2, cut to whole pixels. If getDip10 were 30 px, that gives 18 px margins,
        // 18 and 6 px padding and a 6 px corner.
        SuperTextView view = (SuperTextView) UIUtils.inflate(R.layout.holder_client_clue_list_app_item_lab);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, (int) (UIUtils.getDip10() * 0.6), (int) (UIUtils.getDip10() * 0.6));
        view.setPadding((int) (UIUtils.getDip10() * 0.6), (int) (UIUtils.getDip10() * 0.2), (int) (UIUtils.getDip10() * 0.6), (int) (UIUtils.getDip10() * 0.2));
        view.setCorner((float) (UIUtils.getDip10() * 0.2));
        view.setStrokeColor(color);
        view.setTextColor(color);
        view.setText(text);
        view.setLayoutParams(layoutParams);
        mFlLabContainer.addView(view);
    }

    /**
     * 剩余的拨打时间，到时或已拨打后隐藏
     */
    private void showCountDown() {
        // The countdown runs only while callRemainingSeconds is positive; the time left is then
        // lineTime minus now, in whole seconds. Example: lineTime 125 500 ms ahead gives 125,
        // shown as 02:05.
        long remaining = data.callRemainingSeconds > 0 ? (data.lineTime - System.currentTimeMillis()) / 1000 : 0;
        if (remaining <= 0) {
            mLlCountDown.setVisibility(View.GONE);
            return;
        }
        mLlCountDown.setVisibility(View.VISIBLE);
        // Minutes are not capped, so 3600 seconds show as 60:00.
        String time = String.format(Locale.CHINA, "%02d:%02d", remaining / 60, remaining % 60);
        // The longer text, about auto-flow, shows only when the row belongs to a
        // ClientClueListHolder that reports isInvalidClueAutoShare; otherwise the short text is
        // used.
        boolean autoShare = mLinerListHolder instanceof ClientClueListHolder
                && ((ClientClueListHolder) mLinerListHolder).isInvalidClueAutoShare();
        mTvCountDown.setText(autoShare ? "请在" + time + "内联系客户，超时线索将自动流转" : "请在" + time + "内联系客户");
        // Re-posts itself every second while time is left; the GONE branch above ends the chain.
        mHolderRootView.postDelayed(mCountDownRunnable, 1000);
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }
}
