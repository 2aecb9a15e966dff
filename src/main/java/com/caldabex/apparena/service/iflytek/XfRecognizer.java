package com.caldabex.apparena.service.iflytek;

import android.app.Activity;
import android.os.Bundle;
import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.caldabex.apparena.util.log.LogUtils;

/**
 * 讯飞语音听写。
 * <p>
 * 结果经 {@link XfRecognizerListener#onResult(ArrayMap)} 返回：识别出的文字在 "resultText"，"isLast" 表示本次听写结束；
 * 出错时只有 "errorCode" 和 "errorMsg"。
 */
public class XfRecognizer {

    private SpeechRecognizer mIat;
    private XfRecognizerListener mRecognizerListener;

    public XfRecognizer(Activity activity) {
        // SpeechUtility 未初始化时为 null
        mIat = SpeechRecognizer.createRecognizer(activity, new InitListener() {
            @Override
            public void onInit(int code) {
                if (code != ErrorCode.SUCCESS) {
                    LogUtils.e("SpeechRecognizer init failed, code:" + code);
                }
            }
        });
        if (mIat != null) {
            mIat.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
            mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
            mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            mIat.setParameter(SpeechConstant.ACCENT, "mandarin");
            // 开始说话前、说话后的静音超时（毫秒）
            mIat.setParameter(SpeechConstant.VAD_BOS, "4000");
            mIat.setParameter(SpeechConstant.VAD_EOS, "1000");
            // 结果带标点
            mIat.setParameter(SpeechConstant.ASR_PTT, "1");
        }
    }

    public void setRecognizerListener(XfRecognizerListener recognizerListener) {
        mRecognizerListener = recognizerListener;
    }

    /**
     * 开始听写
     */
    public void start() {
        if (mIat == null) {
            onError(ErrorCode.ERROR_COMPONENT_NOT_INSTALLED, "语音识别未初始化");
            return;
        }
        int code = mIat.startListening(mListener);
        if (code != ErrorCode.SUCCESS) {
            onError(code, "语音识别启动失败");
        }
    }

    /**
     * 停止录音，已录的部分继续识别
     */
    public void stop() {
        if (mIat != null) {
            mIat.stopListening();
        }
    }

    /**
     * 取消听写并释放
     */
    public void cancel() {
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
            mIat = null;
        }
    }

    private void onError(int code, String msg) {
        if (mRecognizerListener != null) {
            ArrayMap<String, Object> result = new ArrayMap<>();
            result.put("errorCode", code);
            result.put("errorMsg", msg);
            mRecognizerListener.onResult(result);
        }
    }

    private RecognizerListener mListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            if (mRecognizerListener != null) {
                mRecognizerListener.onVolumeChanged(volume);
            }
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            if (mRecognizerListener != null) {
                ArrayMap<String, Object> result = new ArrayMap<>();
                result.put("resultText", parseText(recognizerResult.getResultString()));
                result.put("isLast", isLast);
                mRecognizerListener.onResult(result);
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            XfRecognizer.this.onError(speechError.getErrorCode(), speechError.getErrorDescription());
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 听写结果 JSON：{"ws":[{"cw":[{"w":"词"}]}, ...]}，取每段第一个候选词
     */
    private static String parseText(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONObject resultJson = JSON.parseObject(json);
            JSONArray words = resultJson == null ? null : resultJson.getJSONArray("ws");
            if (words != null) {
                for (int i = 0; i < words.size(); i++) {
                    JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                    if (candidates != null && !candidates.isEmpty()) {
                        text.append(candidates.getJSONObject(0).getString("w"));
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("recognizer result is not JSON: " + json);
        }
        return text.toString();
    }

    public interface XfRecognizerListener {
        void onVolumeChanged(int volume);

        void onResult(ArrayMap<String, Object> result);
    }
}
