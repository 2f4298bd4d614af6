// Stand-in for the Alibaba cloud push SDK's CloudPushService: binds the user account that pushes are addressed to.
package com.alibaba.sdk.android.push;

public interface CloudPushService {

    void bindAccount(String account, CommonCallback callback);

    void unbindAccount(CommonCallback callback);
}
