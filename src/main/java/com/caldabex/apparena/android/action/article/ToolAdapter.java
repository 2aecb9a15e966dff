/*
 * Binds tool items to a row of editor toolbar buttons and applies their actions to a RichEditor.
 * Items whose name starts with "#" become colour swatches that set the editor's text colour; the
 * rest become text or icon buttons styled according to their name. Clicking an item that has
 * children fills a linked adapter (mRelationToolAdapter) with those children. Clicking a leaf
 * clears that linked list and either runs the item's order on the editor or runs its clickRunable.
 * Checked state lives on the shared item objects and is made exclusive by clearing every item with
 * a different name, followed by notifyDataSetChanged; mClickLimitTime and mLastExecuteActionItem
 * carry state between clicks.
 */
package com.caldabex.apparena.android.action.article;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caldabex.apparena.android.action.R;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.util.UIUtils;

import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

public class ToolAdapter extends RecyclerView.Adapter<ToolAdapter.ViewHolder>{

    /**
     * Static, so the resolved colours are shared by every adapter instance; 0 means not yet
     * resolved, and onBindViewHolder parses them lazily on the first bind.
     */
    private static int defaultColor;
    private static int checkedColor;
    /**
     * Held by reference: another adapter clears and refills this list in place, so it must be a
     * mutable list, or clear() throws UnsupportedOperationException.
     */
    private List<ToolActionItem> mToolActionItems;
    /**
     * Set only by the first constructor; leaf clicks skip order execution while it is null.
     */
    private RichEditor mEditor;
    private ToolAdapter mRelationToolAdapter;
    /**
     * Uptime in milliseconds of the last click that got through the throttle; 0 means no click
     * yet.
     */
    private long mClickLimitTime;
    /**
     * The last item whose order was run on the editor; read on the next order click to decide
     * whether that earlier order runs again first.
     */
    private ToolActionItem mLastExecuteActionItem;

    public ToolAdapter(List<ToolActionItem> toolActionItems, RichEditor editor){
        mToolActionItems = toolActionItems;
        mEditor = editor;
    }

    /**
     * Leaves both mEditor and mRelationToolAdapter null.
     */
    public ToolAdapter(List<ToolActionItem> toolActionItems){
        mToolActionItems = toolActionItems;
    }

