/*
 * Plain settings object read by AlertPopup.onCreate; its public fields are filled in before
 * AlertPopup.alert is called.
 */
package com.caldabex.apparena.widget.message;

/**
 * AlertPopup 的内容与按钮配置
 */
public class AlertPopupConfig {
    public String title;
    public String desc;
    /**
     * 顶部图片，为空时不展示
     */
    public String imageUrl;
    /**
     * 图片宽高比，图片高度 = 弹窗宽度 / imageWHRatio；0 时按图片自身比例
     */
    public float imageWHRatio;
    /**
     * Both buttons show by default, with these labels.
     */
    public boolean needOkBtn = true;
    public String okBtnName = "确定";
    public Runnable okCallback;
    public boolean needCancelBtn = true;
    public String cancelBtnName = "取消";
    public Runnable cancelCallback;
}
