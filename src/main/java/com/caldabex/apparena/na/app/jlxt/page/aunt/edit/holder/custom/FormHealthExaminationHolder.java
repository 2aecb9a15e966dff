/*
 * Builds the health-examination section of the aunt edit form: an agreement check plus a list of
 * reports kept in the bound FormItemData's dataObj. Adding a report, deleting one and toggling its
 * show flag each send a request first. Local state changes only after the server reports success,
 * under a progress dialog that each callback closes. Row holders call back into delete and
 * updateShow, and deletions rewrite the shared dataObj list in place before refreshList redraws
 * it. The agreement flag lives on auntInfo and is toggled the same way, redrawing only the check
 * icon.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder.custom;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.XPopup;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.RecyclerViewAdapter;
import com.caldabex.apparena.basis.pullrefresh.SpaceItemDecoration;
import com.caldabex.apparena.data.BusDataOperationHandler;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.AuntHealthExaminationData;
import com.caldabex.apparena.na.app.jlxt.http.api.IAuntApiService;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.AuntEditHelper;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemHolder;
import com.caldabex.apparena.network.retrofit.NetBaseResponse;
import com.caldabex.apparena.network.retrofit.NetDefaultObserver;
import com.caldabex.apparena.network.retrofit.RetrofitServiceManager;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.IconFontTextView;
import com.caldabex.apparena.widget.message.MessageManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * 体检报告表单模块
 */
public class FormHealthExaminationHolder extends FormItemHolder {

