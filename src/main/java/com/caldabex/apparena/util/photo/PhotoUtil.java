package com.caldabex.apparena.util.photo;

/**
 * 证件拍摄的请求码. They must differ from the other request codes of the app (1, 188, 1000, 1005,
 * 1006, 1020, 1986).
 */
public class PhotoUtil {
    /**
     * 身份证正面
     */
    public static final int PHOTO_REQUEST_IDCARD = 2001;
    /**
     * 身份证反面
     */
    public static final int PHOTO_REQUEST_IDCARD_BACK = 2002;
    /**
     * 营业执照
     */
    public static final int PHOTO_REQUEST_LICENSE = 2003;
}
