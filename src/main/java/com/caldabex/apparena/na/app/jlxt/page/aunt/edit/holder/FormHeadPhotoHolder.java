/*
 * Form row that lets the user pick a clipped image and shows it as a rounded thumbnail. Tapping
 * the choose area opens a 200x200 clip picker. The returned path is written into the bound
 * FormItemData value, and refreshView redraws from that value. getFormItemValue returns the same
 * string, so the form reads whatever path or URL was stored last. checkDataValid accepts every
 * state, including an empty value.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemData;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form.FormItemHolder;
import com.caldabex.apparena.service.media.MediaSupportHelper;
import com.caldabex.apparena.util.UIUtils;

/**
 * 头像
 */
public class FormHeadPhotoHolder extends FormItemHolder {
    private ImageView mIvHeadPhoto;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_form_head_photo;
    }

    @Override
    protected void initViewConfig() {
        super.initViewConfig();
        mIvHeadPhoto = (ImageView) findViewById(R.id.iv_head_photo);
        findViewById(R.id.rl_choose_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback overwrites the bound item's value, so a newly picked local path
                // replaces any earlier remote URL before the redraw.
                MediaSupportHelper.selectImageByClip(200, 200, true, true, new MediaSupportHelper.ISingleItemCallback() {
                    @Override
                    public void finish(String absolutePath) {
                        ((FormItemData) data).value = absolutePath;
                        refreshView();
                    }
                });
            }
        });
    }

    @Override
    public void refreshView() {
        super.refreshView();

        // With an empty value nothing is loaded and the image view is left as it was.
        if (!TextUtils.isEmpty(((FormItemData) data).value)) {
            // Center crop runs before rounding, so the corners are cut from the cropped frame. The
            // radius is 0.4 of getDip10 truncated to int; for example, 30 gives 12.
            RequestOptions options = new RequestOptions().transform(new MultiTransformation(new CenterCrop(), new RoundedCorners((int) (UIUtils.getDip10() * 0.4))));
            String url = ((FormItemData) data).value;
            if (url.startsWith("http") && !url.contains("x-image-process") && !url.contains("imageMogr2")) {
                url = ((FormItemData) data).value + "?imageMogr2/thumbnail/240x240";
            }
            Glide.with(UIUtils.getContext())
                    .load(url)
                    .apply(options)
                    .into(mIvHeadPhoto);
        }
    }

    @Override
    public String getFormItemValue() {
        return ((FormItemData) data).value;
    }

    @Override
    public void refreshFormData() {
        // Re-reads the stored value; nothing else is cached in this holder.
        refreshView();
    }

    @Override
    public boolean checkDataValid() {
        return true;
    }
}
