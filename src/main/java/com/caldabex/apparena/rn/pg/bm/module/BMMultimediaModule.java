package com.caldabex.apparena.rn.pg.bm.module;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.caldabex.apparena.rn.pg.bm.module.impl.BMMultimediaModuleImpl;

/** 功能描述：multimedia模块Java端模块层 */
public class BMMultimediaModule extends BMReactContextBaseJavaModule {
    /**
     * Module name seen by JS through getName.
     */
    public static final String MODULE_NAME = "BMRNKitMultimedia";

    private BMMultimediaModuleImpl mBMMultimediaModuleImpl;

    public BMMultimediaModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mBMMultimediaModuleImpl = new BMMultimediaModuleImpl(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * 照片并且上传，执行过后转异步
     *
     * @param param [source
     *     相机/相册来源],[pictureNumber图片数量],[width宽度],[height高度],[parameterType返回值类型
     *     base64/url] [qulity图片质量0-1],[paramType 参数类型],[isUpload
     *     否自动上传],[uploadUrl原生医生上传地址],[isProcess 否需要处理]
     * @param callback [succcess状态],[info错误信息] [process如果需要处理图片，会转异步] [error错误信息]
     */
    @ReactMethod
    public void photoAndUpload(final ReadableMap param, final Callback callback) {
        // The callback is passed on as is; any asynchronous processing and upload happens in the
        // impl.
        mBMMultimediaModuleImpl.photoAndUpload(param, callback);
    }

    /**
     * 常见lelink 调用方法（未暴露给JS）
     *
     * @param param [type lelink连接类型，start开始 , stop 停止],[deviceList /设备列表],[connectDeviceIndex
     *     链接设备下标,不传默认直接使用上次链接]
     * @param callback [true 状态],[false link调用失败]
     */
    public void lelink(ReadableMap param, Callback callback) {
        // Has no @ReactMethod, so it is not callable from JS; only Java code holding this module
        // can reach it.
        mBMMultimediaModuleImpl.lelink(param, callback);
    }

    /**
     * 功能描述： 直播流录制并上传
     *
     * @param param [rtmp直播推流],[recordStart开始录制],[recordStop 停止录制] [uploadUrl
     *     原生上传地址]，[widgetList扩展控件] uploadUrl 上传地址 header 上传header body 上传body notice
     *     上传地址
     * @param callback [ message消息],[error错误信息]
     */
    @ReactMethod
    public void liveStreaming(ReadableMap param, Callback callback) {
        // Forwarded as is; start, stop and upload options are read by the impl.
        mBMMultimediaModuleImpl.liveStreaming(param, callback);
    }

    /**
     * 功能描述： 获取照片
     *
     * @param param 照片参数
     * @param callback 回调参数
     */
    @ReactMethod
    public void photo(ReadableMap param, Callback callback) {
        // Forwarded as is; photo options are read by the impl.
        mBMMultimediaModuleImpl.photo(param, callback);
    }
}
