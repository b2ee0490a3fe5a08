/*
 * Checks the BMI tip screen opened from a notification. It cancels notification 10002, shows its
 * title from bmi_notify_title and picks one tip from each of two fixed lists. Its close icon
 * finishes it and starts MainActivity, which then opens on the BMI page instead of the calculator.
 */
package com.vallalin.calculator.ui.bmi;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.vallalin.calculator.R;
import com.vallalin.calculator.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BmiNotificationActivityTest {

    /**
     * These are the tips the upper text may show. Only membership is checked, so any pick among
     * them passes.
     */
    private static final List<String> TOP = Arrays.asList("Don't Diet", "Go to bed earlier", "Eat more protein",
            "Go organic when you can", "Get up, stand up", "Drink Cold water", "Eat the heat",
            "Rev up in the morning");
    /**
     * The lower text's choices, checked the same way.
     */
    private static final List<String> BOTTOM = Arrays.asList("Drink coffee or tea",
            "Fight fat with fiber", "Eat Iron-rich foods", "Get more vitamin D", "Drink milk",
            "Eat watermelon", "Stay hydrated");

    @Test
    public void showsTipsCancelsItsNotificationAndClosesToTheBmiPage() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications =
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted on the health channel with the id the screen should cancel,
        // so its removal can be seen.
        notifications.notify(10002, new Notification.Builder(app, "health")
                .setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle("BMI").build());

        BmiNotificationActivity tips = Robolectric.buildActivity(BmiNotificationActivity.class,
                new Intent(app, BmiNotificationActivity.class)).setup().get();
        // Three seconds of looper time run before anything is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertNull(shadowOf(notifications).getNotification(10002));
        assertEquals(app.getString(R.string.bmi_notify_title), text(tips, R.id.healthy_status));
        assertTrue(TOP.contains(text(tips, R.id.healthy_content)));
        assertTrue(BOTTOM.contains(text(tips, R.id.healthy_content_bottom)));
        // No ad fills with the stand-ins: the result view stays hidden, as the layout has it.
        assertFalse(tips.findViewById(R.id.bmi_result_view).isShown());

        tips.findViewById(R.id.ad_close_icon).performClick();
        assertTrue(tips.isFinishing());
        // The intent started on closing is fed into a new MainActivity, which reads it to open the
        // BMI page.
        Intent next = shadowOf(tips).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Four seconds get past the splash before the pages are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(main.findViewById(R.id.bmi_page).isShown());
        assertFalse(main.findViewById(R.id.calculator_container).isShown());
    }

    private static String text(BmiNotificationActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
