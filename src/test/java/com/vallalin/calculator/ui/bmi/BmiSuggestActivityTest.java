/*
 * Opens BmiSuggestActivity with a BMI in its resultTag extra and compares the title and text it
 * shows against the app's string resources for each weight band. It also checks that the close
 * icon finishes the screen.
 */
package com.vallalin.calculator.ui.bmi;

import android.content.Intent;
import android.widget.TextView;

import com.vallalin.calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BmiSuggestActivityTest {

    @Test
    public void showsTheBandOfItsValueAndCloses() {
        BmiSuggestActivity advice = open(27.0);
        assertEquals(text(R.string.bmi_healthy_overweight_title), shown(advice, R.id.healthy_status));
        assertEquals(text(R.string.bmi_healthy_overweight), shown(advice, R.id.healthy_content));
        advice.findViewById(R.id.ad_close_icon).performClick();
        assertTrue(advice.isFinishing());
    }

    @Test
    public void bandEdges() {
        // The edges the assertions fix: 18.5 is still underweight while 18.6 is normal, 25.0 is
        // already overweight and 30.0 is already obesity. 41.0 checks the obesity text well above
        // that edge.
        assertEquals(text(R.string.bmi_healthy_underweight_title), shown(open(18.5), R.id.healthy_status));
        assertEquals(text(R.string.bmi_healthy_normal_title), shown(open(18.6), R.id.healthy_status));
        assertEquals(text(R.string.bmi_healthy_overweight_title), shown(open(25.0), R.id.healthy_status));
        assertEquals(text(R.string.bmi_healthy_obesity_title), shown(open(30.0), R.id.healthy_status));
        assertEquals(text(R.string.bmi_healthy_obesity), shown(open(41.0), R.id.healthy_content));
    }

    private static BmiSuggestActivity open(double bmi) {
        // Each call builds a new activity through Robolectric's full setup lifecycle, so the
        // checks do not share state.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BmiSuggestActivity.class)
                .putExtra(BmiSuggestActivity.resultTag, bmi);
        return Robolectric.buildActivity(BmiSuggestActivity.class, intent).setup().get();
    }

    private static String shown(BmiSuggestActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
