/*
 * Singleton that stores DatabaseOrderBean objects as Java-serialized blobs in the orderData table
 * of the database returned by the inherited getDateBase. insertObject serializes one bean into a
 * new row. delete and checkAll scan every row and deserialize it: delete removes rows whose order
 * id matches the argument, and checkAll collects every bean it can decode. A row whose blob fails
 * to read or cast has its stack trace printed and is skipped.
 */
package com.quamenia.firstequipwork.nouse;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quamenia.firstequipwork.manager.DatabaseOrderBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ObjUserHelper extends ObjectDBHepler {

    /**
     * Private so that getInstance is the only way to obtain the helper.
     */
    private ObjUserHelper() {

    }

    public static ObjUserHelper getInstance() {
        return Holder.instance;
    }

    /**
     * The holder class is initialised on the first getInstance call, and the JVM guarantees that
     * initialisation runs once even under concurrent calls.
     */
    private static class Holder {
        private static ObjUserHelper instance = new ObjUserHelper();
    }


    @Override
    protected <T> void insertObject(T data) {
        // The cast is outside the try block, so a non-bean argument throws ClassCastException to
        // the caller instead of being caught.
        DatabaseOrderBean orderBean = (DatabaseOrderBean) data;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            //定义写入ByteArrayOutputStream的对象输出流
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            //输出订单对象
            oos.writeObject(orderBean);
            // Flushing before toByteArray makes sure bytes still buffered in the object stream are
            // included in the array.
            oos.flush();
            //取出ByteArrayOutputStream内部的byte数组
            byte[] buf = baos.toByteArray();
            oos.close();
            baos.close();
            // The byte array is bound as a parameter and stored as a BLOB; _id is filled by the
            // table's autoincrement column.
            getDateBase().execSQL("insert into orderData(data) values (?)", new Object[]{buf});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected <T> void delete(T data) {
        DatabaseOrderBean orderBean = (DatabaseOrderBean) data;
        SQLiteDatabase dbBase1 = getDateBase();
        // Every row is read because the order id exists only inside the serialized blob, not as a
        // column, so the cost grows with the table size.
        Cursor cursor1 = dbBase1.rawQuery("select * from orderData", null);
        if (cursor1 != null) {
            while (cursor1.moveToNext()) {
                byte[] buf = cursor1.getBlob(cursor1.getColumnIndex("data"));
                //读出字符数组的数据
                //create the bytearrayinputstream
                ByteArrayInputStream bais = new ByteArrayInputStream(buf);
                // 定义ObjectInputStream
                try {
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    DatabaseOrderBean tempOrderBean = (DatabaseOrderBean) ois.readObject();
                    int temp = cursor1.getInt(cursor1.getColumnIndex("_id"));
                    ois.close();
                    bais.close();
                    // A null order id on the argument throws NullPointerException, which the catch
                    // below swallows, so that row is left in place.
                    if (orderBean.getOrderId().equals(tempOrderBean.getOrderId())) {
                        // Each matching row is deleted in its own transaction, and the scan
                        // continues, so duplicates with the same order id are all removed.
                        dbBase1.beginTransaction();
                        try {
                            dbBase1.delete("orderData", "_id=?", new String[]{temp + ""});
                            dbBase1.setTransactionSuccessful();
                        } finally {
                            dbBase1.endTransaction();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            cursor1.close();
        }
    }

    @Override
    protected <T> void update(T data) {
        DatabaseOrderBean orderBean = (DatabaseOrderBean) data;
        SQLiteDatabase dbBase1 = getDateBase();
        Cursor cursor1 = dbBase1.rawQuery("select * from orderData", null);
        if (cursor1 != null) {
            while (cursor1.moveToNext()) {
                byte[] buf = cursor1.getBlob(cursor1.getColumnIndex("data"));
                cursor1.getInt(cursor1.getColumnIndex("_id"));
                //读出字符数组的数据
                //create the bytearrayinputstream
                ByteArrayInputStream bais = new ByteArrayInputStream(buf);
                // 定义ObjectInputStream
                try {
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    DatabaseOrderBean tempOrderBean = (DatabaseOrderBean) ois.readObject();
                    ois.close();
                    bais.close();
                    if (orderBean.getOrderId().equals(orderBean.getOrderId())) {

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            cursor1.close();
        }

    }

    @Override
    protected List<?> checkAll() {
        List<DatabaseOrderBean> data =new ArrayList<>();
        SQLiteDatabase dbBase1 = getDateBase();
        Cursor cursor = dbBase1.rawQuery("select * from orderData", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                byte[] buf = cursor.getBlob(cursor.getColumnIndex("data"));
                //读出字符数组的数据
                //create the bytearrayinputstream
                ByteArrayInputStream bais = new ByteArrayInputStream(buf);
                // 定义ObjectInputStream
                try {
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    DatabaseOrderBean tempOrderBean = (DatabaseOrderBean) ois.readObject();
                    ois.close();
                    bais.close();
                    // Rows that fail to decode are skipped, so the list can be shorter than the
                    // row count; an empty table yields an empty list, not null.
                    data.add(tempOrderBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            cursor.close();
        }
        return data;
    }
}
