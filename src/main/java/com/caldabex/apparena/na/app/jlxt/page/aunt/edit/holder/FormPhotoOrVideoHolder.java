/*
 * Form row holding an ordered grid of images and videos followed by an add tile. mDataList is the
 * one list that the adapter shows, the drag callback reorders, and the pickers insert into; the
 * code keeps the add-button item at its end. Tapping a tile opens a menu built by
 * getChooseMediaActions, and choose carries out the chosen action. refreshView reloads the list
 * from data.dataObj. getFormItemValue writes the list back to dataObj without the add tile and
 * returns null, so the form has to read dataObj rather than the returned string.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cc.shinichi.library.ImagePreview;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.caldabex.apparena.android.action.lelink.LelinkMediaInfo;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.ExpandListGridLayoutManager;
import com.caldabex.apparena.basis.pullrefresh.RecyclerItemClickListener;
import com.caldabex.apparena.basis.pullrefresh.RecyclerViewAdapter;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.bean.FormMediaItem;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemHolder;
import com.caldabex.apparena.service.media.MediaSupportHelper;
import com.caldabex.apparena.support.choose.ChooseSupportHelper;
import com.caldabex.apparena.util.MediaUtil;
import com.caldabex.apparena.util.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 多个图片/视频
 */
public class FormPhotoOrVideoHolder extends FormItemHolder {
    private TextView mTvHint;
    private TextView mTvDelete;
    private View mLlTitleContainer;

    /**
     * Assigned later in initViewConfig, after the long-click listener that uses it is registered;
     * that listener only reads it when a long press fires.
     */
    private ItemTouchHelper mItemTouchHelper;
    //data
    public List<FormMediaItem> mDataList;
    public boolean mOnlyChoosePhoto;//只能添加图片
    /**
     * Stays 0 until configAddMediaType first runs, and is then fixed for the life of this holder.
     */
    private int mAddMediaType;
    public static final int ADD_MEDIA_TYPE_IMAGE = 10;
    public static final int ADD_MEDIA_TYPE_VIDEO = 11;
    public static final int ADD_MEDIA_TYPE_IMAGE_VIDEO = 12;
    private RecyclerViewAdapter mAdapter;
    private static final int CHOOSE_TYPE_ADD = 1;//选择添加媒体
    private static final int CHOOSE_TYPE_OPEN = 2;//打开媒体

    @Override
    protected int getViewLayout() {
        return R.layout.holder_form_photo_or_video;
    }

