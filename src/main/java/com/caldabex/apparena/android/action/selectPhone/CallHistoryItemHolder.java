/*
 * Draws one call-log row: initViewConfig looks up the time, number and duration views, and
 * showView fills them from a CallHistory built by CallHistoryHolder.getCallHistoryList.
 */
package com.caldabex.apparena.android.action.selectPhone;

import android.view.ViewGroup;
import android.widget.TextView;

import com.caldabex.apparena.android.action.R;
import com.caldabex.apparena.android.action.selectPhone.bean.CallHistory;
import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;

public class CallHistoryItemHolder extends RecyclerBaseViewHolder<CallHistory> {
    private TextView tvDuration;
    private TextView tvTime;
    private TextView tvPhone;
    public CallHistoryItemHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected void showView() {
        tvTime.setText(data.date);
        tvPhone.setText(data.number);
        // The call-type label and the duration text are joined with no separator, so an outgoing
        // call of 125 s shows the outgoing label followed by "2分5秒", and a 0 s call shows only the
        // label.
        tvDuration.setText(data.type+data.duration);
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_select_phone_call_history_list_item;
    }

    @Override
    protected void initViewConfig() {
        tvDuration = findViewById(R.id.tv_duration);
        tvTime = findViewById(R.id.tv_time);
        tvPhone = findViewById(R.id.tv_phone);
    }

}
