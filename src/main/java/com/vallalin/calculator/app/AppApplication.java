/*
 * On creation, stores a static reference to itself so other code can reach an app Context, and
 * initializes the charge-locker config; it also posts work to the main thread and opens the app
 * database on first request.
 */
package com.vallalin.calculator.app;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.tfzt.chargelockerlibrary.config.ChargeLockerConfig;

/**
 * The application: a static handle used as the app-wide Context, a main-thread scheduler and the
 * app's SQLite database.
 */
public class AppApplication extends Application {

    private static AppApplication instance;
    /**
     * Built on the main looper, so posted runnables run on the main thread whatever thread posts
     * them.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private SQLiteDatabase database;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ChargeLockerConfig.init(this);
    }

    /**
     * Null until onCreate has run.
     */
    public static AppApplication getInstance() {
        return instance;
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Synchronized so concurrent first calls open one database; onCreate makes the blocked_numbers
     * table with number as primary key, which lets BlockedNumberStore.add ignore duplicates.
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            database = new SQLiteOpenHelper(this, "calculator.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE blocked_numbers (number TEXT PRIMARY KEY, display_name TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
        }
        return database;
    }
}
