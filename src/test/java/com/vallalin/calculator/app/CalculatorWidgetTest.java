package com.vallalin.calculator.app;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vallalin.calculator.R;
import com.vallalin.calculator.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalculatorWidgetTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(context));

    /**
     * Taps keys on a widget as the home screen does: each sends its button's broadcast, which
     * carries the widget id and the show_clear flag bound when the widget was last drawn (the
     * flag that shows the clear key).
     */
    private void press(int widget, String... keys) {
        for (String key : keys) {
            boolean clearShown = home.getViewFor(widget).findViewById(R.id.clear).getVisibility() == View.VISIBLE;
            context.sendBroadcast(new Intent(context, CalculatorWidget.class)
                    .setAction("com.vallalin.calculator." + key)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget)
                    .putExtra("com.vallalin.calculator.show_clear", clearShown));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String shown(int widget) {
        return ((TextView) home.getViewFor(widget).findViewById(R.id.display_long_clickable)).getText().toString();
    }

    @Test
    public void widgetsKeepTheirOwnExpressionAndEvaluate() {
        int a = home.createWidget(CalculatorWidget.class, R.layout.widget_light);
        int b = home.createWidget(CalculatorWidget.class, R.layout.widget_light);
        assertEquals(0xFFF5F5F5, ((ColorDrawable) home.getViewFor(a).getBackground()).getColor());
        press(a, "1", "div", "3");
        press(b, "5");
        assertEquals("1÷3", shown(a));
        press(a, "equals");
        assertEquals("0.3333333", shown(a));
        assertEquals(View.VISIBLE, home.getViewFor(a).findViewById(R.id.clear).getVisibility());
        press(b, "2", "delete", "3");
        assertEquals("53", shown(b));
        press(a, "7", "plus", "2", "equals", "mul", "2", "equals");
        assertEquals("18", shown(a));
        press(b, "div", "0", "equals");
        assertEquals("Error", shown(b));
        press(b, "dot", "5", "minus", "1", "equals");
        assertEquals("−0.5", shown(b));
        press(a, "clear");
        assertEquals("", shown(a));

        // the app shows the widget's good results in its history
        View calculator = Robolectric.buildActivity(MainActivity.class).setup().get()
                .getMainFragment().getCalculatorPanel().getView();
        ListView history = (ListView) calculator.findViewById(R.id.historyList);
        assertEquals(4, history.getAdapter().getCount());
        assertEquals("7+2", ((HistoryItem) history.getAdapter().getItem(1)).getFormula());
    }

    @Test
    public void darkThemeDrawsTheDarkLayout() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("DARK_THEME", true).commit();
        int a = home.createWidget(CalculatorWidget.class, R.layout.widget_light);
        assertEquals(0xFF202020, ((ColorDrawable) home.getViewFor(a).getBackground()).getColor());
        press(a, "8");
        assertEquals("8", shown(a));
    }
}
