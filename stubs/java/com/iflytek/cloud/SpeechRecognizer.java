/* Stand-in for the iFlytek MSC speech SDK (not served by the registry): only the members this app calls. */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Dictation. As with the SDK, createRecognizer answers null until SpeechUtility.createUtility has
 * run. The stand-in host has no speech engine; its microphone is {@link #hear}: what is said into
 * it while a session listens comes back as that session's result (one "ws" entry per character,
 * in the engine's JSON). A session stopped without having heard anything ends in onError
 * ERROR_NO_SPEECH.
 */
public class SpeechRecognizer {
    private static SpeechRecognizer sListening;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParams = new HashMap<>();
    private RecognizerListener mListener;
    private boolean mHeard;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (SpeechUtility.getUtility() == null) {
            return null;
        }
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.mMainHandler.post(() -> listener.onInit(ErrorCode.SUCCESS));
        }
        return recognizer;
    }

    /**
     * The host's microphone: hands the spoken words to the session listening now.
     *
     * @return false when no session listens
     */
    public static boolean hear(String words) {
        SpeechRecognizer session = sListening;
        if (session == null || session.mListener == null) {
            return false;
        }
        StringBuilder ws = new StringBuilder("{\"ws\":[");
        for (int i = 0; i < words.length(); i++) {
            String w = words.substring(i, i + 1).replace("\\", "\\\\").replace("\"", "\\\"");
            ws.append(i == 0 ? "" : ",").append("{\"cw\":[{\"w\":\"").append(w).append("\"}]}");
        }
        String json = ws.append("]}").toString();
        session.mHeard = true;
        session.mMainHandler.post(() -> {
            if (session.mListener != null) {
                session.mListener.onResult(new RecognizerResult(json), false);
            }
        });
        return true;
    }

    public boolean setParameter(String key, String value) {
        mParams.put(key, value);
        return true;
    }

    /** @return SUCCESS; the outcome of the session comes through the listener */
    public int startListening(RecognizerListener listener) {
        mListener = listener;
        mHeard = false;
        sListening = this;
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
        RecognizerListener listener = mListener;
        boolean heard = mHeard;
        end();
        if (listener != null) {
            mMainHandler.post(() -> {
                if (heard) {
                    listener.onResult(new RecognizerResult("{\"ws\":[]}"), true);
                } else {
                    listener.onError(new SpeechError(ErrorCode.ERROR_NO_SPEECH, "no speech heard"));
                }
            });
        }
    }

    public void cancel() {
        end();
    }

    public boolean destroy() {
        end();
        return true;
    }

    private void end() {
        mListener = null;
        if (sListening == this) {
            sListening = null;
        }
    }
}
