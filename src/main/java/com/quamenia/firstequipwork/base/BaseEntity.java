/*
 * Generic wrapper for server replies: a success flag, a message text and a payload whose type T is
 * chosen by each use site.
 */
package com.quamenia.firstequipwork.base;

/**
 * 服务端统一返回：{"success":true,"code":200,"msg":"...","data":...}
 */
public class BaseEntity<T> {

    private boolean success;
    private String msg;
    /**
     * There is no setter, so the payload can only be read, never replaced, through this class.
     */
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
