/*
 * Lets the user reorder album groups by dragging and saves the new order to the server. The
 * comma-separated albumOrder of type codes is turned into display names through
 * AuntPhotoVideo.mTypeToNameMapping, and those names back a RecyclerView. A long press starts an
 * ItemTouchHelper drag that reorders the list in place. Saving maps the names back to codes and
 * sends them with the record id through saveAuntByFifthStep. On a successful response it returns
 * the new order string under albumOrder with RESULT_OK.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.ExpandListLinearLayoutManager;
import com.caldabex.apparena.basis.pullrefresh.RecyclerItemClickListener;
import com.caldabex.apparena.basis.pullrefresh.RecyclerViewAdapter;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.AuntPhotoVideo;
import com.caldabex.apparena.na.app.jlxt.http.api.IAuntApiService;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder.AuntPhotoSortManagerItemHolder;
import com.caldabex.apparena.network.retrofit.NetBaseResponse;
import com.caldabex.apparena.network.retrofit.NetDefaultObserver;
import com.caldabex.apparena.network.retrofit.RetrofitServiceManager;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.message.MessageManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @Description： 阿姨管理相册分组
 */
@Route(path = "/jzj/AuntPhotoSortManager")
public class AuntPhotoSortManagerActivity extends ArenaBaseActivity {
    /**
     * Result extra key; it equals the incoming albumOrder key, so the caller gets the reordered
     * string back under the name it sent.
     */
    public static final String RESPONSE_DATA = "albumOrder";
    /**
     * Display names in their current order: the list passed to the adapter, swapped by onMove and
     * read by save.
     */
    private List<String> mTypeNameList;

    @Autowired(name = "id")
    public String id_2;
    @Autowired
    public String albumOrder;


    /**
     * Used by the long-click listener but assigned later in initView, before any long press can
     * fire.
     */
    private ItemTouchHelper mItemTouchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aunt_photo_sort_manager);

        configTitleAndBackBtn("管理相册分组");
        initView();
    }

    private void initView() {
        mTypeNameList = new ArrayList<>(6);
        // Each code is mapped to its name in the same order; for example, an albumOrder of three
        // comma-separated codes gives three entries.
        String[] split = albumOrder.split(",");
        for (String s : split) {
            mTypeNameList.add(AuntPhotoVideo.mTypeToNameMapping.get(s));
        }

        RecyclerView rvImageList = findViewById(R.id.rv_item_list);
        rvImageList.setLayoutManager(new ExpandListLinearLayoutManager(UIUtils.getContext()));
        RecyclerViewAdapter mAdapter = new RecyclerViewAdapter(mTypeNameList, false, null, 0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                BaseViewHolder<String> viewHolder = new AuntPhotoSortManagerItemHolder(parent);
                viewHolder.setListViewHolder(null);
                return viewHolder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder ht) {
                return null;
            }
        };
        rvImageList.setAdapter(mAdapter);
        rvImageList.addOnItemTouchListener(new RecyclerItemClickListener(UIUtils.getContext(), rvImageList, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onItemLongClick(View view, int position) {
                RecyclerView.ViewHolder holder = rvImageList.getChildViewHolder(view);
                // The drag is started here by hand because isLongPressDragEnabled returns false.
                // It starts only when the pressed holder's layout position differs from the layout
                // manager's child count minus one, which is the last attached row.
                if (holder.getLayoutPosition() != rvImageList.getLayoutManager().getChildCount() - 1) {
                    mItemTouchHelper.startDrag(holder);
                }
            }
        }));

        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                RecyclerView.LayoutManager mLayoutManager = recyclerView.getLayoutManager();

                // A grid would allow dragging in all four directions, while the linear layout set
                // above allows only up and down. The swipe flags are 0, so rows cannot be swiped
                // away.
                if (mLayoutManager instanceof GridLayoutManager) {
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
                }
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Moves the item by adjacent swaps so the rows in between shift by one. For
                // example, moving from 1 to 3 swaps (1,2) and then (2,3), turning [A,B,C,D] into
                // [A,C,D,B].
                int fromPosition = viewHolder.getBindingAdapterPosition();
                int toPosition = target.getBindingAdapterPosition();
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(mTypeNameList, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(mTypeNameList, i, i - 1);
                    }
                }
                // notifyItemMoved keeps the displayed rows in step with the swapped list, and
                // returning true tells the helper the move took place.
                mAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Disabled so that drags begin only through the long-click listener above, which
                // applies the last-row check.
                return false;
            }
        });
        mItemTouchHelper.attachToRecyclerView(rvImageList);

        findViewById(R.id.stv_save).setOnClickListener(view -> {
            save();
        });
    }

    private void save() {
        // Turns the names back into codes in list order, joined by commas with none after the
        // last; for example, three entries give three codes and two commas.
        int size = mTypeNameList.size();
        String result = "";
        for (int i = 0; i < size; i++) {
            String s = mTypeNameList.get(i);
            result += AuntPhotoVideo.mNameToTypeMapping.get(s);
            if (i < size - 1) {
                result += ",";
            }
        }

        // Copied to a final local because the observer callback captures it.
        final String finalResult = result;
        try {
            MessageManager.showProgressDialog("保存中...");
            JSONObject jsonObject = new JSONObject();
            // The body nests the order under photoVideo beside a top-level id, as
            // {"photoVideo":{"albumOrder":...},"id":...}.
            JSONObject jsonObjectFifth = new JSONObject();
            jsonObjectFifth.put("albumOrder", result);
            jsonObject.put("photoVideo", jsonObjectFifth);
            jsonObject.put("id", id_2);
            // The request runs on the io scheduler and its callbacks on the main thread, where the
            // dialog, toast and finish calls are made.
            RetrofitServiceManager.getInstance().create(IAuntApiService.class).saveAuntByFifthStep(RetrofitServiceManager.getInstance().getRequestBodyByJsonString(jsonObject.toJSONString()))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetDefaultObserver<NetBaseResponse>() {

                @Override
                public void onSuccess(NetBaseResponse dataNetBaseResponse) {
                    MessageManager.closeProgressDialog();
                    // Only a response flagged as successful returns the order and closes the
                    // screen. Otherwise the server's msg is shown, or a fallback failure text when
                    // msg is empty.
                    if (dataNetBaseResponse.isSuccess()) {
                        Intent intent = new Intent();
                        intent.putExtra(RESPONSE_DATA, finalResult);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        UIUtils.showToastShort(!TextUtils.isEmpty(dataNetBaseResponse.msg) ? dataNetBaseResponse.msg : "保存分组信息失败，请重试");
                    }
                }

                @Override
                public void onFail(String msg) {
                    super.onFail(msg);
                    // A failed request closes the progress dialog and shows the fallback text,
                    // leaving the screen open so the user can save again.
                    MessageManager.closeProgressDialog();
                    UIUtils.showToastShort("保存分组信息失败，请重试");
                }
            });

        } catch (Exception exception) {

        }
    }
}