    //自定义构造
    public ToolAdapter(List<ToolActionItem> toolActionItems, ToolAdapter mRelationToolAdapter){
        // With mEditor null, leaf clicks here can only run clickRunable, and parent clicks push
        // their children into the given adapter.
        mToolActionItems = toolActionItems;
        this.mRelationToolAdapter = mRelationToolAdapter;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // If any item has children, each cell gets an equal share of the screen width, e.g. 1080
        // px / 4 items = 270 px. The count is at least 1 once such an item is found, so the
        // division is safe. Width is fixed when the holder is created, not on rebind.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.article_holder_tool_item, viewGroup, false);

        for (ToolActionItem chooseActionItem : mToolActionItems) {
            if (chooseActionItem.mChilds != null && chooseActionItem.mChilds.size() != 0){
                ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
                layoutParams.width = UIUtils.getScreenWidth() / getItemCount();
                inflate.setLayoutParams(layoutParams);
                break;
            }
        }

        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        final ToolActionItem toolActionItem = mToolActionItems.get(i);

        viewHolder.tvName.setText(toolActionItem.name);

        // Resolved here rather than in a static initializer so the theme colour comes from
        // ConfigConstant at first use.
        if (checkedColor == 0){
            checkedColor = Color.parseColor(ConfigConstant.getInstance().mMainThemeColor);
        }
        if (defaultColor == 0){
            defaultColor = Color.parseColor("#333333");
        }
        // The name doubles as the colour spec passed to Color.parseColor on click, so it must be a
        // valid colour string.
        if (toolActionItem.name.startsWith("#")){//颜色
            // Resource 0 clears the image, so only the checked swatch shows the tick.
            viewHolder.ivColor.setImageResource(toolActionItem.checked ? R.drawable.article_choose_icon : 0);

            // Holders are recycled between swatch and text items, so both branches reset the
            // visibility of every view they use.
            if (viewHolder.ivColor.getVisibility() != View.VISIBLE) viewHolder.ivColor.setVisibility(View.VISIBLE);
            if (viewHolder.tvName.getVisibility() != View.GONE) viewHolder.tvName.setVisibility(View.GONE);
            if (viewHolder.tvNameLean.getVisibility() != View.GONE) viewHolder.tvNameLean.setVisibility(View.GONE);

            viewHolder.ivColor.setBackgroundDrawable(toolActionItem.shapeBg);
            viewHolder.ivColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Swatch clicks bypass the 400 ms throttle, mark only this swatch checked and
                    // rebind the whole list to repaint the ticks.
                    mEditor.setTextColor(Color.parseColor(toolActionItem.name));
                    toolActionItem.checked = true;
                    for (ToolActionItem toolActionItemItem : mToolActionItems) {
                        if (! toolActionItemItem.name.equals(toolActionItem.name)) toolActionItemItem.checked = false;
                    }
                    notifyDataSetChanged();
                }
            });
        }else{
            // Typeface, size and paint flags are reset before the switch so styling left by a
            // previously bound item (bold, 24sp, strike) does not carry over.
            if (viewHolder.ivColor.getVisibility() != View.INVISIBLE) viewHolder.ivColor.setVisibility(View.INVISIBLE);
            if (viewHolder.tvName.getVisibility() != View.VISIBLE) viewHolder.tvName.setVisibility(View.VISIBLE);
            viewHolder.tvName.setTypeface(Typeface.MONOSPACE);
            viewHolder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // setFlags replaces the whole flag set, so clearing it and then setting only
            // anti-aliasing drops any strike or underline flag left on a recycled view.
            viewHolder.tvName.getPaint().setFlags(0);
            viewHolder.tvName.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);

            if (viewHolder.tvName.getVisibility() != View.VISIBLE) viewHolder.tvName.setVisibility(View.VISIBLE);
            viewHolder.tvName.setEnabled(true);
            if (viewHolder.tvNameLean.getVisibility() != View.GONE) viewHolder.tvNameLean.setVisibility(View.GONE);
            viewHolder.tvNameLean.setEnabled(false);

            // Labels not listed keep the monospace 14sp default set above.
            switch (toolActionItem.name) {
                case "加粗":
                    viewHolder.tvName.setTypeface(Typeface.DEFAULT_BOLD);
                    break;
                case "大标题":
                    viewHolder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    break;
                case "正文":
                    viewHolder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    break;
                case "小标题":
                    viewHolder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    break;
                case "辅助信息":
                    viewHolder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    break;
                case "中划线":
                    // Anti-aliasing is OR-ed in because setFlags would otherwise remove it.
                    viewHolder.tvName.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    break;
                case "下划线":
                    viewHolder.tvName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    break;
                case "倾斜":
                    // This label is drawn by tvNameLean instead, so tvName is disabled and hidden,
                    // and the lean view takes the checked or default colour itself.
                    viewHolder.tvName.setEnabled(false);
                    viewHolder.tvNameLean.setEnabled(true);
                    viewHolder.tvNameLean.setTextColor(toolActionItem.checked ? checkedColor : defaultColor);
                    viewHolder.tvNameLean.setText("倾斜");
                    viewHolder.tvNameLean.setVisibility(View.VISIBLE);
                    viewHolder.tvNameLean.config(60, 50, -8);
                    viewHolder.tvName.setVisibility(View.GONE);
                    break;
            }

            viewHolder.tvName.setTextColor(checkedColor);
            // tvName shows the theme colour when checked and the default colour otherwise.
            viewHolder.tvName.setTextColor(toolActionItem.checked  ? checkedColor : defaultColor);

            // One listener serves tvNameLean, ivIcon or tvName, whichever view presents the item.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click within 400 ms of the last accepted click is dropped, e.g. last at
                    // 10000, click at 10300 gives 300 < 400 and returns. Dropped clicks return
                    // before mClickLimitTime is updated, so they do not extend the window.
                    if (mClickLimitTime != 0
                    && SystemClock.uptimeMillis() - mClickLimitTime < 400){
                        return;//避免高频率连续点击
                    }
                    // Parent item: replaces the linked adapter's contents with this item's
                    // children.
                    if (toolActionItem.mChilds != null && toolActionItem.mChilds.size() != 0){
                        if (mRelationToolAdapter != null){
                            mRelationToolAdapter.mToolActionItems.clear();
                            mRelationToolAdapter.mToolActionItems.addAll(toolActionItem.mChilds);
                            mRelationToolAdapter.notifyDataSetChanged();
                        }
                        // Items with ifCanNotChecked toggle, so a second tap unchecks them; other
                        // parents always end up checked.
                        if (toolActionItem.ifCanNotChecked){
                            toolActionItem.checked = ! toolActionItem.checked;
                        }else{
                            toolActionItem.checked = true;
                        }
                        for (ToolActionItem toolActionItemItem : mToolActionItems) {
                            if (! toolActionItemItem.name.equals(toolActionItem.name)) toolActionItemItem.checked = false;
                        }
                        notifyDataSetChanged();
                    }else{
                        // Leaf item: empties the linked row.
                        if (mRelationToolAdapter != null){
                            mRelationToolAdapter.mToolActionItems.clear();
                            mRelationToolAdapter.notifyDataSetChanged();
                        }
                        if (! TextUtils.isEmpty(toolActionItem.order) && mEditor != null) {
                            // If a different item ran last, is still marked lastChecked and has
                            // mFlag 1, its order is run again first. This item's order is then
                            // posted 200 ms later, so the two exec calls run in that order.
                            if (mLastExecuteActionItem != null && mLastExecuteActionItem != toolActionItem && mLastExecuteActionItem.lastChecked  && mLastExecuteActionItem.mFlag == 1){
                                mEditor.exec(mLastExecuteActionItem.order);

                                UIUtils.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mEditor.exec(toolActionItem.order);
                                    }
                                }, 200);
                            }else{
                                mEditor.exec(toolActionItem.order);
                            }

                            // Updated only when an order actually ran, so clickRunable items never
                            // become the previous item.
                            mLastExecuteActionItem = toolActionItem;
                        }else if (toolActionItem.clickRunable != null){
                            toolActionItem.clickRunable.run();
                        }

                        if (toolActionItem.needCheckedFlag){//带有checked状态
                            // lastChecked mirrors the new state so a later order click can see,
                            // through the check before it, whether this item was left on.
                            toolActionItem.checked = ! toolActionItem.checked;
                            toolActionItem.lastChecked = toolActionItem.checked;
                            for (ToolActionItem toolActionItemItem : mToolActionItems) {
                                if (! toolActionItemItem.name.equals(toolActionItem.name)) toolActionItemItem.checked = false;
                            }
                            notifyDataSetChanged();
                        }
                    }
                    // Stamped after every accepted click, including parent clicks.
                    mClickLimitTime = SystemClock.uptimeMillis();
                }
            };

            // Always attached, though the lean view is only visible for the italic label.
            viewHolder.tvNameLean.setOnClickListener(clickListener);

            // Icon items take clicks on the image; tvName is INVISIBLE rather than GONE, so it
            // still occupies its layout space.
            if (toolActionItem.icon != 0 ){
                viewHolder.ivIcon.setVisibility(View.VISIBLE);
                viewHolder.ivIcon.setImageResource(toolActionItem.icon);
                viewHolder.ivIcon.setOnClickListener(clickListener);

                viewHolder.tvName.setVisibility(View.INVISIBLE);
            }else{
                if (viewHolder.ivIcon.getVisibility() != View.GONE) viewHolder.ivIcon.setVisibility(View.GONE);
                // Without an icon the label itself receives clicks.
                viewHolder.tvName.setOnClickListener(clickListener);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reads the live list, which the parent row's adapter may have cleared or refilled.
        return mToolActionItems.size();
    }

    /**
     * Looks up the four child views once per created holder so each bind reuses them without
     * searching the view tree.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvName;
        LeanTextView tvNameLean;
        ImageView ivColor;
        ImageView ivIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tv_name);
            tvNameLean = itemView.findViewById(R.id.tv_name_lean);
            ivColor = itemView.findViewById(R.id.iv_color);
            ivIcon = itemView.findViewById(R.id.iv_icon);
        }
    }
}
