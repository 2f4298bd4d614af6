/*
 * Compresses the image at path with Tiny's default file options and passes the outcome to the
 * given callback.
 */
package com.quamenia.firstequipwork.utils;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

/**
 * 图片压缩（Tiny），压缩结果文件路径通过 callback 返回
 */
public class TinyU {

    public static void tinyPic(String path, FileCallback callback) {
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        Tiny.getInstance().source(path).asFile().withOptions(options).compress(callback);
    }
}
