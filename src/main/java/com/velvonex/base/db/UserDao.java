/*
 * Keeps signed-in users in one SQLite table behind a lazily opened helper, reached through a
 * single shared instance. saveUser stamps each save with a strictly increasing login_time, and
 * getLatestLoginUser sorts by it to return the newest user, optionally of one type. Rows are
 * matched by user_name both when saving and in updateUser. All public methods are synchronized on
 * the instance, so their database work never overlaps.
 */
package com.velvonex.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvonex.base.bean.User;
import com.velvonex.base.utils.AppManager;
import com.velvonex.base.utils.Log;

/**
 * Signed-in users kept in SQLite ("velvonex.db", table user), newest login first.
 */
public class UserDao {

    private static final String DB_NAME = "velvonex.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "user";
    /**
     * This order fixes the cursor indexes 0 to 7 read in getLatestLoginUser; both must change
     * together.
     */
    private static final String COLUMNS = "user_id, access_token, authorize_code, user_name, password, "
            + "phone_number, user_type, register";

    private static final UserDao mInstance = new UserDao();
    /**
     * Created on first use by db(), so AppManager must hold a context before the first call.
     */
    private SQLiteOpenHelper mHelper;

    private UserDao() {
    }

    public static UserDao getInstance() {
        return mInstance;
    }

    private SQLiteDatabase db() {
        if (mHelper == null) {
            mHelper = new SQLiteOpenHelper(AppManager.getInstance().getContext(), DB_NAME, null, DB_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + "user_id TEXT, access_token TEXT, authorize_code TEXT, user_name TEXT, "
                            + "password TEXT, phone_number TEXT, user_type INTEGER, register INTEGER, "
                            + "login_time INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // Any version change drops the table and every saved user with it.
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE);
                    onCreate(db);
                }
            };
        }
        return mHelper.getWritableDatabase();
    }

    private static ContentValues toValues(User user) {
        ContentValues values = new ContentValues();
        values.put("user_id", user.getUserId());
        values.put("access_token", user.getAccessToken());
        values.put("authorize_code", user.getAuthorizeCode());
        values.put("user_name", user.getUserName());
        values.put("password", user.getPassword());
        values.put("phone_number", user.getPhoneNumber());
        values.put("user_type", user.getUserType());
        values.put("register", user.isRegister() ? 1 : 0);
        return values;
    }

    /**
     * Inserts the user, or updates the row with the same user name, and stamps it as the newest login.
     */
    public synchronized void saveUser(User user) {
        if (user == null) {
            return;
        }
        SQLiteDatabase db = db();
        ContentValues values = toValues(user);
        // An empty table gives a NULL maximum, which getLong reads as 0, so the first save uses
        // the clock. If the newest stamp is 1000 and the clock also reads 1000, this save gets
        // 1001.
        long latest = 0;
        Cursor cursor = db.rawQuery("SELECT MAX(login_time) FROM " + TABLE, null);
        try {
            if (cursor.moveToFirst()) {
                latest = cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }
        // Strictly increasing, so two saves in the same millisecond still keep their order.
        values.put("login_time", Math.max(System.currentTimeMillis(), latest + 1));
        int rows = 0;
        // A user with no name is never matched and always gets a new row.
        if (user.getUserName() != null) {
            rows = db.update(TABLE, values, "user_name = ?", new String[]{user.getUserName()});
        }
        // update returns 0 when no row has this name, and only then is a row inserted; if several
        // rows share the name, all of them are updated.
        if (rows == 0) {
            db.insert(TABLE, null, values);
        }
        Log.d("UserDao saveUser, updated rows: " + rows);
    }

    /**
     * @param userType 0 for any type
     * @return the user who logged in last, null if none
     */
    public synchronized User getLatestLoginUser(int userType) {
        // 0 means no filter; any other value limits rows to that user_type, bound as text.
        String where = userType == 0 ? "" : " WHERE user_type = ?";
        String[] args = userType == 0 ? null : new String[]{String.valueOf(userType)};
        // id DESC breaks ties between equal login times in favour of the row inserted last.
        Cursor cursor = db().rawQuery("SELECT " + COLUMNS + " FROM " + TABLE + where
                + " ORDER BY login_time DESC, id DESC LIMIT 1", args);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            User user = new User();
            user.setUserId(cursor.getString(0));
            user.setAccessToken(cursor.getString(1));
            user.setAuthorizeCode(cursor.getString(2));
            user.setUserName(cursor.getString(3));
            user.setPassword(cursor.getString(4));
            user.setPhoneNumber(cursor.getString(5));
            user.setUserType(cursor.getInt(6));
            user.setRegister(cursor.getInt(7) == 1);
            return user;
        } finally {
            cursor.close();
        }
    }

    /**
     * Updates the row of the user's name, keeping its login time.
     */
    public synchronized void updateUser(User user) {
        if (user == null) {
            return;
        }
        // login_time is not in toValues, so it stays unchanged and the user keeps its place in the
        // latest-login order; nothing is inserted when no row has the name.
        int rows = db().update(TABLE, toValues(user), "user_name = ?", new String[]{user.getUserName()});
        Log.d("UserDao updateUser, rows: " + rows);
    }

    /**
     * Deletes the rows without a user id, except the one named userName.
     */
    public synchronized void deleteUserWithoutId(String userName) {
        // Empty strings count as missing ids, as well as NULL.
        String where = "(user_id IS NULL OR user_id = '')";
        String[] args = null;
        // user_name != ? alone is NULL for rows without a name and would skip them, so those rows
        // are included; a null userName deletes every row without an id.
        if (userName != null) {
            where += " AND (user_name IS NULL OR user_name != ?)";
            args = new String[]{userName};
        }
        int rows = db().delete(TABLE, where, args);
        Log.d("UserDao deleteUserWithoutId, rows: " + rows);
    }
}
