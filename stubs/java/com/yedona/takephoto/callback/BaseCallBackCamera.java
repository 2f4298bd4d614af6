// Stand-in for the yedona takephoto library's BaseCallBackCamera: result callback of a capture (the app only records videos, which report onSuccess/onFailure).
package com.yedona.takephoto.callback;

public abstract class BaseCallBackCamera {

    /**
     * @param path 拍摄得到的文件路径
     */
    public abstract void onSuccess(String path);

    /**
     * 照片缩放完成（录像不会回调）
     */
    public void onZoomPhotoSuccess(String zoomPath, String photoPath) {
    }

    public abstract void onFailure(int code);
}
