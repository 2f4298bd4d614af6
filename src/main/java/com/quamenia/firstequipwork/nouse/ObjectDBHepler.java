/*
 * Abstract base for storing objects in a table: subclasses implement insert, delete, update and
 * read-all, and reach the database through getDateBase.
 */
package com.quamenia.firstequipwork.nouse;

import android.database.sqlite.SQLiteDatabase;

import com.quamenia.firstequipwork.App;

import java.util.List;

/**
 * 以序列化对象存表的数据库操作基类（未使用）
 */
public abstract class ObjectDBHepler {

    /**
     * Builds a new ObjectOpenHelper with the App context on every call and returns what its
     * getInstance() gives.
     */
    protected SQLiteDatabase getDateBase() {
        return new ObjectOpenHelper(App.getApp()).getInstance();
    }

    protected abstract <T> void insertObject(T data);

    protected abstract <T> void delete(T data);

    protected abstract <T> void update(T data);

    protected abstract List<?> checkAll();
}
