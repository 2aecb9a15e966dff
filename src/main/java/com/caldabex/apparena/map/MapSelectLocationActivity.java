/*
 * Screen where the user searches for a place by keyword and returns the chosen one to the caller.
 * onCreate reads the starting point from the intent; when both coordinates are 0 it fills them
 * from a permission-checked one-shot location. That point is shown as text and used as the search
 * center. search sends keyword, city and center to MapLocation.searchLocation and loads the
 * results into PoiListAdapter, and tapping a row calls choose, which sets RESULT_OK and finishes.
 */
package com.caldabex.apparena.map;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.services.core.LatLonPoint;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.map.bean.ResponseBeanGetLocation;
import com.caldabex.apparena.map.callback.LocationCallback;
import com.caldabex.apparena.map.callback.PoiSearchCallback;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.message.MessageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图选点：按关键字搜索地点，点选后以 "mapViewSearchResult"（ResponseBeanGetLocation）返回。
 * <p>
 * 入参（均可缺省）：latitude、longitude（double，当前点，搜索以此为中心）、address、city（搜索城市）、pageTitle。
 * 本页不显示地图，当前点以文字显示。
 */
@Route(path = "/basis/mapSelectLocation")
public class MapSelectLocationActivity extends ArenaBaseActivity implements View.OnClickListener {

    private static final String RESULT_KEY = "mapViewSearchResult";

    private EditText mEtSearchKey;
    private TextView mTvLocationInfo;
    private PoiListAdapter mAdapter;

    /**
     * Latitude and longitude both 0 mean "no point known" throughout this screen.
     */
    private double mLatitude;
    private double mLongitude;
    private String mAddress;
    /**
     * A city from the intent is kept; otherwise the located city fills it; searches are narrowed
     * by it.
     */
    private String mCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.caldabex.apparena.basis.R.layout.map_activity_select_location);

        Intent intent = getIntent();
        // Missing extras default to 0, which the checks below treat as no point.
        mLatitude = intent.getDoubleExtra("latitude", 0);
        mLongitude = intent.getDoubleExtra("longitude", 0);
        mAddress = intent.getStringExtra("address");
        mCity = intent.getStringExtra("city");
        String pageTitle = intent.getStringExtra("pageTitle");
        configTitleAndBackBtn(TextUtils.isEmpty(pageTitle) ? "选择地址" : pageTitle);

        mEtSearchKey = findViewById(com.caldabex.apparena.basis.R.id.et_search_key);
        mTvLocationInfo = findViewById(com.caldabex.apparena.basis.R.id.tv_location_info);
        findViewById(com.caldabex.apparena.basis.R.id.tv_search).setOnClickListener(this);
        // The keyboard's search key runs the same search as the button; returning false for other
        // actions leaves them to default handling.
        mEtSearchKey.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });

        RecyclerView rvPoiList = findViewById(com.caldabex.apparena.basis.R.id.rv_poi_list);
        rvPoiList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PoiListAdapter();
        rvPoiList.setAdapter(mAdapter);

        // Shown immediately, so with no starting point the text reads the not-found message until
        // the location callback updates it.
        showLocationInfo();
        // 没有传入位置时以当前定位为中心
        if (mLatitude == 0 && mLongitude == 0) {
            MapLocation.getInstance(this).getLocationByCheckPermissions(this, false, new LocationCallback() {
                @Override
                public void executeCallback(ResponseBeanGetLocation location) {
                    // A null result leaves the point unknown; isFinishing stops a late callback
                    // from updating a closing screen.
                    if (location == null || isFinishing()) {
                        return;
                    }
                    mLatitude = location.getLatitude();
                    mLongitude = location.getLongitude();
                    mAddress = location.getAddress();
                    if (TextUtils.isEmpty(mCity)) {
                        mCity = location.getCity();
                    }
                    showLocationInfo();
                }
            });
        }
    }

    /**
     * 以文字显示当前点（代替地图）
     */
    private void showLocationInfo() {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(mAddress)) {
            builder.append(mAddress).append("\n");
        }
        if (mLatitude == 0 && mLongitude == 0) {
            builder.append("未获取到位置");
        } else {
            builder.append("经度：").append(mLongitude).append("  纬度：").append(mLatitude);
        }
        mTvLocationInfo.setText(builder.toString());
    }

    private void search() {
        // Whitespace-only input counts as empty and only shows a toast.
        String keyword = mEtSearchKey.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            UIUtils.showToastShort("请输入搜索关键字");
            return;
        }
        UIUtils.hideIME(mEtSearchKey);
        // No center while the point is unknown, so the search uses just keyword and city.
        LatLonPoint center = (mLatitude == 0 && mLongitude == 0) ? null : new LatLonPoint(mLatitude, mLongitude);
        // searchLocation calls back on every path, failure included, so the callback can always
        // close this dialog.
        MessageManager.showProgressDialog("搜索中...");
        MapLocation.getInstance(this).searchLocation(keyword, mCity, center, new PoiSearchCallback() {
            @Override
            public void executeCallback(List<ResponseBeanGetLocation> datas) {
                MessageManager.closeProgressDialog();
                // The dialog is closed before the finishing check so it can't stay open.
                if (isFinishing()) {
                    return;
                }
                // Null and empty both show the toast and clear the list, since updateData turns
                // null into an empty list.
                if (datas == null || datas.isEmpty()) {
                    UIUtils.showToastShort("无搜索结果");
                }
                mAdapter.updateData(datas);
            }
        });
    }

    /**
     * 选中地点，返回给调用方
     */
    private void choose(ResponseBeanGetLocation location) {
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        mAddress = location.getAddress();
        showLocationInfo();
        Intent data = new Intent();
        // The bean is Serializable, so it can travel in the result intent under RESULT_KEY.
        data.putExtra(RESULT_KEY, location);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.caldabex.apparena.basis.R.id.tv_search) {
            search();
        }
    }

    /**
     * Holds the latest search results; each update replaces the whole list.
     */
    private class PoiListAdapter extends RecyclerView.Adapter<PoiHolder> {
        private List<ResponseBeanGetLocation> mData = new ArrayList<>();

        void updateData(List<ResponseBeanGetLocation> data) {
            // The caller's list is stored itself, not a copy.
            mData = data == null ? new ArrayList<>() : data;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public PoiHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows use this module's R, while the screen layout uses the basis module's R.
            return new PoiHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.location_cell, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PoiHolder holder, int position) {
            ResponseBeanGetLocation location = mData.get(position);
            holder.tvTitle.setText(location.getTitle());
            holder.tvAddress.setText(location.getAddress());
            // Each bind sets a new listener for this position's item, so recycled rows choose the
            // right location.
            holder.itemView.setOnClickListener(v -> choose(location));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    /**
     * Static, so holders keep no reference to the activity.
     */
    private static class PoiHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvAddress;

        PoiHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.title);
            tvAddress = itemView.findViewById(R.id.address);
        }
    }
}
