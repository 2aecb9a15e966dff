/*
 * Copies the launch parameters from the activity's Intent extras into the public fields of a
 * PosterEditActivity when the router injects it. Booleans and ints are read with the field's
 * current value as the default, so a missing key keeps the default declared on the activity.
 * Strings do the same but first check that an extras Bundle exists. The three list fields are read
 * as Serializable extras. The only key that differs from its field name is "id", which goes to
 * id_2.
 */
package com.caldabex.apparena.android.action.poster;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;

/**
 * The router's injection step creates this class and calls inject with the activity. Each key
 * string must match the extra name the caller used when opening the screen.
 */
public class PosterEditActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // Looked up again on every inject call from the router's service registry.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a PosterEditActivity; any other object throws ClassCastException here.
    PosterEditActivity substitute = (PosterEditActivity)target;
    // getBooleanExtra and getIntExtra fall back to the field's current value. For example,
    // needUserInfo stays true when the caller omits it.
    substitute.needUserInfo = substitute.getIntent().getBooleanExtra("needUserInfo", substitute.needUserInfo);
    // The null check on getExtras is needed because getString is called on the Bundle itself. With
    // no extras at all, or no such key, the field keeps its current value.
    substitute.userName = substitute.getIntent().getExtras() == null ? substitute.userName : substitute.getIntent().getExtras().getString("userName", substitute.userName);
    substitute.userPhone = substitute.getIntent().getExtras() == null ? substitute.userPhone : substitute.getIntent().getExtras().getString("userPhone", substitute.userPhone);
    substitute.userPhoto = substitute.getIntent().getExtras() == null ? substitute.userPhoto : substitute.getIntent().getExtras().getString("userPhoto", substitute.userPhoto);
    substitute.shopName = substitute.getIntent().getExtras() == null ? substitute.shopName : substitute.getIntent().getExtras().getString("shopName", substitute.shopName);
    substitute.pageTitle = substitute.getIntent().getExtras() == null ? substitute.pageTitle : substitute.getIntent().getExtras().getString("pageTitle", substitute.pageTitle);
    // No default is given for list extras, so an absent key sets the field to null and replaces
    // any earlier value. The cast to ArrayList<String> is unchecked.
    substitute.imageUrl = (ArrayList<String>) substitute.getIntent().getSerializableExtra("imageUrl");
    substitute.btnName = (ArrayList<String>) substitute.getIntent().getSerializableExtra("btnName");
    substitute.qrcode = substitute.getIntent().getExtras() == null ? substitute.qrcode : substitute.getIntent().getExtras().getString("qrcode", substitute.qrcode);
    substitute.needOneselfHandlerShare = substitute.getIntent().getBooleanExtra("needOneselfHandlerShare", substitute.needOneselfHandlerShare);
    substitute.clipBgPercent = substitute.getIntent().getIntExtra("clipBgPercent", substitute.clipBgPercent);
    substitute.headEditBg = substitute.getIntent().getExtras() == null ? substitute.headEditBg : substitute.getIntent().getExtras().getString("headEditBg", substitute.headEditBg);
    substitute.againCreateQrcodeUrl = substitute.getIntent().getExtras() == null ? substitute.againCreateQrcodeUrl : substitute.getIntent().getExtras().getString("againCreateQrcodeUrl", substitute.againCreateQrcodeUrl);
    substitute.shareTextList = (ArrayList<String>) substitute.getIntent().getSerializableExtra("shareTextList");
    substitute.needGallerySelectImage = substitute.getIntent().getBooleanExtra("needGallerySelectImage", substitute.needGallerySelectImage);
    substitute.clipWidth = substitute.getIntent().getIntExtra("clipWidth", substitute.clipWidth);
    substitute.clipHeight = substitute.getIntent().getIntExtra("clipHeight", substitute.clipHeight);
    substitute.rightBtnName = substitute.getIntent().getExtras() == null ? substitute.rightBtnName : substitute.getIntent().getExtras().getString("rightBtnName", substitute.rightBtnName);
    substitute.needUploadImage = substitute.getIntent().getBooleanExtra("needUploadImage", substitute.needUploadImage);
    substitute.needShare = substitute.getIntent().getBooleanExtra("needShare", substitute.needShare);
    substitute.startIndex = substitute.getIntent().getIntExtra("startIndex", substitute.startIndex);
    substitute.requestLocation = substitute.getIntent().getIntExtra("requestLocation", substitute.requestLocation);
    substitute.stickerConfig = substitute.getIntent().getExtras() == null ? substitute.stickerConfig : substitute.getIntent().getExtras().getString("stickerConfig", substitute.stickerConfig);
    substitute.needPersonSetting = substitute.getIntent().getBooleanExtra("needPersonSetting", substitute.needPersonSetting);
    substitute.pdf = substitute.getIntent().getExtras() == null ? substitute.pdf : substitute.getIntent().getExtras().getString("pdf", substitute.pdf);
    substitute.pdfName = substitute.getIntent().getExtras() == null ? substitute.pdfName : substitute.getIntent().getExtras().getString("pdfName", substitute.pdfName);
    substitute.pdfDescTitle = substitute.getIntent().getExtras() == null ? substitute.pdfDescTitle : substitute.getIntent().getExtras().getString("pdfDescTitle", substitute.pdfDescTitle);
    substitute.pdfDesc = substitute.getIntent().getExtras() == null ? substitute.pdfDesc : substitute.getIntent().getExtras().getString("pdfDesc", substitute.pdfDesc);
    // The extra is named "id", but its value is stored in the id_2 field.
    substitute.id_2 = substitute.getIntent().getExtras() == null ? substitute.id_2 : substitute.getIntent().getExtras().getString("id", substitute.id_2);
  }
}
