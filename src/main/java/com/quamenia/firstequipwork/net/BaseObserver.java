/*
 * Adapts an RxJava Observer of BaseEntity responses into a simpler set of callbacks for
 * subclasses. When the device is online, onSubscribe calls onRequestStart. onNext passes each
 * entity to onSuccees. onComplete and onError both call onRequestEnd, and onError then calls
 * onFailure with a flag that is true only for five connection and timeout exception types.
 * Exceptions thrown by the subclass callbacks are printed instead of being passed back into the
 * stream.
 */
package com.quamenia.firstequipwork.net;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.quamenia.firstequipwork.App;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.utils.NetUtil;
import com.quamenia.firstequipwork.utils.ToastU;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

/**
 * 所有的数据请求应该用BaseObserver作为回调
 */
public abstract class BaseObserver<T> implements Observer<BaseEntity<T>> {

    public BaseObserver(Context context, String loadingMsg) {

    }

    public BaseObserver() {

    }

    //在开始执行的时候会执行这个方法
    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
        //如果没有网络连接, 提示并不调用onRequestStart()
        if (!NetUtil.isNetworkConnected(App.getApp())) {
            ToastU.getInstance(App.getApp()).showToast("网络不可用,请检查网络");
            // Returning here skips onRequestStart, but the Disposable is left alone, so
            // onRequestEnd can later run without a matching start.
            return;
        }
        onRequestStart();

    }

    //在请求成功结束的时候会回调这个方法
    @Override
    public void onComplete() {
        onRequestEnd();
    }

    //发生错误的时候会回调这个方法
    @Override
    public void onError(Throwable e) {
        //如果空指针异常,打印后按非网络错误处理
        if (e instanceof NullPointerException) {
            // A NullPointerException is printed, then ends the request and is reported as a
            // non-network error.
            e.printStackTrace();
            // In both branches onRequestEnd runs before onFailure, so subclasses see the request
            // as ended before they handle the error.
            onRequestEnd();
            try {
                onFailure(e, false);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            onRequestEnd();
            //若内部调用onFailure()本身发生异常, 避免再次调用onFailure()导致死循环
            try {
                //网络问题造成的错误
                if (e instanceof ConnectException
                        || e instanceof TimeoutException
                        || e instanceof SocketTimeoutException
                        || e instanceof NetworkErrorException
                        || e instanceof UnknownHostException) {
                    //没有网络
                    onFailure(e, true);
                } else {
                    // Any error type other than the five above is reported with isNetWorkError
                    // false.
                    onFailure(e, false);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    //请求结束后有数据的时候会调用这个方法
    @Override
    public void onNext(BaseEntity<T> him) {
        try {
            // A throw from onSuccees is caught and printed here, so it does not reach onError
            // through this observer.
            onSuccees(him);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //====================================自定义回调方法=======================================================================


    //请求开始之后调用
    protected void onRequestStart() {

    }


    //请求结束时调用
    protected void onRequestEnd() {

    }

    protected abstract void onSuccees(BaseEntity<T> him) throws Exception;

    /**
     * isNetWorkError is true for ConnectException, TimeoutException, SocketTimeoutException,
     * NetworkErrorException or UnknownHostException. For example, an IllegalStateException arrives
     * here with false.
     */
    protected abstract void onFailure(Throwable e, boolean isNetWorkError) throws Exception;
}
