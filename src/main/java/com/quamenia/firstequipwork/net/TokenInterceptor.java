/*
 * An OkHttp interceptor that attaches the stored token as a request header. When the response
 * header carries a different token, it stores that token, and the next request sends it.
 */
package com.quamenia.firstequipwork.net;

import android.app.Activity;
import android.text.TextUtils;

import com.quamenia.firstequipwork.manager.SharedManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求带上保存的token，响应头里有新的token时保存下来
 */
public class TokenInterceptor implements Interceptor {
    private static final String TOKEN = "token";
    private SharedManager mSharedManager;

    /**
     * Keeps preferences from the application context, not the activity itself.
     */
    public TokenInterceptor(Activity activity) {
        mSharedManager = SharedManager.getPreferences(activity.getApplicationContext());
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = mSharedManager.getToken();
        // A null or empty token leaves the request unchanged. header() replaces any existing token
        // header rather than adding a second one.
        if (!TextUtils.isEmpty(token)) {
            request = request.newBuilder().header(TOKEN, token).build();
        }
        Response response = chain.proceed(request);
        String newToken = response.header(TOKEN);
        // Writes only when the header is present and differs from the token that was sent, so an
        // unchanged token causes no preference write.
        if (!TextUtils.isEmpty(newToken) && !newToken.equals(token)) {
            mSharedManager.setToken(newToken);
        }
        return response;
    }
}
