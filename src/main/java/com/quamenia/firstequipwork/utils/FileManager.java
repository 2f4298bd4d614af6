/*
 * Wraps one path and reports its size or deletes it. In directory mode both operations walk the
 * tree recursively, summing file lengths or deleting children before their parent.
 */
package com.quamenia.firstequipwork.utils;

import java.io.File;

/**
 * 文件大小和删除。isFile 为 false 时 path 是目录，大小和删除都包含目录下全部文件。
 */
public class FileManager {

    private File mFile;
    private boolean mIsFile;

    public FileManager(String path) {
        this(path, true);
    }

    public FileManager(String path, boolean isFile) {
        mFile = new File(path);
        mIsFile = isFile;
    }

    /**
     * 大小，单位 MB（取整），如 5.6MB -> 5
     */
    public long getFileSize() {
        // Integer division truncates: 5,872,025 bytes / 1024 / 1024 = 5.
        return length(mFile) / 1024 / 1024;
    }

    /**
     * 大小，单位 KB（取整）
     */
    public long getFileSize1() {
        return length(mFile) / 1024;
    }

    public void delete() {
        delete(mFile);
    }

    private long length(File file) {
        // In file mode, or for a plain file, File.length() is used as is; a directory in file mode
        // gives the directory's own length, not its contents.
        if (mIsFile || !file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error, and such a directory then counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += length(child);
            }
        }
        return size;
    }

    private void delete(File file) {
        // Children go first because File.delete() fails on a non-empty directory.
        File[] children = mIsFile ? null : file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // The result of delete() is ignored, so a failure is silent.
        file.delete();
    }
}
