/*
 * Keeps the SDK's saved login accounts in one SQLite table in the app's files directory, reached
 * through a single shared instance. Each public method first calls openDb, which opens or creates
 * the database file and creates the table when sqlite_master reports it missing. It then reads or
 * writes rows and closes the shared connection before returning. Usernames are kept unique by code
 * rather than by a constraint: writers delete any row with the same username and insert a fresh
 * one, so the newest write is always the last row, which logout and login checks treat as the
 * current account.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pritatix.sdk.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

public class DbUtil {
	/**
	 * warntime and warncount are text columns; insertData writes "" and "0" for an account seen
	 * for the first time.
	 */
	String createDatabaseSql = "create table pritatix_sdk_user (id integer primary key autoincrement, username varchar(50),userpwd varchar(50),sid varchar(50),bind varchar(50), userkey varchar(255), warntime varchar(20), warncount varchar(10))";
	String insertDatabaseSql = "insert into pritatix_sdk_user (username,userpwd,sid,bind,userkey,warntime,warncount) values (?,?,?,?,?,?,?)";
	String queryDatabaseSql = "select * from pritatix_sdk_user";
	String queryBySidDatabaseSql = "select * from pritatix_sdk_user";
	String dropDatabaseSql = "DROP TABLE IF EXISTS pritatix_sdk_user";
	String tableExistsSql = "SELECT COUNT(*) FROM sqlite_master where type='table' and name='pritatix_sdk_user'";
	private static DbUtil _instance = null;
	SQLiteDatabase db;

	/**
	 * Lazily creates the one instance; synchronized so two first callers cannot each build their
	 * own.
	 */
	public static synchronized DbUtil defaultDB() {
		if (_instance == null)
			_instance = new DbUtil();
		return _instance;
	}

	/**
	 * Returns true when the table already exists or was just created, and false when opening or
	 * creating throws; callers ignore the result.
	 */
	private boolean openDb(Activity activity) {
		try {
			// The connection is reused only while still open, and since most methods close it,
			// each call usually reopens the file.
			if (db == null || !db.isOpen())
				db = SQLiteDatabase.openOrCreateDatabase(activity.getFilesDir().toString() + "/leitingsdk.db3", null);
			Cursor cursor = db.rawQuery(tableExistsSql, null);
			// COUNT(*) yields exactly one row, so a count of 0 falls through to creating the
			// table.
			while (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					cursor.close();
					return true;
				}
			}
			cursor.close();
			db.execSQL(createDatabaseSql);
		} catch (Exception e) {
			BaseUtil.logErrorMsg(ConstantUtil.TAG, "openDb  异常信息", e);
			return false;
		}
		return true;
	}

	public List<UserBean> getSavedAccount(Activity activity) {
		openDb(activity);
		// queryAllAccount closes the connection itself before returning the list.
		return queryAllAccount(db);
	}

	/**
	 * 删除所有账号
	 *
	 * @param activity
	 */
	public void deleteAll(Activity activity) {
		openDb(activity);
		db.delete("pritatix_sdk_user", null, null);
		close();
	}

	public String getPwdByUsername(Activity activity, String username) {
		openDb(activity);
		List<UserBean> list = queryAllAccount(db);
		for (UserBean bean : list) {
			if (bean.getUsername().equals(username)) {
				return bean.getUserpwd();
			}
		}
		// An empty string, not null, signals that no saved account has this username.
		return "";
	}

	public void newUserLogin(Activity activity, UserBean bean) {
		openDb(activity);
		try {
			insertData(db, bean);
		} catch (Exception e) {
			// Retries after a failed insert by dropping and recreating the table, so every saved
			// account is lost and only this bean remains; a second failure is swallowed.
			openDb(activity);
			try {
				db.execSQL(dropDatabaseSql);
				db.execSQL(createDatabaseSql);
				insertData(db, bean);
			} catch (Exception e1) {
			}
		}
		close();
	}

	public boolean isUserLogin(Activity activity, UserBean bean) {
		openDb(activity);
		try {
			// Besides answering yes or no, this fills the passed bean from the last row.
			return queryIsExistData(db, bean);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close();
		}
	}

	public void userLogout(Activity activity) {
		openDb(activity);
		try {
			Cursor cursor = db.rawQuery(queryDatabaseSql, null);
			// moveToLast with the break touches only the last row; an empty table skips the loop,
			// and only that row's sid is cleared.
			while (cursor.moveToLast()) {
				String username = cursor.getString(cursor.getColumnIndex("username"));
				ContentValues values = new ContentValues();
				values.put("username", username);
				values.put("sid", "");
				db.update("pritatix_sdk_user", values, "username=?", new String[] { username });
				break;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		close();
	}

	/**
	 * Example: stored row "a" with warncount "3", and a new bean "a" with an empty password. The
	 * stored password is copied into the bean, "3" is carried over, the old row is deleted, and a
	 * new row is appended last.
	 */
	private void insertData(SQLiteDatabase db, UserBean bean) {
		boolean isExist = false;
		Cursor cursor = db.rawQuery(queryDatabaseSql, null);
		String warntime = "";
		String warncount = "0";
		while (cursor.moveToNext()) {
			if (cursor.getString(cursor.getColumnIndex("username")).equals(bean.getUsername())) {
				isExist = true;
				warntime = cursor.getString(cursor.getColumnIndex("warntime"));
				warncount = cursor.getString(cursor.getColumnIndex("warncount"));
				break;
			}
		}
		if (isExist) {
			// The cursor still points at the matched row because the loop broke there.
			String userpwd = cursor.getString(cursor.getColumnIndex("userpwd"));
			if (!TextUtils.isEmpty(userpwd) && TextUtils.isEmpty(bean.getUserpwd())) {
				bean.setUserpwd(userpwd);
			}
			db.delete("pritatix_sdk_user", "username=?", new String[] { bean.getUsername() });
		}
		db.execSQL(insertDatabaseSql,
				new String[] { bean.getUsername(), bean.getUserpwd(), bean.getSid(), bean.getBind(), bean.getKey(), warntime, warncount });
		cursor.close();
		// Closes the shared connection, so any caller that continues must reopen it.
		close();
	}

	private List<UserBean> queryAllAccount(SQLiteDatabase db) {
		List<UserBean> list = new ArrayList<UserBean>();
		Cursor cursor = db.rawQuery(queryDatabaseSql, null);
		while (cursor.moveToNext()) {
			UserBean bean = new UserBean();
			bean.setUsername(cursor.getString(cursor.getColumnIndex("username")));
			bean.setUserpwd(cursor.getString(cursor.getColumnIndex("userpwd")));
			bean.setSid(cursor.getString(cursor.getColumnIndex("sid")));
			bean.setBind(cursor.getString(cursor.getColumnIndex("bind")));
			bean.setKey(cursor.getString(cursor.getColumnIndex("userkey")));
			list.add(bean);
		}
		cursor.close();
		close();
		return list;
	}

	/**
	 * True only when the last row has both a non-empty username and sid; try-with-resources closes
	 * the cursor on every return.
	 */
	private boolean queryIsExistData(SQLiteDatabase db, UserBean bean) {
		try (Cursor cursor = db.rawQuery(queryDatabaseSql, null)) {
			while (cursor.moveToLast()) {
				if (TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("username"))))
					return false;
				if (TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("sid"))))
					return false;
				bean.setUsername(cursor.getString(cursor.getColumnIndex("username")));
				bean.setUserpwd(cursor.getString(cursor.getColumnIndex("userpwd")));
				bean.setSid(cursor.getString(cursor.getColumnIndex("sid")));
				bean.setBind(cursor.getString(cursor.getColumnIndex("bind")));
				bean.setKey(cursor.getString(cursor.getColumnIndex("userkey")));
				return true;
			}
			return false;
		}
	}

	public void updateUserLogin(Activity activity, UserBean bean) {
		openDb(activity);
		try {
			boolean isExist = false;
			Cursor cursor = db.rawQuery(queryDatabaseSql, null);
			while (cursor.moveToNext()) {
				if (cursor.getString(cursor.getColumnIndex("username")).equals(bean.getUsername())) {
					isExist = true;
					break;
				}
			}
			if (isExist) {
				db.delete("pritatix_sdk_user", "username=?", new String[] { bean.getUsername() });
			}
			// Unlike insertData, warn fields come from the bean and a stored password is not
			// carried over.
			db.execSQL(insertDatabaseSql, new String[] { bean.getUsername(), bean.getUserpwd(), bean.getSid(),
					bean.getBind(), bean.getKey(), bean.getWarnEndDate(), bean.getWarnCount() });
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		close();
	}

	/**
	 * Returns a fully filled bean, including warn fields, or null when no row matches or the query
	 * throws.
	 */
	public UserBean queryByUsername(Activity activity, String userName) {
		openDb(activity);
		UserBean bean = new UserBean();
		bean.setUsername(userName);
		try {
			Cursor cursor = db.rawQuery(queryDatabaseSql, null);
			while (cursor.moveToNext()) {
				if (cursor.getString(cursor.getColumnIndex("username")).equals(userName)) {
					bean.setUserpwd(cursor.getString(cursor.getColumnIndex("userpwd")));
					bean.setSid(cursor.getString(cursor.getColumnIndex("sid")));
					bean.setBind(cursor.getString(cursor.getColumnIndex("bind")));
					bean.setKey(cursor.getString(cursor.getColumnIndex("userkey")));
					bean.setWarnEndDate(cursor.getString(cursor.getColumnIndex("warntime")));
					bean.setWarnCount(cursor.getString(cursor.getColumnIndex("warncount")));
					cursor.close();
					close();
					return bean;
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		close();
		return null;
	}

	public void deleteByUsername(Activity activity, String userName) {
		openDb(activity);

		try {
			Cursor cursor = db.rawQuery(queryDatabaseSql, null);
			while (cursor.moveToNext()) {
				if (cursor.getString(cursor.getColumnIndex("username")).equals(userName)) {
					// Deletes every row with this username, not just the one the scan found.
					db.delete("pritatix_sdk_user", "username=?", new String[] { userName });
					break;
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		close();
	}

	/**
	 * Does nothing when the connection is already closed or was never opened, so repeated calls
	 * are harmless.
	 */
	private void close() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}
}
