/*
 * Keeps a list of account names in an SQLite table stored in the app's files directory, shared
 * through one instance from defaultDB. Each public method calls openDb, which opens the file if
 * needed and creates the table when it is absent, then does its work and closes the handle again.
 * Logging in again with an existing name deletes its row and inserts a new one, keeping its
 * warntime and warncount values.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户历史登录账户的持久化操作
 */
public class UserNameDbUtil {

    /**
     * SQLite does not enforce the varchar lengths, so longer names are stored as given.
     */
    String createDatabaseSql = "create table pritatix_sdk_username (id integer primary key autoincrement, " +
            "username varchar(20), warntime varchar(20), warncount varchar(10))";
    String insertDatabaseSql = "insert into pritatix_sdk_username (username,warntime,warncount) values (?,?,?)";
    String queryDatabaseSql = "select * from pritatix_sdk_username";
    String queryBySidDatabaseSql = "select * from pritatix_sdk_username";
    String dropDatabaseSql = "DROP TABLE IF EXISTS pritatix_sdk_username";

    /**
     * Returns 1 when the table exists and 0 when it does not; openDb uses this to decide whether
     * to run the create statement.
     */
    String tableExistsSql = "SELECT COUNT(*) FROM sqlite_master where type='table' and name='pritatix_sdk_username'";

    /**
     * One shared handle, reopened by openDb and closed at the end of each operation, so it is open
     * only between those calls.
     */
    SQLiteDatabase db;

    private static UserNameDbUtil _instance = null;

    /**
     * Lazy creation is synchronized so that only one instance is made; the methods on it are not.
     */
    public static synchronized UserNameDbUtil defaultDB() {
        if (_instance == null) {
            _instance = new UserNameDbUtil();
        }
        return _instance;

    }

    /**
     * 获取保存的账户名
     */
    public List<String> getSavedAccount(Activity activity) {
        openDb(activity);
        // queryAllAccount also closes the handle; with no ORDER BY, the names follow SQLite's scan
        // order.
        return queryAllAccount(db);
    }

    /**
     * 新用户登录时持久化账户名
     */
    public void newUserLogin(Activity activity, String accountName) {
        openDb(activity);
        // If the insert fails, the table is dropped and created again, which discards every saved
        // name, and the insert is tried once more. A second failure is ignored.
        try {
            insertData(db, accountName);
        } catch (Exception e) {
            // 插入失败时重建表后再插入
            openDb(activity);
            try {
                db.execSQL(dropDatabaseSql);
                db.execSQL(createDatabaseSql);
                insertData(db, accountName);
            } catch (Exception e1) {

            }
        }
        close();

    }

    /**
     * Example: if "alice" exists with warncount "3", its warntime and "3" are copied, her row is
     * deleted, and a new row with those values is inserted. A new name is inserted with "" and
     * "0".
     */
    private void insertData(SQLiteDatabase db, String accountName) {
        // 先删除之前存在的数据，再插入最新数据
        Cursor cursor = db.rawQuery(queryDatabaseSql, null);
        boolean isExist = false;
        String warntime = "";
        String warncount = "0";

        while (cursor.moveToNext()) {
            // The comparison is exact and case-sensitive, and the scan stops at the first match,
            // but the delete below removes every row with that name.
            if (cursor.getString(cursor.getColumnIndex("username")).equals(accountName)) {
                warntime = cursor.getString(cursor.getColumnIndex("warntime"));
                warncount = cursor.getString(cursor.getColumnIndex("warncount"));
                isExist = true;
                break;
            }
        }
        cursor.close();

        if (isExist) db.delete("pritatix_sdk_username", "username=?", new String[]{accountName});
        db.execSQL(insertDatabaseSql, new String[]{accountName, warntime, warncount});

        // Closes the shared handle, so the close in newUserLogin that follows finds it already
        // closed.
        close();

    }

    private boolean openDb(Activity activity) {
        try {
            // Reuses an open handle and otherwise opens or creates the database file in the files
            // directory.
            if (db == null || !db.isOpen()) {
                db = SQLiteDatabase.openOrCreateDatabase(activity.getFilesDir().toString() + "/leitingsdk.db3", null);
            }
            Cursor cursor = db.rawQuery(tableExistsSql, null);
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    cursor.close();
                    return true;
                }
            }
            cursor.close();
            // Reached only when the existence query returns no row or a count of 0.
            db.execSQL(createDatabaseSql);

            return true;
        } catch (Exception e) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "openDb  异常信息", e);
        }
        return false;
    }

    private List<String> queryAllAccount(SQLiteDatabase db) {
        List<String> list = new ArrayList<>();

        Cursor cursor = db.rawQuery(queryDatabaseSql, null);
        while (cursor.moveToNext()) {
            String username = cursor.getString(cursor.getColumnIndex("username"));
            list.add(username);
        }

        cursor.close();
        close();
        return list;
    }

    /**
     * 通过username删除
     */
    public void deleteByUsername(Activity activity, String userName) {
        openDb(activity);
        try {
            // The delete runs only if the scan finds the name; errors are printed, and the handle
            // is closed either way.
            Cursor cursor = db.rawQuery(queryDatabaseSql, null);
            while (cursor.moveToNext()) {
                if (cursor.getString(cursor.getColumnIndex("username")).equals(userName)) {
                    db.delete("pritatix_sdk_username", "username=?", new String[]{userName});
                    break;
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        close();
    }


    private void close() {
        // Checking isOpen makes repeated calls do nothing once the handle is closed.
        if (db != null && db.isOpen()) {
            db.close();
        }
    }


}
