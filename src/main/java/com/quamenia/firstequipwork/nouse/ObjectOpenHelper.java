/*
 * SQLiteOpenHelper for the database file holding the orderData table (an autoincrement _id plus a
 * data BLOB) that ObjUserHelper fills with serialized orders. getInstance caches one writable
 * SQLiteDatabase in a static field shared by all helper instances.
 */
package com.quamenia.firstequipwork.nouse;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ObjectOpenHelper extends SQLiteOpenHelper {
    private static SQLiteDatabase INSTANCE;
    private static final String DB_NAME = "uz_first_equip_database_db.db";

    /**
     * The first call opens the database through a new helper built from mContext; mContext is set
     * only by the one-argument constructor.
     */
    public SQLiteDatabase getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ObjectOpenHelper(mContext).getWritableDatabase();
        }
        return INSTANCE;
    }

    private Context mContext;


    public ObjectOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public ObjectOpenHelper(Context context) {
        this(context, DB_NAME, null, 1);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database file is first created; IF NOT EXISTS keeps it from failing
        // if the table is already there.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS orderData(" +
                "_id integer NOT NULL PRIMARY KEY AUTOINCREMENT,\n" +
                "                                data BLOB);");
    }


    /**
     * The version is fixed at 1, and this does nothing, so no existing table is altered.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
