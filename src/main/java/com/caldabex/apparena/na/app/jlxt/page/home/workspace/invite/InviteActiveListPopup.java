/*
 * A center popup that lists the prizes of an invite activity and shows a join button once the
 * server reports a matching activity. onCreate wires the join and close buttons, builds the list
 * from the prize list passed in, and logs a display analytics event. Building the list also starts
 * an async request. On success, and on the UI thread, that request stores the in-progress activity
 * and shows the join button. The stored value is shared: the join click passes it to
 * InviteActivePopup.openInviteRegister, and onDismiss hands it, possibly still null, to the
 * workspace holder.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.workspace.invite;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.CenterPopupView;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.RecyclerViewAdapter;
import com.caldabex.apparena.basis.pullrefresh.SpaceItemDecoration;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.page.home.workspace.WorkspaceHolderV2;
import com.caldabex.apparena.na.app.jlxt.page.home.workspace.invite.bean.InviteActiveData;
import com.caldabex.apparena.na.app.jlxt.page.home.workspace.invite.bean.InviteActiveInProgressData;
import com.caldabex.apparena.na.app.jlxt.page.home.workspace.invite.bean.InviteActiveItemData;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.sdk.umeng.analytics.UMUtil;
import com.caldabex.apparena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class InviteActiveListPopup extends CenterPopupView implements View.OnClickListener {
    /**
     * May be null or hold a null prizeList; in either case initList shows an empty list.
     */
    private final InviteActiveData mInviteActiveData;
    private RecyclerView mRvList;
    private List<InviteActiveItemData> mActiveList;
    private RecyclerViewAdapter mRecyclerViewAdapter;
    private View mMoreInviteActiveBtn;
    /**
     * Stays null unless the query succeeds with state 2; it is read by onClick and onDismiss.
     */
    private InviteActiveInProgressData mInviteActiveInProgressData;
    private final WorkspaceHolderV2 mWorkspaceHolder;

    public InviteActiveListPopup(Context context, InviteActiveData inviteActiveData, WorkspaceHolderV2 workspaceHolder) {
        super(context);
        mInviteActiveData = inviteActiveData;
        mWorkspaceHolder = workspaceHolder;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_invite_active_list;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mMoreInviteActiveBtn = findViewById(R.id.tv_invite);
        mMoreInviteActiveBtn.setOnClickListener(this);
        findViewById(R.id.tv_close).setOnClickListener(this);
        initList();
        // 埋点，奖励列表展现
        UMUtil.onEvent(ArenaBaseActivity.getForegroundActivity(), "inviteActivityHomeSec");
    }

    private void initList() {
        mRvList = (RecyclerView) findViewById(R.id.rv_active_list);
        mRvList.setLayoutManager(new LinearLayoutManager(ArenaBaseActivity.getForegroundActivity()));
        // The prizes are copied into a list the popup owns before the adapter gets it; 5 is only
        // the initial capacity.
        mActiveList = new ArrayList<>(5);
        if (mInviteActiveData != null && mInviteActiveData.prizeList != null) {
            mActiveList.addAll(mInviteActiveData.prizeList);
        }
        // Each row gets an InviteActiveListItemHolder that holds this popup, so the row's button
        // can dismiss it. The custom-holder hook returns null.
        mRecyclerViewAdapter = new RecyclerViewAdapter(mActiveList, false, null, 0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                BaseViewHolder<InviteActiveItemData> viewHolder = new InviteActiveListItemHolder(parent, InviteActiveListPopup.this);
                viewHolder.setListViewHolder(null);
                return viewHolder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder baseViewHolder) {
                return null;
            }
        };
        // The spacing is truncated to an int. For example, if getDip10() gives 27, then 27 * 0.8 =
        // 21.6, which becomes 21.
        mRvList.addItemDecoration(new SpaceItemDecoration(UIUtils.getContext(), 1,
                Color.parseColor("#EB243C"), (int) (UIUtils.getDip10() * 0.8), 0, false));
        mRvList.setAdapter(mRecyclerViewAdapter);
        // Sent only after the adapter is attached. The join button is made visible only from the
        // success callback.
        queryInviteActiveInProgress();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Runs after both close and join, so the holder gets the latest query result. It gets null
        // if the query failed, returned another state or has not answered yet.
        if (mWorkspaceHolder != null) {
            mWorkspaceHolder.showInviteActiveEnterIcon(mInviteActiveInProgressData);
        }
    }

    private void queryInviteActiveInProgress() {
        BizNetworkHelp.getInstance().postAsyncHttp("/b/activity/queryAction", InviteActiveInProgressData.class, new BizNetworkHelp.HttpCallBack<InviteActiveInProgressData>() {
            @Override
            public void onSuccess(SimpleResponseData<InviteActiveInProgressData> simpleResponseData) {
                // The callback is not assumed to run on the UI thread, so the field update and the
                // visibility change are posted to it.
                UIUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null data object or any other state leaves both the field and the
                        // button unchanged.
                        if (simpleResponseData.data != null && simpleResponseData.data.state == 2) {
                            mInviteActiveInProgressData = simpleResponseData.data;
                            mMoreInviteActiveBtn.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_invite) {
            dismiss();
            // Opens the page even when the query never succeeded, because openInviteRegister
            // accepts null and then sends no id.
            InviteActivePopup.openInviteRegister(mInviteActiveInProgressData);
            // 埋点，参与活动按钮
            UMUtil.onEvent(ArenaBaseActivity.getForegroundActivity(), "inviteActivityHomeSecParticipateCount");
        } else if (viewId == R.id.tv_close) {
            dismiss();
        }
    }
}
