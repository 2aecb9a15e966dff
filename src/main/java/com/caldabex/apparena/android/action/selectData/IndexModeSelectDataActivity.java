/*
 * Routed screen that loads a list chosen by dataType (1 or 2), shows it grouped under letter
 * headers, and returns the tapped entry. Loading runs on a pool thread. It first tries a DB cache
 * under a per-type key, then downloads the JSON and refreshes that cache. The loader maps each
 * element's per-type fields, sorts the entries by letter and inserts one header per letter group.
 * It then attaches the adapter on the main thread. Touches on the SlideView scroll to the matching
 * header, and a selection is sent back as a JSON string in the result Intent before the activity
 * finishes.
 */
package com.caldabex.apparena.android.action.selectData;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.android.action.R;
import com.caldabex.apparena.android.action.selectPhone.SlideView;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.message.MessageManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okio.BufferedSource;
import okio.Okio;

@Route(path = "/nativeAction/IndexModeSelectData")
public class IndexModeSelectDataActivity extends ArenaBaseActivity implements SlideView.OnTouchListener,
        IIndexDataSelectCallback {

    /**
     * Only 1 and 2 are handled; any other value leaves the cache key and download URL null.
     */
    @Autowired(name = "dataType")
    public int dataType;

    @Autowired(name = "pageTitle")
    public String pageTitle;

    @Autowired(name = "selectValue")
    public String selectValue;

    private SlideView mSlideView;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Built and filled on the worker thread, then handed to the adapter on the main thread. It
     * stays null until a non-empty load completes, which onTouch checks for.
     */
    private List<IndexDataItem> mIndexDataItemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView runs, since initView looks up views from
        // this layout.
        super.setContentView(R.layout.activity_index_mode_select_data);
        initView();
        initData();
    }

    private void initView() {

        TextView tvPageTitle = findViewById(R.id.tv_page_title);
        // An empty or absent pageTitle keeps the title text from the layout.
        if (!TextUtils.isEmpty(pageTitle)) {
            tvPageTitle.setText(pageTitle);
        }
        findViewById(R.id.iv_page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IndexModeSelectDataActivity.this.finish();
            }
        });

        mSlideView = findViewById(R.id.slide);
        mRecyclerView = findViewById(R.id.recycler);
        TextView mTvBox = findViewById(R.id.tv_select_tag_box);
        mSlideView.setPromptBox(mTvBox);
        mSlideView.setOnTouchListener(this);
    }

    public void initData() {
        // Each path below closes this dialog: the success runnable, the empty-data branch and the
        // catch block.
        MessageManager.showProgressDialog("加载中...");
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                try {

                    String cacheKey = null;
                    switch (dataType) {
                        case 1:
                            cacheKey = "contry";
                            break;
                        case 2:
                            cacheKey = "nation";
                            break;
                    }

                    String cacheDate = CacheApplication.getInstance().loadSingleDBCache(cacheKey, String.class);

                    JSONArray indexListArray = null;

                    // A cache hit is parsed directly. If parsing yields null, the condition below
                    // still triggers a download.
                    if (!TextUtils.isEmpty(cacheDate)) {
                        indexListArray = JSON.parseArray(cacheDate);
                    }

                    if (TextUtils.isEmpty(cacheDate) || indexListArray == null) {

                        String resourceUrl = null;
                        switch (dataType) {
                            case 1:
                                // The current time in milliseconds is appended as a query value,
                                // so each request URL differs.
                                resourceUrl = "https://static.example/data/contry.json?t=" + new Date().getTime();
                                break;
                            case 2:
                                resourceUrl = "https://static.example/data/nation.json?t=" + new Date().getTime();
                                break;
                        }

                        InputStream inputStream = BizNetworkHelp.getInstance().downloadHttp(resourceUrl);
                        // The whole body is read into memory, and the source is closed in finally
                        // even when reading throws.
                        BufferedSource bufferedSource = Okio.buffer(Okio.source(inputStream));
                        byte[] bytes;
                        try {
                            bytes = bufferedSource.readByteArray();
                        } finally {
                            bufferedSource.close();
                        }
                        // The bytes are decoded with the platform default charset.
                        String jsonString = new String(bytes);

                        // An empty body leaves indexListArray null, so the else branch only closes
                        // the dialog and no list appears.
                        if (!TextUtils.isEmpty(jsonString)) {
                            indexListArray = JSON.parseArray(jsonString);
                            // The raw downloaded string is cached, so the next open parses the
                            // same text through the cache path.
                            CacheApplication.getInstance().refreshDBCache(cacheKey, jsonString);
                        }
                    }

                    if (indexListArray != null && indexListArray.size() != 0) {
                        int listLength = indexListArray.size();
                        mIndexDataItemList = new ArrayList<>(listLength);
                        for (int i = 0; i < listLength; i++) {

                            IndexDataItem dataItem;

                            JSONObject indexJsonObj = indexListArray.getJSONObject(i);

                            dataItem = new IndexDataItem();
                            switch (dataType) {
                                case 1:
                                    dataItem.name = indexJsonObj.getString("name");
                                    // getSortKey throws on a null or empty initial. The exception
                                    // lands in the catch block, which shows the failure toast.
                                    dataItem.tag = getSortKey(indexJsonObj.getString("cinitial"));
                                    break;
                                case 2:
                                    dataItem.name = indexJsonObj.getString("text");
                                    dataItem.tag = getSortKey(indexJsonObj.getString("pinyin"));
                                    break;
                            }
                            mIndexDataItemList.add(dataItem);
                        }

                        // Collections.sort is stable, so entries sharing a tag keep their order
                        // from the JSON.
                        Collections.sort(mIndexDataItemList);

                        // Because the list is sorted, equal tags are adjacent. A header is added
                        // before the first row and before every row whose tag differs from the
                        // previous row. For example, tags A, A, B become [A header, A, A, B
                        // header, B].
                        IndexDataItem preIndexDataItem = null;
                        List<IndexDataItem> tempIndexDataList = new ArrayList<>();

                        // Insert a tag header item before the first item of each tag group
                        for (IndexDataItem indexDataItem : mIndexDataItemList) {

                            if (preIndexDataItem == null) {
                                tempIndexDataList.add(new IndexDataItem(indexDataItem.tag));
                            } else if (!preIndexDataItem.tag.equals(indexDataItem.tag)) {
                                tempIndexDataList.add(new IndexDataItem(indexDataItem.tag));
                            }
                            tempIndexDataList.add(indexDataItem);
                            preIndexDataItem = indexDataItem;
                        }
                        // The same list object is refilled rather than replaced, so
                        // mIndexDataItemList now holds the header rows that onTouch searches.
                        mIndexDataItemList.clear();
                        mIndexDataItemList.addAll(tempIndexDataList);

                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                MessageManager.closeProgressDialog();
                                IndexDataModeRecyclerViewAdapter adapter = new IndexDataModeRecyclerViewAdapter(mIndexDataItemList, IndexModeSelectDataActivity.this);
                                // linearLayoutManager is assigned only here, and onTouch scrolls
                                // through it.
                                linearLayoutManager = new LinearLayoutManager(IndexModeSelectDataActivity.this);
                                mRecyclerView.setLayoutManager(linearLayoutManager);
                                mRecyclerView.setAdapter(adapter);
                            }
                        });
                    } else {
                        closeProgressDialogOnMainThread();
                    }
                } catch (Exception e) {
                    closeProgressDialogOnMainThread();
                    UIUtils.showToastShort("数据加载失败，请稍后重试");
                }
            }
        });
    }

    private void closeProgressDialogOnMainThread() {
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                MessageManager.closeProgressDialog();
            }
        });
    }

    /**
     * Takes the first character in uppercase and returns it if it is a Latin letter A–Z; otherwise
     * it returns "#". For example, "beijing" gives "B" and "9x" gives "#". An empty string throws
     * StringIndexOutOfBoundsException.
     */
    public final String getSortKey(String initial) {
        String key = initial.substring(0, 1).toUpperCase(Locale.ROOT);
        if (key.matches("[A-Z]")) {
            return key;
        }
        return "#";
    }

    @Override
    public void onTouch(String word) {
        // Touches that arrive before the data has loaded are ignored.
        if (mIndexDataItemList == null) {
            return;
        }
        // Only header rows are compared. Each tag has a single header, so at most one scroll
        // happens, and a letter with no header causes none.
        for (int i = 0; i < mIndexDataItemList.size(); i++) {
            IndexDataItem indexDataItem = mIndexDataItemList.get(i);
            if (indexDataItem.isTag) {
                if (word.equals(indexDataItem.tag)) {
                    // An offset of 0 puts the header at the top edge of the list.
                    linearLayoutManager.scrollToPositionWithOffset(i, 0);
                }
            }
        }
    }

    @Override
    protected int getStateBarColor() {
        return Color.WHITE;
    }

    @Override
    public void selected(IndexDataItem indexDataItem) {
        Intent intent = new Intent();
        // The whole item (isTag, tag, name, desc) goes under "dataItem" as JSON text, so the
        // caller has to parse it back.
        intent.putExtra("dataItem", JSON.toJSONString(indexDataItem));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
