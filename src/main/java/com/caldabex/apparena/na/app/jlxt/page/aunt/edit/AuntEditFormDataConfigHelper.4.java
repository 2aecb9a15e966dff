package com.caldabex.apparena.na.app.jlxt.page.aunt.edit;

import android.text.TextUtils;
import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.cache.IBusDataPreCacheItem;
import com.caldabex.apparena.na.app.jlxt.bean.AuntInfo;
import com.caldabex.apparena.na.app.jlxt.bean.AuntPhotoVideo;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormGroupItemData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemTypeEnum;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormItemDataFull;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormItemDelete;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormItemValueDelete;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AuntEditFormDataConfigHelper implements IBusDataPreCacheItem {



    /**
     * 配置照片
     */
    private static FormItemData configPhotoFataFormItem(
            String title,
            String field, String sort,
            Map<String, FormItemData> photoSortList,
            FormGroupItemData photoVideoGroup,
            IFormItemDelete formItemDelete,
            IFormItemValueDelete formItemValueDelete) {

        // The item starts hidden and is made visible only when its sort key appears in the order
        // passed to settingPhotoSort.
        FormItemData confinementMealPhotos = new FormItemData();
        confinementMealPhotos.formType = FormItemTypeEnum.photo_or_video;
        confinementMealPhotos.field = field;
        confinementMealPhotos.title = title;
        confinementMealPhotos.visible = false;

        confinementMealPhotos.formItemDelete = formItemDelete;
        confinementMealPhotos.formItemValueDelete = formItemValueDelete;

        // settingPhotoSort finds items by this key, so it must match the ids used in albumOrder.
        photoSortList.put(sort, confinementMealPhotos);


        confinementMealPhotos.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData self, JSONObject jsonObject, String arrayConfigId) {
                settingPhotoData(self, jsonObject);
                // This runs after settingPhotoData and reads self.dataObj. It drops this key from
                // albumOrder only when that is not a non-empty list.
                removePhotoSortInfo(self, jsonObject, sort);

            }
        };


        photoVideoGroup.mFormItemDataList.add(confinementMealPhotos);

        return confinementMealPhotos;
    }


    /*修复照片分类排序*/
    private static String checkValid(AuntInfo auntInfo, String setAlbumOrder) {

        AuntPhotoVideo photoVideo = auntInfo.photoVideo;
        String albumOrder = setAlbumOrder;

        // A null photoVideo or an empty order is returned unchanged.
        if (photoVideo != null && !TextUtils.isEmpty(albumOrder)) {
            if (photoVideo.confinementMealPhotos == null || photoVideo.confinementMealPhotos.isEmpty()) {
                //月子餐
                albumOrder = albumOrder.replace("6,", "").replace(",6", "");
            }
            if (photoVideo.bodyInspectionPhotos == null || photoVideo.bodyInspectionPhotos.isEmpty()) {
                //体检报告
                albumOrder = albumOrder.replace("5,", "").replace(",5", "");
            }
            if (photoVideo.insurancePhotos == null || photoVideo.insurancePhotos.isEmpty()) {
                //保险
                albumOrder = albumOrder.replace("4,", "").replace(",4", "");
            }
            if (photoVideo.workPhotos == null || photoVideo.workPhotos.isEmpty()) {
                //工作证明
                albumOrder = albumOrder.replace("7,", "").replace(",7", "");
            }
            if (photoVideo.foodPhotos == null || photoVideo.foodPhotos.isEmpty()) {
                //美味佳肴
                albumOrder = albumOrder.replace("8,", "").replace(",8", "");
            }
            if (photoVideo.cookingPhotos == null || photoVideo.cookingPhotos.isEmpty()) {
                //烹饪作品
                albumOrder = albumOrder.replace("9,", "").replace(",9", "");
            }
            if (photoVideo.customerFeedbackPhotos == null || photoVideo.customerFeedbackPhotos.isEmpty()) {
                //客户反馈
                albumOrder = albumOrder.replace("10,", "").replace(",10", "");
            }
        }

        return albumOrder;
    }

    /**
     * 处理 保存照片排序
     */
    private static void doActionPhotoSort(String sort,
                                          FormItemData self,
                                          List<FormItemData> photoItems,
                                          Map<String, FormItemData> photoSortList,
                                          FormGroupItemData photoVideoGroup) {
        // The raw order string is kept as the item value before the items are re-sorted.
        self.value = sort;
        settingPhotoSort(sort, photoItems, photoSortList);

        //刷新原本的排序list
        if (photoVideoGroup.formGroupRefrshItemSort != null) {
            photoVideoGroup.formGroupRefrshItemSort.refreshItemSort();
        }
    }

    /**
     * 依據新的排序 設定 sort 和 是否顯示
     */
    private static void settingPhotoSort(String newSort, List<FormItemData> photoItems, Map<String, FormItemData> photoSortList) {

        int sort = 0;

        //重置 排序編號
        for (int i = 0; i < photoItems.size(); i++) {
            FormItemData itemData = photoItems.get(i);
            itemData.sort = i;
        }


        String[] s = newSort.split(",");

        Set<String> s4 = new HashSet<>(2);

        for (int i = 0; i < s.length; i++) {
            String s1 = s[i];
            FormItemData formItemData = photoSortList.get(s1);
            if (formItemData != null) {
                formItemData.visible = true;
                // Keys are spaced by 10 in the given order, and the paired pre item takes sort - 1
                // so it sits just before. For "4,6", item 4 gets 10 and its pre item 9, and item 6
                // gets 20 and its pre item 19.
                formItemData.sort = (i + 1) * 10;
                if (formItemData.preFormItemData != null) {
                    formItemData.preFormItemData.sort = formItemData.sort - 1;
                    formItemData.preFormItemData.visible = true;

                    // Records pre items already placed, so the loop below leaves them alone.
                    s4.add(formItemData.preFormItemData.field);
                }

            }
        }

        // One step past the last listed key. For two keys this is 30.
        sort = (s.length + 1) * 10;


        for (FormItemData itemData : photoSortList.values()) {
            if (itemData.preFormItemData != null) {
                if (!s4.contains(itemData.preFormItemData.field)) {

                    // A pre item that was not placed is only raised, to sort - 1 (29 in the
                    // example), and never lowered.
                    if (itemData.preFormItemData.sort < sort) {
                        itemData.preFormItemData.sort = sort - 1;
                    }

                }

            }
        }


    }

    /*移除表單已保存的排序信息*/
    private static void removePhotoSortInfo(FormItemData formItemData, JSONObject jsonObject, String sort) {
        if (formItemData.dataObj instanceof List) {
            List list = (List) formItemData.dataObj;
            if (list != null && !list.isEmpty()) {
                return;
            }
        }
        /*没有照片数据，则从albumOrder移除排序信息*/
        JSONObject photoVideo = jsonObject.getJSONObject("photoVideo");
        if (photoVideo != null) {
            String albumOrder = photoVideo.getString("albumOrder");
            if (!TextUtils.isEmpty(albumOrder)) {
                // Both patterns are replaced so the key is removed whether it is first, middle or
                // last. For "4,6,5" with sort "6", the result is "4,5".
                albumOrder = albumOrder.replace(sort + ",", "").replace("," + sort, "");
                photoVideo.put("albumOrder", albumOrder);
            }

        }


    }

    /**
     * 填充数值到json
     *
     * @param parentKey 要填充到的父节点
     */
    private static void fullFormItemValueToParentJsonObj(JSONObject jsonObject, String parentKey, FormItemData formItemData, String value) {

        JSONObject parentJson;
        // An existing parent object is reused, so the other fields already in it are kept.
        if (jsonObject.containsKey(parentKey)) {
            parentJson = jsonObject.getJSONObject(parentKey);
        } else {
            parentJson = new JSONObject();
            jsonObject.put(parentKey, parentJson);
        }
        parentJson.put(formItemData.field, value);
    }


}
