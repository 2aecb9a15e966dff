/*
 * Shows native dialogs to JS callers: a plain alert, an input alert with one or more text fields,
 * and a single-choice picker. It also runs a progress dialog, sends an analytics event, and opens
 * a service page through RNService. Each dialog handler reads its arguments on the calling thread,
 * then builds and shows the AlertDialog inside runOnUiThread on the current activity. The callback
 * is therefore answered later, from a button listener. Every dialog is non-cancelable, so only a
 * button press answers it, and each answer starts from the map built by confirm.
 */
package com.caldabex.apparena.rn.pg.bm.module.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.caldabex.apparena.sdk.umeng.analytics.UMUtil;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.widget.message.MessageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * 弹窗、选择、加载框、埋点
 */
public class BMExtraModuleImpl extends BaseBmModuleImpl {

    public BMExtraModuleImpl(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected void configApiMethod() {
        mMethodConfig.put("showAlert", (Function<ModuleMethodParam, Void>) param -> {
            showAlert(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("showInputAlert", (Function<ModuleMethodParam, Void>) param -> {
            showInputAlert(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("showChoosePicker", (Function<ModuleMethodParam, Void>) param -> {
            showChoosePicker(param.data, param.callback);
            return null;
        });
        // The logRecord lambda drops param.callback, so JS gets no answer for this call.
        mMethodConfig.put("logRecord", (Function<ModuleMethodParam, Void>) param -> {
            logRecord(param.data);
            return null;
        });
        mMethodConfig.put("showLoading", (Function<ModuleMethodParam, Void>) param -> {
            showLoading(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("openServerPopup", (Function<ModuleMethodParam, Void>) param -> {
            openServerPopup(param.data, param.callback);
            return null;
        });
    }

    /**
     * @param param title message actionTitle(确认按钮) cancelTitle(取消按钮，空则不显示)
     *              返回 confirm true/false
     */
    public void showAlert(ReadableMap param, Object callback) {
        Activity activity = getCurrentActivity();
        // With no current activity the call fails at once, since the dialog needs an activity to
        // attach to.
        if (activity == null) {
            errorCallback(callback, "error", "页面不存在");
            return;
        }
        String title = getParamValue(param, ReadableType.String, "title", "");
        String message = getParamValue(param, ReadableType.String, "message", "");
        String actionTitle = getParamValue(param, ReadableType.String, "actionTitle", "确定");
        // The default for cancelTitle is empty, which means no negative button is added and the
        // only possible answer is confirm true.
        String cancelTitle = getParamValue(param, ReadableType.String, "cancelTitle", "");
        // The parameters are read before the post to the UI thread, so the lambda captures only
        // the final strings and the callback.
        activity.runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(actionTitle, (dialog, which) -> successCallback(callback, confirm(true)));
            if (!TextUtils.isEmpty(cancelTitle)) {
                builder.setNegativeButton(cancelTitle, (dialog, which) -> successCallback(callback, confirm(false)));
            }
            builder.show();
        });
    }

    /**
     * @param param title message actionTitle formItems([{placeHolder}]) defaultText otherTitle
     *              返回 confirm，确认时 values 为各输入框内容
     */
    public void showInputAlert(ReadableMap param, Object callback) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            errorCallback(callback, "error", "页面不存在");
            return;
        }
        String title = getParamValue(param, ReadableType.String, "title", "");
        String message = getParamValue(param, ReadableType.String, "message", "");
        String actionTitle = getParamValue(param, ReadableType.String, "actionTitle", "确定");
        // Unlike showAlert, the negative button is always present here, because otherTitle falls
        // back to a non-empty label.
        String otherTitle = getParamValue(param, ReadableType.String, "otherTitle", "取消");
        String defaultText = getParamValue(param, ReadableType.String, "defaultText", "");
        List<String> placeHolders = new ArrayList<>();
        // Each map in formItems gives one field, and a missing placeHolder gives an empty hint.
        if (param.hasKey("formItems") && param.getType("formItems") == ReadableType.Array) {
            ReadableArray formItems = param.getArray("formItems");
            for (int i = 0; i < formItems.size(); i++) {
                ReadableMap item = formItems.getMap(i);
                placeHolders.add(getParamValue(item, ReadableType.String, "placeHolder", ""));
            }
        }
        // With no formItems, or an empty array, one field with no hint is still shown, so on
        // confirm values always has at least one entry.
        if (placeHolders.isEmpty()) {
            placeHolders.add("");
        }
        activity.runOnUiThread(() -> {
            LinearLayout container = new LinearLayout(activity);
            container.setOrientation(LinearLayout.VERTICAL);
            List<EditText> editTexts = new ArrayList<>(placeHolders.size());
            for (int i = 0; i < placeHolders.size(); i++) {
                EditText editText = new EditText(activity);
                editText.setHint(placeHolders.get(i));
                // Only the first field gets defaultText: three formItems with defaultText "x"
                // start as "x", "" and "".
                if (i == 0) {
                    editText.setText(defaultText);
                }
                container.addView(editText);
                editTexts.add(editText);
            }
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setView(container)
                    .setCancelable(false)
                    .setPositiveButton(actionTitle, (dialog, which) -> {
                        // The texts are read when the button is pressed and listed in the same
                        // order as formItems.
                        WritableMap result = confirm(true);
                        WritableArray values = Arguments.createArray();
                        for (EditText editText : editTexts) {
                            values.pushString(editText.getText().toString());
                        }
                        result.putArray("values", values);
                        successCallback(callback, result);
                    })
                    .setNegativeButton(otherTitle, (dialog, which) -> successCallback(callback, confirm(false)))
                    .show();
        });
    }

    /**
     * @param param title items(['1','2']) initIndex(默认选中)
     *              返回 confirm，确认时 index 与 value
     */
    public void showChoosePicker(ReadableMap param, Object callback) {
        Activity activity = getCurrentActivity();
        // A missing page and a missing or non-array items give the same error. An empty array
        // passes this check and shows an empty list.
        if (activity == null || !param.hasKey("items") || param.getType("items") != ReadableType.Array) {
            errorCallback(callback, "error", "选择项不能为空");
            return;
        }
        ReadableArray itemArray = param.getArray("items");
        String[] items = new String[itemArray.size()];
        for (int i = 0; i < items.length; i++) {
            // Non-string entries are turned into text through toArrayList, where RN numbers are
            // Doubles, so a JS 2 shows as "2.0".
            items[i] = itemArray.getType(i) == ReadableType.String ? itemArray.getString(i) : String.valueOf(itemArray.toArrayList().get(i));
        }
        String title = getParamValue(param, ReadableType.String, "title", "");
        int initIndex = getParamValue(param, ReadableType.Number, "initIndex", 0);
        // A one-element array lets the click lambda change the selection. It starts at initIndex,
        // so confirming without a tap returns the preselected row.
        final int[] checked = {initIndex};
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle(title)
                .setSingleChoiceItems(items, initIndex, (dialog, which) -> checked[0] = which)
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> {
                    WritableMap result = confirm(true);
                    result.putInt("index", checked[0]);
                    // The bounds check covers an initIndex outside the list, e.g. 5 with 3 items:
                    // value is null while index keeps 5 (it would keep -1 the same way).
                    result.putString("value", checked[0] >= 0 && checked[0] < items.length ? items[checked[0]] : null);
                    successCallback(callback, result);
                })
                .setNegativeButton("取消", (dialog, which) -> successCallback(callback, confirm(false)))
                .show());
    }

    /**
     * 上报埋点：eventType 为事件id，pageType、itemId 与 extras 中的值作为属性
     */
    public void logRecord(ReadableMap param) {
        String eventType = getParamValue(param, ReadableType.String, "eventType", "");
        // Events without an eventType are dropped without any report.
        if (TextUtils.isEmpty(eventType)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        // pageType and itemId are always put, as empty strings when absent, so every event carries
        // both keys.
        map.put("pageType", getParamValue(param, ReadableType.String, "pageType", ""));
        map.put("itemId", getParamValue(param, ReadableType.String, "itemId", ""));
        // Extras values become strings through String.valueOf, so the number 1 becomes "1.0". An
        // extras key named pageType or itemId overwrites the value put above.
        if (param.hasKey("extras") && param.getType("extras") == ReadableType.Map) {
            ReadableMap extras = param.getMap("extras");
            ReadableMapKeySetIterator iterator = extras.keySetIterator();
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                map.put(key, String.valueOf(extras.toHashMap().get(key)));
            }
        }
        UMUtil.onEvent(mReactApplicationContext, eventType, map);
    }

    /**
     * @param param type open 弹出（message 提示文字） close 关闭
     */
    public void showLoading(ReadableMap param, Object callback) {
        // Any type other than "close", including a missing one, opens the dialog.
        String type = getParamValue(param, ReadableType.String, "type", "open");
        if ("close".equals(type)) {
            MessageManager.closeProgressDialog();
        } else {
            MessageManager.showProgressDialog(getParamValue(param, ReadableType.String, "message", "加载中..."));
        }
        // Success is reported straight away for both open and close.
        successCallback(callback, "success", "true");
    }

    /**
     * 展示客服popup（rn://ExclusiveServer 由原生拦截处理）
     */
    public void openServerPopup(ReadableMap param, Object callback) {
        RNService rnService = getRnService();
        if (rnService == null) {
            errorCallback(callback, "error", "服务不存在");
            return;
        }
        // The incoming parameters are passed on as page parameters, and a null param stays null.
        rnService.requestOpenPage("rn://ExclusiveServer", "客服", param == null ? null : param.toHashMap());
        successCallback(callback, "success", "true");
    }

    /**
     * Builds the base answer map, {confirm: true} or {confirm: false}, that each dialog handler
     * extends.
     */
    private static WritableMap confirm(boolean confirm) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putBoolean("confirm", confirm);
        return writableMap;
    }
}
