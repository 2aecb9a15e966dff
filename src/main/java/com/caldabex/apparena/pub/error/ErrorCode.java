/*
 * Fixed set of error kinds, each pairing an integer code (0 for the default, negative otherwise)
 * with a message. getCode is both the value callers send and the key ErrorCodeGenerator looks up.
 */
package com.caldabex.apparena.pub.error;

public enum ErrorCode {

    DEFAULT_ERROR(0,"默认类型错误"),

    PARAM_ERROR(-101,"接口参数错误"),
    PARAM_FORMAT_ERROR(-102,"接口"),
    SECURITY_DEVICE_ERROR(-103,"应用权限获取错误"),

    LOCATION_ERROR(-120,"定位出错"),
    POISEARCH_ERROR(-121,"无搜索结果"),
    WXAPPID_ERROR(-122,"payInfo传入APPID和应用内置APPID不一致");



    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    private int code;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    private String message;
}
