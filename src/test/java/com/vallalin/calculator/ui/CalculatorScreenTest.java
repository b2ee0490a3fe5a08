/*
 * Drives the calculator screen inside MainActivity's main fragment by tapping on-screen keys and
 * reading the display, covering evaluation rules, the simple and science pads, history with its
 * item menu, the overflow menu, and the Preferences screen with its theme result and ad counter.
 * start builds the activity, waits out the splash and returns the calculator panel; press, find,
 * tapByDescription and pick act on that view tree and idle the main looper so posted work finishes
 * before each assert. The controller field keeps the current activity so a test can stop it and
 * start again.
 */
package com.vallalin.calculator.ui;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.vallalin.calculator.R;
import com.vallalin.calculator.app.Preferences;
import com.vallalin.calculator.config.AppConfig;
import com.vallalin.calculator.util.prefs.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalculatorScreenTest {

    /**
     * Set by start and by firstRunGuideChainsOnceOnly; later steps use it for lifecycle moves and
     * started intents.
     */
    private ActivityController<MainActivity> controller;

    /** Starts the app and waits out the splash. */
    private View start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // 8000 ms covers the splash so the panel is ready.
        idle(8000);
        return controller.get().getMainFragment().getCalculatorPanel().getView();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps the shown keys with these labels. */
    private static void press(View root, String... labels) {
        for (String label : labels) {
            Button key = find(root, label);
            if (key == null) throw new AssertionError("no key " + label);
            key.performClick();
        }
        idle(10);
    }

    /**
     * Depth-first search that matches only shown buttons, so a key with the same label on the
     * hidden pad is skipped; returns null when nothing matches.
     */
    private static Button find(View view, String text) {
        if (view instanceof Button && view.isShown() && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String shown(View root) {
        return ((TextView) root.findViewById(R.id.display)).getText().toString();
    }

    /**
     * Clicks the first view whose content description equals the string resource, then idles 100
     * ms.
     */
    private static void tapByDescription(View root, int description) {
        String text = root.getContext().getString(description);
        java.util.ArrayList<View> out = new java.util.ArrayList<>();
        root.findViewsWithText(out, text, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        out.get(0).performClick();
        idle(100);
    }

    @Test
    public void padsEnterKeysAndEvaluate() {
        View root = start();
        press(root, "1", "2", "+", "3", "×", "4");
        assertEquals("12+3×4", shown(root));
        // DEL drops the 4, giving 12+3×5; multiplication goes first, so 15 plus 12 is 27. The ÷0
        // that follows carries on from 27 and ends in Error.
        press(root, "DEL", "5", "=");
        assertEquals("27", shown(root));
        press(root, "÷", "0", "=");
        assertEquals("Error", shown(root));

        // The switch icon swaps the pads; one second covers the change.
        root.findViewById(R.id.switch_icon).performClick();
        idle(1000);
        assertTrue(root.findViewById(R.id.sciencePad).isShown());
        assertFalse(root.findViewById(R.id.simplePad).isShown());
        // sin inserts "sin(", so the display reads sin(π÷2), which evaluates to 1.
        press(root, "sin", "π", "÷", "2", ")");
        assertEquals("sin(π÷2)", shown(root));
        press(root, "=");
        assertEquals("1", shown(root));
        // DEL removes the 2, so sqrt(9) is 3, and log10(100) is 2, giving 5.
        press(root, "sqrt", "2", "DEL", "9", ")", "+", "log10", "1", "0", "0", ")", "=");
        assertEquals("5", shown(root));

        root.findViewById(R.id.switch_icon).performClick();
        idle(1000);
        assertTrue(root.findViewById(R.id.simplePad).isShown());
        assertFalse(root.findViewById(R.id.sciencePad).isShown());
    }

    @Test
    public void evaluationRulesBoundWhatIsShown() {
        View root = start();
        // One third is shown to ten decimal places.
        press(root, "1", "÷", "3", "=");
        assertEquals("0.3333333333", shown(root));
        // a digit starts a new expression, an operator carries on from a result with its sign
        press(root, "5", "−", "8", "=", "×", "2", "=");
        assertEquals("−6", shown(root));
        // a bad expression shows the error; the next key starts afresh
        press(root, "5", "+", "=");
        assertEquals("Error", shown(root));
        press(root, "7", "=");
        assertEquals("7", shown(root));
        // 999999×999999 is 999998000001; times 10 is 9999980000010, shown as 9.99998E12.
        press(root, "9", "9", "9", "9", "9", "9", "×", "9", "9", "9", "9", "9", "9", "×", "1", "0", "=");
        assertEquals("9.99998E12", shown(root));
    }

    @Test
    public void historyListsEvaluationsAndItsMenuCopiesAndDeletes() {
        View root = start();
        press(root, "2", "×", "3", "=", "9", "−", "4", "=");
        View frame = root.findViewById(R.id.cal_displayview);
        // A downward drag from y 10 to y 200 on the display frame pulls the history open.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 50, 200, 0));
        idle(100);
        ListView list = (ListView) root.findViewById(R.id.historyList);
        assertTrue(list.isShown());
        // One entry per evaluation, oldest first: 2×3, then 9−4.
        assertEquals(2, list.getCount());

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Item 0 copies the formula of entry 0, item 1 copies the result of entry 1 (9−4 gives 5),
        // and item 2 deletes entry 0.
        pick(list, 0, 0);
        assertEquals("2×3", clipboard.getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
        pick(list, 1, 1);
        assertEquals("5", clipboard.getText().toString());
        pick(list, 0, 2);
        assertEquals(1, list.getCount());
        assertEquals("9−4", ((TextView) list.getChildAt(0).findViewById(R.id.history_formula)).getText().toString());

        tapByDescription(root, R.string.calc_close_history);
        assertFalse(list.isShown());
        assertTrue(root.findViewById(R.id.display).isShown());

        // a restart shows the same history; the history key and clear key reach it
        controller.pause().stop().destroy();
        root = start();
        tapByDescription(root, R.string.calc_history);
        list = (ListView) root.findViewById(R.id.historyList);
        assertTrue(list.isShown());
        assertEquals(1, list.getCount());
        tapByDescription(root, R.string.calc_clear_history);
        assertEquals(0, list.getCount());
    }

    /** Taps a history entry, then an item of its menu. */
    private static void pick(ListView list, int entry, int item) {
        list.performItemClick(list.getChildAt(entry), entry, entry);
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
        idle(100);
    }

    @Test
    public void overflowMenuMovesToBasicAndOpensSettings() {
        View root = start();
        root.findViewById(R.id.overflow_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(menu).isShowing());
        // In this state basic is offered and graph is hidden.
        assertTrue(menu.getMenu().findItem(R.id.basic).isVisible());
        assertFalse(menu.getMenu().findItem(R.id.graph).isVisible());
        menu.getMenu().performIdentifierAction(R.id.basic, 0);
        // Page 0 of the panel pager is where basic lands.
        assertEquals(0, ((android.support.v4.view.ViewPager) root.findViewById(R.id.panelswitch)).getCurrentItem());
        menu.getMenu().performIdentifierAction(R.id.settings, 0);
        // for its result, which carries the theme back to MainActivity
        ShadowActivity.IntentForResult started = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(Preferences.class.getName(), started.intent.getComponent().getClassName());
        // Settings is opened with request code 200, the code whose result MainActivity reads for
        // the theme.
        assertEquals(200, started.requestCode);
    }

    /**
     * Reads android:isLightTheme from the resolved theme; nonzero data means light.
     */
    private static boolean isLight(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    @Test
    public void settingsDarkThemeRestartsInDarkAndUpOnlyCloses() {
        View root = start();
        MainActivity main = controller.get();
        assertTrue(isLight(main));
        root.findViewById(R.id.setting_icon).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(200, request.requestCode);
        Preferences settings = Robolectric.buildActivity(Preferences.class, request.intent).setup().get();
        assertTrue(isLight(settings));
        idle(100);
        ListView list = (ListView) settings.findViewById(android.R.id.list);
        // The settings list has one entry; tapping it switches to the dark theme.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        settings.onBackPressed();
        // Back returns result code 30; handing it to main finishes main, and the restart intent it
        // leaves brings up a dark activity.
        assertEquals(30, shadowOf(settings).getResultCode());
        shadowOf(main).receiveResult(request.intent, 30, shadowOf(settings).getResultIntent());
        assertTrue(main.isFinishing());
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertFalse(isLight(restarted));

        // The theme choice is stored, so a fresh Preferences also opens dark.
        Preferences again = Robolectric.buildActivity(Preferences.class).setup().get();
        assertFalse(isLight(again));
        // Up finishes with RESULT_CANCELED rather than 30.
        shadowOf(again).clickMenuItem(android.R.id.home);
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }

    @Test
    public void settingsAdLoadsOnEveryThirdOpeningOfTheDay() {
        // Index i holds the ad count after the i-th opening; slot 0 is unused.
        int[] loads = new int[4];
        for (int i = 1; i <= 3; i++) {
            Robolectric.buildActivity(Preferences.class).setup();
            idle(1000);
            loads[i] = PrefsStore.get("action_records").getInt("setting_fb_setting_fb_count", 0);
        }
        // No load by the second opening, one by the third.
        assertEquals(0, loads[2]);
        assertEquals(1, loads[3]);
    }

    @Test
    public void firstRunGuideChainsOnceOnly() {
        // Builds the activity directly rather than through start, keeping main for the guide
        // views.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idle(8000);
        assertTrue(main.findViewById(R.id.science_switch).isShown());
        // Each OK opens the next guide step: science switch, then history dropdown, then slide
        // more.
        main.findViewById(R.id.science_switch_ok).performClick();
        assertTrue(main.findViewById(R.id.dropdown_history).isShown());
        main.findViewById(R.id.ok).performClick();
        assertTrue(main.findViewById(R.id.slide_more).isShown());
        main.findViewById(R.id.slide_more_ok).performClick();
        assertFalse(main.findViewById(R.id.slide_more).isShown());

        controller.pause().stop().destroy();
        // The splash flag and enter count are reset, yet the guide stays hidden, so its done mark
        // is kept apart from both.
        AppConfig.getInstance().setShowSplash(true);
        AppConfig.getInstance().setMainEnterTimes(0);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(8000);
        assertFalse(main.findViewById(R.id.science_switch).isShown());
    }
}
