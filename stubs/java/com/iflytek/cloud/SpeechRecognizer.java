/* Stand-in for the iFlytek MSC speech SDK (not served by the registry): only the members this app calls. */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Dictation. As with the SDK, createRecognizer answers null until SpeechUtility.createUtility has
 * run. The stand-in host has no speech engine: initialisation reports
 * ERROR_COMPONENT_NOT_INSTALLED and every listening session ends in onError with that code; no
 * text is ever recognised.
 */
public class SpeechRecognizer {
    private static final String NO_ENGINE = "no speech engine on this device";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParams = new HashMap<>();
    private RecognizerListener mListener;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (SpeechUtility.getUtility() == null) {
            return null;
        }
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.mMainHandler.post(() -> listener.onInit(ErrorCode.ERROR_COMPONENT_NOT_INSTALLED));
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        mParams.put(key, value);
        return true;
    }

    /** @return SUCCESS; the outcome of the session comes through the listener */
    public int startListening(RecognizerListener listener) {
        mListener = listener;
        mMainHandler.post(() -> {
            if (mListener != null) {
                mListener.onError(new SpeechError(ErrorCode.ERROR_COMPONENT_NOT_INSTALLED, NO_ENGINE));
                mListener = null;
            }
        });
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
    }

    public void cancel() {
        mListener = null;
    }

    public boolean destroy() {
        mListener = null;
        return true;
    }
}
