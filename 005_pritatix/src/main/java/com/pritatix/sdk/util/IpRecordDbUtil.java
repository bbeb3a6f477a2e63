/*
 * Stores one is_local text value for each ip string in an SQLite table and reads it back, through
 * a lazily created shared instance. Both public calls first go through openDb. openDb opens the
 * database file under the activity's files dir when the handle is null or closed. It then creates
 * the table if sqlite_master does not list it. After that, saveIp runs insertData, which replaces
 * any row for that ip, and queryIp runs queryByIp; both helpers close the handle themselves.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Keeps ip to is_local pairs in table pritatix_sdk_ip_record of files/leitingsdk.db3. Every public
 * call opens the shared handle and closes it again before returning.
 */
public class IpRecordDbUtil {
    /**
     * SQLite does not enforce the varchar lengths, so longer ip or is_local strings are stored as
     * given.
     */
    String createDatabaseSql = "create table pritatix_sdk_ip_record (_id Integer primary key autoincrement, ip varchar(50), is_local varchar(10))";
    String insertDatabaseSql = "insert into pritatix_sdk_ip_record (ip,is_local) values (?,?)";
    String queryDatabaseSql = "select * from pritatix_sdk_ip_record";
    String queryByIpSql = "select * from pritatix_sdk_ip_record where ip=?";
    /**
     * Returns one row holding 1 when the table exists and 0 when it does not; openDb reads that
     * count.
     */
    String tableExistsSql = "SELECT COUNT(*) FROM sqlite_master where type='table' and name='pritatix_sdk_ip_record'";
    String dropDatabaseSql = "DROP TABLE IF EXISTS pritatix_sdk_ip_record";
    /**
     * One handle is kept across calls, and openDb reopens it whenever it is null or has been
     * closed.
     */
    SQLiteDatabase db;

    private static IpRecordDbUtil _instance = null;

    /**
     * Synchronized so that two threads asking for the first time get the same instance.
     */
    public static synchronized IpRecordDbUtil defaultDB() {
        if (_instance == null) {
            _instance = new IpRecordDbUtil();
        }

        return _instance;
    }

    /**
     * 保存ip
     * @param activity
     * @param ip
     * @param isLocal
     */
    public void saveIp(Activity activity, String ip, String isLocal) {
        openDb(activity);
        try {
            insertData(db, ip, isLocal);
        } catch (Exception e) {
            // Any insert failure drops and recreates the table, which erases every stored ip, and
            // then tries the insert once more. A second failure is swallowed and the pair is not
            // saved.
            openDb(activity);
            try {
                db.execSQL(dropDatabaseSql);
                db.execSQL(createDatabaseSql);
                insertData(db, ip, isLocal);
            } catch (Exception e2) {
            }
        }

        close();

    }

    /**
     * 根据ip查询db中对应的is_local
     *
     * @param ip
     */
    public String queryIp(Activity activity, String ip) {
        openDb(activity);
        return queryByIp(db, ip);
    }


    /**
     * Returns true once the table exists or has just been created. Returns false, after logging,
     * if opening or creating throws.
     */
    private boolean openDb(Activity activity) {
        try {
            if (null == db || !db.isOpen()) {
                db = SQLiteDatabase.openOrCreateDatabase(activity.getFilesDir().toString() + "/leitingsdk" + ".db3", null);
            }
            //这里应该检查一下该表是否存在.
            Cursor cursor = db.rawQuery(tableExistsSql, null);
            int count = 0;
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
                // A count of 0 means the table is missing, so control falls through to the create
                // statement.
                if (count > 0) {
                    cursor.close();
                    return true;
                }
            }
            cursor.close();
            db.execSQL(createDatabaseSql);
            return true;
        } catch (Exception e) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "openDb  异常信息", e);
            return false;
        }
    }

    /**
     * Keeps at most one row per ip. The whole table is scanned for an equal ip string, any match
     * is deleted, and then the new pair is inserted with a new _id. Example: saving (x, "1") over
     * an existing (x, "0") leaves only the "1" row.
     */
    private void insertData(SQLiteDatabase db, String ip, String isLocal) {
        Cursor cursor = db.rawQuery(queryDatabaseSql, null);
        boolean isExist = false;
        while (cursor.moveToNext()) {
            if (cursor.getString(cursor.getColumnIndex("ip")).equals(ip)) {
                isExist = true;
                break;
            }
        }
        cursor.close();
        /**
         * 已存在相同ip的记录时先删除
         */
        if (isExist) {
            db.delete("pritatix_sdk_ip_record", "ip=?", new String[]{ip});
        }

        db.execSQL(insertDatabaseSql, new Object[]{ip, isLocal});
        // Closes the shared handle, so the close in saveIp after a successful insert does nothing.
        close();
    }

    /**
     * Returns null when no row matches; if several rows match, the last one read wins.
     */
    private String queryByIp(SQLiteDatabase db, String ip) {
        String isLocal = null;
        Cursor cursor = db.rawQuery(queryByIpSql, new String[]{ip});
        while (cursor.moveToNext()) {
            isLocal = cursor.getString(cursor.getColumnIndex("is_local"));
        }
        cursor.close();
        close();
        return isLocal;
    }

    private void close(){
        if (null != db && db.isOpen()){
            db.close();
        }
    }
}
