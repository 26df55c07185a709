/*
 * Opens the local function-menu database through SQLiteOpenHelper, which calls onCreate on the
 * first open and onUpgrade when DB_VERSION rises.
 */
package io.cordova.hellocordova.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地功能菜单库，表 user_types 的列顺序与 DataHelper 按下标读取的顺序一致
 */
public class SqliteHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "wsl_func.db";
    /**
     * Raising this number makes the next open run onUpgrade, which drops user_types and every
     * stored row with it.
     */
    private static final int DB_VERSION = 1;
    private final Context context;

    public SqliteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS user_types ("
                + "FUNC_CODE TEXT, "
                + "FUNC_NAME TEXT, "
                + "FUNC_TYPE TEXT, "
                + "FUNC_URL TEXT, "
                + "FUNC_ICON INTEGER, "
                + "FUNC_DEFAULT TEXT, "
                + "USER_ID TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No data is migrated: the table is dropped and then rebuilt empty by onCreate.
        db.execSQL("DROP TABLE IF EXISTS user_types");
        onCreate(db);
    }
}
