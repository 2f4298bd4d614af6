// Stand-in for the Tiny library's FileCallback: result of compressing a picture into a file.
package com.zxy.tiny.callback;

public interface FileCallback {

    void callback(boolean isSuccess, String outfile, Throwable t);
}
