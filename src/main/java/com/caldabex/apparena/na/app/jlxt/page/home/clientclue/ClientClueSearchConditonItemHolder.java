/*
 * Renders one selectable chip in the client-clue search-condition list. It shows the condition's
 * name and a count, styles the chip by its checked state, and passes taps to the parent
 * ClientClueHolder through selectCondtionItem. It rebinds fully each time the data is shown.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.clientclue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.android.config.basis.R;
import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.na.app.jlxt.page.home.clientclue.bean.ClienSearchConditonItem;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.text.SuperTextView;

public class ClientClueSearchConditonItemHolder extends RecyclerBaseViewHolder<ClienSearchConditonItem> {

    private ClientClueHolder mClientClueHolder;

    protected View mLlAppItemRoot;
    protected SuperTextView mTvName;
    private TextView mTvSize;

    public ClientClueSearchConditonItemHolder(ViewGroup parent, ClientClueHolder clientClueHolder) {
        super(parent);
        mClientClueHolder = clientClueHolder;
    }

    @Override
    protected void showView() {
        mTvName.setText(data.name);
        mTvSize.setText(String.valueOf(data.size));
        // A count of 0 or less is hidden with INVISIBLE rather than GONE, so the chip keeps its
        // space.
        mTvSize.setVisibility(data.size > 0 ? View.VISIBLE : View.INVISIBLE);
        if (data.checked) {
            // A checked chip uses the runtime theme color for its text and a tinted fill with no
            // stroke. An unchecked chip uses dark text and a gray stroke with no fill.
            int fontColor = Color.parseColor(ConfigConstant.getInstance().mMainThemeColor);
            int item_bg = UIUtils.getColor(R.color.app_main_theme_color_10);
            mTvName.setTextColor(fontColor);
            mTvName.setStrokeColor(0);
            mTvName.setSolid(item_bg);
        }else {
            int fontColor = UIUtils.getColor(R.color.font_color_333);
            int item_bg = UIUtils.getColor(R.color.color_dcdcdc);
            mTvName.setTextColor(fontColor);
            mTvName.setStrokeColor(item_bg);
            mTvName.setSolid(0);
        }

        // The listener is set again on every bind, so it always acts on the item that is currently
        // bound. A null parent holder makes the tap do nothing.
        mLlAppItemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClientClueHolder != null) {
                    mClientClueHolder.selectCondtionItem(data);
                }
            }
        });
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }


    @Override
    protected int getViewLayout() {
        return com.caldabex.apparena.na.app.jlxt.R.layout.holder_client_clue_search_conditon_item;
    }

    @Override
    protected void initViewConfig() {
        mLlAppItemRoot = findViewById(com.caldabex.apparena.na.app.jlxt.R.id.ll_app_item_root);
        // The name view is cast to SuperTextView because showView needs its setStrokeColor and
        // setSolid.
        mTvName = (SuperTextView) findViewById(com.caldabex.apparena.na.app.jlxt.R.id.stv_name);
        mTvSize = (TextView) findViewById(com.caldabex.apparena.na.app.jlxt.R.id.stv_size);
    }

}