    @Override
    protected void initViewConfig() {
        super.initViewConfig();
        mLlTitleContainer = $(R.id.ll_title);
        mTvHint = (TextView) $(R.id.tv_hint);
        mTvDelete = (TextView) $(R.id.tv_delete);
        mTvDelete.setOnClickListener(v -> {
            if (((FormItemData) data).formItemDelete != null) {
                ((FormItemData) data).formItemDelete.delete(((FormItemData) data));
            }
        });
        RecyclerView rvImageList = (RecyclerView) findViewById(R.id.rv_image_list);
        rvImageList.setLayoutManager(new ExpandListGridLayoutManager(UIUtils.getContext(), 4) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        // Starts with only the add tile, so the grid shows one tile before any data arrives.
        mDataList = new ArrayList<>(0);
        FormMediaItem formMediaItem = new FormMediaItem();
        formMediaItem.isAddBtn = true;
        mDataList.add(formMediaItem);
        // The adapter is built on mDataList itself, so in-place edits followed by a notify are
        // enough to update the grid.
        mAdapter = new RecyclerViewAdapter(mDataList, false, null, 0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                BaseViewHolder listItemHolder = new FormPhotoOrVideoItemHolder(parent, FormPhotoOrVideoHolder.this);
                listItemHolder.setListViewHolder(null);
                listItemHolder.getRootView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object data = listItemHolder.getData();
                        if (data != null && data instanceof FormMediaItem) {
                            FormMediaItem formMediaItem = (FormMediaItem) data;
                            // The add tile fixes the media type first, because
                            // getChooseMediaActions reads it to build the menu.
                            if (formMediaItem.isAddBtn) {
                                configAddMediaType();
                                choose(CHOOSE_TYPE_ADD, formMediaItem, 0);
                            } else {
                                choose(CHOOSE_TYPE_OPEN, formMediaItem, listItemHolder.mItemIndex);
                            }
                        }
                    }
                });
                return listItemHolder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder baseViewHolder) {
                return null;
            }
        };
        rvImageList.setAdapter(mAdapter);


        // Taps are handled by each item's root listener above; this listener only starts drags on
        // long press.
        rvImageList.addOnItemTouchListener(new RecyclerItemClickListener(UIUtils.getContext(), rvImageList, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {
                RecyclerView.ViewHolder viewHolder = rvImageList.getChildViewHolder(view);
                // Long pressing any attached child except the last one starts a drag; the add tile
                // sits in that last place.
                if (viewHolder.getLayoutPosition() != rvImageList.getLayoutManager().getChildCount() - 1) {
                    mItemTouchHelper.startDrag(viewHolder);
                }
            }
        }));

        //拖动排序
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            //是否处理滑动事件 以及拖拽和滑动的方向 如果是列表类型的recyclerview 只存在UP和DOWN 如果是网格类型则有LEFT 和RIGHT
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Grids allow dragging in four directions, other layouts only vertically; swiping
                // is disabled in both cases.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
                    final int swipeFlags = 0;
                    return makeMovementFlags(dragFlags, swipeFlags);
                } else {
                    final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    final int swipeFlags = 0;
                    return makeMovementFlags(dragFlags, swipeFlags);
                }
            }

            //拖动时候回调
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                int fromPosition = source.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // Dropping onto the add tile is refused, which keeps that tile at the end.
                if (mDataList.get(toPosition).isAddBtn) {
                    return false;
                }
                // Adjacent swaps shift the items between the two positions. For example, moving 0
                // to 2 in [A,B,C,+] gives [B,C,A,+], matching what notifyItemMoved describes.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(mDataList, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(mDataList, i, i - 1);
                    }
                }
                //排序以后进行适配器min、max位置进行更新
                mAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            //滑动时候回调
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            //重写拖拽不可用
            @Override
            public boolean isLongPressDragEnabled() {
                // Drags start only from the manual startDrag call in the long-click listener.
                return false;
            }
        });
        mItemTouchHelper.attachToRecyclerView(rvImageList);
    }

    private void configAddMediaType() {
        // The "introduceVideos" field only takes video; every other field takes both images and
        // video.
        if (mAddMediaType == 0) {//未初始化时需要设置以供后续使用
            if ("introduceVideos".equals(((FormItemData) data).field)) {
                mAddMediaType = ADD_MEDIA_TYPE_VIDEO;
            } else {
                mAddMediaType = ADD_MEDIA_TYPE_IMAGE_VIDEO;
            }
        }
    }

    //点击item图片或者加号图片事件处理
    private void choose(int chioseType, FormMediaItem formMediaItem, int index) {
        String[] selectMenuItems = getChooseMediaActions(chioseType, formMediaItem);
        // The list size includes the add tile. With 5 media plus the tile, 195 more may be picked,
        // for 200 in total.
        int imageMaxSize = 201 - mDataList.size();
        //根据选中是否是added判断
        //视频
        if (chioseType == CHOOSE_TYPE_ADD) {
            if ("introduceVideos".equals(((FormItemData) data).field)) {
                // A size of 2 means one video plus the add tile, so the single allowed video is
                // already present; otherwise picking is capped at one.
                if (mDataList.size() == 2) {
                    UIUtils.showToastShort("介绍视频只能添加一条视频!");
                    return;
                }
                imageMaxSize = 1;
            }
        }
        // Copied into an effectively final local so the menu callback can capture it.
        int finalImageMaxSize = imageMaxSize;
        ChooseSupportHelper.chooseMenu(selectMenuItems, new ChooseSupportHelper.IChooseMenuCallback() {
            @Override
            public void chooseMenu(String menuItem) {
                switch (menuItem) {
                    case "打开":
                        //判断视频和图片
                        if (formMediaItem.isVideo) {//视频
                            // Videos open through the router with a one-entry JSON list of media
                            // info and usedLelink set to false; the image preview below is
                            // skipped.
                            List<LelinkMediaInfo> lelinkMediaInfoList = new ArrayList<>(1);
                            LelinkMediaInfo lelinkMediaInfo = new LelinkMediaInfo(formMediaItem.url, "视频预览", "");
                            lelinkMediaInfoList.add(lelinkMediaInfo);
                            ARouter.getInstance().build("/nativeAction/Lelink")
                                    .withSerializable("videoJson", JSON.toJSONString(lelinkMediaInfoList))
                                    .withBoolean("usedLelink", false)
                                    .navigation();
                            return;
                        }
                        Activity activity = ArenaBaseActivity.getForegroundActivity();
                        try {
                            // Only non-video, non-add items with a URL are previewed. The index
                            // check runs before the add, so it counts the images ahead of the
                            // tapped item. For example, tapping I2 in [V,I1,I2,+] previews [I1,I2]
                            // at index 1.
                            List<String> imagePreviewList = new ArrayList<>(mDataList.size());
                            int previewIndex = 0;
                            for (FormMediaItem item : mDataList) {
                                if (item == formMediaItem) {
                                    previewIndex = imagePreviewList.size();
                                }
                                if (!item.isVideo && !item.isAddBtn && !TextUtils.isEmpty(item.url)) {
                                    imagePreviewList.add(item.url);
                                }
                            }
                            ImagePreview
                                    .getInstance()
                                    .setContext(activity)
                                    .setImageList(imagePreviewList)
                                    .setEnableClickClose(false)//点击图片不关闭预览
                                    .setLoadStrategy(ImagePreview.LoadStrategy.NetworkAuto)
                                    .setIndex(previewIndex)
                                    .start();
                        } catch (Exception e) {
                            // Any exception while setting up or starting the preview is reduced to
                            // a toast asking the user to tap again.
                            UIUtils.showToastShort("请重新点击图片预览");
                        }
                        break;
                    case "拍照":
                        MediaUtil.checkPermission4Camera(((ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity()), () -> {
                            MediaSupportHelper.selectImageOrPhoto(false, false, 0, new MediaSupportHelper.ISelectImageOrPhotoCallback() {
                                @Override
                                public void finish(List<String> absolutePath) {
                                    if (absolutePath != null && absolutePath.size() != 0) {
                                        String path = absolutePath.get(0);
                                        FormMediaItem formMediaItem = new FormMediaItem();
                                        formMediaItem.url = path;
                                        formMediaItem.needUpload = true;
                                        // Only the first returned path is used, and it is inserted
                                        // just before the add tile.
                                        mDataList.add(mDataList.size() - 1, formMediaItem);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }, null);
                        break;
                    case "录像":
                        MediaUtil.checkPermission4Camera(((ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity()), () -> {
                            MediaSupportHelper.video(new MediaSupportHelper.ISingleItemCallback() {
                                @Override
                                public void finish(String absolutePath) {
                                    if (!TextUtils.isEmpty(absolutePath)) {
                                        FormMediaItem formMediaItem = new FormMediaItem();
                                        formMediaItem.url = absolutePath;
                                        formMediaItem.needUpload = true;
                                        formMediaItem.isVideo = true;
                                        // Recorded videos are flagged as video explicitly instead
                                        // of going by file extension.
                                        mDataList.add(mDataList.size() - 1, formMediaItem);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }, null);
                        break;
                    case "从相册选择":
                        MediaUtil.checkPermission4PhotoAlbum(((ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity()), () -> {
                            MediaSupportHelper.ISelectImageOrPhotoCallback callback = new MediaSupportHelper.ISelectImageOrPhotoCallback() {
                                @Override
                                public void finish(List<String> list) {
                                    if (list != null && list.size() != 0) {
                                        for (String path : list) {
                                            FormMediaItem formMediaItem = new FormMediaItem();
                                            formMediaItem.url = path;
                                            formMediaItem.needUpload = true;
                                            // Video is detected only by a case-insensitive ".mp4"
                                            // ending; any other extension is treated as an image.
                                            formMediaItem.isVideo = path.toLowerCase().endsWith(".mp4");
                                            mDataList.add(mDataList.size() - 1, formMediaItem);
                                        }
                                        // One notify covers the whole batch of insertions.
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            };
                            // Introduction videos use the video picker, capped by
                            // finalImageMaxSize, which is 1 on the add path.
                            if ("introduceVideos".equals(((FormItemData) data).field)) {
                                MediaSupportHelper.selectVideo(true, finalImageMaxSize, callback);
                            } else {
                                if (mOnlyChoosePhoto) {
                                    MediaSupportHelper.selectImageOrPhoto(true, finalImageMaxSize, 99, callback);
                                } else {
                                    // The second argument allows video when the media type is
                                    // video-only or image-and-video.
                                    MediaSupportHelper.selectImageOrPhoto(true, mAddMediaType == ADD_MEDIA_TYPE_VIDEO || mAddMediaType == ADD_MEDIA_TYPE_IMAGE_VIDEO, finalImageMaxSize, callback);
                                }
                            }
                        }, null);
                        break;
                    case "删除":
                        // Keeps every item whose non-empty URL differs from the tapped one. Every
                        // duplicate of that URL is removed too, and so is the add tile;
                        // updataDataList appends a fresh add tile afterwards.
                        List<FormMediaItem> formMediaItems1 = new ArrayList<>(mDataList.size());
                        for (FormMediaItem item : mDataList) {
                            if (!TextUtils.isEmpty(item.url) && !item.url.equals(formMediaItem.url)) {
                                formMediaItems1.add(item);
                            }
                        }
                        updataDataList(formMediaItems1);
                        break;
                    case "移到其他分组":
                        // Hands the bound data and the item to the callback; this holder's list is
                        // not changed here.
                        if (((FormItemData) data).formItemValueDelete != null) {
                            ((FormItemData) data).formItemValueDelete.delete(data, formMediaItem);
                        }
                        break;
                }
            }
        });
    }

    private String[] getChooseMediaActions(int chioseType, FormMediaItem formMediaItem) {
        // "Move to another group" is offered only when that callback is set and the item is an
        // image.
        if (chioseType == CHOOSE_TYPE_OPEN) {
            if (((FormItemData) data).formItemValueDelete != null && !formMediaItem.isVideo) {
                return new String[]{"打开", "移到其他分组", "删除"};
            }
            return new String[]{"打开", "删除"};
        }
        if (mOnlyChoosePhoto) {
            return new String[]{"从相册选择"};
        }
        switch (mAddMediaType) {
            case ADD_MEDIA_TYPE_IMAGE:
                return new String[]{"拍照", "从相册选择"};
            case ADD_MEDIA_TYPE_VIDEO:
                return new String[]{"录像", "从相册选择"};
            case ADD_MEDIA_TYPE_IMAGE_VIDEO:
                return new String[]{"拍照", "录像", "从相册选择"};
        }
        // Reached when mAddMediaType is still 0 or unknown. The add path calls configAddMediaType
        // first, so that path never lands here.
        return new String[0];
    }


    @Override
    public void refreshView() {
        super.refreshView();
        if (TextUtils.isEmpty(((FormItemData) data).title)) {
            mLlTitleContainer.setVisibility(View.GONE);
        } else {
            mLlTitleContainer.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(((FormItemData) data).hint)) {
            mTvHint.setVisibility(View.VISIBLE);
            mTvHint.setText(((FormItemData) data).hint);
        } else {
            mTvHint.setVisibility(View.GONE);
        }

        mTvDelete.setVisibility(((FormItemData) data).formItemDelete == null ? View.GONE : View.VISIBLE);
        // dataObj is cast unchecked to a list of FormMediaItem and replaces whatever is shown now.
        if (((FormItemData) data).dataObj != null) {
            updataDataList((List<FormMediaItem>) ((FormItemData) data).dataObj);
        }
    }

    /**
     * Refills the same list object that the adapter and drag callback hold, then appends a new add
     * tile so it ends up last.
     */
    private void updataDataList(List<FormMediaItem> list) {
        mDataList.clear();
        mDataList.addAll(list);
        FormMediaItem formMediaItem = new FormMediaItem();
        formMediaItem.isAddBtn = true;
        mDataList.add(formMediaItem);
        mAdapter.updateData(mDataList);
    }

    @Override
    public String getFormItemValue() {
        // The side effect is the real output: the list without the add tile is stored in dataObj,
        // and the return value is always null.
        List<FormMediaItem> itemList = new ArrayList<>(mDataList.size());
        for (FormMediaItem item : mDataList) {
            if (!item.isAddBtn) {
                itemList.add(item);
            }
        }
        ((FormItemData) data).dataObj = itemList;
        return null;
    }

    @Override
    public void refreshFormData() {
        // Reloads from dataObj, so edits not yet written back through getFormItemValue are
        // replaced.
        refreshView();
    }

    /**
     * Lets callers add a file from outside the menu. It uses the same .mp4 video check and the
     * same insertion before the add tile as album picks.
     */
    public void addOutFile(String path) {
        FormMediaItem formMediaItem = new FormMediaItem();
        formMediaItem.url = path;
        formMediaItem.needUpload = true;
        formMediaItem.isVideo = path.toLowerCase().endsWith(".mp4");
        mDataList.add(mDataList.size() - 1, formMediaItem);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean checkDataValid() {
        return true;
    }
}
