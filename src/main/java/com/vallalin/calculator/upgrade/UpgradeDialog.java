/*
 * Shows a dialog saying a newer version is out; the constructor sets its title, layout and texts,
 * and the action button dismisses the dialog and opens the app's store page through a market link
 * built from the package name.
 */
package com.vallalin.calculator.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vallalin.calculator.R;

/**
 * Tells the user a newer version is out; its button opens the app's store page.
 */
public class UpgradeDialog extends Dialog {

    public UpgradeDialog(final Context context, int themeResId) {
        super(context, themeResId);
        setTitle(R.string.upgrade_title);
        // The layout must be set before the findViewById calls below, which look up views inside
        // this layout.
        setContentView(R.layout.dialog_upgrade);
        ((TextView) findViewById(R.id.upgrade_message)).setText(R.string.upgrade_message);
        Button action = (Button) findViewById(R.id.upgrade_action);
        action.setText(R.string.upgrade_action);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + context.getPackageName())));
            }
        });
    }
}
