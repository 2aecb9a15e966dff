/*
 * Supplies the call-history page of the phone picker as a list that does not page: both pull
 * directions are off, and doLoadMoreTask reads up to 500 recent calls from the system call log
 * through getCallHistoryList. CallHistoryItemHolder draws each row. A tap hands the row's number
 * and name to the ISelectPhoneCallback given at construction, which in SelectPhoneActivity ends
 * the activity with that result.
 */
package com.caldabex.apparena.android.action.selectPhone;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.caldabex.apparena.android.action.selectPhone.bean.CallHistory;
import com.caldabex.apparena.basis.R;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.LinerListHolder;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.util.time.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CallHistoryHolder extends LinerListHolder<CallHistory> {
    private SelectPhoneActivity.ISelectPhoneCallback mSelectPhoneCallback;

    public CallHistoryHolder(SelectPhoneActivity.ISelectPhoneCallback selectPhoneCallback){
        mSelectPhoneCallback = selectPhoneCallback;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The data list is untyped, so the entry is checked to be a CallHistory before its fields
        // are read; with a null callback, taps do nothing.
        Object callHistory = getData().get(position);
        if (callHistory instanceof CallHistory && mSelectPhoneCallback != null){
            mSelectPhoneCallback.selectPhone(((CallHistory) callHistory).number,((CallHistory) callHistory).name);
        }
    }

    @Override
    protected int getSpacingColor() {
        return Color.parseColor("#E0E0E0");
    }

    @Override
    protected int getSpacing() {
        // Integer division: if getDip10() returns 30 px, the divider is 30/10/2 = 1 px, and
        // anything below 20 px gives 0.
        return UIUtils.getDip10()/10/2;
    }

    @Override
    protected boolean isEnableUpPush() {
        return false;
    }

    @Override
    protected boolean isEnableDownPull() {
        return false;
    }

    @Override
    protected BaseViewHolder getListItemHolder(ViewGroup parentView) {
        return new CallHistoryItemHolder(parentView);
    }

    @Override
    protected List doLoadMoreTask(int currentPage) {
        // currentPage is not used, so every load returns the same newest-first list; any
        // exception, such as a non-numeric type, date or duration column, yields null instead of a
        // list.
        List list = null;
        try {
            list = getCallHistoryList(UIUtils.getContext(),500);
        }catch (Exception e){

        }

        return list;
    }

    @Override
    protected int getListBGColor() {
        return UIUtils.getColor(R.color.page_bg);
    }

    public List<CallHistory> getCallHistoryList(Context context, int maxCount) {
        ContentResolver contentResolver = context.getContentResolver();
        // Column order matters: the loop reads name, number, type, date and duration by index 0 to
        // 4.
        String[] projection = new String[]{"name", "number", "type", "date", "duration"};
        String sortOrder = "date DESC";
        String selection = null;
        CallHistory callHistory = null;
        List<CallHistory> callHistoryList = new ArrayList<>(maxCount);
        Cursor cursor = contentResolver.query(CallLog.Calls.CONTENT_URI, projection, selection, null, sortOrder);
        if (cursor != null && cursor.getCount() > 0) {
            Date now = new Date(System.currentTimeMillis());
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
            String today = dayFormat.format(now);
            cursor.moveToFirst();

            // index counts only rows that are kept, because a skipped row decrements it before
            // continue increments it. With maxCount 500 the list therefore holds up to 500 calls
            // of the three listed types, and the loop also stops when the cursor runs out.
            for(int index = 0; !cursor.isAfterLast() && index < maxCount; ++index) {
                String name = cursor.getString(0);
                String number = cursor.getString(1);
                int callType = Integer.parseInt(cursor.getString(2));
                String type;
                // Only incoming, outgoing and missed calls are listed; other rows don't count toward the limit
                switch(callType) {
                    case 1:
                        type = "呼入";
                        break;
                    case 2:
                        type = "呼出";
                        break;
                    case 3:
                        type = "未接";
                        break;
                    case CallLog.Calls.REJECTED_TYPE /*5*/:
                        --index;
                        cursor.moveToNext();
                        continue;
                    default:
                        --index;
                        cursor.moveToNext();
                        continue;
                }

                new SimpleDateFormat("yyyy-MM-dd");
                // The date column holds epoch milliseconds, shown as a day string through
                // DateUtil.DATE_FORMATER_DAY.
                Date callDate = new Date(Long.parseLong(cursor.getString(3)));
                String dateText = DateUtil.DATE_FORMATER_DAY.format(callDate);
                int durationSeconds = Integer.parseInt(cursor.getString(4));
                // 125 s gives 2 minutes and 5 seconds, shown as "2分5秒". 45 s gives "45秒". When
                // the call lasted 0 s, the text is empty. 120 s gives "2分0秒".
                int minutes = durationSeconds / 60;
                int seconds = durationSeconds % 60;
                String durationText;
                if (durationSeconds > 0) {
                    durationText = minutes > 0 ? minutes + "分" + seconds + "秒" : seconds + "秒";
                } else {
                    durationText = "";
                }

                callHistory = new CallHistory();
                callHistory.name = name;
                // Spaces are stripped from the number, so "12 34" is stored as "1234"; an empty or
                // null number leaves the field null.
                if (!TextUtils.isEmpty(number)){
                    callHistory.number = number.replace(" ","");
                }
                callHistory.type = type;
                callHistory.date = dateText;
                callHistory.duration = durationText;

                callHistoryList.add(callHistory);
                cursor.moveToNext();
            }
        }
        // The cursor is closed even when the query returned no rows.
        if (cursor != null) {
            cursor.close();
        }

        return callHistoryList;
    }

}
