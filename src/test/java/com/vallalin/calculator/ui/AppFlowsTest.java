/*
 * Runs MainActivity through flows beyond the calculator itself: the order in which back presses
 * close screens before exiting, the rate dialog and its stored counters, the upgrade dialog
 * staying off, the splash and first-run guide across two launches, and a stored language choice.
 * Time moves with the main looper, and state such as PrefsStore values and AppConfig counters
 * carries between the steps of one test.
 */
package com.vallalin.calculator.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;

import com.vallalin.calculator.R;
import com.vallalin.calculator.config.AppConfig;
import com.vallalin.calculator.util.prefs.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppFlowsTest {

    /**
     * Moves main-looper time by whole seconds so delayed UI work comes due.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void backClosesOverlayMenuAndPromptThenToastsThenExits() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(4);
        View prompt = activity.findViewById(R.id.enable_lock_layout);
        // the tools page has an ad wrapper of the same id, ahead of the main screen's in the tree
        ViewGroup root = (ViewGroup) prompt.getParent();
        View overlay = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.power_saving_ad_wrapper) {
                overlay = root.getChildAt(i);
            }
        }
        DrawerLayout menu = (DrawerLayout) activity.getMainFragment().getView();
        overlay.setVisibility(View.VISIBLE);
        prompt.setVisibility(View.VISIBLE);
        // false opens the drawer without animation, so it is open at once.
        menu.openDrawer(GravityCompat.END, false);

        // Back closes the overlay first and leaves the drawer open.
        activity.onBackPressed();
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(menu.isDrawerOpen(GravityCompat.END));
        activity.onBackPressed();
        // 60 frames of 16 ms is about 0.96 s; computeScroll advances the drawer's slide on each
        // frame.
        for (int frame = 0; frame < 60; frame++) { // the frames of the menu's closing slide
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            menu.computeScroll();
        }
        assertFalse(menu.isDrawerOpen(GravityCompat.END));
        assertEquals(View.VISIBLE, prompt.getVisibility());
        // The third press hides the enable-lock prompt; the fourth only toasts and the fifth
        // finishes.
        activity.onBackPressed();
        assertEquals(View.GONE, prompt.getVisibility());

        activity.onBackPressed();
        assertEquals(activity.getString(R.string.double_click_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateDialogOnBusyDayCountedStampedAndEndedByRating() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Five extra resume cycles after setup give six resumes, enough for back to bring up the
        // rate dialog.
        for (int i = 0; i < 5; i++) {
            controller.pause().stop().restart().start().resume();
        }
        MainActivity activity = controller.get();
        PrefsStore prefs = PrefsStore.get("default_sharepreferences_file_name");
        // Whole days since the epoch: 1000*60*60*24 is 86,400,000 ms, so the stamp is compared by
        // day, not by instant.
        long today = System.currentTimeMillis() / (1000 * 60 * 60 * 24);

        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Negative dismisses the dialog: the count rises to 1 and today is stamped, with no store
        // page opened.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(1);
        assertFalse(dialog.isShowing());
        assertEquals(1, prefs.getInt("RATE_DIALOG_SHOWN_TIMES", 0));
        assertEquals(today, prefs.getLong("RATE_DIALOG_LAST_SHOWN_TIME", 0L));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Stamping yesterday lets the dialog show again today.
        prefs.putLong("RATE_DIALOG_LAST_SHOWN_TIME", today - 1);
        activity.onBackPressed();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Positive opens the store page and sets RATE_DIALOG_IS_GOTO_GP.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.vallalin.calculator", store.getDataString());
        assertTrue(prefs.getBoolean("RATE_DIALOG_IS_GOTO_GP", false));
        assertEquals(2, prefs.getInt("RATE_DIALOG_SHOWN_TIMES", 0));

        // After the store was opened, back shows no new dialog even with yesterday's stamp, only
        // the exit toast.
        prefs.putLong("RATE_DIALOG_LAST_SHOWN_TIME", today - 1);
        activity.onBackPressed();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals(activity.getString(R.string.double_click_exit_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upgradeDialogStaysOffByDefault() {
        // A pause and resume give the upgrade check its chance; no dialog shows and
        // upgrade_last_show_times stays unset at -1.
        Robolectric.buildActivity(MainActivity.class).setup().pause().resume();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(-1L, RuntimeEnvironment.getApplication().getSharedPreferences("profile_setting",
                Context.MODE_PRIVATE).getLong("upgrade_last_show_times", -1L));
    }

    @Test
    public void splashOncePerFlagGuideOnFirstEntryOnly() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // Five seconds takes the first launch past its splash to the science-switch guide.
        idle(5);
        assertTrue(first.get().findViewById(R.id.science_switch).isShown());
        first.pause().stop().destroy();

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The second launch skips the splash.
        assertFalse(second.findViewById(R.id.splash_layout).isShown());
        idle(5);
        // The enter count is 2 after two launches, and the guide does not come back.
        assertEquals(2, AppConfig.getInstance().getMainEnterTimes());
        assertFalse(second.findViewById(R.id.science_switch).isShown());
    }

    @Test
    public void storedLanguageSetsLocale() {
        // Written before setup so the activity reads it as it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_config", Context.MODE_PRIVATE)
                .edit().putString("language", "fr").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("fr", activity.getResources().getConfiguration().locale.getLanguage());
    }
}
