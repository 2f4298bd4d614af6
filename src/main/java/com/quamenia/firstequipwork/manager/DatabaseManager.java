/*
 * Stores and reads back Java-serialized order beans in the two tables created by DatabaseHelper,
 * turning each object into a byte array before insert and back after query. One shared instance
 * holds the helper and a single SQLiteDatabase handle. Every data method calls openDatabase, runs
 * its statements inside a transaction, then ends the transaction and calls closeDatabase in a
 * finally block. The open counter decides when the handle is really opened or closed, so these
 * calls must stay paired. Errors are printed and swallowed, so callers see an empty result or a
 * missing row rather than an exception.
 */
package com.quamenia.firstequipwork.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quamenia.firstequipwork.bean.UploadExpressBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
	/**
	 * Counts opens not yet matched by closeDatabase; the handle is fetched at the step to one and
	 * closed at the step to zero. The constructor's own open leaves it at one, so each later
	 * open/close pair moves it between one and two.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();

	private static volatile DatabaseManager databaseManager;

	public DatabaseManager(Context ctx) {
		databaseHelper = DatabaseHelper.getInstance(ctx);
		mSqLiteDatabase = openDatabase();
	}

	/**
	 * Lazily builds the shared instance with double-checked locking on the volatile field; only
	 * the first Context is used.
	 */
	public static DatabaseManager getDatabaseManager(Context context) {
		if (databaseManager == null) {
			synchronized (DatabaseManager.class) {
				if (databaseManager == null) {
					databaseManager = new DatabaseManager(context);
				}
			}
		}
		return databaseManager;
	}

	private DatabaseHelper databaseHelper;

	private SQLiteDatabase mSqLiteDatabase;

	public synchronized SQLiteDatabase openDatabase() {

		// Only the first outstanding open asks the helper for a writable database; later ones
		// reuse the cached handle.
		if (mOpenCounter.incrementAndGet() == 1) { // Opening new database
			mSqLiteDatabase = databaseHelper.getWritableDatabase();
		}
		return mSqLiteDatabase;
	}

	/**
	 * Closes the handle only when the last outstanding open is released.
	 */
	public synchronized void closeDatabase() {

		if (mOpenCounter.decrementAndGet() == 0) { // Closing database
			mSqLiteDatabase.close();
		}
	}

	/**
	 * 保存数据
	 */
	public void saveData(Long orderId,Long carId, DatabaseOrderBean obj) {
		// Uses Java serialization, so obj and all its fields must be Serializable; if writing
		// fails the exception is printed, the transaction is never marked successful and
		// endTransaction rolls it back, so no row is inserted.
		ObjectOutputStream objectos;
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		mSqLiteDatabase = openDatabase();
		mSqLiteDatabase.beginTransaction();
		try {
			objectos = new ObjectOutputStream(bs);

			objectos.writeObject(obj);

			objectos.flush();

			byte data[] = bs.toByteArray();
			objectos.close();
			bs.close();

			// Values are bound through placeholders; the byte array lands in the BLOB column and a
			// null id is bound as NULL.
			mSqLiteDatabase
					.execSQL(
							"insert into tab_account_equip(orderId ,carId,classtabledata) values(?,?,?)",
							new Object[] {orderId,carId, data });
			mSqLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// endTransaction commits only if setTransactionSuccessful ran; closeDatabase must
			// follow to balance the open at the top.
			mSqLiteDatabase.endTransaction();
			closeDatabase();
		}
	}

	/**
	 * 保存数据
	 */
	public void saveDataEx(Long orderId, UploadExpressBean obj) {
		// Same flow as saveData against the second table, which has no car id; repeated calls for
		// one order add further rows rather than replacing.
		ObjectOutputStream objectos;
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		mSqLiteDatabase = openDatabase();
		mSqLiteDatabase.beginTransaction();
		try {
			objectos = new ObjectOutputStream(bs);

			objectos.writeObject(obj);

			objectos.flush();

			byte data[] = bs.toByteArray();
			objectos.close();
			bs.close();

			mSqLiteDatabase
					.execSQL(
							"insert into tab_account_equip_ex(orderId ,classtabledataex) values(?,?)",
							new Object[] {orderId, data });
			mSqLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mSqLiteDatabase.endTransaction();
			closeDatabase();
		}
	}

	/**
	 * 删除数据
	 */
	public void deleteData(Long orderId,Long carId) {
		// A null order id returns before opening, so the counter stays unchanged.
		if (orderId == null){
			return;
		}
		mSqLiteDatabase = openDatabase();
		mSqLiteDatabase.beginTransaction();
		Cursor cursor = null;
		try {
			// Ids are passed as decimal strings; a null car id becomes the text null and matches
			// no stored row.
			cursor = mSqLiteDatabase.rawQuery("select * from tab_account_equip where orderId = ? and carId=?",new String[]{orderId+"",carId+""});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					Long orderId1 = cursor.getLong(cursor.getColumnIndex("orderId"));
					Long carId1 = cursor.getLong(cursor.getColumnIndex("carId"));
					// Each delete removes all rows with this order and car id, so with duplicates
					// the first pass does the work.
					if (orderId.equals(orderId1)){
						try {
							mSqLiteDatabase.delete("tab_account_equip",
									"orderId= ? and carId= ? ", new String[] { orderId1 + "",carId1+"" });
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			mSqLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			mSqLiteDatabase.endTransaction();
			closeDatabase();
		}
	}

	/**
	 * 删除订单下的所有数据
	 */
	public void deleteData1(Long orderId) {
		// Removes every row of the first table for the order, whatever its car id, in the same
		// cursor-then-delete way as deleteData.
		if (orderId == null){
			return;
		}
		mSqLiteDatabase = openDatabase();
		mSqLiteDatabase.beginTransaction();
		Cursor cursor = null;
		try {
			cursor = mSqLiteDatabase.rawQuery("select * from tab_account_equip where orderId = ? ",new String[]{orderId+""});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					Long orderId1 = cursor.getLong(cursor.getColumnIndex("orderId"));
					if (orderId.equals(orderId1)){
						try {
							mSqLiteDatabase.delete("tab_account_equip",
									"orderId= ? ", new String[] { orderId1 + "" });
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			mSqLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			mSqLiteDatabase.endTransaction();
			closeDatabase();
		}
	}

	/**
	 * 删除数据
	 */
	public void deleteDataEx(Long orderId) {
		// Clears the second table for one order; a null id returns before any open.
		if (orderId == null){
			return;
		}
		mSqLiteDatabase = openDatabase();
		mSqLiteDatabase.beginTransaction();
		Cursor cursor = null;
		try {
			cursor = mSqLiteDatabase.rawQuery("select * from tab_account_equip_ex where orderId = ?",new String[]{orderId+""});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					Long orderId1 = cursor.getLong(cursor
							.getColumnIndex("orderId"));
					if (orderId.equals(orderId1)){
						try {
							mSqLiteDatabase.delete("tab_account_equip_ex",
									"orderId= ? ", new String[] { orderId1 + "" });
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			mSqLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			mSqLiteDatabase.endTransaction();
			closeDatabase();
		}
	}

	/**
	 * 更新数据
	 */
	public void updateData(Long orderId,Long carId, DatabaseOrderBean obj) {
		// Runs as two separate transactions: if the save fails after the delete succeeded, the old
		// row stays removed.
		deleteData(orderId, carId);
		saveData(orderId, carId, obj);
	}

	/**
	 * 获得对象列表
	 */
	public ArrayList<DatabaseOrderBean> getAllObject() {
		// Decodes every row of the first table; a row whose bytes fail to deserialize is printed
		// and skipped, so the list may be shorter than the table.
		mSqLiteDatabase = openDatabase();
		mSqLiteDatabase.beginTransaction();
		Cursor cursor = null;
		ArrayList<DatabaseOrderBean> objectlist = new ArrayList<>();
		try {
			cursor = mSqLiteDatabase.rawQuery("select * from tab_account_equip", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					byte data[] = cursor.getBlob(cursor.getColumnIndex("classtabledata"));

					ByteArrayInputStream bis = new ByteArrayInputStream(data);
					try {
						ObjectInputStream ois = new ObjectInputStream(bis);
						objectlist.add((DatabaseOrderBean)ois.readObject());
						ois.close();
						bis.close();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// The transaction is never marked successful; the method only reads, so ending it
			// commits nothing and loses nothing.
			mSqLiteDatabase.endTransaction();
			closeDatabase();
		}

		return objectlist;
	}

	/** 
	 * 获得对象列表中的一个对象
	 */
	public DatabaseOrderBean getObjectItem(Long orderId,Long carId) {
		mSqLiteDatabase = openDatabase();
		mSqLiteDatabase.beginTransaction();
		Cursor cursor = null;
		// Starts as an empty bean, so a missing row yields an empty object rather than null; with
		// several matches the last row read wins.
		DatabaseOrderBean bean = new DatabaseOrderBean();
		try {
			cursor = mSqLiteDatabase.rawQuery("select * from tab_account_equip where orderId = ? and carId= ?",new String[]{orderId+"",carId+""});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					byte data[] = cursor.getBlob(cursor.getColumnIndex("classtabledata"));

					ByteArrayInputStream bis = new ByteArrayInputStream(data);

					try {
						ObjectInputStream ois = new ObjectInputStream(bis);
						bean = (DatabaseOrderBean)ois.readObject();

						ois.close();
						bis.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			mSqLiteDatabase.endTransaction();
			closeDatabase();
		}
		// Logs only a non-null bean; readObject returns null when a null was stored.
		if (bean != null) {
			Log.d("Persons-Count", bean.toString());
		}
		return bean;
	}

	/**
	 * 查询订单下的所有数据
	 */
	public List<DatabaseOrderBean> getObjectList(Long orderId) {
		// Returns every decodable bean for the order across all car ids; an unknown order gives an
		// empty list.
		mSqLiteDatabase = openDatabase();
		mSqLiteDatabase.beginTransaction();
		Cursor cursor = null;
		List<DatabaseOrderBean> list = new ArrayList<>();
		try {
			cursor = mSqLiteDatabase.rawQuery("select * from tab_account_equip where orderId = ? ",new String[]{orderId+""});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					byte data[] = cursor.getBlob(cursor.getColumnIndex("classtabledata"));

					ByteArrayInputStream bis = new ByteArrayInputStream(data);

					try {
						ObjectInputStream ois = new ObjectInputStream(bis);
						list.add((DatabaseOrderBean) ois.readObject());
						ois.close();
						bis.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			mSqLiteDatabase.endTransaction();
			closeDatabase();
		}
		return list;
	}

	/** 
	 * 获得对象列表中的一个对象
	 */
	public UploadExpressBean getObjectItemEx(Long orderId) {
		mSqLiteDatabase = openDatabase();
		mSqLiteDatabase.beginTransaction();
		Cursor cursor = null;
		// An empty UploadExpressBean comes back when the order has no row; if saveDataEx ran more
		// than once for the order, the last row read is returned.
		UploadExpressBean bean = new UploadExpressBean();
		try {
			cursor = mSqLiteDatabase.rawQuery("select * from tab_account_equip_ex where orderId = ?",new String[]{orderId+""});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					byte data[] = cursor.getBlob(cursor.getColumnIndex("classtabledataex"));

					ByteArrayInputStream bis = new ByteArrayInputStream(data);

					try {
						ObjectInputStream ois = new ObjectInputStream(bis);
						bean = (UploadExpressBean)ois.readObject();
						ois.close();
						bis.close();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			mSqLiteDatabase.endTransaction();
			closeDatabase();
		}
		return bean;
	}

	/**
	 * Closes the handle directly without touching the open counter.
	 */
	public void close() {
		if (mSqLiteDatabase != null)
			mSqLiteDatabase.close();
	}

	
}
