/*
 * Keeps a form item's list value in step with an adapter. It adds or removes one entry in the list
 * held in formItemData.dataObj, pushes that list to the adapter and stores its JSON text in
 * formItemData.value.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit;

import com.alibaba.fastjson.JSON;
import com.caldabex.apparena.basis.pullrefresh.RecyclerViewAdapter;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.bean.IAuntEditListData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemData;

import java.util.ArrayList;
import java.util.List;

public class AuntEditHelper {

    public static void editListData(FormItemData formItemData, IAuntEditListData listData, boolean isDelete, RecyclerViewAdapter adapter) {
        List dataList;
        // The list is created on first use and stored in dataObj, so later calls edit the same
        // list.
        if (formItemData.dataObj != null) {
            dataList = (List) formItemData.dataObj;
        } else {
            dataList = new ArrayList(1);
            formItemData.dataObj = dataList;
        }

        if (listData.isDelete()) {
            List newDataList = new ArrayList(dataList.size());
            for (Object obj : dataList) {
                // Removes every entry whose getDataName equals that of listData, so all entries
                // sharing that name go; each entry must implement IAuntEditListData or the cast
                // fails.
                if (!((IAuntEditListData) obj).getDataName().equals(listData.getDataName())) {
                    newDataList.add(obj);
                }
            }
            // Clearing and refilling keeps the same list object that dataObj references.
            dataList.clear();
            dataList.addAll(newDataList);
        } else {
            // New entries go at the front of the list.
            dataList.add(0, listData);
        }
        adapter.updateData(dataList);
        formItemData.value = JSON.toJSONString(dataList);
    }
}
