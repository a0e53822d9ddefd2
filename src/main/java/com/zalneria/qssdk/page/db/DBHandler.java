/*
 * Keeps each account that logged in on this device in a SQLite table keyed by username, with its
 * password and last login time. init must run before any other method, since helper stays null
 * until then. The first-row and has-data checks are built on queryDatas, so each of them reads the
 * whole table.
 */
package com.zalneria.qssdk.page.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalneria.android.framework.QS;
import com.zalneria.qssdk.http.response.bean.RespLoginBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved accounts: one row per username, newest login first.
 */
public class DBHandler {
    private static final DBHandler INSTANCE = new DBHandler();
    private static final String TABLE = "qs_user";
    /**
     * Null until init; any query or write before that throws NullPointerException.
     */
    private SQLiteOpenHelper helper;

    public static DBHandler getInstance() {
        return INSTANCE;
    }

    public void init() {
        helper = new UserDBHelper(QS.app());
    }

    public List<QsUserInfoBean> queryDatas() {
        List<QsUserInfoBean> list = new ArrayList<>();
        // try-with-resources closes the cursor even if a read throws; the columns are read by
        // position in the order of this array.
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"username", "password", "login_time"},
                null, null, null, null, "login_time DESC")) {
            while (cursor.moveToNext()) {
                list.add(new QsUserInfoBean(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
            }
        }
        return list;
    }

    /**
     * The newest account, or null.
     */
    public QsUserInfoBean queryDataFirst() {
        List<QsUserInfoBean> list = queryDatas();
        // An empty table gives null, never an exception.
        return list.isEmpty() ? null : list.get(0);
    }

    public boolean hasDatas() {
        // Reads every row to test for one.
        return queryDataFirst() != null;
    }

    /**
     * Saves the account as just logged in; a saved one of the same username is replaced.
     */
    public void saveUser(RespLoginBean user) {
        ContentValues values = new ContentValues();
        values.put("username", user.getUsername());
        values.put("password", user.getPassword());
        // The current wall-clock time, so saving an account again moves it to the top of
        // queryDatas.
        values.put("login_time", System.currentTimeMillis());
        // CONFLICT_REPLACE on the username key drops the old row and inserts this one, so saving
        // the same name twice leaves one row.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateUser(QsUserInfoBean user) {
        ContentValues values = new ContentValues();
        values.put("password", user.getPassword());
        values.put("login_time", user.getLoginTime());
        // Matches by username and changes nothing when no row has that name; the username itself
        // is never updated.
        helper.getWritableDatabase().update(TABLE, values, "username = ?", new String[]{user.getUsername()});
    }

    public void deleteUser(QsUserInfoBean user) {
        helper.getWritableDatabase().delete(TABLE, "username = ?", new String[]{user.getUsername()});
    }

    private static class UserDBHelper extends SQLiteOpenHelper {
        UserDBHelper(Context context) {
            // Version 1; onUpgrade has no body, so raising this number leaves the existing table
            // as it is.
            super(context, "qs_sdk.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // login_time is NOT NULL; saveUser and updateUser both always write a long into it.
            db.execSQL("CREATE TABLE " + TABLE + " (username TEXT PRIMARY KEY, password TEXT, login_time INTEGER NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
