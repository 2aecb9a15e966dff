/*
 * Bottom popup for adding a health examination report. It loads report names from the server into
 * a three-column grid where one entry can be selected, and lets the user pick an inspection date,
 * which defaults to today. Upload opens a PDF file picker; before navigating, it registers a
 * result hook on the foreground activity. When a file comes back, the hook builds an
 * AuntHealthExaminationData from the selected name, the date, the file path and source 1. It hands
 * that record to the callback and dismisses the popup. mTypeList is shared by the network
 * response, the grid clicks and the upload handler, and each entry's selected flag holds the
 * selection.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.lxj.xpopup.core.BottomPopupView;
import com.caldabex.apparena.android.action.selectFile.ScanFileItem;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.CustomActivityResult;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.RecyclerViewAdapter;
import com.caldabex.apparena.basis.pullrefresh.SpaceItemDecoration;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.AuntHealthExaminationData;
import com.caldabex.apparena.na.app.jlxt.http.api.IAuntApiService;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemData;
import com.caldabex.apparena.network.retrofit.NetBaseResponse;
import com.caldabex.apparena.network.retrofit.NetDefaultObserver;
import com.caldabex.apparena.network.retrofit.RetrofitServiceManager;
import com.caldabex.apparena.support.choose.ChooseSupportHelper;
import com.caldabex.apparena.support.choose.callback.IChooseTimeCallback;
import com.caldabex.apparena.support.choose.config.ChooseTimeTypeEnum;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.util.time.DateUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class AddHealthExaminationReportPopup extends BottomPopupView implements View.OnClickListener {
    /**
     * Created in initTypeList; it must exist before the name query's success handler calls
     * updateData on it.
     */
    private RecyclerViewAdapter mAdapter;
    private FormItemData mFormItemData;
    private IAddHealthExaminationReportCallback mCallback;
    /**
     * Replaced with a new empty list on each query, so upload is blocked until names arrive.
     */
    private List<HealthExaminationType> mTypeList;
    /**
     * Holds the chosen date as yyyy-MM-dd text; upload reads it back to compute inspectionDate.
     */
    private TextView mTvTime;

    public AddHealthExaminationReportPopup(Context context, FormItemData formItemData, IAddHealthExaminationReportCallback callback) {
        super(context);
        mCallback = callback;
        mFormItemData = formItemData;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_add_health_examination_report;
    }

    @Override
    protected int getMaxWidth() {
        return UIUtils.getScreenWidth();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
    }

    private void initView() {
        // The grid and adapter are set up before queryType starts, so a fast response never finds
        // mAdapter null.
        initTypeList();

        mTvTime = findViewById(R.id.tv_time);
        // LocalDate needs API 26; on older devices the text keeps its layout value and the date
        // picker click does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mTvTime.setText(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        }
        findViewById(R.id.ll_upload).setOnClickListener(this);
        findViewById(R.id.v_shadow).setOnClickListener(this);
        findViewById(R.id.ll_select_time).setOnClickListener(this);

        queryType();
    }

    private void queryType() {
        // 查询报告名称列表
        mTypeList = new ArrayList<>(5);
        try {
            RetrofitServiceManager.getInstance().create(IAuntApiService.class)
                    .queryReportNameList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<List<String>>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<List<String>> t) {
                            // A response that arrives after the popup was closed is dropped.
                            if (isDismiss()) {
                                return;
                            }
                            // A null or empty response leaves the grid empty, and upload then
                            // shows the pick-a-name toast.
                            if (t != null && t.data != null && !t.data.isEmpty()) {
                                List<String> data = t.data;
                                for (String item : data) {
                                    HealthExaminationType itemData = new HealthExaminationType();
                                    itemData.name = item;
                                    mTypeList.add(itemData);
                                    // Runs on every iteration, but only the first entry is marked;
                                    // for names [A, B, C], A starts selected.
                                    mTypeList.get(0).selected = true;
                                }
                                mAdapter.updateData(mTypeList);
                            }
                        }
                    });

        } catch (Exception e) {
        }
    }

    private void initTypeList() {
        final RecyclerView rvTypeList = findViewById(R.id.rv_item_list);
        // Three columns, matching the span count of 3 passed to SpaceItemDecoration below.
        GridLayoutManager manager = new GridLayoutManager(UIUtils.getContext(), 3);
        rvTypeList.setLayoutManager(manager);
        mAdapter = new RecyclerViewAdapter(new ArrayList<>(), false, null, 0, null) {

            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                final BaseViewHolder viewHolder = new HealthExaminationItemHolder(parent);
                viewHolder.setListViewHolder(null);
                // Tapping a cell selects the item bound to that cell.
                viewHolder.mHolderRootView.setOnClickListener(v -> {
                    select((HealthExaminationType) viewHolder.data);
                });
                return viewHolder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder itemHolder) {
                return null;
            }

        };
        rvTypeList.addItemDecoration(new SpaceItemDecoration(UIUtils.getContext(), 0, -1, UIUtils.getDip10(), 3, false));
        rvTypeList.setAdapter(mAdapter);
    }

    /**
     * Clears every flag before setting one, so at most one name is selected; the whole grid is
     * redrawn to show the change.
     */
    private void select(HealthExaminationType data) {
        for (HealthExaminationType item : mTypeList) {
            item.selected = false;
        }
        data.selected = true;
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_select_time) { // 选择时间
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The picker range runs from five years before today to five years after, in the
                // same yyyy-MM-dd format as mTvTime.
                final String minTime = LocalDate.now().minus(Period.ofYears(5)).format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
                final String maxTime = LocalDate.now().plus(Period.ofYears(5)).format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
                // The picker opens at today's date, and the chosen string replaces the displayed
                // date.
                ChooseSupportHelper.chooseTime(ChooseTimeTypeEnum.date, "YYYY-MM-DD", "", LocalDate.now()
                        .format(DateTimeFormatter.ofPattern("yyyy-MM-dd")), minTime, maxTime, false, new IChooseTimeCallback() {
                    @Override
                    public void selected(String chooseTime, String chooseTimestamp) {
                        mTvTime.setText(chooseTime);
                    }
                });
            }
        } else if (id == R.id.ll_upload) {
            // Upload needs a non-empty name list and one selected entry, or it shows a toast and
            // stops.
            if (mTypeList == null || mTypeList.isEmpty()) {
                UIUtils.showToastShort("请选择一个报告名称");
                return;
            }
            boolean isSelect = false;
            for (HealthExaminationType item : mTypeList) {
                if (item.selected) {
                    isSelect = true;
                    break;
                }
            }
            if (!isSelect) {
                UIUtils.showToastShort("请选择一个报告名称");
                return;
            }
            // The foreground activity must be an ArenaBaseActivity; the hook is set before
            // navigation so the picker's result reaches this popup.
            ArenaBaseActivity activity = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();
            activity.setCustomActivityResult(new CustomActivityResult() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Ignores cancelled picks and results for other request codes; 1010 matches
                    // the code passed to navigation below.
                    if (resultCode != Activity.RESULT_OK || requestCode != 1010) {
                        return;
                    }
                    // The picker returns the chosen file as a JSON string in the "data" extra,
                    // which is parsed into ScanFileItem.
                    final String dataStr = data.getStringExtra("data");
                    if (TextUtils.isEmpty(dataStr)) {
                        return;
                    }
                    ScanFileItem scanFileItem = JSON.parseObject(dataStr, ScanFileItem.class);
                    // 组装体检报告数据并回调
                    AuntHealthExaminationData data1 = new AuntHealthExaminationData();
                    try {
                        // Parses the displayed date with DateUtil.DATE_FORMATER_DAY and stores its
                        // epoch milliseconds as text; if parsing throws, inspectionDate stays
                        // unset.
                        data1.inspectionDate = String.valueOf(DateUtil.DATE_FORMATER_DAY.parse(mTvTime.getText().toString()).getTime());
                    } catch (Exception e) {
                    }
                    // Takes the first selected entry, which select() keeps unique.
                    for (HealthExaminationType item : mTypeList) {
                        if (item.selected) {
                            data1.reportName = item.name;
                            break;
                        }
                    }
                    data1.reportUrl = scanFileItem.path;
                    // Reports added through this popup are tagged with source 1.
                    data1.source = 1;
                    mCallback.finish(data1);
                    dismiss();
                }
            });
            // Opens the file selector for PDFs with upload enabled, under request code 1010.
            ARouter.getInstance().build("/nativeAction/SelectFile").withString("type", "pdf")
                    .withBoolean("upload", true).navigation(activity, 1010);
        } else if (id == R.id.v_shadow) {
            // Tapping the shadow closes the popup without calling the callback.
            dismiss();
        }
    }


}
