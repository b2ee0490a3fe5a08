package com.bellenor.action;

import com.vallalin.calculator.util.prefs.PrefsStore;

/**
 * Records app actions by name and code: how many times each happened and when it last did.
 */
public class ActionManage {

    public enum OperationCode {
        oncreate, setting_fb, ad_click
    }

    private static final ActionManage instance = new ActionManage();

    public static ActionManage getInstance() {
        return instance;
    }

    /**
     * Creates the record on first use; increment adds one to its count. The time is always renewed.
     */
    public void insertOrUpdate(String name, OperationCode code, boolean increment) {
        PrefsStore store = PrefsStore.get("action_records");
        String key = code + "_" + name;
        store.putInt(key + "_count", store.getInt(key + "_count", 0) + (increment ? 1 : 0));
        store.putLong(key + "_time", System.currentTimeMillis());
    }
}
