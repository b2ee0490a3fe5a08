/*
 * Exercises the BMI page inside MainActivity, with its own keypad. Each test starts MainActivity
 * from createIntent(app, 1, 2) and idles past the splash. It then types with press(), which clicks
 * every key whose label matches, into whichever field has focus. The result button starts
 * BmiSuggestActivity with the BMI as a double extra.
 */
package com.vallalin.calculator.ui.bmi;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vallalin.calculator.R;
import com.vallalin.calculator.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The BMI page of MainActivity, opened as the BMI notification opens it (switch 1). */
@RunWith(RobolectricTestRunner.class)
public class BmiPageTest {

    private MainActivity main;
    private View page;

    @Before
    public void openBmiPage() {
        Intent intent = MainActivity.createIntent(RuntimeEnvironment.getApplication(), 1, 2);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        page = main.findViewById(R.id.bmi_page);
    }

    @Test
    public void keysFillTheFocusedFieldsAndResultOpensTheAdvice() {
        assertTrue(page.isShown());
        assertFalse(main.findViewById(R.id.calculator_container).isShown());

        // Typing 1755 and one del leaves 175 in the height field, which has focus by default.
        press("1", "7", "5", "5");
        page.findViewById(R.id.del).performClick();
        focus(R.id.bmi_weight_kg);
        press("7", "0", ".", "5");
        assertEquals("175", field(R.id.bmi_height_cm));
        assertEquals("70.5", field(R.id.bmi_weight_kg));
        page.findViewById(R.id.bmi_result).performClick();

        Intent advice = shadowOf(main).getNextStartedActivity();
        assertEquals(BmiSuggestActivity.class.getName(), advice.getComponent().getClassName());
        // Worked: 70.5 / 1.75² = 70.5 / 3.0625 = 23.02, which the display shows to one decimal as
        // 23.0.
        assertEquals(23.02, advice.getDoubleExtra(BmiSuggestActivity.resultTag, 0), 0.005);
        assertEquals("23.0", ((TextView) page.findViewById(R.id.display)).getText().toString());

        // Mode 1 hides the BMI page and brings back the calculator container.
        main.getMainFragment().switchMode(1);
        assertFalse(page.isShown());
        assertTrue(main.findViewById(R.id.calculator_container).isShown());
    }

    @Test
    public void imperialFieldsDelOnEmptyClearAndMissingWeight() {
        // Del on the empty height field leaves it empty instead of failing.
        page.findViewById(R.id.del).performClick();
        assertEquals("", field(R.id.bmi_height_cm));
        focus(R.id.bmi_height_ft);
        press("5");
        focus(R.id.bmi_height_in);
        press("9");
        // A hardware Enter or D-pad press in a field is taken by the controller.
        assertTrue(page.findViewById(R.id.bmi_height_in).dispatchKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
        // Height but no weight: nothing opens.
        page.findViewById(R.id.bmi_result).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        focus(R.id.bmi_weight_st);
        press("1", "1");
        page.findViewById(R.id.bmi_result).performClick();
        // Worked: 5 ft 9 in is 69 in, or 1.7526 m, and 11 st is 154 lb, or 69.85 kg. 69.85 /
        // 3.0716 = 22.74.
        assertEquals(22.74, shadowOf(main).getNextStartedActivity()
                .getDoubleExtra(BmiSuggestActivity.resultTag, 0), 0.005);
        // Pounds alone win over stones.
        focus(R.id.bmi_weight_only_lb);
        press("1", "7", "6");
        page.findViewById(R.id.bmi_result).performClick();
        // Worked: 703 × 176 / 69² = 123728 / 4761 = 25.99, with the stones field still holding 11.
        assertEquals(25.99, shadowOf(main).getNextStartedActivity()
                .getDoubleExtra(BmiSuggestActivity.resultTag, 0), 0.005);

        // Clear empties the focused field and plays the reveal over the display.
        page.findViewById(R.id.clear).performClick();
        assertEquals("", field(R.id.bmi_weight_only_lb));
        assertTrue(page.findViewById(R.id.deleteColor).isShown());
        // Two seconds let the reveal end and hide the colour view. Clear touched only the focused
        // field, so the feet field still reads 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(page.findViewById(R.id.deleteColor).isShown());
        assertEquals("5", field(R.id.bmi_height_ft));
    }

    private void focus(int id) {
        page.findViewById(id).requestFocus();
    }

    private void press(String... labels) {
        // Every child of bmi_keys is cast to Button. A label with no matching key does nothing.
        ViewGroup keys = (ViewGroup) page.findViewById(R.id.bmi_keys);
        for (String label : labels) {
            for (int i = 0; i < keys.getChildCount(); i++) {
                Button key = (Button) keys.getChildAt(i);
                if (key.getText().toString().equals(label)) {
                    key.performClick();
                }
            }
        }
    }

    private String field(int id) {
        return ((EditText) page.findViewById(id)).getText().toString();
    }
}
