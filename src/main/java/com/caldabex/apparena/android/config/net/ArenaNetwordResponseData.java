/*
 * Generic server response envelope holding a result string, a numeric code, a message and a typed
 * payload, read and written through plain getters and setters; it is serializable through its base
 * class.
 */
package com.caldabex.apparena.android.config.net;

public class ArenaNetwordResponseData<T> extends BaseNetwordResponseData {


    protected String result;

    protected int rescode;

    protected String msg;

    protected T data;


    @Override
    public String toString() {
        // The output is labelled "BaseResponse", not the class name; the payload is rendered by
        // its own toString, so a null payload prints as "null".
        return "BaseResponse{" +
                "result='" + result + '\'' +
                ", rescode=" + rescode +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public T getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getRescode() {
        return rescode;
    }

    public String getResult() {
        return result;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRescode(int rescode) {
        this.rescode = rescode;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
