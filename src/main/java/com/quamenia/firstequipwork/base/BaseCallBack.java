/*
 * Base Retrofit callback that sorts each result by outcome. An HTTP status of exactly 200 goes to
 * the abstract onSuccessful, any other status goes to onFail with that response, and a transport
 * failure goes to onFail with a null response. ifShowToast decides whether the null-response path
 * shows a toast through the ToastU given to the constructor.
 */
package com.quamenia.firstequipwork.base;

import android.util.Log;

import com.google.gson.Gson;
import com.quamenia.firstequipwork.utils.ToastU;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseCallBack<T> implements Callback<T> {
    /**
     * getClass gives the runtime subclass, so log lines name the concrete callback.
     */
    private String TAG = getClass().getSimpleName() + ">>>>";
    private boolean ifCheckToken = true;
    private boolean ifShowToast = true;

    private ToastU mToast;


    public BaseCallBack(boolean ifCheckToken, boolean ifShowToast, ToastU toast) {

        this.ifCheckToken = ifCheckToken;
        this.ifShowToast = ifShowToast;
        this.mToast = toast;
    }

    public abstract void onSuccessful(Call<T> call, Response<T> response);

    protected void onFail(Call<T> call, Throwable t, Response<T> response) {
        // A null response means onFailure was called: the request got no HTTP reply.
        if (response == null) {
            if (ifShowToast == true) {
                mToast.showToast("");
            }
            return;
        }
        if (response.errorBody() != null) {
            // Parse errors are caught and logged under TAG, so a bad body never throws out of the
            // callback.
            try {
                String json = response.body().toString();
                RequestCode errorEntity = new Gson().fromJson(json, RequestCode.class);
                if (errorEntity.getMsg() != null) {
                    errorEntity.getMsg();
                }

            } catch (Exception e) {
                Log.e(TAG, "ErrorEntity解析错误:" + e.getMessage());
            }
        }
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Only 200 counts as success; a 201 or a 204 goes to onFail, for example.
        if (200 == (response.code())) {
            onSuccessful(call, response);
        } else {
            onFail(call, null, response);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFail(call, t, null);
    }

    /**
     * Gson fills errCode and msg by field name, so JSON keys must match these field names, not the
     * setter names.
     */
    class RequestCode {
        private String errCode;
        private String msg;

        public String getErrCode() {
            return errCode;
        }

        public void setErrCode(String repCode) {
            this.errCode = repCode;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String repMsg) {
            this.msg = repMsg;
        }
    }
}
