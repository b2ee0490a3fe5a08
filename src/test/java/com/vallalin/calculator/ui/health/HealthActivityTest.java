/*
 * Tests HealthActivity's BMI and BMR figures, which change only when a touch lands outside the
 * focused field. The first test reaches the activity from the tools drawer card. The second starts
 * it directly and covers imperial units, bands, a tap inside the field, zero and empty input, and
 * switching back to centimetres. The helpers click a chain of views, type into a field while
 * telling the shadow it has focus, and send a down and up touch at a point.
 */
package com.vallalin.calculator.ui.health;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallalin.calculator.R;
import com.vallalin.calculator.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HealthActivityTest {

    /**
     * Each test sets this before calling the helpers, which all read it.
     */
    private HealthActivity health;

    @Test
    public void toolsCardOpensHealthWhichShowsBmiAndBmrAfterATapOutside() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ((DrawerLayout) main.getMainFragment().getView()).openDrawer(GravityCompat.END, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.lock_service).isShown());
        main.findViewById(R.id.default_lock_action).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(HealthActivity.class.getName(), opened.getComponent().getClassName());
        health = Robolectric.buildActivity(HealthActivity.class, opened).setup().get();

        // Clicking the row and then the unit option chooses centimetres. The same pattern chooses
        // kilograms and male.
        click(R.id.health_height_click, R.id.height_cm);
        type(R.id.height_cm_edittext, "175");
        click(R.id.health_weight_click, R.id.weight_kg);
        type(R.id.weight_kg_edittext, "70");
        click(R.id.health_age_click);
        type(R.id.age_edittext, "30");
        click(R.id.gender_layout, R.id.gender_male);
        // Typing alone computes nothing, so the BMI still shows -- before the outside tap.
        assertEquals("--", text(R.id.health_bmi_result));
        tapAt(0, 0);

        // The expected values match BMI 70 / 1.75² = 22.86 and BMR 66 + 13.7×70 + 5×175 − 6.8×30 =
        // 1696.00.
        assertEquals("22.86(Healthy)", text(R.id.health_bmi_result));
        assertEquals("1696.00 kcal", text(R.id.health_bmr_result));
    }

    @Test
    public void feetInchesPoundsFemaleBandsAndInputLeftAlone() {
        health = Robolectric.buildActivity(HealthActivity.class).setup().get();
        click(R.id.health_height_click, R.id.height_ft_in);
        type(R.id.height_ft_edittext, "5");
        type(R.id.height_in_edittext, "9");
        click(R.id.health_weight_click, R.id.weight_lbs);
        type(R.id.weight_lbs_edittext, "154");
        click(R.id.health_age_click);
        type(R.id.age_edittext, "30");
        // No gender chosen yet: the BMR stays empty.
        tapAt(0, 0);
        assertEquals("22.74(Healthy)", text(R.id.health_bmi_result));
        assertEquals("--", text(R.id.health_bmr_result));
        click(R.id.gender_layout, R.id.gender_female);
        // Choosing a gender fills the BMR with no further tap. The value matches 655 + 9.6×69.85 +
        // 1.8×175.26 − 4.7×30 = 1500.06.
        assertEquals("1500.06 kcal", text(R.id.health_bmr_result));

        // A tap inside the focused field computes nothing.
        type(R.id.weight_lbs_edittext, "300");
        shadowOf(Looper.getMainLooper()).idle();
        // getCurrentFocus returns the field that type() reported. Its window position gives the
        // tap point at its centre.
        View field = health.getCurrentFocus();
        int[] at = new int[2];
        field.getLocationInWindow(at);
        tapAt(at[0] + field.getWidth() / 2, at[1] + field.getHeight() / 2);
        assertEquals("22.74(Healthy)", text(R.id.health_bmi_result));
        tapAt(0, 0);
        // Worked: 703 × 300 / 4761 = 44.30. For the BMR, 300 lb is 136.08 kg, so 655 + 9.6×136.08
        // + 315.47 − 141 = 2135.81.
        assertEquals("44.30(Obesity)", text(R.id.health_bmi_result));
        assertEquals("2135.81 kcal", text(R.id.health_bmr_result));

        // Zero or empty input leaves both figures as they were.
        type(R.id.weight_lbs_edittext, "0");
        type(R.id.age_edittext, "");
        tapAt(0, 0);
        assertEquals("44.30(Obesity)", text(R.id.health_bmi_result));
        assertEquals("2135.81 kcal", text(R.id.health_bmr_result));

        // Switching back to cm reads the cm field, not the ft and in ones still filled.
        click(R.id.health_height_indicator_ft, R.id.height_cm);
        type(R.id.height_cm_edittext, "200");
        type(R.id.weight_lbs_edittext, "163");
        tapAt(0, 0);
        // Worked: 163 lb is 73.94 kg, and 73.94 / 2.0² = 18.48, which falls below 18.5 and so
        // reads Underweight.
        assertEquals("18.48(Underweight)", text(R.id.health_bmi_result));
    }

    private void click(int... ids) {
        for (int id : ids) {
            health.findViewById(id).performClick();
        }
    }

    private void type(int id, String text) {
        EditText field = (EditText) health.findViewById(id);
        field.requestFocus();
        // Robolectric's activity reports the focus only as set here.
        shadowOf(health).setCurrentFocus(field);
        field.setText(text);
    }

    private String text(int id) {
        return ((TextView) health.findViewById(id)).getText().toString();
    }

    private void tapAt(float x, float y) {
        // Pending main-looper work runs first. The down and up share one time, making a
        // zero-length tap at the point.
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        // The touch is sent through the activity, so the activity sees it before any view does.
        health.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        health.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
