/*
 * Mutable holder for photo and video picking options: whether to return the original image, how
 * many may be selected, a return type, whether to crop, a photo type and a maximum recording
 * length. The integer codes for return type and photo type are stored as given and not interpreted
 * here.
 */
package com.caldabex.apparena.pub.bean;

public class NewPhotoParams {

    private boolean returnOriginal;				//是否要返回原图
    private int maxSize;						//最大选择图片数量
    private int returnType;                     //返回照片的类型
    private boolean clip;                       //是否裁剪图片
    private int photoType;                      //照片类型
    private int videoMaximumDuration;			//录制视频最大时长

    /**
     * The video duration is not a constructor parameter, so it stays 0 until
     * setVideoMaximumDuration is called.
     */
    public NewPhotoParams(boolean returnOriginal, int maxSize, int returnType, boolean clip, int photoType) {
        this.returnOriginal = returnOriginal;
        this.maxSize = maxSize;
        this.returnType = returnType;
        this.clip = clip;
        this.photoType = photoType;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getPhotoType() {
        return photoType;
    }

    public int getReturnType() {
        return returnType;
    }

    public int getVideoMaximumDuration() {
        return videoMaximumDuration;
    }

    public boolean isClip() {
        return clip;
    }

    public boolean isReturnOriginal() {
        return returnOriginal;
    }

    public void setClip(boolean clip) {
        this.clip = clip;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setPhotoType(int photoType) {
        this.photoType = photoType;
    }

    public void setReturnOriginal(boolean returnOriginal) {
        this.returnOriginal = returnOriginal;
    }

    public void setReturnType(int returnType) {
        this.returnType = returnType;
    }

    public void setVideoMaximumDuration(int videoMaximumDuration) {
        this.videoMaximumDuration = videoMaximumDuration;
    }
}
