package com.caldabex.apparena.na.app.jlxt.page.aunt.edit;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lxj.xpopup.XPopup;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.CustomActivityResult;
import com.caldabex.apparena.cache.IBusDataPreCacheItem;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.AuntHealthExaminationData;
import com.caldabex.apparena.na.app.jlxt.bean.AuntInfo;
import com.caldabex.apparena.na.app.jlxt.bean.AuntPhotoVideo;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.bean.FormMediaItem;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormGroupItemData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemHolder;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemTypeEnum;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormCustomHolder;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormGroupCheckSave;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormGroupFullData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormGroupSaveCallback;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormGroupSaveFullData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormItemDataFull;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormItemDelete;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormItemValueDelete;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormItemValueSetting;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormItemVisible;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormSave;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormTextInputClickCallback;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.IFormTextInputClickLaterRefresh;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.setting.StringFormItemValueSetting;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.setting.TimeFormItemValueSetting;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder.ChooseMovePhotoPopup;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder.IChooseMovePhotoCallback;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder.custom.FormAddPhotoHolder;
import com.caldabex.apparena.support.choose.ChooseSupportHelper;
import com.caldabex.apparena.support.choose.callback.IChooseTimeCallback;
import com.caldabex.apparena.support.choose.config.ChooseTimeTypeEnum;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.util.time.DateUtil;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds form group configuration for the aunt edit page. The check-save and save-full-data
 * handlers are shared static fields applied to each built group.
 */
public class AuntEditFormDataConfigHelper implements IBusDataPreCacheItem {
    private static IFormGroupCheckSave formGroupCheckSave;
    private static IFormGroupSaveFullData formGroupSaveFullData;

