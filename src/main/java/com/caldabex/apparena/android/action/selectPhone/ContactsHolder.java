/*
 * Builds the contacts page of the phone picker: a RecyclerView of contacts grouped under letter
 * headers, plus a SlideView letter index that jumps to a header. The constructor calls initHolder
 * itself, and initViewConfig then wires the index and requests READ_CONTACTS with code 100.
 * SelectPhoneActivity answers that result by calling initContactsData, which reads phone numbers
 * from the contacts provider on a pool thread, sorts and groups them, then on the main thread
 * attaches the adapter and stores the list that onTouch searches.
 */
package com.caldabex.apparena.android.action.selectPhone;

import android.Manifest;
import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.promeg.pinyinhelper.Pinyin;
import com.caldabex.apparena.android.action.R;
import com.caldabex.apparena.android.action.selectPhone.bean.Contacts;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.holder.BaseHolder;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ContactsHolder extends BaseHolder implements SlideView.OnTouchListener {
    private RecyclerView mRecyclerView;
    private SlideView mSlideView;
    private LinearLayoutManager linearLayoutManager;
    private List<Contacts> mContactsList;
    private SelectPhoneActivity.ISelectPhoneCallback mSelectPhoneCallback;


    public ContactsHolder(SelectPhoneActivity.ISelectPhoneCallback selectPhoneCallback) {
        mSelectPhoneCallback = selectPhoneCallback;
        initHolder(null);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_select_phone_contacts;
    }

    @Override
    protected void initViewConfig() {
        mSlideView = (SlideView) findViewById(R.id.slide);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);

        mSlideView.setPromptBox((TextView) findViewById(R.id.tv_select_tag_box));

        mSlideView.setOnTouchListener(this);


        // This request code must stay equal to
        // SelectPhoneActivity.REQUESTPERMISSIONS_READ_CONTACTS, or the activity will not load
        // contacts when the result comes back.
        ActivityCompat.requestPermissions(ArenaBaseActivity.getForegroundActivity(), new String[]{Manifest.permission.READ_CONTACTS}, 100);
    }

    /**
     * Contacts are read and grouped on a pool thread. The adapter and layout manager are attached
     * on the main thread. mContactsList is assigned on the main thread once the list is attached.
     */
    public void initContactsData() {
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                List information = getContactInformation(ArenaBaseActivity.getForegroundActivity());
                Collections.sort(information);

                // Insert a tag header before each group of contacts sharing the same initial
                final List<Contacts> contactsList = new ArrayList<>();
                // Example: sorted tags A, A, B give [header A, contact, contact, header B,
                // contact]. When the previous contact's tag is null or empty, no header is added
                // even if the next tag differs.
                Contacts last = null;
                for (Contacts contacts : (List<Contacts>) information) {
                    if (last == null) {
                        contactsList.add(new Contacts(contacts.tag));
                    } else {
                        if (!TextUtils.isEmpty(last.tag) && !last.tag.equals(contacts.tag)) {
                            contactsList.add(new Contacts(contacts.tag));
                        }
                    }
                    contactsList.add(contacts);
                    last = contacts;
                }

                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        RecyclerViewAdapter mRecyclerViewAdapter = new RecyclerViewAdapter(contactsList, mSelectPhoneCallback);
                        linearLayoutManager = new LinearLayoutManager(ArenaBaseActivity.getForegroundActivity());
                        mRecyclerView.setLayoutManager(linearLayoutManager);
                        mRecyclerView.setAdapter(mRecyclerViewAdapter);
                        mContactsList = contactsList;
                    }
                });
            }
        });
    }

    /**
     * Each row of the phone data table is one number, so a contact with two numbers yields two
     * entries. Rows without a number are skipped, spaces are removed from the number, and the tag
     * comes from the pinyin of the name's first character when the name is non-empty; otherwise
     * the tag stays unset.
     */
    public List getContactInformation(Activity activity) {
        String[] projection = new String[]{"display_name", "data1"};

        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
        List list = new ArrayList();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Contacts contacts = new Contacts();
                String phone = cursor.getString(1);
                if (!TextUtils.isEmpty(phone)){
                    contacts.name = cursor.getString(0);
                }else {
                    continue;
                }

                if (!TextUtils.isEmpty(phone)) {
                    contacts.phone = phone.replace(" ", "");
                }

                if (!TextUtils.isEmpty(contacts.name)) {
                    contacts.tag = getSortKey(Pinyin.toPinyin(contacts.name.charAt(0)));
                }
                list.add(contacts);
            }
            cursor.close();
        }

        return list;

    }

    /**
     * Takes the first letter of the pinyin in upper case and maps anything outside A to Z to "#":
     * "wang" gives "W" and "7" gives "#". The string needs at least one character for substring(0,
     * 1).
     */
    public final String getSortKey(String pinyin) {
        String initial = pinyin.substring(0, 1).toUpperCase(Locale.ROOT);
        return initial.matches("[A-Z]") ? initial : "#";
    }

    @Override
    public void onTouch(String letter) {
        // Until initContactsData has attached the list on the main thread, mContactsList is null
        // and touches are ignored.
        if (mContactsList == null) {
            return;
        }

        // The loop does not stop at a match, so if several headers carry the letter, the last one
        // is scrolled to the top.
        for (int position = 0; position < mContactsList.size(); position += 1) {
            Contacts contacts = mContactsList.get(position);
            if (contacts.isTag && letter.equals(contacts.tag)) {
                linearLayoutManager.scrollToPositionWithOffset(position, 0);

            }
        }
    }

    /**
     * Jumps without animation. A target at or above the first visible row, or below the last, goes
     * through scrollToPosition; a visible one is scrolled up by its child's top, e.g. with first
     * visible 10 and target 15, child 5 is read.
     */
    private void moveToPosition(int position) {
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            mRecyclerView.scrollToPosition(position);
        } else if (position <= lastItem) {
            int top = mRecyclerView.getChildAt(position - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(position);
        }
    }

    /**
     * Same three cases as moveToPosition, but scrolling is animated.
     */
    private void smoothMoveToPosition(int position) {
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            int top = mRecyclerView.getChildAt(position - firstItem).getTop();
            mRecyclerView.smoothScrollBy(0, top);
        } else {
            mRecyclerView.smoothScrollToPosition(position);
        }
    }

    @Override
    public void refreshView() {

    }

    @Override
    protected boolean childCallInitHolder() {
        return true;
    }

}
