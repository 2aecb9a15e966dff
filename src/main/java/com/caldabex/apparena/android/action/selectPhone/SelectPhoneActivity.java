/*
 * Hosts the phone picker reached by the route "/nativeAction/SelectPhone": a ViewPager with two
 * tabs, call history and contacts, whose pages are CallHistoryHolder and ContactsHolder. The pages
 * are built in the success callback given to PermissionTool for the call-log and contacts
 * permissions. Picking an entry on either page goes through one ISelectPhoneCallback to
 * selectPhoneFinish, which returns the phone and name to the caller. The contacts list itself
 * loads when the READ_CONTACTS request made by ContactsHolder returns.
 */
package com.caldabex.apparena.android.action.selectPhone;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.githang.statusbar.StatusBarCompat;
import com.caldabex.apparena.android.action.R;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.PagerAdapter;
import com.caldabex.apparena.basis.holder.IViewHolder;
import com.caldabex.apparena.util.PermissionTool;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/nativeAction/SelectPhone")
public class SelectPhoneActivity extends ArenaBaseActivity {

    public static final String PARAM_KEY_PHONE = "phone";
    public static final String PARAM_KEY_NAME = "name";

    /**
     * Must match the request code that ContactsHolder passes to requestPermissions.
     */
    public static final int REQUESTPERMISSIONS_READ_CONTACTS = 100;

    /**
     * 页面容器
     */
    private ViewPager mVpPageContainer;
    /**
     * 滑动页面适配器
     */
    private PagerAdapter mAdapter;

    protected List<IViewHolder> mListPages;

    private CallHistoryHolder mCallHistoryHolder;
    private ContactsHolder mContactsHolder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // A failure to tint the status bar is only logged, so setup of the layout continues.
            StatusBarCompat.setStatusBarColor(this, Color.WHITE, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }


        setContentView(R.layout.activity_select_phone);


        findViewById(R.id.iv_page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the back icon reports RESULT_CANCELED with no data.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        SegmentTabLayout tabLayout_1 = findViewById(R.id.tl_1);
        tabLayout_1.setTabData(new String[]{"通话记录", "联系人"});
        // Tabs and pages stay in step both ways: selecting a tab switches the page without
        // animation, and a swiped page selects the matching tab.
        tabLayout_1.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mVpPageContainer.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });


        mVpPageContainer = findViewById(R.id.vp_page_container);
        mVpPageContainer.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabLayout_1.setCurrentTab(position);
            }
        });


        // initList runs from the first Runnable passed here, so the pager has no adapter until
        // that Runnable runs.
        PermissionTool.checkPermission(this
                , "即将申请的权限是必须依赖的权限"
                , "本功能需要读取通话记录和联系人权限",
                new Runnable() {
                    @Override
                    public void run() {
                        initList();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {

                    }
                }, Manifest.permission.READ_CALL_LOG
                , Manifest.permission.READ_CONTACTS
        );


    }

    private void initList() {


        // Page order sets tab order: index 0 is call history and index 1 is contacts, matching the
        // tab titles.
        mListPages = new ArrayList<>(2);

        ISelectPhoneCallback iSelectPhoneCallback = new ISelectPhoneCallback() {
            @Override
            public void selectPhone(String phone, String name) {
                selectPhoneFinish(phone, name);
            }
        };

        mCallHistoryHolder = new CallHistoryHolder(iSelectPhoneCallback);
        mListPages.add(mCallHistoryHolder);

        mContactsHolder = new ContactsHolder(iSelectPhoneCallback);
        mListPages.add(mContactsHolder);

        mAdapter = new PagerAdapter(mListPages);
        mVpPageContainer.setAdapter(mAdapter);
    }

    /**
     * The caller reads the extras under PARAM_KEY_PHONE and PARAM_KEY_NAME; RESULT_OK is set
     * before finish.
     */
    public void selectPhoneFinish(String phone, String name) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_KEY_PHONE, phone);
        intent.putExtra(PARAM_KEY_NAME, name);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Contacts load whenever a result for this code arrives, whatever grantResults holds. The
        // null check covers a result that arrives before initList has created the holder.
        if (requestCode == REQUESTPERMISSIONS_READ_CONTACTS) {
            if (mContactsHolder != null) {
                mContactsHolder.initContactsData();
            }
        }
    }

    public interface ISelectPhoneCallback {
        void selectPhone(String phone, String name);
    }
}
