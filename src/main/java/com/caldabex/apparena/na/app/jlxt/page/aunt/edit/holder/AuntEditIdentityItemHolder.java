/*
 * Shows one identity page of the aunt edit form: either an ID card, with a front and a back image,
 * or a passport, with one image. The user can view, shoot or pick each image. mIdCard, set through
 * setIdCard, chooses the mode, and image URLs are read from data.otherValues under imgUrl,
 * imgBackUrl or passportImgUrl. A chosen file is sent on ThreadManager's long pool to a
 * recognition or upload endpoint. The result is applied on the main thread: the image view is
 * reloaded, recognized records go to data.formGroupFullData, and the owning switch holder is asked
 * to pin this page.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.shinichi.library.ImagePreview;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.gamerole.orcameralib.CameraActivity;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.CustomActivityResult;
import com.caldabex.apparena.basis.holder.BaseHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.bean.IdcardInfo;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.bean.PassportInfo;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormGroupItemData;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.service.media.MediaSupportHelper;
import com.caldabex.apparena.support.choose.ChooseSupportHelper;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.MediaUtil;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.util.photo.PhotoUtil;
import com.caldabex.apparena.widget.message.MessageManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AuntEditIdentityItemHolder extends BaseHolder<FormGroupItemData> {
    /**
     * The front image and hint always show. The Back fields form the ID-card back row, and its
     * container mRlAddPhotoBack is visible only in ID-card mode.
     */
    private ImageView mIvPhoto;
    private TextView mTvHint;
    private ImageView mIvPhotoBack;
    private TextView mTvHintBack;
    private View mRlAddPhotoBack;

    /**
     * Switches between ID-card mode and passport mode. It drives the otherValues key used by the
     * front click, the hint text, the image style and which endpoint a selected file goes to.
     */
    private boolean mIdCard;

    /**
     * The owning banner holder. When it is set, a successful upload or recognition calls its fixed
     * method with this holder's root view.
     */
    public AuntEditIdentitySwitchHolder mAuntEditIdentitySwitchHolder;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_aunt_edit_identity_item;
    }

    @Override
    protected void initViewConfig() {
        mIvPhoto = (ImageView) $(R.id.iv_photo);
        mTvHint = (TextView) $(R.id.tv_hint);
        mIvPhotoBack = (ImageView) $(R.id.iv_photo_back);
        mTvHintBack = (TextView) $(R.id.tv_hint_back);
        mRlAddPhotoBack = $(R.id.rl_add_photo_back);

        // The front slot reads its URL from imgUrl in ID-card mode and from passportImgUrl in
        // passport mode. The back slot always uses imgBackUrl.
        $(R.id.rl_add_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIdCard) {
                    showPhotoAction("imgUrl",false);
                }else{
                    showPhotoAction("passportImgUrl",false);
                }
            }
        });
        mRlAddPhotoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoAction("imgBackUrl",true);
            }
        });
    }

    /**
     * Builds the action menu from the URL stored under key. With no stored URL, only the capture
     * and album entries are offered; with one, a preview entry is added first. Returns at once
     * when data is null.
     */
    private void showPhotoAction(final String key,final boolean idCardBack) {
        if(data == null){
            return;
        }
        String imgUrl = null;
        if(data.otherValues != null){
            imgUrl = data.otherValues.getString(key);
        }

        String[] menu = TextUtils.isEmpty(imgUrl) ? new String[]{"拍照", "从相册选"} : new String[]{"打开", "拍照", "从相册选"};

        // The anonymous callback can only capture effectively final locals, so the URL is copied
        // here.
        final String finalImgUrl = imgUrl;
        ChooseSupportHelper.chooseMenu(menu, new ChooseSupportHelper.IChooseMenuCallback() {
            @Override
            public void chooseMenu(String menu) {
                // Choices are matched against the exact label strings built above, so the two sets
                // of labels must stay identical.
                switch (menu){
                    case "打开":
                        if(!TextUtils.isEmpty(finalImgUrl)){
                            List<String> imageList = new ArrayList<>(1);
                            imageList.add(finalImgUrl);
                            ImagePreview.getInstance()
                                    .setContext(ArenaBaseActivity.getForegroundActivity())
                                    .setImageList(imageList)
                                    .setEnableClickClose(false)
                                    .setLoadStrategy(ImagePreview.LoadStrategy.NetworkAuto)
                                    .setIndex(0).start();
                        }
                        break;
                    // An ID-card front goes through the dedicated card camera in addIdCardPhoto.
                    // The back side and the passport use the generic media picker (arguments
                    // false, false, 0) and then handleSelectedFile.
                    case "拍照":
                        ArenaBaseActivity foregroundActivity = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();
                        MediaUtil.checkPermission4Camera(foregroundActivity, new Runnable() {
                            @Override
                            public void run() {
                                if(mIdCard && !idCardBack){
                                    addIdCardPhoto();
                                }else {
                                    MediaSupportHelper.selectImageOrPhoto(false,
                                            false,
                                            0,
                                            new MediaSupportHelper.ISelectImageOrPhotoCallback() {
                                                @Override
                                                public void finish(List<String> fileList) {
                                                    if (fileList == null || fileList.size() == 0) {
                                                        return;
                                                    }
                                                    handleSelectedFile(fileList.get(0), idCardBack);
                                                }
                                            });
                                }
                            }
                        }, null);
                        break;
                    case "从相册选":
                        ArenaBaseActivity activity = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();
                        MediaUtil.checkPermission4PhotoAlbum(activity, new Runnable() {
                            @Override
                            public void run() {
                                // The album path calls the picker with arguments true, false, 1.
                                // Only the first returned file is used, and a null or empty list
                                // is ignored.
                                MediaSupportHelper.selectImageOrPhoto(true,
                                        false,
                                        1,
                                        new MediaSupportHelper.ISelectImageOrPhotoCallback() {
                                            @Override
                                            public void finish(List<String> fileList) {
                                                if (fileList == null || fileList.size() == 0) {
                                                    return;
                                                }
                                                handleSelectedFile(fileList.get(0), idCardBack);
                                            }
                                        });
                            }
                        }, null);
                        break;
                }
            }
        });
    }

    /**
     * Routes a file by mode and side. An ID-card back is only uploaded to obtain its URL, an
     * ID-card front goes to ID recognition, and any passport file goes to passport recognition. An
     * empty or null path is dropped.
     */
    private void handleSelectedFile(String file,boolean idCardBack) {
        if(TextUtils.isEmpty(file)){
            return;
        }

        if(mIdCard) {
            if(idCardBack){
                uploadIdCardBackImg(file);
            }else{
                readIdCardInfo(file);
            }
        }else{
            readPassportInfo(file);
        }
    }

    /**
     * Sets the hint texts and the back-row visibility from mIdCard, then loads the images from
     * otherValues. When data or otherValues is null, the URLs stay empty, so the views are
     * cleared.
     */
    @Override
    public void refreshView() {
        mTvHint.setText(mIdCard ? "添加身份证人像面" : "添加护照");
        mTvHintBack.setText("添加身份证国徽面");
        if(mRlAddPhotoBack.getVisibility() != (mIdCard ? View.VISIBLE : View.GONE)){
            mRlAddPhotoBack.setVisibility(mIdCard ? View.VISIBLE : View.GONE);
        }

        String imgUrl = "";
        String imgBackUrl = "";
        if(data != null && data.otherValues != null) {
            imgUrl = mIdCard ? data.otherValues.getString("imgUrl") : data.otherValues.getString("passportImgUrl");
            imgBackUrl = data.otherValues.getString("imgBackUrl");
        }
        // The front image is center-cropped and rounded only in passport mode, since center is
        // !mIdCard. In passport mode the back view is also emptied, so no earlier ID-card back
        // image lingers.
        refreshImageView(mIvPhoto, imgUrl,!mIdCard);
        if(mIdCard) {
            refreshImageView(mIvPhotoBack, imgBackUrl,false);
        }else{
            mIvPhotoBack.setImageDrawable(null);
        }
    }

    /**
     * Clears the view for an empty or null URL; otherwise the image is loaded through Glide with
     * the application context. With center set, the image is center-cropped, then rounded with a
     * radius of (int)(getDip10() * 0.4), which truncates; for example, 25.0 gives 10.
     */
    private void refreshImageView(ImageView imageView, String imgUrl, boolean center) {
        if(TextUtils.isEmpty(imgUrl)){
            imageView.setImageDrawable(null);
        }else{
            if(center) {
                RequestOptions requestOptions = new RequestOptions().transform(new MultiTransformation(new CenterCrop(), new RoundedCorners((int) (UIUtils.getDip10() * 0.4))));
                Glide.with(UIUtils.getContext()).load(imgUrl).apply(requestOptions).into(imageView);
            }else{
                Glide.with(UIUtils.getContext()).load(imgUrl).into(imageView);
            }
        }
    }

    /**
     * Sets the mode and the bound data directly, then redraws. This must happen before the page is
     * used, because the clicks and the network callbacks all read data and mIdCard.
     */
    public void setIdCard(boolean idCard, FormGroupItemData formGroupItemData) {
        mIdCard = idCard;
        data = formGroupItemData;
        refreshView();
    }

    /**
     * Starts the card camera with a file in the external cache dir named IMG_, then a
     * yyyyMMdd_HHmmss timestamp, then .jpg. The result listener is registered on the foreground
     * activity before the camera starts, so the returned path reaches readIdCardInfo.
     */
    private void addIdCardPhoto() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        String path = "IMG_"+format.format(new Date())+".jpg";

        String filePath = new File(UIUtils.getContext().getExternalCacheDir(), path).getAbsolutePath();
        final int requestCode = PhotoUtil.PHOTO_REQUEST_IDCARD;
        ArenaBaseActivity activity = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();

        activity.setCustomActivityResult(new CustomActivityResult() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Inside this callback, requestCode and data are the callback's own parameters,
                // shadowing the local requestCode and the holder's data field. Results that are
                // not OK, or that carry other request codes, are ignored.
                if(resultCode == Activity.RESULT_OK && requestCode == PhotoUtil.PHOTO_REQUEST_IDCARD){
                    String path = data.getStringExtra("path");
                    readIdCardInfo(path);
                }
            }
        });

        CameraActivity.actionStart(activity, "IDCardFront",filePath,"",requestCode);
    }

    /**
     * Shows a progress dialog and uploads the file on the long pool to the picture upload
     * endpoint, with Object as the result type. Back on the main thread, it closes the dialog and
     * extracts a URL from the response. Only a successful response with a non-empty URL stores
     * that URL under imgBackUrl, reloads the back view and pins this page; otherwise the server
     * message, or a fixed fallback text, is shown as a toast.
     */
    private void uploadIdCardBackImg(final String imgPath) {
        MessageManager.showProgressDialog("上传中...");
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                List<String> imageList = new ArrayList<>(1);
                imageList.add(imgPath);
                final SimpleResponseData response = BizNetworkHelp.getInstance().customUploadImageHttp(imageList,
                        "/core/upload/uploadPic", "code", Object.class);
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageManager.closeProgressDialog();
                        // The URL is parsed before the success check because both the condition
                        // and the update below use it.
                        final String url = response != null ? parseUploadImageUrl(response.data) : null;
                        if(response != null && response.isSuccess() && !TextUtils.isEmpty(url)){
                            if(data != null && data.otherValues != null){
                                data.otherValues.put("imgBackUrl",url);
                            }
                            Glide.with(UIUtils.getContext()).load(url).into(mIvPhotoBack);
                            if(mAuntEditIdentitySwitchHolder != null){
                                mAuntEditIdentitySwitchHolder.fixed(getRootView());
                            }
                        }else{
                            UIUtils.showToastShort(response != null && !TextUtils.isEmpty(response.msg) ? response.msg : "上传身份证国徽面失败，请重试");
                        }
                    }
                });
            }
        });
    }

    // The upload result may be a plain url, a list of urls, a map with "url", or a bracketed string
    private String parseUploadImageUrl(Object data) {
        if (data == null) {
            return null;
        }

        if (data instanceof String) {
            return (String) data;
        }

        // For a list, only the first element counts. An empty list or a null first element gives
        // null, without falling through to the string form.
        if (data instanceof java.util.List<?>) {
            java.util.List<?> list = (java.util.List<?>) data;
            if (list.isEmpty() || list.get(0) == null) {
                return null;
            }
            return String.valueOf(list.get(0));
        }

        // A map with no url entry, or a null one, falls through to its String.valueOf text below.
        if (data instanceof java.util.Map<?, ?>) {
            java.util.Map<?, ?> map = (java.util.Map<?, ?>) data;
            Object url = map.get("url");
            if (url != null) {
                return String.valueOf(url);
            }
        }

        String value = String.valueOf(data);
        // Removes one pair of outer brackets and every double quote. For example, ["a.jpg"] gives
        // a.jpg and [a, b] gives "a, b"; [] has length 2, so it is returned unchanged. Any other
        // text is returned as it is.
        if (value.startsWith("[") && value.endsWith("]") && value.length() > 2) {
            return value.substring(1, value.length() - 1)
                    .replace("\"", "")
                    .trim();
        }
        return value;
    }

    /**
     * Sends the front image to the ID-card recognition endpoint with IdcardInfo as the result
     * type. On success, it loads idcardInfo.imgUrl into the front view, passes the record to
     * data.formGroupFullData under IdCardInfo, and pins this page.
     */
    private void readIdCardInfo(final String imgPath) {
        MessageManager.showProgressDialog("识别中...");
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                List<String> imageList = new ArrayList<>(1);
                imageList.add(imgPath);
                final SimpleResponseData response = BizNetworkHelp.getInstance().customUploadImageHttp(imageList, "/core/idcard/getIdCardFullInfo", "code", IdcardInfo.class);
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageManager.closeProgressDialog();
                        if(response != null && response.isSuccess() && response.data != null){
                            // This cast depends on IdcardInfo.class having been passed as the
                            // response type above.
                            IdcardInfo idcardInfo = (IdcardInfo) response.data;
                            Glide.with(UIUtils.getContext()).load(idcardInfo.imgUrl).into(mIvPhoto);

                            data.formGroupFullData.fullData("IdCardInfo",idcardInfo);
                            if(mAuntEditIdentitySwitchHolder != null){
                                mAuntEditIdentitySwitchHolder.fixed(getRootView());
                            }
                        }else{
                            UIUtils.showToastShort(response != null && !TextUtils.isEmpty(response.msg) ? response.msg : "识别身份失败，请重试");
                        }
                    }
                });
            }
        });
    }

    /**
     * Follows the same flow as readIdCardInfo, but with PassportInfo, the key passportInfo, and a
     * rounded, center-cropped load that matches refreshImageView's passport style.
     */
    private void readPassportInfo(final String imgPath) {
        MessageManager.showProgressDialog("识别中...");
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                List<String> imageList = new ArrayList<>(1);
                imageList.add(imgPath);
                final SimpleResponseData response = BizNetworkHelp.getInstance().customUploadImageHttp(imageList, "/core/passport/getPassportInfo", "code", PassportInfo.class);
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageManager.closeProgressDialog();
                        if(response != null && response.isSuccess() && response.data != null){
                            PassportInfo passportInfo = (PassportInfo) response.data;

                            RequestOptions requestOptions = new RequestOptions().transform(new MultiTransformation(new CenterCrop(), new RoundedCorners((int) (UIUtils.getDip10() * 0.4))));
                            Glide.with(UIUtils.getContext()).load(passportInfo.imgUrl).apply(requestOptions).into(mIvPhoto);

                            data.formGroupFullData.fullData("passportInfo",passportInfo);
                            if(mAuntEditIdentitySwitchHolder != null){
                                mAuntEditIdentitySwitchHolder.fixed(getRootView());
                            }
                        }else{
                            UIUtils.showToastShort(response != null && !TextUtils.isEmpty(response.msg) ? response.msg : "识别护照失败，请重试");
                        }
                    }
                });
            }
        });
    }
}
