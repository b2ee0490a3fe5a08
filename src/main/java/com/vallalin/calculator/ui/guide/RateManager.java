package com.vallalin.calculator.ui.guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.vallalin.calculator.R;
import com.vallalin.calculator.util.prefs.PrefsStore;

/**
 * Asks the user to rate the app on its store page.
 */
public class RateManager {

    /** Where the request comes from. */
    public enum TYPE {
        ACTIVITY_EDIT
    }

    public static void show(final Activity activity, TYPE type) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_action, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Once the user went to the store the dialog is not offered again.
                        PrefsStore.get("default_sharepreferences_file_name")
                                .putBoolean("RATE_DIALOG_IS_GOTO_GP", true);
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton(R.string.rate_later, null)
                .show();
    }
}
