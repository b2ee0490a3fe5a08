package com.vallalin.calculator.app;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps the calculator's history, mode and state (the expression on the display) in a
 * SharedPreferences file shared by the calculator screen and the widget.
 */
public class HistoryStore {

    private static final String KEY_HISTORY = "history";
    private static final String KEY_MODE = "mode";
    private static final String KEY_STATE = "state";

    public final HistoryList history = new HistoryList();
    private final SharedPreferences preferences;
    private BaseModule.Mode mode;
    private String state;

    public HistoryStore(Context context) {
        preferences = context.getSharedPreferences("calculator_history", Context.MODE_PRIVATE);
    }

    public void load() {
        try {
            // Each entry is stored as [formula, result].
            JSONArray entries = new JSONArray(preferences.getString(KEY_HISTORY, "[]"));
            for (int i = 0; i < entries.length(); i++) {
                JSONArray entry = entries.getJSONArray(i);
                history.entries.add(new HistoryItem(entry.getString(0), entry.getString(1)));
            }
        } catch (JSONException e) {
            // A damaged record loads as an empty history.
            history.entries.clear();
        }
        String modeName = preferences.getString(KEY_MODE, null);
        mode = modeName == null ? null : BaseModule.Mode.valueOf(modeName);
        state = preferences.getString(KEY_STATE, "");
    }

    public BaseModule.Mode getMode() {
        return mode;
    }

    public void setMode(BaseModule.Mode mode) {
        this.mode = mode;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void save() {
        JSONArray entries = new JSONArray();
        for (HistoryItem item : history.entries) {
            entries.put(new JSONArray().put(item.getFormula()).put(item.getResult()));
        }
        // A null mode or state removes its key.
        preferences.edit()
                .putString(KEY_HISTORY, entries.toString())
                .putString(KEY_MODE, mode == null ? null : mode.name())
                .putString(KEY_STATE, state)
                .commit();
    }
}
