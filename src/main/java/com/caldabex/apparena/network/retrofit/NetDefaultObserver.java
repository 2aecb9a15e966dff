package com.caldabex.apparena.network.retrofit;

import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.util.log.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer for the Retrofit services. Every emitted value goes to onSuccess, so a response whose
 * isSuccess() is false arrives there too and the caller checks it. A failed request (network
 * error, unparsable body) goes to onFail. onFinish runs last on both paths.
 */
public abstract class NetDefaultObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        BizNetworkHelp.handleHttpError(e);
        onFail(e.getMessage());
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    public abstract void onSuccess(T t);

    /**
     * The request failed. Only logs; callers that need to close a dialog or show a hint override
     * it.
     */
    public void onFail(String msg) {
        LogUtils.e("request fail : " + msg);
    }

    /**
     * Called once the request is over, after success or failure.
     */
    public void onFinish() {
    }
}
