package com.bellenor.callend.blocklist;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The blocked numbers, kept in the blocked_numbers table of the app database.
 */
public class BlockedNumberStore {

    private final SQLiteDatabase database;

    public BlockedNumberStore(SQLiteDatabase database) {
        this.database = database;
    }

    /** Stores the number once; true only when it was not stored before. */
    public boolean add(BlockedNumber blockedNumber) {
        ContentValues values = new ContentValues();
        values.put("number", blockedNumber.getNumber());
        values.put("display_name", blockedNumber.getDisplayName());
        return database.insertWithOnConflict("blocked_numbers", null, values,
                SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }

    /** The stored entry for this number, or null when it is not blocked. */
    public BlockedNumber find(String number) {
        if (number == null) {
            return null;
        }
        Cursor cursor = database.query("blocked_numbers", new String[]{"number", "display_name"},
                "number = ?", new String[]{number}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            BlockedNumber blockedNumber = new BlockedNumber();
            blockedNumber.setNumber(cursor.getString(0));
            blockedNumber.setDisplayName(cursor.getString(1));
            return blockedNumber;
        } finally {
            cursor.close();
        }
    }
}
