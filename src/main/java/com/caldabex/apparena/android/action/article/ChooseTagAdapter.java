/*
 * Shows ArticleTag names as a grid of selectable labels. Each tap is forwarded to
 * ChooseArticleTagActivity.chooseTag with a flag saying whether this adapter holds the selected
 * tags.
 */
package com.caldabex.apparena.android.action.article;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldabex.apparena.android.action.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseTagAdapter extends RecyclerView.Adapter<ChooseTagAdapter.ViewHolder> {
    private final ChooseArticleTagActivity mChooseArticleTagActivity;
    private final boolean mIsSelectBox;
    /**
     * The adapter's own copy. refreshData replaces its contents, so later changes to the caller's
     * list show only after another refreshData call.
     */
    private List<ArticleTag> mArticleTags = new ArrayList<>();

    public ChooseTagAdapter(ChooseArticleTagActivity chooseArticleTagActivity, boolean isSelectBox) {
        mChooseArticleTagActivity = chooseArticleTagActivity;
        mIsSelectBox = isSelectBox;
    }

    public void refreshData(List<ArticleTag> tags) {
        mArticleTags.clear();
        mArticleTags.addAll(tags);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.article_holder_atricle_tag, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ArticleTag articleTag = mArticleTags.get(position);
        holder.tvName.setText(articleTag.name);
        // The checked flag sets the label's selected state.
        holder.tvName.setSelected(articleTag.checked);

        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the tapped tag checked and unchecks the rest, matching by name, so any tag
                // sharing its name keeps its flag. The tag stays checked after chooseTag moves it,
                // so it also shows as selected in its new list.
                articleTag.checked = true;
                for (ArticleTag tag : mArticleTags) {
                    if (!tag.name.equals(articleTag.name)) {
                        tag.checked = false;
                    }
                }
                notifyDataSetChanged();
                mChooseArticleTagActivity.chooseTag(mIsSelectBox, articleTag);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArticleTags.size();
    }

    //用来缓存item的view
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
