/*
 * Checks under Robolectric that clicking the upgrade action dismisses the UpgradeDialog and starts
 * a view intent for the calculator's store page.
 */
package com.vallalin.calculator.upgrade;

import android.app.Activity;
import android.content.Intent;

import com.vallalin.calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogTest {

    @Test
    public void actionClosesAndOpensStorePage() {
        // setup() drives the Activity through create, start and resume so it can host the dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpgradeDialog dialog = new UpgradeDialog(activity, R.style.dialog4);
        dialog.show();
        dialog.findViewById(R.id.upgrade_action).performClick();
        assertFalse(dialog.isShowing());
        // Robolectric records started activities rather than launching them; this takes the next
        // one, or null if none was started.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.vallalin.calculator", store.getDataString());
    }
}
