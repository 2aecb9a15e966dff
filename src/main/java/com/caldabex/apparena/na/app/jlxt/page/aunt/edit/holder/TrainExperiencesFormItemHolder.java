/*
 * Shows a list of training experiences stored as a List<AuntWorkingExperiences> in data.dataObj,
 * with an add button and row taps that open an edit page. toEdit registers a result handler on the
 * foreground activity, then navigates with request code 1012, passing the entry as JSON and an
 * "添加" or "编辑" title. When that page returns OK with "trainData", the entry is deleted, replaced
 * at its index or appended, the adapter and list height are refreshed, and the whole list is
 * serialized into data.value. The item always validates and returns null from getFormItemValue;
 * the JSON in data.value carries the result.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.CustomActivityResult;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.RecyclerViewAdapter;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.AuntWorkingExperiences;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemHolder;
import com.caldabex.apparena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class TrainExperiencesFormItemHolder extends FormItemHolder {
    /**
     * Created in initViewConfig, so refreshFormData and refreshView rely on initViewConfig having
     * run first.
     */
    private RecyclerViewAdapter mViewAdapter;
    private View mMoreHint;

    @Override
    public void refreshFormData() {
        if (data.dataObj != null) {
            // The cast is unchecked; dataObj is expected to hold AuntWorkingExperiences entries.
            List<AuntWorkingExperiences> d = (List<AuntWorkingExperiences>) data.dataObj;
            mViewAdapter.updateData(d);
            updateRecyclerViewHeight();
        }

    }
    @Override
    protected int getViewLayout() {
        return R.layout.holder_form_family_member;
    }

    @Override
    protected void initViewConfig() {
        super.initViewConfig();
        $(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null entry with index 0 means add: the edit page gets empty trainData and a
                // title starting with "添加".
                toEdit(null,0);
            }
        });

        final RecyclerView rv = (RecyclerView) $(R.id.rv_data_list);
        rv.setLayoutManager(new LinearLayoutManager(UIUtils.getContext()));

        mViewAdapter = new RecyclerViewAdapter(new ArrayList<>(0), false, null, 0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                TrainExperiencesListItemHolder trainExperiencesListItemHolder = new TrainExperiencesListItemHolder(parent);
                trainExperiencesListItemHolder.getRootView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the row's bound entry and its position so a returned edit can
                        // replace it in place.
                        toEdit(trainExperiencesListItemHolder.data, trainExperiencesListItemHolder.mItemIndex);
                    }
                });
                return trainExperiencesListItemHolder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder viewHolder) {
                return null;
            }
        };
        rv.setAdapter(mViewAdapter);

        mMoreHint = findViewById(R.id.ll_more_hint);
    }

    private void toEdit(AuntWorkingExperiences d, int itemIndex) {
        // The foreground activity is cast to ArenaBaseActivity; the handler stored on it receives
        // the edit page's result.
        ArenaBaseActivity a = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();
        a.setCustomActivityResult(new CustomActivityResult() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    // Only request code 1012, the one used in the navigation below, is handled.
                    if (requestCode == 1012) {
                        String trainDataStr = data.getStringExtra("trainData");
                        if (!TextUtils.isEmpty(trainDataStr)) {
                            AuntWorkingExperiences train = JSON.parseObject(trainDataStr, AuntWorkingExperiences.class);
                            if (train != null) {
                                List<AuntWorkingExperiences> list= null;

                                // Inside this handler data is the Intent, so the form data is
                                // reached through the outer instance.
                                if (TrainExperiencesFormItemHolder.this.data.dataObj != null) {
                                    list = (List<AuntWorkingExperiences>) TrainExperiencesFormItemHolder.this.data.dataObj;
                                } else {
                                    list = new ArrayList<>(1);
                                    TrainExperiencesFormItemHolder.this.data.dataObj = list;
                                }

                                // Deletion keeps every entry except the one that was opened,
                                // compared by reference, then refills the same list object so
                                // dataObj still points at it.
                                if (train.deleteFlag) {
                                    List<AuntWorkingExperiences> arr = new ArrayList<>(list.size() - 1);
                                    for (AuntWorkingExperiences ld : list) {
                                        if (ld != d) {
                                            arr.add(ld);
                                        }
                                    }
                                    list.clear();
                                    list.addAll(arr);
                                }else {
                                    if (train.updateFlag) {
                                        // An update replaces the entry at itemIndex; editing row 2
                                        // of 3 puts the returned entry at index 2 and keeps the
                                        // size at 3.
                                        list.remove(itemIndex);
                                        list.add(itemIndex, train);
                                    }else {
                                        list.add(train);
                                    }
                                }

                                mViewAdapter.updateData(list);
                                updateRecyclerViewHeight();

                                // The whole list is serialized so the form's value carries all
                                // entries as JSON.
                                TrainExperiencesFormItemHolder.this.data.value = JSON.toJSONString(list);
                            }
                        }
                    }
                }
            }
        });
        ARouter.getInstance().build("/jzj/AuntTrainExperiencesEdit")
                .withString("trainData", d == null ? "" : JSON.toJSONString(d))
                .withString("title", ( d == null ? "添加" : "编辑") + data.title)
                .navigation(a, 1012);
    }

    @Override
    public void refreshView() {
        super.refreshView();
        refreshFormData();

        // The more hint is made visible on every refresh.
        mMoreHint.setVisibility(View.VISIBLE);
    }

    /**
     * Height in pixels of one measured row, or -1 until the first measurement; reused by every
     * later height update.
     */
    private int mItemHeight = -1;

    // 在RecyclerView完成布局后，按条目高度和数量重新计算其高度
    private void updateRecyclerViewHeight() {
        final RecyclerView rv = (RecyclerView) $(R.id.rv_data_list);

        rv.post(() -> {
            RecyclerView.Adapter adapter = rv.getAdapter();
            if (adapter != null && adapter.getItemCount() > 0) {
                // Only the first row is built, bound and measured at the list's exact width, and
                // only once; every row is then counted at that height.
                if (mItemHeight == -1) {
                    RecyclerView.ViewHolder viewHolder = adapter.createViewHolder(rv, adapter.getItemViewType(0));
                    View childView = viewHolder.itemView;
                    adapter.onBindViewHolder(viewHolder, 0);
                    childView.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    mItemHeight = childView.getMeasuredHeight();
                }

                ViewGroup.LayoutParams lp = rv.getLayoutParams();
                // For example rows of 120 px and 3 entries give a height of 360 px, sizing the
                // list to fit all entries.
                lp.height = mItemHeight * adapter.getItemCount();
                rv.setLayoutParams(lp);
            } else {
                ViewGroup.LayoutParams lp = rv.getLayoutParams();
                // An empty list collapses to zero height.
                lp.height = 0;
                rv.setLayoutParams(lp);
            }
        });
    }
    @Override
    public boolean checkDataValid() {
        return true;
    }

    @Override
    public String getFormItemValue() {
        return null;
    }
}
