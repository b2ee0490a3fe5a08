/*
 * Runs a home-screen calculator widget in which each button sends a broadcast back to this
 * provider. onReceive reads the widget's display string from the default SharedPreferences,
 * applies the pressed key, and on equals evaluates the expression with CalculatorController and
 * adds successful results to the stored history. It then saves the string and redraws. The
 * showClear flag decides whether the clear or the delete button is visible. It travels round trip:
 * bindClickIntents writes it into every button's PendingIntent, and the next broadcast reads it
 * back. The string must therefore be saved before updateWidget runs, and the intents must be
 * rebound on every redraw.
 */
package com.vallalin.calculator.app;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import com.vallalin.calculator.R;

import org.javia.arity.SyntaxException;

public class CalculatorWidget extends AppWidgetProvider {

    /**
     * True while a finished result is on the display. onUpdate does not read an intent, so it
     * draws with this field's current value, which is false on a fresh instance.
     */
    private boolean showClear = false;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int widgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, widgetId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without the single-id extra, such as the system's own widget broadcasts, fall
        // back to id 0.
        int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        String display = loadValue(context, widgetId);
        // An error left on the display is dropped before the key is applied, so pressing 5 after
        // an error gives "5". This happens for every broadcast, including ones that match no
        // button, and the cleared value is then saved.
        if(display.equals(context.getResources().getString(R.string.error))) {
            display = "";
        }
        // Restores the flag the pressed button carried, which was baked in at the last redraw.
        showClear = intent.getBooleanExtra("com.vallalin.calculator.show_clear", false);
        if (intent.getAction().equals("com.vallalin.calculator.0")) {

            // A digit typed after a result starts a new number: with "12" shown as a result,
            // pressing 3 gives "3" rather than "123". The same reset is repeated for each digit
            // and for the dot.
            if (showClear) {
                display = "";
                showClear = false;
            }

            display += "0";

        } else if (intent.getAction().equals("com.vallalin.calculator.1")) {

            if (showClear) {
                display = "";
                showClear = false;
            }

            display += "1";

        } else if (intent.getAction().equals("com.vallalin.calculator.2")) {
            if (showClear) {
                display = "";
                showClear = false;
            }
            display += "2";
        } else if (intent.getAction().equals("com.vallalin.calculator.3")) {

            if (showClear) {
                display = "";
                showClear = false;
            }

            display += "3";

        } else if (intent.getAction().equals("com.vallalin.calculator.4")) {

            if (showClear) {
                display = "";
                showClear = false;
            }

            display += "4";

        } else if (intent.getAction().equals("com.vallalin.calculator.5")) {

            if (showClear) {
                display = "";
                showClear = false;
            }

            display += "5";

        } else if (intent.getAction().equals("com.vallalin.calculator.6")) {

            if (showClear) {
                display = "";
                showClear = false;
            }

            display += "6";

        } else if (intent.getAction().equals("com.vallalin.calculator.7")) {

            if (showClear) {
                display = "";
                showClear = false;
            }

            display += "7";

        } else if (intent.getAction().equals("com.vallalin.calculator.8")) {

            if (showClear) {
                display = "";
                showClear = false;
            }

            display += "8";

        } else if (intent.getAction().equals("com.vallalin.calculator.9")) {

            if (showClear) {
                display = "";
                showClear = false;
            }

            display += "9";

        } else if (intent.getAction().equals("com.vallalin.calculator.dot")) {
            if (showClear) {
                display = "";
                showClear = false;
            }
            display += context.getResources().getString(R.string.dot);
        } else if (intent.getAction().equals("com.vallalin.calculator.div")) {
            // Operators never clear the display, so a shown result carries on as the left operand:
            // "12" then plus gives "12" followed by the plus sign.
            display += context.getResources().getString(R.string.div);
            showClear = false;
        } else if (intent.getAction().equals("com.vallalin.calculator.mul")) {
            display += context.getResources().getString(R.string.mul);
            showClear = false;
        } else if (intent.getAction().equals("com.vallalin.calculator.minus")) {
            display += context.getResources().getString(R.string.minus);
            showClear = false;
        } else if (intent.getAction().equals("com.vallalin.calculator.plus")) {
            display += context.getResources().getString(R.string.plus);
            showClear = false;
        } else if (intent.getAction().equals("com.vallalin.calculator.equals")) {
            // Equals toggles. The first press evaluates and sets showClear. A second press, while
            // the result is still shown, empties the display and then takes the empty-display
            // branch below, which turns the flag back off.
            if (showClear) {
                display = "";
                showClear = false;
            } else {
                showClear = true;
            }
            // An empty display has nothing to evaluate: it is saved and redrawn with delete shown.
            if(display.isEmpty()) {
                showClear = false;
                saveValue(context, widgetId, display);
                updateWidget(context, AppWidgetManager.getInstance(context), widgetId);
                return;
            }

            // A fresh controller is built for each evaluation and set to precision 7 before
            // evaluate is called.
            CalculatorController controller = new CalculatorController(context, null, null);

            controller.setPrecision(7);

            String result;
            try {
                // A SyntaxException becomes the error string. Any result equal to that string,
                // whether it came from the catch or was returned by evaluate, is kept out of
                // history by the check below.
                result = controller.evaluate(display);
            } catch (SyntaxException e) {
                result = context.getResources().getString(R.string.error);
            }

            if (!result.equals(context.getResources().getString(R.string.error))) {
                HistoryStore historyStore = new HistoryStore(context);
                // The history is loaded before the entry is added, so the entry is appended to the
                // saved history rather than replacing it. A history with no stored mode is given
                // decimal mode first.
                historyStore.load();
                if (historyStore.getMode() == null) {
                    historyStore.setMode(BaseModule.Mode.DECIMAL);
                }
                historyStore.history.enter(display, result);
                historyStore.save();
            }

            // The result or the error text replaces the expression. showClear stays true, so the
            // next digit starts afresh and the next equals clears.
            display = result;
        } else if (intent.getAction().equals("com.vallalin.calculator.clear")) {

            // Clear leaves showClear as the intent carried it.
            display = "";

        } else if (intent.getAction().equals("com.vallalin.calculator.delete")) {

            // Removes one character, so "12+" becomes "12". On an empty display nothing changes.
            if (display.length() > 0) {
                display = display.substring(0, display.length() - 1);
            }
        }

