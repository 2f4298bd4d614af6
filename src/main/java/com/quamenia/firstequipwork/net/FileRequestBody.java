/*
 * Wraps another RequestBody to report upload progress. The content type and length come straight
 * from the wrapped body. writeTo routes the bytes through a counting sink, and each chunk that
 * reaches the real sink adds to a running total. That total is passed to
 * LoadingListener.onProgress together with the full length.
 */
package com.quamenia.firstequipwork.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 上传文件的请求体，写出时回调已上传的字节数
 */
public class FileRequestBody extends RequestBody {
    private RequestBody mRequestBody;
    private LoadingListener mLoadingListener;

    public FileRequestBody(RequestBody requestBody, LoadingListener loadingListener) {
        this.mRequestBody = requestBody;
        this.mLoadingListener = loadingListener;
    }

    @Override
    public MediaType contentType() {
        return mRequestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mRequestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The total is -1 when the wrapped body does not know its length, so a listener must check
        // for that before computing a percentage.
        final long total = contentLength();
        Sink countingSink = new ForwardingSink(sink) {
            // The counter belongs to one writeTo call, so a body that is written again counts from
            // zero.
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // The count rises after super.write, so progress reflects bytes already handed
                // downstream. A 1000-byte body written as 400, 400 and 200 reports 400, 800 and
                // 1000 of 1000.
                super.write(source, byteCount);
                written += byteCount;
                if (mLoadingListener != null) {
                    mLoadingListener.onProgress(written, total);
                }
            }
        };
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        mRequestBody.writeTo(bufferedSink);
        // The flush pushes the bytes still buffered through the counting sink. Without it, the
        // last chunk would never reach the listener or the request.
        bufferedSink.flush();
    }

    public interface LoadingListener {
        void onProgress(long currentLength, long totalLength);
    }
}
