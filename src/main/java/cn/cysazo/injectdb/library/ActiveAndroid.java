/*
 * Keeps one SQLiteOpenHelper for the whole process. initialize must run before getDatabase or any
 * transaction call, since they all go through the helper it sets.
 */
package cn.cysazo.injectdb.library;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the app's database. The application opens it once at start; each model's table is made
 * from its annotations when the model is first used.
 */
public final class ActiveAndroid {
    private static final String DATABASE_NAME = "injectdb.db";
    private static final int DATABASE_VERSION = 1;

    private static SQLiteOpenHelper sHelper;

    private ActiveAndroid() {
    }

    /**
     * Calling it again closes the old helper and clears TableInfo's record of made tables, so each
     * table is checked again on the new database.
     */
    public static synchronized void initialize(Context context) {
        if (sHelper != null) {
            sHelper.close();
        }
        TableInfo.reset();
        sHelper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION) {
            // Left empty because TableInfo makes each table on first use instead of all at
            // creation.
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Synchronized with initialize so a caller never reads the helper while it is being replaced.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        return sHelper.getWritableDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }
}