    /**
     * Agreement indicator; showCheck switches its glyph and colour.
     */
    private IconFontTextView mTvCheck;
    /**
     * Backs the report rows and is handed the same list object that dataObj holds.
     */
    private RecyclerViewAdapter mAdapter;
    private RecyclerView mRvTypeList;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_aunt_edit_health_examination;
    }

    @Override
    protected void initViewConfig() {
        mTvCheck = (IconFontTextView) findViewById(R.id.tv_check);

        mRvTypeList = (RecyclerView) findViewById(R.id.rv_list);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(UIUtils.getContext());
        mRvTypeList.setLayoutManager(linearLayoutManager1);
        // Each row is a FormHealthExaminationItemHolder wired back to this holder, so its switch
        // and delete clicks reach updateShow and delete here. The custom-row hook returns null
        // because no other row type is used.
        mAdapter = new RecyclerViewAdapter(new ArrayList(), false, null, 0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                FormHealthExaminationItemHolder formItemHolder = new FormHealthExaminationItemHolder(parent);
                formItemHolder.mFormHealthExaminationHolder = FormHealthExaminationHolder.this;
                return formItemHolder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder holder) {
                return null;
            }
        };
        // Divider thickness is one tenth of getDip10, truncated by the int cast, so a value of 30
        // gives 3.
        mRvTypeList.addItemDecoration(new SpaceItemDecoration(UIUtils.getContext(), 1, UIUtils.getColor(R.color.pageBg), (int)(UIUtils.getDip10() * 0.1), 0,false));
        mRvTypeList.setAdapter(mAdapter);

        // Ignored until data is bound, because the toggle reads auntInfo from it.
        findViewById(R.id.ll_allow).setOnClickListener(view -> {
            if (null == data) {
                return;
            }
            updateBodyInspectionReportAgreeFlag();
        });

        // The popup can't be closed by touching outside or dragging. The report it returns goes to
        // addHealthExaminationReport, and nothing is added locally before that request succeeds.
        findViewById(R.id.ll_upload).setOnClickListener(view -> {
            Activity activity = ArenaBaseActivity.getForegroundActivity();
            new XPopup.Builder(activity)
                    .isDestroyOnDismiss(true)
                    .autoFocusEditText(false)
                    .dismissOnTouchOutside(false)
                    .enableDrag(false)
                    .asCustom(new AddHealthExaminationReportPopup(activity, (FormItemData) data, new IAddHealthExaminationReportCallback() {
                        @Override
                        public void finish(AuntHealthExaminationData data) {
                            addHealthExaminationReport(data);
                        }
                    })).show();
        });
    }

    /**
     * Checked and unchecked use two different icon-font codes, with the theme colour versus grey.
     */
    private void showCheck(boolean show) {
        mTvCheck.setTextImg2(show ? "e9a7" : "e9a6");
        mTvCheck.setTextColor(UIUtils.getColor(show ? com.caldabex.apparena.android.config.basis.R.color.app_main_theme_color : com.caldabex.apparena.android.config.basis.R.color.color_dcdcdc));
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // If auntInfo or its flag is null, the check keeps whatever it showed before.
        if (((FormItemData) data).auntInfo != null && ((FormItemData) data).auntInfo.bodyInspectionReportAgreeFlag != null) {
            showCheck(((FormItemData) data).auntInfo.bodyInspectionReportAgreeFlag == 1);
        }

        // Reads the reports from dataObj, the list that add, delete and the show flag change. A
        // null or empty list only hides the RecyclerView, so the adapter keeps its previous rows.
        List<AuntHealthExaminationData> list = (List<AuntHealthExaminationData>) ((FormItemData) data).dataObj;
        if (list == null || list.isEmpty()) {
            mRvTypeList.setVisibility(View.GONE);
        } else {
            mRvTypeList.setVisibility(View.VISIBLE);
            mAdapter.updateData(list == null ? new ArrayList() : list);
        }
    }

    @Override
    public void refreshFormData() {
        // Re-rendering is all a form refresh does here, since report changes are sent as they
        // happen rather than collected as a form value.
        refreshView();
    }

    /**
     * Drops reports whose deleteFlag is set and then redraws. It edits dataObj in place, so the
     * FormItemData keeps the same list object. dataObj must be non-null here. Below API 24 the
     * method does nothing, neither filtering nor redrawing.
     */
    public void refreshList() {
        List<AuntHealthExaminationData> list = (List<AuntHealthExaminationData>) ((FormItemData) data).dataObj;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            List<AuntHealthExaminationData> filterList = list.stream().filter(new Predicate<AuntHealthExaminationData>() {
                @Override
                public boolean test(AuntHealthExaminationData bean) {
                    return !bean.deleteFlag;
                }
            }).collect(Collectors.toList());

            // After clear the list size is 0, so the filtered items go back whenever any remain.
            // With three reports and one flagged, two are re-added; with none left, the list stays
            // empty.
            list.clear();
            if (filterList != null && filterList.size() != list.size()) {
                list.addAll(filterList);
            }

            // An empty result hides the RecyclerView without updating the adapter.
            if (list == null || list.isEmpty()) {
                mRvTypeList.setVisibility(View.GONE);
            } else {
                mRvTypeList.setVisibility(View.VISIBLE);
                mAdapter.updateData(list == null ? new ArrayList() : list);
            }
        }

    }

    /**
     * The parameter shadows the field, so the aunt id is read through this.data while the report
     * fields come from the popup's result.
     */
    private void addHealthExaminationReport(AuntHealthExaminationData data) {
        try {

            // The success and failure callbacks and the catch below each close this dialog.
            com.caldabex.apparena.widget.message.MessageManager.showProgressDialog("上传中...");

            Map<String, Object> mapData = new HashMap<>();
            mapData.put("auntId", ((FormItemData) this.data).auntInfo.id);
            mapData.put("inspectionDate", data.inspectionDate);
            mapData.put("reportName", data.reportName);
            mapData.put("reportUrl", data.reportUrl);

            // The request runs on the io scheduler and the callbacks run on the main thread, so
            // they can touch views directly.
            RetrofitServiceManager.getInstance().create(IAuntApiService.class)
                    .addHealthExaminationReport(RetrofitServiceManager.getInstance().getRequestBody(mapData))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<AuntHealthExaminationData>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<AuntHealthExaminationData> response) {
                            com.caldabex.apparena.widget.message.MessageManager.closeProgressDialog();
                            if (response != null && response.isSuccess() && response.data != null) {
                                UIUtils.showToastShort("新增成功");
                                // Copying the server id onto the local object lets delete and
                                // updateShow address this report later.
                                data.id = response.data.id;

                                //添加data 的list数据
                                AuntEditHelper.editListData(FormHealthExaminationHolder.this.data, data, true, mAdapter);

                                // The list may still be GONE from an earlier empty state, so it is
                                // shown once a report exists.
                                mRvTypeList.setVisibility(View.VISIBLE);

                                // Registers the HealthExamination key with the shared
                                // BusDataOperationHandler; delete and updateShow do the same after
                                // success.
                                BusDataOperationHandler.getInstance().addDataModifgFlag("HealthExamination");
                            } else if (response != null && !response.isSuccess()) {
                                //错误提示
                                UIUtils.showToastShort(TextUtils.isEmpty(response.msg) ? "新增失败" : response.msg);
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            super.onFail(msg);
                            com.caldabex.apparena.widget.message.MessageManager.closeProgressDialog();

                            UIUtils.showToastShort("新增体检报告失败！");
                        }
                    });

        } catch (Exception e) {
            // Reached if building the request throws, for example when auntInfo is null. The
            // dialog is closed and the same failure toast is shown.
            com.caldabex.apparena.widget.message.MessageManager.closeProgressDialog();
            UIUtils.showToastShort("新增体检报告失败！");
        }
    }

    /**
     * Only the dialog's confirm action sends the delete request; cancelling changes nothing.
     */
    public void delete(AuntHealthExaminationData data) {
        MessageManager.showDialog(0,
                "提示", "是否删除该体检报告",
                () -> deleteHealthExaminationReport(data),
                "确认删除", true,
                null, "取消");
    }

    private void deleteHealthExaminationReport(AuntHealthExaminationData data) {
        try {

            com.caldabex.apparena.widget.message.MessageManager.showProgressDialog("删除中...");

            Map<String, Object> mapData = new HashMap<>();
            mapData.put("id", data.id);

            RetrofitServiceManager.getInstance().create(IAuntApiService.class)
                    .deleteHealthExaminationReport(RetrofitServiceManager.getInstance().getRequestBody(mapData))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse>() {
                        @Override
                        public void onSuccess(NetBaseResponse response) {
                            com.caldabex.apparena.widget.message.MessageManager.closeProgressDialog();
                            if (response != null && response.isSuccess()) {
                                UIUtils.showToastShort("删除成功");
                                // Setting deleteFlag lets refreshList drop the report as well, on
                                // top of the id match in removeListData.
                                data.deleteFlag = true;

                                removeListData(data.id);
                                BusDataOperationHandler.getInstance().addDataModifgFlag("HealthExamination");
                            } else if (response != null && !response.isSuccess()) {
                                //错误提示
                                UIUtils.showToastShort(TextUtils.isEmpty(response.msg) ? "删除失败" : response.msg);
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            super.onFail(msg);
                            com.caldabex.apparena.widget.message.MessageManager.closeProgressDialog();

                            UIUtils.showToastShort("删除失败！");
                        }
                    });

        } catch (Exception e) {
        }
    }

    //删除data 的list数据
    private void removeListData(String id) {
        List<AuntHealthExaminationData> list = (List<AuntHealthExaminationData>) ((FormItemData) data).dataObj;
        // Below API 24 the list is left as it is, and refreshList then does nothing either.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            List<AuntHealthExaminationData> userInfoList = list.stream().filter(new Predicate<AuntHealthExaminationData>() {
                @Override
                public boolean test(AuntHealthExaminationData bean) {
                    return !bean.id.equals(id);
                }
            }).collect(Collectors.toList());

            // Both branches clear first, and only a non-empty result is copied back. Deleting the
            // last report therefore leaves an empty list, which refreshList hides.
            if (userInfoList != null && !userInfoList.isEmpty()) {
                list.clear();
                list.addAll(userInfoList);
            } else {
                list.clear();
            }
        }

        refreshList();
    }

    /**
     * Toggles whether the report is shown; the local flag changes only after the server accepts
     * it.
     */
    public void updateShow(AuntHealthExaminationData data) {
        try {

            // previousFlag holds the toggled value to send: null or 0 becomes 1, anything else
            // becomes 0. A shown report (1) is therefore sent as 0.
            Integer previousFlag = data.auntShowFlag == null ? 1 : data.auntShowFlag == 0 ? 1 : 0;

            com.caldabex.apparena.widget.message.MessageManager.showProgressDialog("更新中...");

            Map<String, Object> mapData = new HashMap<>();
            mapData.put("id", data.id);
            mapData.put("auntShowFlag", previousFlag);

            RetrofitServiceManager.getInstance().create(IAuntApiService.class)
                    .updateHealthExaminationReportShow(RetrofitServiceManager.getInstance().getRequestBody(mapData))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse>() {
                        @Override
                        public void onSuccess(NetBaseResponse response) {
                            com.caldabex.apparena.widget.message.MessageManager.closeProgressDialog();
                            if (response != null && response.isSuccess()) {
                                UIUtils.showToastShort("更新成功");
                                data.auntShowFlag = previousFlag;
                                // refreshList redraws the rows so the switch text and colour
                                // follow the new flag.
                                refreshList();

                                BusDataOperationHandler.getInstance().addDataModifgFlag("HealthExamination");
                            } else if (response != null && !response.isSuccess()) {
                                //错误提示
                                UIUtils.showToastShort(TextUtils.isEmpty(response.msg) ? "更新失败" : response.msg);
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            super.onFail(msg);
                            com.caldabex.apparena.widget.message.MessageManager.closeProgressDialog();

                            UIUtils.showToastShort("更新失败！");
                        }
                    });

        } catch (Exception e) {
        }
    }

    /**
     * Toggles the agreement flag on auntInfo, sending the aunt id and the new value as "flag". If
     * auntInfo is null, the exception is caught before any dialog appears.
     */
    public void updateBodyInspectionReportAgreeFlag() {
        try {

            // Same toggle as in updateShow: null or 0 gives 1, and 1 gives 0.
            Integer previousFlag = ((FormItemData) data).auntInfo.bodyInspectionReportAgreeFlag == null ? 1 : ((FormItemData) data).auntInfo.bodyInspectionReportAgreeFlag == 0 ? 1 : 0;

            com.caldabex.apparena.widget.message.MessageManager.showProgressDialog("更新中...");

            Map<String, Object> mapData = new HashMap<>();
            mapData.put("id", ((FormItemData) data).auntInfo.id);
            mapData.put("flag", previousFlag);

            RetrofitServiceManager.getInstance().create(IAuntApiService.class)
                    .updateBodyInspectionReportAgreeFlag(RetrofitServiceManager.getInstance().getRequestBody(mapData))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse>() {
                        @Override
                        public void onSuccess(NetBaseResponse response) {
                            com.caldabex.apparena.widget.message.MessageManager.closeProgressDialog();
                            if (response != null && response.isSuccess()) {
                                UIUtils.showToastShort("更新成功");
                                ((FormItemData) data).auntInfo.bodyInspectionReportAgreeFlag = previousFlag;
                                // Only the check icon is redrawn; the report list is left alone.
                                showCheck(previousFlag == 1);
                            } else if (response != null && !response.isSuccess()) {
                                //错误提示
                                UIUtils.showToastShort(TextUtils.isEmpty(response.msg) ? "更新失败" : response.msg);
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            super.onFail(msg);
                            com.caldabex.apparena.widget.message.MessageManager.closeProgressDialog();

                            UIUtils.showToastShort("更新失败！");
                        }
                    });

        } catch (Exception e) {
        }
    }

    /**
     * Returns null because this section contributes no single form value; its reports are saved by
     * their own requests.
     */
    @Override
    public String getFormItemValue() {
        return null;
    }

    @Override
    public boolean checkDataValid() {
        return true;
    }
}