    /**
     * Builds the photo form group. When isSave is true, the album picker and order values are
     * pre-seeded with defaults instead of coming only from loaded aunt info.
     */
    private static FormGroupItemData initPhotoDataForm(boolean isSave) {
        Map<String, FormItemData> sortList = new HashMap<>(6);
        final List<FormItemData> headFormItemList = new ArrayList<>(6);
        FormGroupItemData photoDataForm = new FormGroupItemData();
        photoDataForm.name = "照片";
        photoDataForm.pageBtnName = "保存";

        FormItemData headPhotoItemData = new FormItemData();
        headPhotoItemData.neetMarringTop = true;
        headPhotoItemData.formType = FormItemTypeEnum.head_photo;
        headPhotoItemData.field = "auntHeadPhoto";
        headFormItemList.add(headPhotoItemData);
        headPhotoItemData.formItemValueSetting = new StringFormItemValueSetting() {
            @Override
            protected boolean ifCanSetting(AuntInfo auntInfo) {
                return true;
            }

            @Override
            protected String getValue(FormItemData formItemData, AuntInfo auntInfo) {
                return auntInfo.auntHeadPhoto;
            }
        };

        photoDataForm.mFormItemDataList.add(headPhotoItemData);

        final FormItemData albumOrderFormItemData = new FormItemData();
        albumOrderFormItemData.formType = FormItemTypeEnum.input;
        albumOrderFormItemData.field = "albumOrder";
        albumOrderFormItemData.title = "排序信息字段";
        headFormItemList.add(albumOrderFormItemData);
        // This hidden input holds the comma-separated album keys that decide album order and
        // visibility.
        albumOrderFormItemData.visible = false;
        albumOrderFormItemData.usedValueFull = true;

        albumOrderFormItemData.formItemValueSetting = new StringFormItemValueSetting() {
            @Override
            protected boolean ifCanSetting(AuntInfo auntInfo) {
                // The order is loaded only when photoVideo has a non-empty albumOrder.
                return auntInfo.photoVideo != null && !TextUtils.isEmpty(auntInfo.photoVideo.albumOrder);
            }

            @Override
            protected String getValue(FormItemData formItemData, AuntInfo auntInfo) {
                return checkValid(auntInfo, auntInfo.photoVideo.albumOrder);
            }
        };

        // The order is saved inside the photoVideo node rather than at the top level of the save
        // object.
        albumOrderFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject jsonObject, String value) {
                // An empty order is never written under photoVideo.
                if (!TextUtils.isEmpty(value)) {
                    fullDataToNodeObj("photoVideo", formItemData, jsonObject, value);
                }
            }
        };

        photoDataForm.mFormItemDataList.add(albumOrderFormItemData);


        final FormItemData addPhotoFormItemData = new FormItemData();
        addPhotoFormItemData.neetMarringTop = true;
        addPhotoFormItemData.formType = FormItemTypeEnum.custom;
        headFormItemList.add(addPhotoFormItemData);

        addPhotoFormItemData.formItemVisible = new IFormItemVisible() {
            @Override
            public void control(FormItemData formItemData, boolean isCheckin, String checkinTxt) {
                // A label with no mapped key skips the reorder but is still removed from the
                // picker.
                String key = AuntPhotoVideo.mNameToTypeMapping.containsKey(checkinTxt) ? AuntPhotoVideo.mNameToTypeMapping.get(checkinTxt) : "";
                if (!TextUtils.isEmpty(key)) {
                    // len is read from the item's live value before the append below, so it counts
                    // the albums that existed before this one was picked.
                    String value = (String) albumOrderFormItemData.formItemGetValue.getFormItemValue();
                    int len = TextUtils.isEmpty(value) ? 0 : value.split(",").length;
                    if (!TextUtils.isEmpty(albumOrderFormItemData.value)) {
                        // albumOrder is a comma-separated list of album keys, and the chosen key
                        // is appended at the end. If the list is empty in save mode, the fixed
                        // albums 1, 2 and 3 go in first, so the result is "1,2,3," + key rather
                        // than the key alone.
                        albumOrderFormItemData.value += "," + key;
                    } else {
                        if (isSave ) {
                            albumOrderFormItemData.value = "1,2,3," + key;
                        } else {
                            albumOrderFormItemData.value = key;
                        }
                    }
                    // Every key that the label mapping can return must be registered in sortList.
                    // Otherwise added is null and the next line throws.
                    FormItemData added = sortList.get(key);
                    added.visible = true;
                    // The new album's sort is (len + 1) * 10, where len is the count of keys in
                    // albumOrder before this append. With "1,2,3" it gets 40. Any linked item gets
                    // 39, so it sits directly above the album.
                    added.sort = (len + 1) * 10;
                    if (added.preFormItemData != null) {
                        added.preFormItemData.sort = added.sort - 1;
                        added.preFormItemData.visible = true;
                    }
                    if (photoDataForm.formGroupRefrshItemSort != null) {
                        photoDataForm.formGroupRefrshItemSort.refreshItemSort();
                    }
                }

                ((List) formItemData.orgData).remove(checkinTxt);
                if (formItemData.formItemRefreshData != null) {
                    formItemData.formItemRefreshData.refreshFormData();
                }
            }
        };

        // In save mode the picker starts with every optional album label, and the item value lists
        // all ten keys.
        if (isSave) {
            List<String> orgData = new ArrayList<>(3);
            orgData.add("上户照片");
            orgData.add("体检照片");
            orgData.add("保险照片");
            orgData.add("月子餐照片");
            orgData.add("辅食照片");
            orgData.add("做饭厨艺照片");
            orgData.add("客户好评");
            addPhotoFormItemData.orgData = orgData;
            addPhotoFormItemData.value = "1,2,3,4,5,6,7,8,9,10";
        }


        addPhotoFormItemData.formItemValueSetting = new IFormItemValueSetting() {
            @Override
            public void valueSetting(FormItemData formItemData, AuntInfo auntInfo) {
                List<String> orgData = new ArrayList<>(3);

                AuntPhotoVideo photoVideo = auntInfo.photoVideo;
                if (photoVideo == null) {
                    orgData.add("上户照片");
                    orgData.add("体检照片");
                    orgData.add("保险照片");
                    orgData.add("月子餐照片");
                    orgData.add("辅食照片");
                    orgData.add("做饭厨艺照片");
                    orgData.add("客户好评");
                } else {
                    // Only albums without media are offered in the picker. With no photoVideo at
                    // all, all seven labels are offered.
                    if (photoVideo.confinementMealPhotos == null || photoVideo.confinementMealPhotos.isEmpty()) {
                        orgData.add("上户照片");
                    }

                    if (photoVideo.bodyInspectionPhotos == null || photoVideo.bodyInspectionPhotos.isEmpty()) {
                        orgData.add("体检照片");
                    }

                    if (photoVideo.insurancePhotos == null || photoVideo.insurancePhotos.isEmpty()) {
                        orgData.add("保险照片");
                    }

                    if (photoVideo.workPhotos == null || photoVideo.workPhotos.isEmpty()) {
                        orgData.add("月子餐照片");
                    }

                    if (photoVideo.foodPhotos == null || photoVideo.foodPhotos.isEmpty()) {
                        orgData.add("辅食照片");
                    }

                    if (photoVideo.cookingPhotos == null || photoVideo.cookingPhotos.isEmpty()) {
                        orgData.add("做饭厨艺照片");
                    }

                    if (photoVideo.customerFeedbackPhotos == null || photoVideo.customerFeedbackPhotos.isEmpty()) {
                        orgData.add("客户好评");
                    }
                }

                formItemData.orgData = orgData;

                // Albums still offered in the picker are empty, so their form items start hidden.
                for (String text : orgData) {
                    String key = AuntPhotoVideo.mNameToTypeMapping.containsKey(text) ? AuntPhotoVideo.mNameToTypeMapping.get(text) : "";
                    if (!TextUtils.isEmpty(key)) {
                        FormItemData data = sortList.get(key);
                        data.visible = false;
                    }
                }

                String albumOrder = photoVideo == null ? null : checkValid(auntInfo, photoVideo.albumOrder);
                // With no valid stored order, the value falls back to the fixed albums "1,2,3" and
                // no reordering is run.
                if (TextUtils.isEmpty(albumOrder)) {
                    albumOrderFormItemData.value = "1,2,3";
                } else {
                    // Albums that already hold media but whose key is missing from the stored
                    // order are appended, so they stay visible after the sort.
                    if (photoVideo.confinementMealPhotos != null && !photoVideo.confinementMealPhotos.isEmpty()) {
                        if (!albumOrder.contains("6")) {
                            albumOrder += ",6";
                        }
                    }

                    if (photoVideo.bodyInspectionPhotos != null && !photoVideo.bodyInspectionPhotos.isEmpty()) {
                        if (!albumOrder.contains("5")) {
                            albumOrder += ",5";
                        }
                    }


                    if (photoVideo.insurancePhotos != null && !photoVideo.insurancePhotos.isEmpty()) {
                        if (!albumOrder.contains("4")) {
                            albumOrder += ",4";
                        }
                    }


                    if (photoVideo.workPhotos != null && !photoVideo.workPhotos.isEmpty()) {
                        if (!albumOrder.contains("7")) {
                            albumOrder += ",7";
                        }
                    }

                    if (photoVideo.cookingPhotos != null && !photoVideo.cookingPhotos.isEmpty()) {
                        if (!albumOrder.contains("9")) {
                            albumOrder += ",9";
                        }
                    }

                    if (photoVideo.customerFeedbackPhotos != null && !photoVideo.customerFeedbackPhotos.isEmpty()) {
                        if (!albumOrder.contains("10")) {
                            albumOrder += ",10";
                        }
                    }

                    if (photoVideo.insurancePhotos != null && !photoVideo.insurancePhotos.isEmpty()) {
                        if (!albumOrder.contains("4")) {
                            albumOrder += ",4";
                        }
                    }

                    doActionPhotoSort(albumOrder, albumOrderFormItemData, headFormItemList, sortList, photoDataForm);
                }
            }
        };

        addPhotoFormItemData.formCustomHolder = new IFormCustomHolder() {
            @Override
            public FormItemHolder getHolder() {
                FormAddPhotoHolder formAddPhotoHolder = new FormAddPhotoHolder();
                View view = formAddPhotoHolder.findViewById(R.id.tv_sort);
                // The result callback is registered on the foreground activity before navigating.
                // This way the sorted albumOrder coming back under request code 123 reaches
                // doActionPhotoSort. An empty or cancelled result leaves the order unchanged.
                view.setOnClickListener(view1 -> {
                    // The foreground activity must be an ArenaBaseActivity, or this cast throws.
                    ArenaBaseActivity activity = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();
                    activity.setCustomActivityResult(new CustomActivityResult() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            if (resultCode == Activity.RESULT_OK) {
                                String newAlbumOrder = data.getStringExtra("albumOrder");
                                if (!TextUtils.isEmpty(newAlbumOrder)) {
                                    doActionPhotoSort(newAlbumOrder, albumOrderFormItemData, headFormItemList, sortList, photoDataForm);
                                }
                            }
                        }
                    });

                    // orgData holds an AuntInfo only after fullData has run for "auntInfo". Before
                    // that, auntInfo is null and reading its id throws.
                    AuntInfo auntInfo = (AuntInfo) photoDataForm.orgData;
                    String value = (String) albumOrderFormItemData.formItemGetValue.getFormItemValue();
                    // In save mode an empty order is sent as the three fixed albums, matching the
                    // default seeded elsewhere.
                    if (TextUtils.isEmpty(value) && isSave) {
                        value = "1,2,3";
                    }
                    ARouter.getInstance().build("/jzj/AuntPhotoSortManager")
                            .withString("albumOrder", value)
                            .withString("id", auntInfo.id)
                            .navigation(activity, 123);
                });

                return formAddPhotoHolder;
            }
        };
        photoDataForm.mFormItemDataList.add(addPhotoFormItemData);


        // Deleting a single photo actually moves it. A popup lets the user pick a target album,
        // then the photo is removed from the source and inserted at the front of the target.
        IFormItemValueDelete photoValueDelete = new IFormItemValueDelete<FormMediaItem>() {
            @Override
            public void delete(FormItemData formItemData, FormMediaItem formMediaItem) {
                Activity activity = ArenaBaseActivity.getForegroundActivity();
                new XPopup.Builder(activity)
                        .isDestroyOnDismiss(true)
                        .enableDrag(true)
                        .asCustom(new ChooseMovePhotoPopup(activity, formItemData.title, (String) albumOrderFormItemData.formItemGetValue.getFormItemValue(),
                                formMediaItem, new IChooseMovePhotoCallback() {
                            @Override
                            public void choosePhoto(String mNameKey) {

                                try {
                                    /*
                                    * 1.照片由原相册删除
                                    * 2.照片出现在新相册中，并且至于相册中第一个位置
                                    * */
                                    List<FormMediaItem> parentList = (List<FormMediaItem>) formItemData.dataObj;
                                    List<FormMediaItem> newList = new ArrayList<>(parentList.size() - 1);
                                    for (FormMediaItem item : parentList) {
                                        // Items are matched by url. Items with an empty url are
                                        // also left out of the rebuilt list.
                                        if (!TextUtils.isEmpty(item.url) && !item.url.equals(formMediaItem.url)) {
                                            newList.add(item);
                                        }
                                    }
                                    // The list is cleared and refilled in place, so dataObj keeps
                                    // pointing to the same list instance.
                                    parentList.clear();
                                    parentList.addAll(newList);
                                    formItemData.formItemRefreshData.refreshFormData();

                                    // The popup reports a label, and it is mapped to a key to find
                                    // the target album item in sortList.
                                    String key = AuntPhotoVideo.mNameToTypeMapping.get(mNameKey);

                                    FormItemData data = sortList.get(key);
                                    List<FormMediaItem> list = (List<FormMediaItem>) data.dataObj;
                                    // A target album that has never been filled gets a new list,
                                    // stored back into dataObj.
                                    if (list == null) {
                                        list = new ArrayList<>();
                                        data.dataObj = list;
                                    }

                                    list.add(0, formMediaItem);
                                    data.formItemRefreshData.refreshFormData();

                                    UIUtils.showToastShort("成功转移到相册");
                                } catch (Exception ex) {
                                    UIUtils.showToastShort("操作失败请重试");
                                }

                            }
                        }
                        )
                        ).show();

            }
        };


        FormItemData certPhotosItemData = new FormItemData();
        certPhotosItemData.neetMarringTop = true;
        certPhotosItemData.formType = FormItemTypeEnum.photo_or_video;
        certPhotosItemData.field = "certPhotos";
        certPhotosItemData.title = "资格证照片";
        certPhotosItemData.formItemValueDelete = photoValueDelete;
        // Keys 1 to 3 are the fixed albums that every fallback order starts with.
        sortList.put("1", certPhotosItemData);
        certPhotosItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject jsonObject, String s) {
                settingPhotoData(formItemData, jsonObject);
            }
        };
        photoDataForm.mFormItemDataList.add(certPhotosItemData);

        FormItemData photosItemData = new FormItemData();
        photosItemData.neetMarringTop = true;
        photosItemData.formType = FormItemTypeEnum.photo_or_video;
        photosItemData.field = "photos";
        photosItemData.title = "生活照片";
        photosItemData.formItemValueDelete = photoValueDelete;
        sortList.put("2", photosItemData);
        photosItemData.formItemValueSetting = new IFormItemValueSetting() {
            @Override
            public void valueSetting(FormItemData formItemData, AuntInfo auntInfo) {
                // Photos come first and then videos, with videos flagged. The JSON snapshot in
                // value and orgValue is taken only when photoVideo exists. dataObj is always set,
                // even to an empty list.
                List<FormMediaItem> photos = new ArrayList<>(10);
                if (auntInfo.photoVideo != null) {
                    List<String> orgPhotos = auntInfo.photoVideo.photos;
                    if (orgPhotos != null && orgPhotos.size() != 0) {
                        for (String url : orgPhotos) {
                            FormMediaItem item = new FormMediaItem();
                            item.url = url;
                            photos.add(item);
                        }
                    }

                    List<String> videos = auntInfo.photoVideo.videos;
                    if (videos != null && videos.size() != 0) {
                        for (String url : videos) {
                            FormMediaItem item = new FormMediaItem();
                            item.url = url;
                            item.isVideo = true;
                            photos.add(item);
                        }
                    }


                    formItemData.orgValue = formItemData.value = JSON.toJSONString(photos);
                }
                formItemData.dataObj = photos;
            }
        };
        photosItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject jsonObject, String s) {
                settingPhotoData(formItemData, jsonObject);
            }
        };
        photoDataForm.mFormItemDataList.add(photosItemData);


        FormItemData introduceVideosItemData = new FormItemData();
        introduceVideosItemData.neetMarringTop = true;
        introduceVideosItemData.formType = FormItemTypeEnum.photo_or_video;
        introduceVideosItemData.field = "introduceVideos";
        introduceVideosItemData.title = "添加介绍视频";
        // Introduce videos have no value-delete handler, so the move popup is not offered for
        // them.
        sortList.put("3", introduceVideosItemData);
        introduceVideosItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject jsonObject, String s) {
                settingPhotoData(formItemData, jsonObject);
            }
        };
        photoDataForm.mFormItemDataList.add(introduceVideosItemData);


        FormItemData insuranceDateItemData = new FormItemData();
        insuranceDateItemData.formType = FormItemTypeEnum.input;
        insuranceDateItemData.neetMarringTop = true;
        insuranceDateItemData.field = "insuranceDate";
        insuranceDateItemData.title = "最新保险日期";
        insuranceDateItemData.hint = "请选择日期";
        insuranceDateItemData.visible = false;

        insuranceDateItemData.enableInput = false;
        insuranceDateItemData.formItemValueSetting = new TimeFormItemValueSetting() {
            @Override
            protected boolean ifCanSetting(AuntInfo auntInfo) {
                return auntInfo.photoVideo != null && !TextUtils.isEmpty(auntInfo.photoVideo.insuranceDate);
            }

            @Override
            protected String getValue(FormItemData formItemData, AuntInfo auntInfo) {
                // insuranceDate is stored as epoch milliseconds in a string and shown as a day. A
                // non-numeric value makes parseLong throw.
                return DateUtil.DATE_FORMATER_DAY.format(new Date(Long.parseLong(auntInfo.photoVideo.insuranceDate)));
            }
        };

        insuranceDateItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject jsonObject, String s) {
                // The chosen day is turned back into epoch milliseconds for saving. An unparsable
                // day is saved as an empty string, and an empty input is passed through unchanged.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        Date date = DateUtil.DATE_FORMATER_DAY.parse(s);
                        s = String.valueOf(date.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                        s = "";
                    }
                }
                fullFormItemValueToParentJsonObj(jsonObject, "photoVideo", formItemData, s);
            }
        };

        insuranceDateItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(FormItemData formItemData, TextView etInput, IFormTextInputClickLaterRefresh later) {
                // This picker has no clear option, unlike the body inspection and health
                // certificate pickers below.
                ChooseSupportHelper.chooseTime(ChooseTimeTypeEnum.date, "YYYY-MM-DD", new IChooseTimeCallback() {
                    @Override
                    public void selected(String selectedTime, String row) {
                        etInput.setText(selectedTime);
                    }
                });
            }
        };

        photoDataForm.mFormItemDataList.add(insuranceDateItemData);


        IFormItemDelete photoItemDelete = new IFormItemDelete() {
            @Override
            public void delete(FormItemData formItemData) {

                if (formItemData.formItemGetValue != null) {
                    formItemData.formItemGetValue.getFormItemValue();
                }

                if (formItemData.dataObj != null) {
                    List<FormMediaItem> list = (List<FormMediaItem>) formItemData.dataObj;
                    // An album group can be removed only when it holds no media, or holds just the
                    // add-button placeholder. Otherwise the user is told to delete the photos
                    // first and nothing changes.
                    if (list != null && !list.isEmpty() && !(list.size() == 1 && list.get(0).isAddBtn)) {
                        UIUtils.showToastShort("删除相册照片后，才能移除相册分组哦");
                        return;
                    }
                }

                List<String> orgData = (List<String>) addPhotoFormItemData.orgData;
                if (orgData != null) {
                    // Titles may carry a leading 添加 prefix. It is stripped so the text matches the
                    // picker label and the mapping key used below.
                    orgData.add(formItemData.title.replace("添加", ""));
                }

                String key = AuntPhotoVideo.mNameToTypeMapping.get(formItemData.title.replace("添加", ""));
                String albumOrder = (String) albumOrderFormItemData.formItemGetValue.getFormItemValue();
                // The key is stripped in both its "key," and ",key" forms so it is removed whether
                // it sits in the middle or at the end. For example, removing 5 turns "1,2,3,5,7"
                // into "1,2,3,7" and "1,2,3,5" into "1,2,3".
                albumOrder = albumOrder.replace(key + ",", "");
                albumOrder = albumOrder.replace("," + key, "");
                albumOrderFormItemData.value = albumOrder;
                addPhotoFormItemData.formItemRefreshData.refreshFormData();
                formItemData.visible = false;
                // A linked item, such as the insurance date for the insurance album, is hidden
                // together with its album.
                if (formItemData.preFormItemData != null) {
                    formItemData.preFormItemData.visible = false;
                }

                if (photoDataForm.formGroupRefrshItemShow != null) {
                    photoDataForm.formGroupRefrshItemShow.refreshItemShow();
                }
            }
        };


        // The insurance date is linked as the insurance album's preceding item. It is shown,
        // sorted one place above and hidden together with that album.
        configPhotoFataFormItem("添加保险照片", "insurancePhotos", "4", sortList, photoDataForm, photoItemDelete, photoValueDelete).preFormItemData = insuranceDateItemData;
        configPhotoFataFormItem("添加体检照片", "bodyInspectionPhotos", "5", sortList, photoDataForm, photoItemDelete, photoValueDelete);
        configPhotoFataFormItem("上户照片", "confinementMealPhotos", "6", sortList, photoDataForm, photoItemDelete, photoValueDelete);
        configPhotoFataFormItem("月子餐照片", "workPhotos", "7", sortList, photoDataForm, photoItemDelete, photoValueDelete);
        configPhotoFataFormItem("辅食照片", "foodPhotos", "8", sortList, photoDataForm, photoItemDelete, photoValueDelete);
        configPhotoFataFormItem("做饭厨艺照片", "cookingPhotos", "9", sortList, photoDataForm, photoItemDelete, photoValueDelete);
        configPhotoFataFormItem("客户好评", "customerFeedbackPhotos", "10", sortList, photoDataForm, photoItemDelete, photoValueDelete);

        FormItemData bodyInspectionDateItemData = new FormItemData();
        bodyInspectionDateItemData.formType = FormItemTypeEnum.input;
        bodyInspectionDateItemData.neetMarringTop = true;
        bodyInspectionDateItemData.field = "bodyInspectionDate";
        bodyInspectionDateItemData.title = "最新体检日期";
        bodyInspectionDateItemData.hint = "请选择日期";
        bodyInspectionDateItemData.enableInput = false;
        // The fixed sorts 99999 to 100002 keep these items below every dynamic album. Album sorts
        // are (count + 1) * 10, so even ten albums stay near 110.
        bodyInspectionDateItemData.sort = 99999;
        bodyInspectionDateItemData.formItemValueSetting = new TimeFormItemValueSetting() {
            @Override
            protected boolean ifCanSetting(AuntInfo auntInfo) {
                return true;
            }

            @Override
            protected String getValue(FormItemData formItemData, AuntInfo auntInfo) {
                if (auntInfo.photoVideo == null || TextUtils.isEmpty(auntInfo.photoVideo.bodyInspectionDate)) {
                    return "";
                }
                return DateUtil.DATE_FORMATER_DAY.format(new Date(Long.parseLong(auntInfo.photoVideo.bodyInspectionDate)));
            }
        };

        bodyInspectionDateItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject jsonObject, String s) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        Date date = DateUtil.DATE_FORMATER_DAY.parse(s);
                        s = String.valueOf(date.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                        s = "";
                    }
                }
                fullFormItemValueToParentJsonObj(jsonObject, "photoVideo", formItemData, s);
            }
        };


        bodyInspectionDateItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(FormItemData formItemData, TextView etInput, IFormTextInputClickLaterRefresh later) {
                ChooseSupportHelper.chooseTime(ChooseTimeTypeEnum.date, "YYYY-MM-DD", true, new IChooseTimeCallback() {
                    @Override
                    public void selected(String selectedTime, String row) {
                        // The clearable picker may report "clear" as the selected text. That text
                        // is never written into the field; clearing goes through clear().
                        if (!"clear".equals(selectedTime)) {
                            etInput.setText(selectedTime);
                        }
                    }

                    @Override
                    public void clear() {
                        etInput.setText("");
                    }
                });
            }
        };

        photoDataForm.mFormItemDataList.add(bodyInspectionDateItemData);

        FormItemData healthCertDateItemData = new FormItemData();
        healthCertDateItemData.formType = FormItemTypeEnum.input;
        healthCertDateItemData.field = "healthCertDate";
        healthCertDateItemData.title = "健康证日期";
        healthCertDateItemData.hint = "请选择日期";
        healthCertDateItemData.enableInput = false;
        healthCertDateItemData.sort = 100000;
        healthCertDateItemData.formItemValueSetting = new TimeFormItemValueSetting() {
            @Override
            protected boolean ifCanSetting(AuntInfo auntInfo) {
                return true;
            }

            @Override
            protected String getValue(FormItemData formItemData, AuntInfo auntInfo) {
                if (TextUtils.isEmpty(auntInfo.healthCertificateDate)) {
                    return "";
                }
                return DateUtil.DATE_FORMATER_DAY.format(new Date(Long.parseLong(auntInfo.healthCertificateDate)));
            }
        };

        healthCertDateItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject jsonObject, String s) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        Date date = DateUtil.DATE_FORMATER_DAY.parse(s);
                        s = String.valueOf(date.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                        s = "";
                    }
                }
                // The health certificate date is written at the top level of the save object, not
                // under photoVideo.
                jsonObject.put(formItemData.field, s);
            }

        };

        healthCertDateItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(FormItemData formItemData, TextView etInput, IFormTextInputClickLaterRefresh later) {
                ChooseSupportHelper.chooseTime(ChooseTimeTypeEnum.date, "YYYY-MM-DD", true, new IChooseTimeCallback() {
                    @Override
                    public void selected(String selectedTime, String row) {
                        if (!"clear".equals(selectedTime)) {
                            etInput.setText(selectedTime);
                        }
                    }

                    @Override
                    public void clear() {
                        etInput.setText("");
                    }
                });
            }
        };

        photoDataForm.mFormItemDataList.add(healthCertDateItemData);

        final FormItemData bodyInspectionReportItemData = new FormItemData();
        bodyInspectionReportItemData.neetMarringTop = true;
        bodyInspectionReportItemData.formType = FormItemTypeEnum.health_examination;
        bodyInspectionReportItemData.field = "bodyInspectionReportList";
        bodyInspectionReportItemData.sort = 100001;
        bodyInspectionReportItemData.formItemValueSetting = new IFormItemValueSetting() {
            @Override
            public void valueSetting(FormItemData formItemData, AuntInfo auntInfo) {
                // The aunt info is attached so the health examination item can reach it beyond the
                // report list.
                formItemData.auntInfo = auntInfo;
                settingListData(auntInfo.bodyInspectionReportList, formItemData, AuntHealthExaminationData.class);
            }
        };
        photoDataForm.mFormItemDataList.add(bodyInspectionReportItemData);

        FormItemData innerPhotosItemData = new FormItemData();
        innerPhotosItemData.neetMarringTop = true;
        innerPhotosItemData.formType = FormItemTypeEnum.photo_or_video;
        innerPhotosItemData.field = "innerPhotos";
        innerPhotosItemData.title = "添加内部可见照片和视频";
        innerPhotosItemData.formItemValueDelete = photoValueDelete;
        innerPhotosItemData.sort = 100002;
        // Internal photos are registered under key 999, outside the 1 to 10 range used in
        // albumOrder.
        sortList.put("999", innerPhotosItemData);
        innerPhotosItemData.hint = "(仅对内展示,分享后不会显示在简历)";
        innerPhotosItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject jsonObject, String s) {
                settingPhotoData(formItemData, jsonObject);
            }
        };
        photoDataForm.mFormItemDataList.add(innerPhotosItemData);


        photoDataForm.enableSort = true;
        photoDataForm.formGroupFullData = new IFormGroupFullData() {
            @Override
            public void fullData(String field, Object object) {
                if (object == null) {
                    return;
                }
                switch (field) {
                    case "auntInfo":

                        AuntInfo auntInfo = (AuntInfo) object;
                        photoDataForm.orgData = auntInfo;
                        // The aunt info is round-tripped through JSON so photoVideo values can be
                        // looked up by each item's field name. The result is null when there is no
                        // photoVideo.
                        JSONObject photoVideoJsonObj = JSON.parseObject(JSON.toJSONString(auntInfo)).getJSONObject("photoVideo");
                        for (FormItemData formItemData : photoDataForm.mFormItemDataList) {
                            // Items with no field are skipped unless they are custom. The
                            // field-less add-photo item still gets its valueSetting run.
                            if (!(formItemData.formType == FormItemTypeEnum.custom || !TextUtils.isEmpty(formItemData.field))) {
                                continue;
                            }
                            if ("bodyInspectionReportList".equals(formItemData.field)) {
                                formItemData.auntInfo = auntInfo;
                            }

                            if (formItemData.formItemValueSetting != null) {
                                formItemData.formItemValueSetting.valueSetting(formItemData, auntInfo);
                            } else if ("healthCertificateDate".equals(formItemData.field)) {
                                if (!TextUtils.isEmpty(auntInfo.healthCertificateDate)) {
                                    formItemData.orgValue = formItemData.value = DateUtil.DATE_FORMATER_DAY.format(new Date(Long.parseLong(auntInfo.healthCertificateDate)));
                                    formItemData.orgValue = new String(formItemData.value);
                                }
                            } else if (photoVideoJsonObj != null) {
                                Object obj = photoVideoJsonObj.get(formItemData.field);
                                if (obj instanceof com.alibaba.fastjson.JSONArray) {
                                    JSONArray arry = (com.alibaba.fastjson.JSONArray) obj;
                                    // An empty array leaves the item's value and dataObj as they
                                    // were.
                                    if (arry != null && arry.size() != 0) {
                                        formItemData.orgValue = formItemData.value = arry.toJSONString();
                                        int len = arry.size();
                                        List<FormMediaItem> list = new ArrayList<>(len);
                                        FormMediaItem mItem;
                                        for (int i = 0; i < len; i++) {
                                            mItem = new FormMediaItem();
                                            mItem.url = arry.getString(i);
                                            // Introduce videos are always marked as video. Other
                                            // media count as video only when the url ends in .mp4,
                                            // compared case-insensitively.
                                            if ("introduceVideos".equals(formItemData.field)) {
                                                mItem.isVideo = true;
                                            } else {
                                                mItem.isVideo = mItem.url.toLowerCase().endsWith(".mp4");
                                            }
                                            list.add(mItem);
                                        }
                                        formItemData.dataObj = list;
                                    }

                                }
                            }

                        }
                        // saveFlag is set only after every item has been filled from the aunt
                        // info.
                        photoDataForm.saveFlag = true;
                        break;
                }
                if (photoDataForm.formRefreshData != null) {
                    photoDataForm.formRefreshData.refreshFormData();
                }
            }
        };


        // The static handlers are read when the group is built. Later changes to those fields do
        // not reach an already built group.
        photoDataForm.formGroupCheckSave = formGroupCheckSave;
        photoDataForm.formGroupSaveFullData = formGroupSaveFullData;
        photoDataForm.formSave = new IFormSave() {
            @Override
            public void save(FormGroupItemData group, IFormGroupSaveCallback callback) {
                // The save object comes from the group's full-data handler, which must be set
                // before save is called. It is then posted to the fifth-step save endpoint.
                JSONObject jsonObject = group.formGroupSaveFullData.saveFullData(null, group);
                Log.i("BM001_LOG", jsonObject.toString());
                saveAuntInfo("/b/aunt/saveAuntByFifthStep", jsonObject, group, callback);
            }
        };

        return photoDataForm;
    }

}
