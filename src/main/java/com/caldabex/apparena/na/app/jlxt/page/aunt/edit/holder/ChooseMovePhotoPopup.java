/*
 * Shows a bottom sheet asking which album a photo or video should move to, with a preview of the
 * item. The choices come from the comma-separated album order: each type code is mapped to a name,
 * and the item's current album and type code "3" are skipped. A fixed entry for internally visible
 * photos and videos is always added last. Tapping a row reports its text to the callback and
 * closes the sheet.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BottomPopupView;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.ExpandListLinearLayoutManager;
import com.caldabex.apparena.basis.pullrefresh.RecyclerViewAdapter;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.AuntPhotoVideo;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.bean.FormMediaItem;
import com.caldabex.apparena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择移动到那个相册
 */
public class ChooseMovePhotoPopup extends BottomPopupView {

    /**
     * The current album name, made by removing every "添加" from the caller's event name. Choices
     * with this name are left out of the list.
     */
    private final String mCurrentPhotoName;
    private String mAlbumOrder;
    private final FormMediaItem mFormMediaItem;
    private final IChooseMovePhotoCallback mChooseMovePhotoCallback;

    public ChooseMovePhotoPopup(Context context, String oldEventName, String albumOrder, FormMediaItem formMediaItem, IChooseMovePhotoCallback callback) {
        super(context);

        this.mCurrentPhotoName = oldEventName.replace("添加", "");
        this.mAlbumOrder = albumOrder;
        this.mFormMediaItem = formMediaItem;
        this.mChooseMovePhotoCallback = callback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_choose_move_photo;
    }

    @Override
    protected int getMaxWidth() {
        // Lets the sheet span the full screen width.
        return UIUtils.getScreenWidth();
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        initView();
    }

    private void initView() {
        ImageView mIvImage = findViewById(R.id.iv_image);
        FormPhotoOrVideoItemHolder.showImage(mFormMediaItem, mIvImage);

        List<String> showList = new ArrayList<>(6);
        //  解析相册排序中的分类
        String[] albumOrderArr = null;
        // Only a value that contains a comma is split. A single code such as "1", or an empty
        // value, gives no album entries, so only the fixed entry added below is shown.
        if (!TextUtils.isEmpty(mAlbumOrder) && mAlbumOrder.contains(",")) {
            albumOrderArr = mAlbumOrder.split(",");
        }
        if (albumOrderArr != null) {
            String currOrderName;
            for (String order : albumOrderArr) {
                currOrderName = AuntPhotoVideo.mTypeToNameMapping.get(order);
                // 显示除类型3和原本分类之外的分类
                if (!mCurrentPhotoName.equals(currOrderName) && !order.equals("3")) {
                    showList.add(currOrderName);
                }
            }
        }

        // Always the last row, whatever the order string held.
        showList.add("添加内部可见照片和视频");

        RecyclerView mRvList = findViewById(R.id.rv_list);
        mRvList.setLayoutManager(new ExpandListLinearLayoutManager(UIUtils.getContext()));

        RecyclerViewAdapter mViewAdapter = new RecyclerViewAdapter(showList, false, null, 0, null) {

            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                ChooseMovePhotoItemHolder itemHolder = new ChooseMovePhotoItemHolder(parent);
                itemHolder.setListViewHolder(null);
                // With no callback, a tap does nothing and the sheet stays open. Otherwise the
                // row's string is reported first and the sheet is then dismissed.
                itemHolder.mHolderRootView.setOnClickListener(view -> {
                    if (mChooseMovePhotoCallback != null) {
                        String data = itemHolder.data;
                        mChooseMovePhotoCallback.choosePhoto(data);

                        dismiss();
                    }
                });

                return itemHolder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder viewHolder) {
                return null;
            }
        };

        mRvList.setAdapter(mViewAdapter);


        // Cancel only dismisses the sheet; the callback is not called.
        findViewById(R.id.tv_cancel).setOnClickListener(view -> dismiss());

    }

}
