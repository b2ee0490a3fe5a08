package com.vallalin.calculator.upload;

import com.vallalin.calculator.util.prefs.PrefsStore;

/**
 * Stored upload state: whether the usage reports were uploaded, and whether the app logo is hidden.
 */
public class UploadConfig {

    private static final UploadConfig instance = new UploadConfig();

    public static UploadConfig getInstance() {
        return instance;
    }

    public boolean isUploaded() {
        return store().getBoolean("uploaded", false);
    }

    public void setUploaded(boolean uploaded) {
        store().putBoolean("uploaded", uploaded);
    }

    public boolean isLogoHidden() {
        return store().getBoolean("logo_hidden", false);
    }

    private static PrefsStore store() {
        return PrefsStore.get("upload_config");
    }
}
