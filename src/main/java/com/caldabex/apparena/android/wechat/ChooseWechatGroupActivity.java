/*
 * Builds a checklist of WeChat groups from the cached auto-send order record and returns the
 * ticked ones to the caller. initData runs once in onCreate: it reads the record and the previous
 * choice from the cache, sets each group's choose flag through isChoose, and fills
 * mWechatGroupList. The adapter, the select-all toggle and finishChoose all read and change that
 * one list in place, and each change is followed by refreshList so the empty hint, the select-all
 * icon and the rows stay in step. finishChoose saves the ticked subset under the same cache key it
 * returns in the Intent, so the next opening starts from this choice.
 */
package com.caldabex.apparena.android.wechat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择微信群
 * Lists the WeChat groups of the last auto-send (AutoSendOrderRecord in the cache) with the ones
 * chosen before ticked. The confirm button returns the ticked groups as a JSON array under
 * "wechatGroup" and keeps them as the current choice.
 */
@Route(path = "/autoSendWechat/ChooseWechatGroup")
public class ChooseWechatGroupActivity extends ArenaBaseActivity {
    /**
     * Single source for both rows and tick state; each WechatGroup's choose flag is flipped in
     * place rather than tracked in a separate set.
     */
    private final List<WechatGroup> mWechatGroupList = new ArrayList<>();
    private GroupAdapter mAdapter;
    private View mIftvChooseAllIcon;
    private View mLlEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_wechat_group);
        ((TextView) findViewById(R.id.tv_page_title)).setText("选择微信群");
        findViewById(R.id.back_jzj).setOnClickListener(v -> finish());
        mIftvChooseAllIcon = findViewById(R.id.iftv_choose_all_icon);
        mLlEmpty = findViewById(R.id.ll_empty);
        RecyclerView rvList = findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new GroupAdapter();
        rvList.setAdapter(mAdapter);
        // If every row is ticked this clears them all, otherwise it ticks them all; on an empty
        // list isChooseAll is false and the loop has nothing to change.
        findViewById(R.id.ll_choose_all_btn).setOnClickListener(v -> {
            boolean chooseAll = !isChooseAll();
            for (WechatGroup wechatGroup : mWechatGroupList) {
                wechatGroup.choose = chooseAll;
            }
            refreshList();
        });
        findViewById(R.id.stv_choose).setOnClickListener(v -> finishChoose());
        // Must come after mAdapter, mLlEmpty and mIftvChooseAllIcon are assigned, because initData
        // ends in refreshList, which uses all three.
        initData();
    }

    private void initData() {
        String recordJson = CacheApplication.getInstance().readSpCache(
                AutoSendToWechatServiceImpl.CACHE_KEY_AUTO_SEND_ORDER_RECORD, String.class, "");
        // The default passed in is an empty string, so a missing cache entry gives a null record
        // instead of being handed to the JSON parser.
        AutoSendOrderRecord record = TextUtils.isEmpty(recordJson) ? null : JSON.parseObject(recordJson, AutoSendOrderRecord.class);
        String chooseJson = CacheApplication.getInstance().readSpCache(
                AutoSendToWechatServiceImpl.CACHE_KEY_CHOOSE_WECHAT_GROUP, String.class, "");
        List<WechatGroup> chooseList = TextUtils.isEmpty(chooseJson) ? null : JSON.parseArray(chooseJson, WechatGroup.class);
        // Without a record or its group list, nothing is added and refreshList shows the empty
        // view.
        if (record != null && record.wechatGroupList != null) {
            for (WechatGroup wechatGroup : record.wechatGroupList) {
                // Whatever choose value came from the record's JSON is overwritten, so only the
                // saved choice decides the first ticks.
                wechatGroup.choose = isChoose(chooseList, wechatGroup);
                mWechatGroupList.add(wechatGroup);
            }
        }
        refreshList();
    }

    /**
     * A null saved list means nothing was chosen before. Each saved entry matches by id when its
     * id is non-empty, otherwise by group name; e.g. a saved entry with no id and name "A" matches
     * a listed group named "A" whatever that group's id is.
     */
    private boolean isChoose(List<WechatGroup> chooseList, WechatGroup wechatGroup) {
        if (chooseList == null) {
            return false;
        }
        for (WechatGroup choose : chooseList) {
            if (!TextUtils.isEmpty(choose.id) ? choose.id.equals(wechatGroup.id)
                    : choose.groupName != null && choose.groupName.equals(wechatGroup.groupName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the list is non-empty and every row is ticked; the size check keeps an empty
     * list from showing as all selected.
     */
    private boolean isChooseAll() {
        for (WechatGroup wechatGroup : mWechatGroupList) {
            if (!wechatGroup.choose) {
                return false;
            }
        }
        return mWechatGroupList.size() != 0;
    }

    /**
     * Redraws every row instead of one item, so one method serves both single toggles and
     * select-all.
     */
    private void refreshList() {
        mLlEmpty.setVisibility(mWechatGroupList.size() == 0 ? View.VISIBLE : View.GONE);
        mIftvChooseAllIcon.setSelected(isChooseAll());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Collects ticked rows in list order. With none ticked it only shows a toast and stays open,
     * leaving the cache and the result untouched.
     */
    private void finishChoose() {
        List<WechatGroup> chooseList = new ArrayList<>();
        for (WechatGroup wechatGroup : mWechatGroupList) {
            if (wechatGroup.choose) {
                chooseList.add(wechatGroup);
            }
        }
        if (chooseList.size() == 0) {
            UIUtils.showToastShort("请选择微信群");
            return;
        }
        String chooseJson = JSON.toJSONString(chooseList);
        // The same JSON string is saved and returned, so the caller and the next initData see the
        // same selection.
        CacheApplication.getInstance().refreshSpCache(AutoSendToWechatServiceImpl.CACHE_KEY_CHOOSE_WECHAT_GROUP,
                String.class, chooseJson, false);
        Intent intent = new Intent();
        intent.putExtra("wechatGroup", chooseJson);
        // RESULT_OK is set only here; leaving through the back button finishes without a result.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Reads the activity's mWechatGroupList directly, so any change to that list needs a notify,
     * which refreshList does.
     */
    private class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.holder_choose_wechat_group_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            WechatGroup wechatGroup = mWechatGroupList.get(position);
            holder.tvName.setText(wechatGroup.groupName);
            // A count of 25 shows as "(25)"; a null count sets empty text so a recycled row does
            // not keep the previous row's count.
            holder.tvSize.setText(wechatGroup.memberNum == null ? "" : "(" + wechatGroup.memberNum + ")");
            holder.iftvChoose.setSelected(wechatGroup.choose);
            // The listener is set again on every bind and captures this row's object, so a
            // recycled view toggles the group it now shows.
            holder.itemView.setOnClickListener(v -> {
                wechatGroup.choose = !wechatGroup.choose;
                refreshList();
            });
        }

        @Override
        public int getItemCount() {
            return mWechatGroupList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView tvName;
            final TextView tvSize;
            final View iftvChoose;

            ViewHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_name);
                tvSize = itemView.findViewById(R.id.tv_size);
                iftvChoose = itemView.findViewById(R.id.iftv_choose);
            }
        }
    }
}