        // Saved first, because updateWidget reads the display back from preferences instead of
        // taking it as an argument.
        saveValue(context, widgetId, display);

        // Redraws only the pressed widget: showClear is its own, the others keep theirs.
        updateWidget(context, AppWidgetManager.getInstance(context), widgetId);
        // Passes the broadcast on to the base class, which dispatches standard widget broadcasts
        // such as updates to onUpdate.
        super.onReceive(context, intent);
    }

    /**
     * Rebuilds the widget's whole view from stored state. It picks the light or dark layout, fills
     * the display, shows exactly one of clear and delete, and rebinds every button.
     */
    private void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {

        RemoteViews remoteViews;
        if (FeatureChecks.isLightTheme(context)) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_light);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
        }

        String display = loadValue(context, widgetId);

        int textViewID;
        // Above API 17 the long-clickable display view is made visible and filled. The plain
        // display is filled in every case, so whichever view the layout shows has the text.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textViewID = R.id.display_long_clickable;
        } else {
            textViewID = R.id.display;
        }
        remoteViews.setViewVisibility(textViewID, View.VISIBLE);
        remoteViews.setTextViewText(textViewID, display);
        remoteViews.setTextViewText(R.id.display, display);

        remoteViews.setViewVisibility(R.id.clear, (showClear) ? View.VISIBLE : View.GONE);
        remoteViews.setViewVisibility(R.id.delete, (showClear) ? View.GONE : View.VISIBLE);

        // Rebinding on every redraw puts the current showClear into each button's intent. Without
        // it, the next press would read a stale flag.
        bindClickIntents(context, widgetId, remoteViews);
        try {
            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        } catch (Exception e) {
            // Update failures are ignored.
        }
    }

    /**
     * One Intent is reused, and its action is changed before each PendingIntent is made. The
     * action and the request code together make each button's PendingIntent distinct, and
     * FLAG_UPDATE_CURRENT replaces its extras with the current widget id and flag.
     */
    private void bindClickIntents(Context context, int widgetId, RemoteViews remoteViews) {
        Intent intent = new Intent(context, CalculatorWidget.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        intent.putExtra("com.vallalin.calculator.show_clear", showClear);

        // Shifting by 5 gives each widget a block of 32 request codes, of which the 18 buttons use
        // offsets 0 to 17. Widget 3 uses codes 96 to 113 and widget 4 starts at 128, so codes
        // never overlap between widgets.
        int startRequestCode = widgetId << 5;

        intent.setAction("com.vallalin.calculator.0");
        remoteViews.setOnClickPendingIntent(R.id.digit0, PendingIntent.getBroadcast(context, startRequestCode + 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        intent.setAction("com.vallalin.calculator.1");
        remoteViews.setOnClickPendingIntent(R.id.digit1, PendingIntent.getBroadcast(context, startRequestCode + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        intent.setAction("com.vallalin.calculator.2");
        remoteViews.setOnClickPendingIntent(R.id.digit2, PendingIntent.getBroadcast(context, startRequestCode + 2, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        intent.setAction("com.vallalin.calculator.3");
        remoteViews.setOnClickPendingIntent(R.id.digit3, PendingIntent.getBroadcast(context, startRequestCode + 3, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        intent.setAction("com.vallalin.calculator.4");
        remoteViews.setOnClickPendingIntent(R.id.digit4, PendingIntent.getBroadcast(context, startRequestCode + 4, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        intent.setAction("com.vallalin.calculator.5");
        remoteViews.setOnClickPendingIntent(R.id.digit5, PendingIntent.getBroadcast(context, startRequestCode + 5, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        intent.setAction("com.vallalin.calculator.6");
        remoteViews.setOnClickPendingIntent(R.id.digit6, PendingIntent.getBroadcast(context, startRequestCode + 6, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        intent.setAction("com.vallalin.calculator.7");
        remoteViews.setOnClickPendingIntent(R.id.digit7, PendingIntent.getBroadcast(context, startRequestCode + 7, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        intent.setAction("com.vallalin.calculator.8");
        remoteViews.setOnClickPendingIntent(R.id.digit8, PendingIntent.getBroadcast(context, startRequestCode + 8, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        intent.setAction("com.vallalin.calculator.9");
        remoteViews.setOnClickPendingIntent(R.id.digit9, PendingIntent.getBroadcast(context, startRequestCode + 9, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        intent.setAction("com.vallalin.calculator.dot");
        remoteViews.setOnClickPendingIntent(R.id.dot, PendingIntent.getBroadcast(context, startRequestCode + 10, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        intent.setAction("com.vallalin.calculator.div");
        remoteViews.setOnClickPendingIntent(R.id.div, PendingIntent.getBroadcast(context, startRequestCode + 11, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        intent.setAction("com.vallalin.calculator.mul");
        remoteViews.setOnClickPendingIntent(R.id.mul, PendingIntent.getBroadcast(context, startRequestCode + 12, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        intent.setAction("com.vallalin.calculator.minus");
        remoteViews.setOnClickPendingIntent(R.id.minus, PendingIntent.getBroadcast(context, startRequestCode + 13, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        intent.setAction("com.vallalin.calculator.plus");
        remoteViews.setOnClickPendingIntent(R.id.plus, PendingIntent.getBroadcast(context, startRequestCode + 14, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        intent.setAction("com.vallalin.calculator.equals");
        remoteViews.setOnClickPendingIntent(R.id.equal, PendingIntent.getBroadcast(context, startRequestCode + 15, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        intent.setAction("com.vallalin.calculator.clear");
        remoteViews.setOnClickPendingIntent(R.id.clear, PendingIntent.getBroadcast(context, startRequestCode + 16, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        intent.setAction("com.vallalin.calculator.delete");
        remoteViews.setOnClickPendingIntent(R.id.delete, PendingIntent.getBroadcast(context, startRequestCode + 17, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Each widget has its own key built from its id. A widget with nothing stored shows an empty
     * display.
     */
    private static String loadValue(Context context, int widgetId) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("com.vallalin.calculator.CALC_WIDGET_VALUE_" + widgetId, "");
    }

    private static void saveValue(Context context, int widgetId, String display) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously and returns a success flag, which is not checked here.
        preferences.edit().putString("com.vallalin.calculator.CALC_WIDGET_VALUE_" + widgetId, display).commit();
    }
}
