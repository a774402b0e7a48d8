/*
 * RxJava Observer for network results. onNext casts each item to T and hands it to onSuccess,
 * which subclasses override. Both onError and onComplete cancel the requests registered under the
 * tag passed to the constructor. The error type checks have empty bodies, so every error ends with
 * the same cancellation.
 */
package com.zentafen.android.network.observer;

import com.zentafen.android.network.NetworkManager;
import com.zentafen.android.network.exception.AuthenException;
import com.zentafen.android.network.exception.ResultException;
import com.zentafen.android.network.exception.RiskControlException;
import com.zentafen.android.network.response.BaseResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import retrofit2.adapter.rxjava2.HttpException;

/**
 * 网络请求返回结果后回调onSuccess方法
 */
public class ResultObserver<T extends BaseResult<?>> implements Observer {

    protected static final String TAG = "a";
    private String requestTag;

    @Override
    public void onSubscribe(Disposable d) {
    }

    public ResultObserver(String requestTag){
        this.requestTag = requestTag;
    }

    public String getRequestTag(){
        return requestTag;
    }

    @Override
    public void onNext(Object o) {
        T t = (T) o;

        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof IOException) {//网络异常
        } else if (e instanceof HttpException) {//网络请求返回的状态码!=2XX异常
        } else if (e instanceof AuthenException) {//鉴权失败
        } else if (e instanceof ResultException) {//返回结果异常
        } else if (e instanceof RiskControlException) {//风控异常
        }
        NetworkManager.getInstance().cancelRequests(requestTag);
    }

    @Override
    public void onComplete() {
        NetworkManager.getInstance().cancelRequests(requestTag);
    }

    /**
     * Does nothing by default; override it to handle the result.
     */
    public void onSuccess(T result){
    }
}
