/*
 * Serves the web page's location calls: one-shot and continuous positioning, stopping updates,
 * keyword place search and a map page for picking an address. config maps five API names to this
 * class in WebViewHolder.BRIDGE_CONFIG, and handler dispatches on the name the instance was built
 * with. Positioning first asks for coarse and fine location on the UI thread, then asks the shared
 * MapLocation singleton for a fix; search and stop also go straight to that singleton. Each result
 * is wrapped by CallBackResponseGenerator and handed to the page's CallBackFunction, either as a
 * success payload or as an ErrorCode.
 */
package com.caldabex.apparena.h5.bridge.items;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.luck.picture.lib.permissions.RxPermissions;
import com.caldabex.apparena.h5.activity.WebViewActivity;
import com.caldabex.apparena.h5.activity.WebViewHolder;
import com.caldabex.apparena.h5.bridge.BaseBridge;
import com.caldabex.apparena.h5.bridge.BridgeHandler;
import com.caldabex.apparena.h5.bridge.H5BridgeHelper;
import com.caldabex.apparena.h5.view.TbsBridgeWebView;
import com.caldabex.apparena.map.MapLocation;
import com.caldabex.apparena.map.MapSelectLocationActivity;
import com.caldabex.apparena.map.bean.MapRequestBean;
import com.caldabex.apparena.map.bean.ResponseBeanGetLocation;
import com.caldabex.apparena.map.bean.ViewLocationBean;
import com.caldabex.apparena.map.callback.ChooseAddressCallback;
import com.caldabex.apparena.map.callback.LocationCallback;
import com.caldabex.apparena.map.callback.PoiSearchCallback;
import com.caldabex.apparena.map.gd_map.ToastUtils;
import com.caldabex.apparena.pub.CallBackResponseGenerator;
import com.caldabex.apparena.pub.error.ErrorCode;
import com.caldabex.apparena.util.GsonHelper;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.tbs.CallBackFunction;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.List;

import org.json.JSONObject;

/**
 * <p/>
 * 地址定位相关的桥接
 * <p/>
 */
public class GeolocationBridge extends BaseBridge implements BridgeHandler {

    /**
     * Each name below is the string the page sends; config registers all five so the web view
     * routes them to this bridge.
     */
    public static final String GEOLOCATION_GET = "arena.device.geolocation.get";

    public static final String GEOLOCATION_START = "arena.device.geolocation.start";

    public static final String GEOLOCATION_STOP = "arena.device.geolocation.stop";

    public static final String GEOLOCATION_POISEARCH = "arena.device.geolocation.poisearch";

    public static final String GEOLOCATION_MAP_VIEW = "arena.biz.map.view";

    //基础设置
    public static void config() {
        WebViewHolder.BRIDGE_CONFIG.put(GEOLOCATION_GET, GeolocationBridge.class);
        WebViewHolder.BRIDGE_CONFIG.put(GEOLOCATION_START, GeolocationBridge.class);
        WebViewHolder.BRIDGE_CONFIG.put(GEOLOCATION_STOP, GeolocationBridge.class);
        WebViewHolder.BRIDGE_CONFIG.put(GEOLOCATION_POISEARCH, GeolocationBridge.class);
        WebViewHolder.BRIDGE_CONFIG.put(GEOLOCATION_MAP_VIEW, GeolocationBridge.class);
    }

    //上下文
    private Activity mActivity;

    /**
     * Callback of the latest handler call; the address-picker listener reads this field when the
     * user chooses, so a newer call changes which page callback receives the choice.
     */
    private CallBackFunction mFunction;


    /**
     * Holds the permission subscriptions started by startLocationRequestPermission.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Shared location service from MapLocation.getInstance, set in both constructors and used by
     * every case except the map view.
     */
    MapLocation mapLocation = null;

    // 构造
    public GeolocationBridge(TbsBridgeWebView webView, String apiName) {
        super(webView, apiName);
        mapLocation = MapLocation.getInstance(UIUtils.getContext());
    }

    public GeolocationBridge(TbsBridgeWebView webView) {
        super(webView);
        mapLocation = MapLocation.getInstance(UIUtils.getContext());
    }

