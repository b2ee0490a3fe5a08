/*
 * Reads and writes the app's settings and counters through one shared instance. Each getter or
 * setter uses a single key of the "app_config" PrefsStore and falls back to a fixed default when
 * the key is absent. The class also looks up phone contacts by number through the contacts
 * provider's phone-lookup filter, and both lookups build their query uri with lookupUri.
 */
package com.vallalin.calculator.config;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.vallalin.calculator.app.AppApplication;
import com.vallalin.calculator.util.prefs.PrefsStore;

/**
 * The app's stored settings and state, kept in the "app_config" preferences file.
 */
public class AppConfig {

    /**
     * Created eagerly when the class loads; it holds no values itself, since every value lives in
     * the store.
     */
    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * Calls PrefsStore.get anew on each access instead of keeping a reference.
     */
    private PrefsStore store() {
        return PrefsStore.get("app_config");
    }

    public String getLanguage() {
        return store().getString("language", "default");
    }

    public boolean isShowSplash() {
        // An absent key reads as true, so the splash shows until setShowSplash(false) is stored.
        return store().getBoolean("show_splash", true);
    }

    public void setShowSplash(boolean show) {
        store().putBoolean("show_splash", show);
    }

    /**
     * Stays 0 until NewsLoader stores a reply that has status 1.
     */
    public long getNewsUpdateTime() {
        return store().getLong("news_update_time", 0L);
    }

    public void setNewsUpdateTime(long time) {
        store().putLong("news_update_time", time);
    }

    public String getNewsResult() {
        return store().getString("news_result", "");
    }

    public void setNewsResult(String result) {
        store().putString("news_result", result);
    }

    public boolean hasLocation() {
        // True only when a non-empty location has been stored; the default "" counts as no
        // location.
        return !getLocation().equals("");
    }

    public String getLocation() {
        return store().getString("location", "");
    }

    public void setLocation(String location) {
        store().putString("location", location);
    }

    public long getMainEnterTimes() {
        return store().getLong("main_enter_times", 0L);
    }

    public void setMainEnterTimes(long times) {
        store().putLong("main_enter_times", times);
    }

    public int getSplashAdShowCount() {
        return store().getInt("splash_ad_show_count", 0);
    }

    public void setSplashAdShowCount(int count) {
        store().putInt("splash_ad_show_count", count);
    }

    public void setSplashAdShowTime(long time) {
        store().putLong("splash_ad_show_time", time);
    }

    public boolean isPhoneCallEnabled() {
        return store().getBoolean("phone_call_enabled", false);
    }

    public void setPhoneCallEnabled(boolean enabled) {
        store().putBoolean("phone_call_enabled", enabled);
    }

    public void setWeatherPageClosed(boolean closed) {
        store().putBoolean("weather_page_closed", closed);
    }

    public boolean isFullyCharged() {
        return store().getBoolean("fully_charged", false);
    }

    public void setFullyCharged(boolean charged) {
        store().putBoolean("fully_charged", charged);
    }

    public long getLastCpuCoolTime() {
        return store().getLong("last_cpu_cool_time", 0L);
    }

    public void setLastCpuCoolTime(long time) {
        store().putLong("last_cpu_cool_time", time);
    }

    /** The display name of the contact with this number, or null when there is none. */
    public static String getContactName(Context context, String number) {
        // Asks only for the display name column.
        Cursor cursor = context.getContentResolver().query(lookupUri(number),
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        // A null cursor means the query got no result set, so the answer is no name.
        if (cursor == null) {
            return null;
        }
        // The finally block closes the cursor on both outcomes, also when reading the row throws.
        try {
            // Only the first row is read, so when several contacts share the number, the first
            // one's name is returned.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** The contact uri of the contact with this number, or null when there is none. */
    public static Uri getContactUri(String number) {
        // Uses the application's resolver, so callers need no Context.
        Cursor cursor = AppApplication.getInstance().getContentResolver().query(lookupUri(number),
                new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Appends the contact's _ID to Contacts.CONTENT_URI; for example, id 17 gives
            // CONTENT_URI followed by "/17".
            return cursor.moveToFirst() ? Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
                    String.valueOf(cursor.getLong(0))) : null;
        } finally {
            cursor.close();
        }
    }

    private static Uri lookupUri(String number) {
        // The number is encoded as one path segment, so "+" becomes "%2B" and a space becomes
        // "%20" instead of breaking the path.
        return Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
    }
}
