/*
 * Shows a searchable list of cities for the user to pick, with an entry for the current location
 * pinned first. onCreate creates a placeholder located city, then initAddressData builds and sorts
 * the city list from cached address data on a worker thread. Back on the UI thread it inserts the
 * located city at index 0, builds the RecyclerView, and calls locate, whose callback swaps in the
 * real location. A debounced search box filters the list. Picking a city finishes the screen and
 * posts a SelectCityEvent on EventBus.
 */
package com.caldabex.apparena.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.tencent.bugly.crashreport.CrashReport;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.recycler.decoration.DividerItemDecoration;
import com.caldabex.apparena.cache.BusDataCache;
import com.caldabex.apparena.cache.address.AddressDataItem;
import com.caldabex.apparena.map.bean.ResponseBeanGetLocation;
import com.caldabex.apparena.map.callback.LocationCallback;
import com.caldabex.apparena.map.item.CItyListAdapter;
import com.caldabex.apparena.map.item.City;
import com.caldabex.apparena.map.item.LocatedCity;
import com.caldabex.apparena.map.item.SelectCityEvent;
import com.caldabex.apparena.map.view.SectionItemDecoration;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.widget.IconFontTextView;
import com.caldabex.apparena.widget.SideIndexBar;
import com.caldabex.apparena.widget.message.MessageManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class MapSelectCityActivity extends ArenaBaseActivity implements SideIndexBar.OnIndexTouchedChangedListener, CItyListAdapter.OnLocateListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Holds the search-box subscription so onDestroy can dispose it.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    SideIndexBar mSideBar;
    TextView textOverlay;
    RecyclerView rvCities;
    EditText textSearchKey;
    IconFontTextView backIcon;
    TextView textTitle;
    IconFontTextView iconClose;
    /**
     * Full city list, with the located city at index 0 once loading finishes; it is replaced on
     * each load.
     */
    private List<City> mAllCities;
    /**
     * The list currently shown: either mAllCities itself or a filtered copy built by the search
     * consumer.
     */
    private List<City> mResults;
    private CItyListAdapter mAdapter;
    /**
     * Passed to the adapter at creation: 123 while only the placeholder exists, otherwise 132, the
     * same value locate later passes with a real location.
     */
    private int locateState;
    private LocatedCity mLocatedCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure to tint the status bar only prints a stack trace, so setup still continues.
        try {
            StatusBarCompat.setStatusBarColor(this, Color.WHITE, true);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        setContentView(com.caldabex.apparena.basis.R.layout.map_activity_select_city);
        backIcon = findViewById(com.caldabex.apparena.basis.R.id.go_back);
        textTitle = findViewById(com.caldabex.apparena.basis.R.id.text_title);
        textSearchKey = findViewById(com.caldabex.apparena.basis.R.id.text_searchKey);
        iconClose = findViewById(com.caldabex.apparena.basis.R.id.icon_close);
        rvCities = findViewById(com.caldabex.apparena.basis.R.id.rv_cities);
        textOverlay = findViewById(com.caldabex.apparena.basis.R.id.text_overlay);
        mSideBar = findViewById(com.caldabex.apparena.basis.R.id.side_index_bar);
        // Both views route to onClick, which branches on the view id.
        findViewById(com.caldabex.apparena.basis.R.id.go_back).setOnClickListener(this);
        findViewById(com.caldabex.apparena.basis.R.id.icon_close).setOnClickListener(this);
        textTitle.setText("选择城市");
        // Must run before initAddressData, whose UI-thread step inserts mLocatedCity at index 0.
        initLocatedCity();
        mResults = mAllCities;
        initAddressData();
    }

    private void initAddressData() {
        MessageManager.showProgressDialog("初始化...");
        // Reading and sorting run on a pool thread; views are touched only inside the
        // runOnUiThread block.
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                List<AddressDataItem> address = BusDataCache.getInstance().getAddressData();
                mAllCities = new ArrayList<>(100);
                // With null or empty address data the list stays empty, so only the located-city
                // entry gets shown.
                if (null != address && address.size() != 0) {
                    for (AddressDataItem t : address) {
                        // Only second-level children become cities, not the top-level items; two
                        // top items with 3 and 4 children give 7 cities.
                        for (AddressDataItem c : t.children) {
                            mAllCities.add(new City(c.name, c.pinyin));
                        }
                    }
                    try {
                        // Sorts by pinyin with a Chinese-locale Collator; an exception is reported
                        // to CrashReport and loading continues with the list as it stands.
                        Collections.sort(mAllCities, new Comparator<City>() {
                            @Override
                            public int compare(City c1, City c2) {
                                Comparator<Object> c = Collator.getInstance(Locale.CHINESE);
                                return c.compare(c1.getPinyin(), c2.getPinyin());
                            }
                        });
                    } catch (Exception e) {
                        CrashReport.postCatchedException(e);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageManager.closeProgressDialog();
                        // Inserted after sorting so the located city stays first whatever its
                        // pinyin.
                        mAllCities.add(0, mLocatedCity);
                        // The adapter is built only once the data is ready, and locate comes after
                        // it because its callback calls mAdapter.
                        initViewAndListener();
                        locate();
                    }
                });
            }
        });
    }



    private void initLocatedCity() {
        if (null == mLocatedCity) {
            mLocatedCity = new LocatedCity(getString(com.caldabex.apparena.basis.R.string.bm_locating), "未知", "0");
            locateState = 123;
        } else {
            locateState = 132;
        }
    }

    private void initViewAndListener() {

        Drawable decorDrawable = ContextCompat.getDrawable(this, com.caldabex.apparena.basis.R.drawable.div_trans_1dp);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvCities.setLayoutManager(layoutManager);
        // The section decoration must stay at index 0, since the search consumer fetches
        // getItemDecorationAt(0) and casts it to SectionItemDecoration.
        rvCities.addItemDecoration(new SectionItemDecoration(this, mAllCities), 0);
        rvCities.addItemDecoration(new DividerItemDecoration(decorDrawable), 1);
        mAdapter = new CItyListAdapter(mAllCities, locateState);
        mAdapter.setLayoutManager(layoutManager);
        mAdapter.setOnLocateListener(this);
        mAdapter.setOnItemClickListener(this);
        rvCities.setAdapter(mAdapter);
        rvCities.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The location entry is refreshed only when scrolling stops, not on every scroll
                // frame.
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    mAdapter.refreshLocationItem();
                }
            }
        });
        // Touching a letter on the side bar shows it in textOverlay and calls onIndexChanged.
        mSideBar.setOverlayTextView(textOverlay).setOnIndexChangedListener(this);
        //搜索
        disposable.add(RxTextView.textChanges(textSearchKey)
                .debounce(200, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        String searchKey = charSequence.toString();
                        // An empty key hides the close icon and puts the full list back, located
                        // city included.
                        if (TextUtils.isEmpty(searchKey)) {
                            iconClose.setVisibility(View.GONE);
                            mResults = mAllCities;
                            SectionItemDecoration itemDecoration = (SectionItemDecoration) rvCities
                                    .getItemDecorationAt(0);
                            itemDecoration.setData(mResults);
                            mAdapter.updateData(mResults);
                        } else {
                            iconClose.setVisibility(View.VISIBLE);
                            mResults = new ArrayList<>(10);
                            // Case-sensitive substring match on name or pinyin; the key "bei"
                            // keeps every city whose pinyin contains "bei". The located city at
                            // index 0 is tested like any other entry.
                            for (City city : mAllCities) {
                                if (city.getName().contains(searchKey) || city.getPinyin().contains(searchKey)) {
                                    mResults.add(city);
                                }
                            }
                            // The section decoration gets the same list as the adapter so headers
                            // line up with the rows shown.
                            SectionItemDecoration itemDecoration = (SectionItemDecoration) rvCities
                                    .getItemDecorationAt(0);
                            itemDecoration.setData(mResults);
                            mAdapter.updateData(mResults);
                        }
                        // After every update the list jumps to its top.
                        rvCities.scrollToPosition(0);
                    }
                }));
    }


    @Override
    public void onIndexChanged(String section, int position) {
        // Scrolling to a section is left to the adapter.
        mAdapter.scrollToSection(section);
    }

    @Override
    public void locate() {
        //定位
        final MapLocation mapLocation = MapLocation.getInstance(this);
        // The callback replaces the entry at index 0, which assumes the placeholder is already
        // there; this holds because locate is called only after that insertion.
        mapLocation.getLocation(new LocationCallback() {
            @Override
            public void executeCallback(ResponseBeanGetLocation bdLocation) {
                //定位成功
                final LocatedCity locatedCity = new LocatedCity(bdLocation.getCity(), bdLocation.getProvince(), "");
                mAllCities.remove(0);
                mAllCities.add(0, locatedCity);
                mAdapter.updateLocateState(locatedCity, 132);
            }
        }, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes the adapter's current data, which may be the filtered list rather than
        // mAllCities.
        City city = mAdapter.get(position);
        // The screen finishes and then posts the event, so subscribers get the chosen city.
        finish();
        EventBus.getDefault().post(new SelectCityEvent(city));
    }

    /**
     * Starts the screen with no extras; the result comes back only as a SelectCityEvent.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MapSelectCityActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == com.caldabex.apparena.basis.R.id.go_back) {
            finish();
        } else if (i == com.caldabex.apparena.basis.R.id.icon_close) {
            // Clearing the text fires the search handler, which hides this icon and shows the full
            // list again.
            textSearchKey.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing stops the search subscription so it can no longer touch views after the
        // activity is destroyed.
        disposable.dispose();
        super.onDestroy();
    }
}