    @Override
    public void handler(String data, final CallBackFunction function) {
        // The host activity and callback are kept on the instance because the permission request
        // and the map page need them after this method returns.
        mActivity = H5BridgeHelper.getActivity(mWebView);
        mFunction = function;
        // withReGeocode stays true when data is empty, is not JSON or lacks the key; for example
        // {"withReGeocode":false} turns it off, while {} keeps it on.
        boolean withReGeocode = true;//默认返回地址信息
        if (!TextUtils.isEmpty(data)) {
            try{
                JSONObject jsonObject = new JSONObject(data);
                withReGeocode = jsonObject.has("withReGeocode")?jsonObject.optBoolean("withReGeocode"):true;
            }catch (Exception e){
               e.printStackTrace();
            }
        }

        // A name with no matching case does nothing and never calls back.
        switch (jsApiName) {
            case GEOLOCATION_START:
                // start and get share one path and differ only in the isContinue flag passed on to
                // MapLocation.getLocation: true here, false for get.
                startLocationRequestPermission(true, withReGeocode, function);
                break;
            case GEOLOCATION_GET:
                //获取当前位置
                startLocationRequestPermission(false, withReGeocode, function);
                break;
            case GEOLOCATION_STOP:
                try{
                    // Any exception while stopping is reported as LOCATION_ERROR instead of
                    // success.
                    mapLocation.stopLocation();
                    function.onCallBack(CallBackResponseGenerator.getInstance().getSuccess("success"));
                }catch (Exception e){
                    e.printStackTrace();
                    function.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.LOCATION_ERROR));
                }
                break;
            // The page's JSON is read into MapRequestBean for keyword and city; a null or empty
            // result list becomes POISEARCH_ERROR, otherwise the whole list is sent as the success
            // payload.
            case GEOLOCATION_POISEARCH:
                //地址搜索
                MapRequestBean bean = GsonHelper.getInstance().fromJson(data,
                        MapRequestBean.class);
                String key = bean.getKeyword();
                String city = bean.getCity();

                mapLocation.searchLocation(key, city, null, new PoiSearchCallback() {
                    @Override
                    public void executeCallback(List<ResponseBeanGetLocation> mDatas) {
                        if (mDatas != null && mDatas.size() > 0) {
                            function.onCallBack(CallBackResponseGenerator.getInstance()
                                    .getSuccessClass(mDatas));
                        } else {
                            function.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.POISEARCH_ERROR));
                        }
                    }
                });

                break;
            case GEOLOCATION_MAP_VIEW:
                //地址选择，弹出地址选择的地图页面，参数需要传进去经纬度信息
                ViewLocationBean viewBean = GsonHelper.getInstance().fromJson(data,
                        ViewLocationBean.class);
                //地址选择
                showLocationMapView(viewBean, function, mActivity);
                break;
        }
    }

    /**
     * Asks for both location permissions, then requests a fix; isContinue and withReGeocode are
     * passed through unchanged to MapLocation.getLocation.
     */
    private void startLocationRequestPermission(boolean isContinue, boolean withReGeocode, final CallBackFunction function) {
        // The permission request and its subscription are posted to the UI thread, so this method
        // returns before the user answers.
        UIUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // RxPermissions emits one combined result for the two permissions, true only when
                // both are granted.
                Disposable subscribe = new RxPermissions(mActivity)
                        .request(Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION)
                        .filter(new Predicate<Boolean>() {
                            @Override
                            public boolean test(Boolean aBoolean) throws Exception {
                                // On denial the user sees a toast, the page gets
                                // SECURITY_DEVICE_ERROR, and returning false drops the value so no
                                // location is requested.
                                if (!aBoolean) {
                                    ToastUtils.show(UIUtils.getContext(), "需要使用定位等权限，可以到“设置-应用-权限”重新打开");
                                    function.onCallBack(CallBackResponseGenerator.getInstance()
                                            .getError(ErrorCode.SECURITY_DEVICE_ERROR));
                                }
                                return aBoolean;
                            }
                        })
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) {

                                // Reached only with true; a null location from MapLocation becomes
                                // LOCATION_ERROR, any other is sent whole as the success payload.
                                mapLocation.getLocation(new LocationCallback() {
                                    @Override
                                    public void executeCallback(ResponseBeanGetLocation location) {
                                        if (location != null)
                                            function.onCallBack(CallBackResponseGenerator.getInstance().getSuccessClass(location));
                                        else
                                            function.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.LOCATION_ERROR));
                                    }
                                }, isContinue, withReGeocode);
                            }
                        });
                // Kept so the subscription is held together with the others from this bridge.
                compositeDisposable.add(subscribe);
            }
        });
    }

    /**
     * 打开地图地址选择页面
     *
     */
    private void showLocationMapView(ViewLocationBean bean, CallBackFunction function, Context context) {
        // Opens the map page centred on the longitude and latitude the page passed in
        // ViewLocationBean.
        Intent intent = new Intent(mActivity, MapSelectLocationActivity.class);
        intent.putExtra("longitude", bean.getLongitude());
        intent.putExtra("latitude", bean.getLatitude());
        // The choice comes back only through the listener set on WebViewActivity; with any other
        // host activity the map page still opens but no listener is set here.
        if (mActivity instanceof WebViewActivity) {
            ((WebViewActivity) mActivity).setChooseAddressCallback(new ChooseAddressCallback() {

                @Override
                public void choose(ResponseBeanGetLocation data) {
                    // Replies on mFunction, the callback of the latest handler call, not on the
                    // function argument; a null choice becomes LOCATION_ERROR.
                    if (data != null)
                        mFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccessClass(data));
                    else
                        mFunction.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.LOCATION_ERROR));

                }
            });
        }
        // Started with request code 1006, so the result is delivered to the host activity's
        // onActivityResult.
        mActivity.startActivityForResult(intent, 1006);
    }


}
