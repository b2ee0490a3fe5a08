package com.vallalin.calculator.firebase.util;

import android.content.Context;

import com.vallalin.calculator.util.prefs.PrefsStore;

import java.util.UUID;

/**
 * A random id made on first use and stored, so it stays the same for the whole install.
 */
public class IdentifierUtils {

    public static synchronized String getIdentifier(Context context) {
        PrefsStore store = PrefsStore.get("default_sharepreferences_file_name");
        String id = store.getString("install_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            store.putString("install_id", id);
        }
        return id;
    }
}
