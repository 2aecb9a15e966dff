/*
 * Binds an AuntInfo into a compact preview card with a photo, a one-line summary of name, native
 * place, age and education, skill tags, a self-description, an optional shop row and a QR code.
 * refreshView loads the avatar and fills every section, and it calls showNameInfo to build the
 * summary. setShowShopInfo and configShowAuntFirstName store a flag and rebuild the summary at
 * once from the current data, so data must already be bound when they are called. setCardH5Url
 * encodes the QR image on a background pool and hands the bitmap back to the UI thread.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.aunt;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caldabex.apparena.basis.holder.BaseHolder;
import com.caldabex.apparena.na.app.base.bean.user.MainShop;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.AuntInfo;
import com.caldabex.apparena.na.app.jlxt.service.UserInfoServiceProxyImpl;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.util.qrcode.QRCodeUtil;
import com.caldabex.apparena.widget.IconFontTextView;
import com.caldabex.apparena.widget.message.MessageManager;

public class PreviewAuntCardSimpleHolder extends BaseHolder<AuntInfo> {
    private ImageView mIvPhoto;
    private TextView mTvName;
    private View mJobContainer;
    private TextView mTvJob;
    private View mInfoContainer;
    private TextView mTvInfo;
    private TextView mTvMoreInfo;
    private ImageView mIvQrcode;
    private View mLocationContainer;
    private TextView mTvLocation;
    /**
     * Read only by showNameInfo; while false (the default) the shop row is hidden but keeps its
     * space.
     */
    private boolean mShowShopInfo;
    /**
     * While true, the summary shows only the first character of the name followed by the
     * configured call name.
     */
    private boolean mShowAuntFirstName;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_preview_aunt_card_simple;
    }

    @Override
    protected void initViewConfig() {
        mIvPhoto = (ImageView) $(R.id.iv_photo);
        mTvName = (TextView) $(R.id.tv_name);
        mJobContainer = $(R.id.ll_job_container);
        mTvJob = (TextView) $(R.id.tv_job);
        mInfoContainer = $(R.id.ll_info_container);
        mTvInfo = (TextView) $(R.id.tv_info);
        mLocationContainer = $(R.id.ll_location_container);
        mTvLocation = (TextView) $(R.id.tv_location);
        mTvMoreInfo = (TextView) $(R.id.tv_more_info);
        TextView tvScan = (TextView) $(R.id.tv_scan);
        // Draws the scan hint with underlined text.
        tvScan.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mIvQrcode = (ImageView) $(R.id.iv_qrcode);
    }

    @Override
    public void refreshView() {
        String auntAvatar = AuntListItemHolder.getAuntAvatar(data);
        // Drops everything from the last "?x-image-process" onward, so
        // "a.jpg?x-image-process=resize" loads as "a.jpg", the image without that processing
        // suffix.
        if(auntAvatar.contains("?x-image-process")){
            String substring = auntAvatar.substring(0, auntAvatar.lastIndexOf("?x-image-process"));
            auntAvatar = substring;
        }
        Glide.with(UIUtils.getContext()).load(auntAvatar).into(mIvPhoto);
        // The summary line is rebuilt on every refresh so it uses the current flags and data.
        showNameInfo(mShowShopInfo, mShowAuntFirstName);
        //技能标签
        if((data.jobIntensionsList != null)&&(data.jobIntensionsList.size() != 0)){
            // Joins the tags with commas and no trailing comma, because the separator is added
            // only when i < size - 1: ["cook", "nanny"] becomes "cook,nanny".
            String jobStr = "";
            int size = data.jobIntensionsList.size();
            for(int i = 0 ; i < size ; i++){
                jobStr += data.jobIntensionsList.get(i);
                if(i < size - 1){
                    jobStr += ",";
                }
            }
            mTvJob.setText(jobStr);
        } else{
            // A null or empty tag list hides the whole job row rather than showing an empty label.
            mJobContainer.setVisibility(View.GONE);
        }
        //个人介绍
        if((data.description != null)&&(!TextUtils.isEmpty(data.description.description))){
            mTvInfo.setText(data.description.description);
        } else{
            // A missing description object or empty text hides the introduction row.
            mInfoContainer.setVisibility(View.GONE);
        }
        // The label is built from the call name returned by UserInfoServiceProxyImpl instead of a
        // fixed word.
        mTvMoreInfo.setText(UserInfoServiceProxyImpl.getAuntCallName() + "更多详细信息");
    }

    /**
     * Builds a space-separated line in the order name, native place, age, education, and skips
     * each optional part when its value is missing. It also sets the shop row's visibility,
     * because that row depends on the same flag.
     */
    private void showNameInfo(boolean showShopInfo, boolean showAuntFirstName) {
        StringBuilder sb = new StringBuilder();
        if(showShopInfo){
            mLocationContainer.setVisibility(View.VISIBLE);
            MainShop shopInfo = UserInfoServiceProxyImpl.getShopInfo();
            // With no shop info available, the row stays visible and keeps whatever text it
            // already had.
            if(shopInfo != null){
                mTvLocation.setText(shopInfo.name);
            }
        } else {
            // INVISIBLE, unlike GONE, keeps the row's space, so the card layout does not shift
            // when the flag changes.
            mLocationContainer.setVisibility(View.INVISIBLE);
        }
        String name = data.identity != null ? data.identity.name : "";
        // The name is shortened only when it is non-empty: "Lin" with call name X becomes "LX".
        if(data.identity != null && !TextUtils.isEmpty(data.identity.name) && showAuntFirstName){
            name = data.identity.name.substring(0, 1) + UserInfoServiceProxyImpl.getAuntCallName();
        }
        sb.append(name);
        sb.append(" ");

        //家乡
        if((data.detail != null)&&(data.detail.nativePlace != null)&&(!TextUtils.isEmpty(data.detail.nativePlace))){
            String city = data.detail.nativePlace;
            sb.append(city);
            sb.append(" ");
        }
        //年龄
        if((data.identity != null)&&(!TextUtils.isEmpty(data.identity.age))&&(!"0".equals(data.identity.age))){
            String age = data.identity.age;
            sb.append(age);
            sb.append("岁 ");
        }
        //学历
        if(data.detail != null){
            // The literal string "null" is treated as a missing education value.
            String education = !TextUtils.isEmpty(data.detail.education)&&(!"null".equals(data.detail.education)) ? data.detail.education : "";
            sb.append(education);
        }
        mTvName.setText(sb.toString());
    }

    public void setCardH5Url(final String auntCardHTMLUrl) {
        // QR encoding runs on the short pool to keep the main thread free; the view is touched
        // only inside the runOnUiThread block.
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap qrImage = QRCodeUtil.createQRImage(auntCardHTMLUrl,
                        UIUtils.getDip10()*8, UIUtils.getDip10()*8, 2);
                UIUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress dialog is closed even when encoding returns null, so the
                        // caller's dialog never stays open.
                        MessageManager.closeProgressDialog();
                        if(qrImage != null){
                            Glide.with(UIUtils.getContext()).load(qrImage).into(mIvQrcode);
                        }
                    }
                });
            }
        });
    }

    public void setShowShopInfo(boolean showShopInfo) {
        mShowShopInfo = showShopInfo;
        showNameInfo(mShowShopInfo, mShowAuntFirstName);
    }

    /**
     * A colour string that Color.parseColor cannot parse throws, the exception is swallowed, and
     * the four icons keep their current colour.
     */
    public void configThemeColor(String colorStr) {
        if(!TextUtils.isEmpty(colorStr)){
            try{
                int color = Color.parseColor(colorStr);
                ((IconFontTextView) $(R.id.iftv_icon_1)).setTextColor(color);
                ((IconFontTextView) $(R.id.iftv_icon_2)).setTextColor(color);
                ((IconFontTextView) $(R.id.iftv_icon_3)).setTextColor(color);
                ((IconFontTextView) $(R.id.iftv_icon_4)).setTextColor(color);
            }catch(Exception e){

            }
        }
    }

    public void configShowAuntFirstName(boolean showFirstName) {
        mShowAuntFirstName = showFirstName;
        showNameInfo(mShowShopInfo, mShowAuntFirstName);
    }
}
