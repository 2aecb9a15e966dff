package com.caldabex.apparena.cache.address;

import android.text.TextUtils;

import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.cache.BusDataCache;
import com.caldabex.apparena.support.choose.ChooseSupportHelper;
import com.caldabex.apparena.support.choose.callback.IChooseSupportCallback;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.message.MessageManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择: loads the address tree from BusDataCache and lets the user pick province, city and
 * optionally district in the linked picker of ChooseSupportHelper (type 2).
 */
public class AddressDataManager {

    /**
     * Picker type of ChooseSupportHelper for linked columns.
     */
    private static final int PICKER_TYPE_LINKAGE = 2;

    /**
     * 预加载地址数据. Blocking, so call it off the main thread. showUI shows a progress dialog while
     * loading.
     */
    public static void initData(boolean showUI) {
        if (showUI) {
            MessageManager.showProgressDialog("加载中...");
        }
        BusDataCache.getInstance().getAddressData();
        if (showUI) {
            MessageManager.closeProgressDialog();
        }
    }

    /**
     * Opens the picker on the foreground activity.
     *
     * @param title        选择框标题
     * @param selected     preselected names, province first; may be empty
     * @param needDistrict true adds the district column, false stops at the city
     * @param callback     gets the chosen items, province first; not called on cancel
     */
    public void chooseAddress(String title, JSONArray selected, boolean needDistrict, IChooseAddressCallback callback) {
        ThreadManager.getShortPool().execute(() -> {
            final List<AddressDataItem> addressData = BusDataCache.getInstance().getAddressData();
            UIUtils.runInMainThread(() -> {
                if (addressData == null || addressData.isEmpty()) {
                    UIUtils.showToastShort("地址数据加载失败，请稍后重试");
                    return;
                }
                JSONObject config = new JSONObject();
                try {
                    config.put("title", title);
                    config.put("pickerData", toPickerData(addressData, needDistrict ? 3 : 2));
                    config.put("selectedValue", selected != null ? selected : new JSONArray());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new ChooseSupportHelper().showChoosePicker(ArenaBaseActivity.getForegroundActivity(), PICKER_TYPE_LINKAGE,
                        config, null, new IChooseSupportCallback<JSONArray>() {
                            @Override
                            public void callback(JSONArray names) {
                                if (callback != null) {
                                    callback.finish(findItems(addressData, names));
                                }
                            }

                            @Override
                            public void error(String msg) {
                            }
                        });
            });
        });
    }

    /**
     * Linked picker data: the last level is a list of names, every level above is a list of
     * {name: next level}. For example [{"广东省": ["广州市", "深圳市"]}] for two levels.
     */
    private static JSONArray toPickerData(List<AddressDataItem> items, int levels) throws JSONException {
        JSONArray array = new JSONArray();
        if (items == null) {
            return array;
        }
        for (AddressDataItem item : items) {
            if (levels <= 1) {
                array.put(item.name);
            } else {
                JSONObject node = new JSONObject();
                node.put(item.name, toPickerData(item.children, levels - 1));
                array.put(node);
            }
        }
        return array;
    }

    /**
     * Walks down the tree by the chosen names, one level per name.
     */
    private static List<AddressDataItem> findItems(List<AddressDataItem> addressData, JSONArray names) {
        List<AddressDataItem> result = new ArrayList<>(3);
        List<AddressDataItem> level = addressData;
        for (int i = 0; names != null && i < names.length() && level != null; i++) {
            String name = names.optString(i);
            AddressDataItem found = null;
            for (AddressDataItem item : level) {
                if (TextUtils.equals(item.name, name)) {
                    found = item;
                    break;
                }
            }
            if (found == null) {
                break;
            }
            result.add(found);
            level = found.children;
        }
        return result;
    }

    public interface IChooseAddressCallback {
        void finish(List<AddressDataItem> items);
    }
}
