/*
 * Exposes utility calls to React Native under the short name util: QR decoding, scanning and
 * creation, saving images, picking system files, screenshots, drawing text on images, colour
 * picking and an upload call. Each method hands its arguments to one BMUtilModuleImpl made in the
 * constructor. This class adds no checks or state of its own.
 */
package com.caldabex.apparena.rn.pg.bm.module;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.caldabex.apparena.rn.pg.bm.module.impl.BMUtilModuleImpl;

public class BMUtilModule extends BMReactContextBaseJavaModule {

    /**
     * Unlike the other modules here, this name has no BMRNKit prefix, so JS reads it as
     * NativeModules.util.
     */
    public static final String MODULE_NAME = "util";
    private BMUtilModuleImpl mBMUtilModuleImpl;

    public BMUtilModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mBMUtilModuleImpl = new BMUtilModuleImpl(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }


    @ReactMethod
    public void decodeQrCode(ReadableMap params, Callback callback) {
        mBMUtilModuleImpl.decodeQrCode(params, callback);
    }

    @ReactMethod
    public void scan(ReadableMap params, Callback callback) {
        mBMUtilModuleImpl.scan(params, callback);
    }

    @ReactMethod
    public void createQRCode(ReadableMap params, Callback callback) {
        mBMUtilModuleImpl.createQRCode(params, callback);
    }

    @ReactMethod
    public void saveImageToAlbum(ReadableMap params, Callback callback) {
        mBMUtilModuleImpl.saveImageToAlbum(params, callback);
    }

    @ReactMethod
    public void selectSystemFile(ReadableMap params, Callback callback) {
        mBMUtilModuleImpl.selectSystemFile(params, callback);
    }

    /**
     * Takes only a callback, unlike its neighbours. JS must call it with one function argument,
     * because React Native checks bridge arguments by position and count.
     */
    @ReactMethod
    public void screenShot(Callback callback) {
        mBMUtilModuleImpl.screenShot(callback);
    }

    @ReactMethod
    public void drawTextToImage(ReadableMap params, Callback callback) {
        mBMUtilModuleImpl.drawTextToImage(params, callback);
    }

    @ReactMethod
    public void colorPicker(ReadableMap params, Callback callback) {
        mBMUtilModuleImpl.colorPicker(params, callback);
    }

    @ReactMethod
    public void usedOBSUploadFile(ReadableMap params, Callback callback) {
        mBMUtilModuleImpl.usedOBSUploadFile(params, callback);
    }

}
