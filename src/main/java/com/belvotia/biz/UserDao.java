/*
 * Keeps accounts on the device in the SQLite table user, with one row per name because name is the
 * primary key. find reads a row back into a User and insert adds one. The update methods change
 * only the row whose name matches and do nothing when there is none. Util.saveUserInfor calls find
 * before choosing insert or update.
 */
package com.belvotia.biz;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvotia.bean.User;

/**
 * 保存在设备上的账号
 */
public class UserDao extends SQLiteOpenHelper {

	public UserDao(Context context) {
		// Database ledi_user.db at version 1; SQLiteOpenHelper calls onCreate only when the file
		// is first created.
		super(context, "ledi_user.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// last_time is set only by updateLastTime, and find does not read it back.
		db.execSQL("CREATE TABLE user (name TEXT PRIMARY KEY, uid TEXT, password TEXT, phone TEXT,"
				+ " state INTEGER, last_time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 按名字查账号，没有时返回 null */
	public User find(String name) {
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT uid, name, password, phone, state FROM user WHERE name = ?", new String[] { name });
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			// Columns are read by SELECT position: 0 uid, 1 name, 2 password, 3 phone, 4 state.
			// The User fields the table lacks get blanks and zeros.
			return new User(c.getString(0), c.getString(1), c.getString(2), "", 0, 0, c.getInt(4), "", 0,
					c.getString(3));
		} finally {
			// Also runs on the early null return, so the cursor is closed either way.
			c.close();
		}
	}

	public void insert(User user) {
		ContentValues values = new ContentValues();
		values.put("name", user.getName());
		values.put("uid", user.getUid());
		values.put("phone", user.getPhone());
		values.put("password", user.getPassword());
		values.put("state", user.getState());
		getWritableDatabase().insert("user", null, values);
	}

	/** 更新密码和状态 */
	public void update(User user) {
		ContentValues values = new ContentValues();
		values.put("password", user.getPassword());
		values.put("state", user.getState());
		// Rows are matched by name, so a User whose name has no row updates nothing.
		getWritableDatabase().update("user", values, "name = ?", new String[] { user.getName() });
	}

	public void updateLastTime(String name, long time, int state) {
		ContentValues values = new ContentValues();
		values.put("last_time", time);
		values.put("state", state);
		getWritableDatabase().update("user", values, "name = ?", new String[] { name });
	}

	public void updateState(String name, int state) {
		ContentValues values = new ContentValues();
		values.put("state", state);
		getWritableDatabase().update("user", values, "name = ?", new String[] { name });
	}
}
