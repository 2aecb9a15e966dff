/*
 * Builds the JSON strings that the Android side hands back to H5 callbacks. Each one is an object
 * with an integer status of 1 for success or -1 for error, plus a data member. The string-based
 * methods store data as a string, so a structured payload arrives JSON-encoded inside that string.
 * The coded getError overloads nest an object holding errorCode and message instead. A single Gson
 * instance per generator does all serialization, and it is usually reached through the lazily
 * created singleton.
 */
package com.caldabex.apparena.pub;

import com.google.gson.Gson;
import com.caldabex.apparena.pub.error.ErrorCode;
import com.caldabex.apparena.pub.error.ErrorCodeGenerator;

import java.io.Serializable;

/**
 * Android 返回给H5 的参数:
 * <p>
 * status : 1-成功  -1-错误
 * data : 返回的数据
 */

public class CallBackResponseGenerator {


    private static volatile CallBackResponseGenerator sInstance;

    private final int SUCCESS = 1;
    private final int ERROR = -1;
    private Gson mGson;

    public CallBackResponseGenerator() {
        mGson = new Gson();
    }

    /**
     * Double-checked locking on the volatile field creates one shared instance on the first call.
     * The constructor is still public, so other code can make separate instances too.
     */
    public static CallBackResponseGenerator getInstance() {

        if (sInstance == null) {
            synchronized (CallBackResponseGenerator.class) {
                if (sInstance == null) {
                    sInstance = new CallBackResponseGenerator();
                }
            }
        }

        return sInstance;
    }


    /**
     * Under Gson's default settings a null field is left out, so getSuccess(null) yields
     * {"status":1} with no data key.
     */
    public String getSuccess(String data) {


        ResponseBean responseBean = new ResponseBean();

        responseBean.setStatus(SUCCESS);
        responseBean.setData(data);

        return mGson.toJson(responseBean);
    }

    public String getError(String data) {

        ResponseBean responseBean = new ResponseBean();
        responseBean.setStatus(ERROR);
        responseBean.setData(data);

        return mGson.toJson(responseBean);
    }

    /**
     * The object is serialized first and the resulting text is stored as a string. For example, a
     * bean with a=1 gives {"status":1,"data":"{\"a\":1}"}. If Gson throws, toString() is used
     * instead, and null data leaves the data key out.
     */
    public String getSuccessClass(Object data) {

        ResponseBean responseBean = new ResponseBean();
        responseBean.setStatus(SUCCESS);
        if (data != null) {
            try {
                responseBean.setData(mGson.toJson(data));
            } catch (Exception e){
                responseBean.setData(data.toString());
            }
        }

        return mGson.toJson(responseBean);
    }

    /**
     * Here data is the two-character string {} rather than an empty object, so the caller receives
     * "data":"{}".
     */
    public String getSuccessEmpty() {

        ResponseBean responseBean = new ResponseBean();

        responseBean.setStatus(SUCCESS);
        responseBean.setData("{}");

        return mGson.toJson(responseBean);
    }

    public String getErrorEmpty() {

        ResponseBean responseBean = new ResponseBean();
        responseBean.setStatus(ERROR);
        responseBean.setData("{}");

        return mGson.toJson(responseBean);
    }

    /**
     * Unlike the string variants, data here is a nested object. Gson names its keys after the
     * fields, giving {"status":-1,"data":{"errorCode":code,"message":msg}}.
     */
    public String getError(int errorCode, String message) {

        ResponseErrBean responseBean = new ResponseErrBean();
        responseBean.setStatus(ERROR);

        ResponseErrBean.ErrData errData = responseBean.new ErrData(errorCode, message);

        responseBean.setData(errData);

        return mGson.toJson(responseBean);
    }

    public String getError(ErrorCode errorCode) {

        ResponseErrBean responseBean = new ResponseErrBean();
        responseBean.setStatus(ERROR);

        // The message comes from ErrorCodeGenerator, not from the enum's own text. For
        // LOCATION_ERROR that lookup has nothing registered, so the result carries code -120 with
        // the DEFAULT_ERROR message.
        String msg = ErrorCodeGenerator.getInstance().getErrorMessage(errorCode.getCode());
        ResponseErrBean.ErrData errData = responseBean.new ErrData(errorCode.getCode(), msg);

        responseBean.setData(errData);

        return mGson.toJson(responseBean);
    }

    /**
     * Both private inner classes serve only as shapes for Gson, and their field names become the
     * JSON keys.
     */
    private class ResponseBean implements Serializable {
        private int status;
        private String data;

        public String getData() {
            return data;
        }

        public int getStatus() {
            return status;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setStatus(int status) {
            this.status = status;
        }

    }

    private class ResponseErrBean implements Serializable {
        private int status;
        private ErrData data;

        public ErrData getData() {
            return data;
        }

        public int getStatus() {
            return status;
        }

        public void setData(ErrData data) {
            this.data = data;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * The JSON keys follow the field names errorCode and message, not the getCode and setCode
         * accessor names.
         */
        class ErrData implements Serializable {
            private int errorCode;
            private String message;

            public ErrData(int errorCode, String message) {
                this.errorCode = errorCode;
                this.message = message;
            }

            public int getCode() {
                return errorCode;
            }

            public String getMessage() {
                return message;
            }

            public void setCode(int code) {
                this.errorCode = code;
            }

            public void setMessage(String message) {
                this.message = message;
            }
        }
    }
}
