package com.caldabex.apparena.na.app.jlxt.page.home.aunt;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.util.UIUtils;

/**
 * The detailed resume card: the simple card's content under a header picture in the shop
 * template's colour. Its root is a ScrollView, so the whole card can be captured as a poster.
 */
public class PreviewAuntCardDetailHolder extends PreviewAuntCardSimpleHolder {

    @Override
    protected int getViewLayout() {
        return R.layout.holder_preview_aunt_card_detail;
    }

    /**
     * An empty or unparsable colour keeps the header's default colour.
     */
    public void setHeadBgImage(String url, String themeColor) {
        ImageView ivHeadBg = (ImageView) $(R.id.iv_head_bg);
        if (!TextUtils.isEmpty(themeColor)) {
            try {
                ivHeadBg.setBackgroundColor(Color.parseColor(themeColor));
                configThemeColor(themeColor);
            } catch (Exception e) {
            }
        }
        if (!TextUtils.isEmpty(url)) {
            Glide.with(UIUtils.getContext()).load(url).into(ivHeadBg);
        }
    }
}
