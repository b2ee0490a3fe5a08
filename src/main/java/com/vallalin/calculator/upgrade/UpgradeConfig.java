/*
 * Reads the upgrade settings from the bundled remote-config defaults XML. Each getter calls get,
 * which scans the resource from the start for the value tag that follows a matching key tag, and
 * then parses that text as a boolean or a long.
 */
package com.vallalin.calculator.upgrade;

import android.content.res.XmlResourceParser;

import com.vallalin.calculator.R;
import com.vallalin.calculator.app.AppApplication;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * The upgrade prompt's settings, read from the remote-config defaults in
 * res/xml/remote_config_defaults.xml.
 */
public class UpgradeConfig {

    public static boolean isEnabled() {
        // parseBoolean gives false for null or for any text other than "true" in any case, so a
        // missing entry disables the prompt.
        return Boolean.parseBoolean(get("upgrade_enabled"));
    }

    public static long getLatestVersionCode() {
        // parseLong throws NumberFormatException when the entry is missing or is not a whole
        // number.
        return Long.parseLong(get("upgrade_latest_version_code"));
    }

    public static long getMaxShowCount() {
        return Long.parseLong(get("upgrade_max_show_count"));
    }

    /** The value of the entry with this key, or null when there is none. */
    private static String get(String key) {
        XmlResourceParser parser = AppApplication.getInstance().getResources()
                .getXml(R.xml.remote_config_defaults);
        try {
            // Holds the text of the last key tag read, so a value tag matches only after its own
            // key.
            String entryKey = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                    event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("key".equals(parser.getName())) {
                    entryKey = parser.nextText();
                } else if ("value".equals(parser.getName()) && key.equals(entryKey)) {
                    return parser.nextText();
                }
            }
            return null;
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException(e);
        } finally {
            // Runs on every path, including the early return and the wrapped exception.
            parser.close();
        }
    }
}
