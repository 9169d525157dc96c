/*
 * Stores platform orders in one SQLite table inside a single database file and reads them back as
 * Order arrays. The constructor finds or creates the file, then either creates the table or, if it
 * already exists, drops rows older than the configured lifetime; the result is kept in ready.
 * Every public method opens the database, runs one statement (writes inside a transaction) and
 * closes it again, so no connection is held between calls. If ready is false, every write does
 * nothing and every query returns null.
 */
package cn.m4399.recharge.core.order;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.core.RechargeManager;
import cn.m4399.recharge.model.order.Order;
import cn.m4399.recharge.model.order.PayState;
import cn.m4399.recharge.toolkit.FileUtils;
import cn.m4399.recharge.toolkit.Logger;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class OrderDatabase {

    private final Lock readLock;
    private final Lock writeLock;
    private final boolean ready;
    /**
     * The order lifetime from settings, converted from hours to milliseconds; for example, 24
     * hours gives 24*60*60*1000 = 86,400,000.
     */
    private final long expirationMillis;

    private final String createTableSql;
    private final String insertSql;
    private final String selectAllSql;
    private final String orderBySuffix;

    private final File dbFile;
    private ReadWriteLock mLock;

    OrderDatabase(String dbName) {
        orderBySuffix = "ORDER BY ptime DESC";
        // 本地订单持久化默认保留的时间数
        expirationMillis =
                RechargeSettings.getSettings().getOrderLifetime() * 60L * 60 * 1000;
        // 创建数据表的SQL语句
        createTableSql = "CREATE TABLE " + OrderContract.TABLE_NAME
                + " (uid VARCHAR(32), uname VARCHAR(64), gname VARCHAR, gunion VARCHAR(16), server VARCHAR(8), ctype VARCHAR(8), mark VARCHAR(32), pmoney VARCHAR(8), subject VARCHAR, ptime VARCHAR(64), porder VARCHAR(32) PRIMARY KEY, state INTEGER)"; // PRIMARY KEY 是唯一约束的
        // With OR IGNORE and porder as the primary key, inserting an order whose porder is already
        // stored leaves the existing row unchanged and raises no error; the twelve placeholders
        // match the table's twelve columns in order.
        insertSql = "INSERT OR IGNORE INTO " + OrderContract.TABLE_NAME + " VALUES ("
                + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; // 订单参数个数
        // 默认查询所有
        selectAllSql = "SELECT * FROM " + OrderContract.TABLE_NAME;
        // 读写锁，以保持数据一致性
        mLock = new ReentrantReadWriteLock(true);
        readLock = mLock.readLock();
        writeLock = mLock.writeLock();

        // 数据库文件
        dbFile = resolveFile(dbName);
        // 再次创建还失败，则抛出错误
        if (null == dbFile) {
            // Throwing here means no OrderDatabase is built at all, so callers never get an
            // instance without a file.
            throw new SQLException("Create order database failed!");
        }
        // 创建订单表
        ready = ensureTable();
    }

    /**
     * 获取数据库文件
     * <p>
     * 文件先试图在外部存储中查找，如果找不到，则再在sandbox内部查找。
     * 如果创建文件失败，则返回null。
     *
     * @param dbName 数据库文件名
     */
    private File resolveFile(String dbName) {
        // An external file is used only if it already exists; otherwise an empty file is created
        // in the app's private databases directory, and a creation failure or IOException yields
        // null.
        File dbFile = FileUtils.getExternalSdkFile(dbName);
        if (null == dbFile || !dbFile.exists()) {
            File dbFileDir = RechargeManager.getAppContext().getDir("databases", 0);
            dbFile = new File(dbFileDir.getAbsoluteFile() + File.separator + dbName);
            if (!dbFile.exists()) {
                try {
                    if (!dbFile.createNewFile()) {
                        dbFile = null;
                    }
                } catch (IOException e) {
                    Logger.debugObject(e.getMessage());
                    dbFile = null;
                }
            }
        }
        return dbFile;
    }

    /**
     * Returns null if opening throws; callers check for this through isUsable or a null test.
     */
    private SQLiteDatabase openReadDb() {
        SQLiteDatabase db = null;
        readLock.lock();
        try {
            db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        } finally {
            readLock.unlock();
        }
        return db;
    }

    /**
     * Works like openReadDb but takes the write lock and keeps it until releaseWriteDb, which also
     * closes the database; the table setup and all inserts, updates and deletes open it through here.
     */
    private SQLiteDatabase openWriteDb() {
        SQLiteDatabase db = null;
        writeLock.lock();
        try {
            db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return db;
    }

    private void releaseWriteDb(SQLiteDatabase db) {
        try {
            if (null != db && db.isOpen()) {
                db.close();
            }
        } finally {
            writeLock.unlock();
        }
    }

    private boolean ensureTable() {
        boolean created = true;
        final SQLiteDatabase db = openWriteDb();
        if (null != db && db.isOpen()) {
            // DISTINCT 相同的只返回一条，相当于去重
            final Cursor c = db.rawQuery("SELECT DISTINCT tbl_name from "
                    + "sqlite_master WHERE tbl_name = '"
                    + OrderContract.TABLE_NAME + "'", null);
            if (null != c) {
                // The table already exists, so this is a later start: rows whose ptime is below
                // the current time minus the lifetime are removed.
                if (c.getCount() > 0) {  // 清理过期订单
                    final String ancestor = String
                            .valueOf(System.currentTimeMillis() - expirationMillis);
                    final int removed = db.delete(OrderContract.TABLE_NAME,
                            "ptime<?", new String[]{ancestor});
                    Logger.debugObject("Remove" + removed + " expired order: ");
                } else {
                    // Or create the table
                    db.execSQL(createTableSql);
                }
                c.close();
            } else {
                // A null cursor is treated the same as a missing table.
                db.execSQL(createTableSql);
            }
        } else {
            // ready stays false for the life of this object, because the table is checked only
            // once, in the constructor.
            created = false;
        }
        releaseWriteDb(db);
        Logger.debugObject("paySDK.db is ready?: " + created);
        return created;
    }


    /**
     * 按照条件查询订单，结果按下单时间倒序排列。
     *
     * @param whereSql  筛选条件语句
     * @param whereArgs 传入筛选参数
     * @return 返回符合条件的所有订单对象。
     */
    private Order[] queryOrders(String whereSql, String[] whereArgs) {
        // Stays null if the database can't be opened, which callers must handle separately from an
        // empty result.
        Order[] orders = null;
        SQLiteDatabase db = openReadDb();
        if (isUsable(db)) {
            final Cursor ce = db.rawQuery(selectAllSql + " " + whereSql + " " + orderBySuffix,
                    whereArgs);
            if (null != ce) {
                // The array is sized from the row count, so when no rows match the result is a
                // zero-length array, not null.
                orders = new Order[ce.getCount()];
                int order = 0;
                while (ce.moveToNext()) {
                    // 把读出的数据放入一个新构建的Order
                    orders[order++] = new Order(
                            ce.getString(ce.getColumnIndex("uid")),
                            ce.getString(ce.getColumnIndex("uname")),
                            ce.getString(ce.getColumnIndex("gname")),
                            ce.getString(ce.getColumnIndex("gunion")),
                            ce.getString(ce.getColumnIndex("server")),
                            ce.getString(ce.getColumnIndex("ctype")),
                            ce.getString(ce.getColumnIndex("mark")),
                            ce.getString(ce.getColumnIndex("pmoney")),
                            ce.getString(ce.getColumnIndex("subject")),
                            ce.getString(ce.getColumnIndex("ptime")),
                            ce.getString(ce.getColumnIndex("porder")),
                            ce.getInt(ce.getColumnIndex("state")));
                }
                ce.close();
            }
            db.close();
        }
        return orders;
    }

    public Order[] getUnfinishedOrders() {
        // Rows with state 3 or 2 are returned through queryOrders, newest ptime first.
        String whereSql = "WHERE " + "state=3 OR state=2";
        return queryOrders(whereSql, null);
    }

    /**
     * 更新订单状态。
     *
     * @param porder orderId
     * @param state  更新后的状态
     */
    public void updateState(String porder, int state) {
        SQLiteDatabase db = openWriteDb();
        try {
            if (isUsable(db)) {
                ContentValues cv = new ContentValues();
                cv.put("state", state);
                // The update runs in a transaction, so a failed update is rolled back by
                // endTransaction when setTransactionSuccessful was not reached; an unknown porder
                // updates nothing and raises no error.
                db.beginTransaction();
                try {
                    db.update(OrderContract.TABLE_NAME, cv,
                            "porder=?", new String[]{porder});
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
        } finally {
            releaseWriteDb(db);
        }
    }

    /**
     * 新增订单
     *
     * @param order 订单
     */
    public void insert(Order order) {
        SQLiteDatabase db = openWriteDb();
        try {
            if (isUsable(db)) {
                // 开启事务
                db.beginTransaction();
                try {
                    // toArray must yield its values in the column order of insertSql; a SQLException
                    // is only printed and the transaction is rolled back, so the caller is never told
                    // the insert failed.
                    db.execSQL(insertSql, order.toArray());
                    Logger.infoObject("Add a new order: " + order);
                    // 事务执行成功则提交
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
        } finally {
            releaseWriteDb(db);
        }
    }

    /**
     * 从数据库删除订单
     *
     * @param porder orderId
     */
    public void delete(String porder) {
        SQLiteDatabase db = openWriteDb();
        try {
            if (isUsable(db)) {
                db.beginTransaction();
                try {
                    Logger.debugObject("Delete an order: " + porder);
                    // Deleting an unknown porder removes nothing and is not an error.
                    db.delete(OrderContract.TABLE_NAME,
                            "porder=?", new String[]{porder});
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
        } finally {
            releaseWriteDb(db);
        }
    }

    /**
     * 根据状态查询订单。
     *
     * @param state 状态
     * @return 返回指定状态的所有订单
     */
    public Order[] queryByState(PayState state) {
        // The state id is concatenated into the SQL rather than bound, so the query passes no
        // arguments.
        String whereSql = "WHERE state=" + String.valueOf(state.getId());
        return queryOrders(whereSql, null);
    }

    private boolean isUsable(SQLiteDatabase db) {
        // Ties every operation to the one-time table check: a database that opens fresh still
        // counts as unusable if ensureTable failed.
        return ready && null != db && db.isOpen();
    }

}
