/*
 * Shows a centered popup that lists feedback options in a two-column grid, lets the user select
 * one, and on confirm hands the selected value to the bottom-button holder. onCreate turns each
 * DictionaryDataItem into a ChooseFilterItemData and gives the list to an ExpandListAdapter. The
 * adapter reports taps back through the SelectCallback methods. checkedItemFinish stores the
 * selection in mCheckFeedbackKey, and onClick reads it when the confirm button is pressed.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.detail;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.CenterPopupView;
import com.caldabex.apparena.basis.pullrefresh.ExpandListGridLayoutManager;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.DictionaryDataItem;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder.ExpandListAdapter;
import com.caldabex.apparena.support.choose.config.ChooseFilterItemData;
import com.caldabex.apparena.support.choose.popup.SelectBoxBottomPopup;
import com.caldabex.apparena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class AuntFeedbackPopup extends CenterPopupView implements View.OnClickListener, SelectBoxBottomPopup.SelectCallback {

    private List<DictionaryDataItem> mFeedbackData;

    private final AuntDetailBottomBtnHolder mAuntDetailBottomBtnHolder;

    private List<ChooseFilterItemData> mDataList;

    private ExpandListAdapter mExpandListAdapter;

    /**
     * Holds the value of the last tapped option. It stays null until an item is tapped, so
     * confirming without a choice submits null.
     */
    private String mCheckFeedbackKey;

    public AuntFeedbackPopup(Context context, List<DictionaryDataItem> feedbackData, AuntDetailBottomBtnHolder auntDetailBottomBtnHolder) {
        super(context);
        mFeedbackData = feedbackData;
        mAuntDetailBottomBtnHolder = auntDetailBottomBtnHolder;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_aunt_feedback;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_item_list);
        // Overriding generateDefaultLayoutParams makes each grid cell fill the column width and
        // wrap its content height.
        recyclerView.setLayoutManager(new ExpandListGridLayoutManager(UIUtils.getContext(), 2) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                return lp;
            }
        });

        // When the feedback data is null, mDataList stays null and the adapter is built with that
        // null list.
        if (mFeedbackData != null) {
            mDataList = new ArrayList<>(mFeedbackData.size());
            for (DictionaryDataItem item : mFeedbackData) {
                // Each dictionary item's value and key are passed to the constructor in that
                // order.
                mDataList.add(new ChooseFilterItemData(item.value, item.key));
            }
        }

        mExpandListAdapter = new ExpandListAdapter(mDataList, this, 2);
        mExpandListAdapter.setExpandFlag(true);
        recyclerView.setAdapter(mExpandListAdapter);

        findViewById(R.id.stv_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed on any click before the id check, so only the confirm button goes
        // on to submit.
        dismiss();
        if (v.getId() == R.id.stv_ok) {
            if (mAuntDetailBottomBtnHolder != null) {
                mAuntDetailBottomBtnHolder.submitFeedback(mCheckFeedbackKey);
            }
        }
    }

    @Override
    public void checkedItemFinish(ChooseFilterItemData chooseFilterItemData) {
        // Only one item can be selected: every item is cleared, then only the tapped one is
        // marked. For example, tapping the second of three leaves them false, true, false. The
        // full refresh also redraws the previously checked cell.
        for (ChooseFilterItemData itemData : mDataList) {
            itemData.checked = false;
        }
        chooseFilterItemData.checked = true;
        mExpandListAdapter.notifyDataSetChanged();

        mCheckFeedbackKey = chooseFilterItemData.value;
    }

    @Override
    public int getSelectedSize() {
        return 0;
    }

    @Override
    public boolean checked(ChooseFilterItemData chooseFilterItemData, boolean b) {
        return false;
    }

    @Override
    public void customSelectHandle(ChooseFilterItemData chooseFilterItemData) {

    }
}
