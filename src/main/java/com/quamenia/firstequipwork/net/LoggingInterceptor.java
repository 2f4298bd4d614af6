/*
 * An OkHttp interceptor that logs the method, URL, response code and elapsed time of each call at
 * debug level.
 */
package com.quamenia.firstequipwork.net;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 打印请求地址、响应码和耗时
 */
public class LoggingInterceptor implements Interceptor {
    private static final String TAG = "LoggingInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The timing wraps chain.proceed, so it covers everything after this interceptor. Integer
        // division turns nanoseconds into whole milliseconds, so 1,530,000 ns logs as 1ms. If
        // proceed throws, nothing is logged.
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        Log.d(TAG, request.method() + " " + request.url() + " -> " + response.code()
                + " (" + (System.nanoTime() - start) / 1000000 + "ms)");
        return response;
    }
}
