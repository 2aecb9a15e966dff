/*
 * Exposes one bridge call, readBundle, which reads the whole text of a module's JavaScript bundle
 * and returns it through the JS callback. The module name is checked on the calling thread, and
 * the file read then runs on the short-task pool. A cached boolean flag chooses the source: a
 * bundle packaged in the app assets, or the file path that the RN service gives for the module.
 */
package com.caldabex.apparena.rn.pg.bm.module.impl;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.FileUtil;
import com.caldabex.apparena.util.UIUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.function.Function;

/**
 * 工具类
 */
public class BmFileKitModuleImpl extends BaseBmModuleImpl {
    public static final String MODULE_NAME = "BMRNKitFile";
    public BmFileKitModuleImpl(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    @Override
    protected void configApiMethod() {
        // Registers the handler under the name the JS side calls; the lambda returns null only
        // because Function needs a return value.
        mMethodConfig.put("readBundle", (Function<ModuleMethodParam, Void>) param -> {
            readBundle(param.data,param.callback);
            return null;
        });
    }
    
    private void readBundle(ReadableMap data,Object callback){
        String module = getParamValue(data, ReadableType.String, "module", "");
        String path = getParamValue(data, ReadableType.String, "downloadPath", "");
        // An empty or missing module fails at once with an error callback, before any work is
        // queued on the pool.
        if (TextUtils.isEmpty(module)) {
            errorCallback(callback, "模块不能为空");
            return;
        }
        String downloadPath = path.replace("###", module.toLowerCase());
        ThreadManager.getShortPool().execute(() -> {
            // The flag is read on the worker thread and defaults to false when nothing is cached,
            // so the service file is the default source.
            boolean useAssetJsBundle = CacheApplication.getInstance().readSpCache("useAssetJsBundle",boolean.class, false);
            if(useAssetJsBundle){
                // Asset names use the lowercased module, so module "Home" opens
                // index_home.android.bundle.
                String fileName = String.format("index_%s.android.bundle",module.toLowerCase());
                AssetManager assets = UIUtils.getContext().getAssets();
                try {
                    InputStream open = assets.open(fileName);
                    String readFileContent = FileUtil.readFileContent(open);
                    successCallback(callback,readFileContent);
                } catch (Exception e) {
                    // Any failure, including a missing asset, is reported through the same generic
                    // read-error callback.
                    errorCallback(callback,"读取文件异常");
                }
            }else{
                RNService rnService = getRnService();
                if (rnService != null) {
                    // The service maps the module to a file path, and the file is then read fully
                    // into one string.
                    String jsBundleFile = rnService.getJSBundleFile(module);
                    try {
                        String content = FileUtil.readFileContent(new FileInputStream(jsBundleFile));
                        successCallback(callback, content);
                    } catch (Exception e) {
                        errorCallback(callback,"读取文件异常");
                    }
                }
            }
        });
    }



}
