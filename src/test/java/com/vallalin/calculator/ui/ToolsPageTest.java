/*
 * Drives the tools page from a real MainActivity start and checks its cards: weather, battery
 * times, CPU cool-down, news, phone-call handling and the ad slot. Tests that need network data
 * call serve() first. It writes a JSON file into a temporary folder and starts a BackendServer on
 * port 8421, which the @After hook stops. start() builds the activity, runs four seconds of looper
 * time and taps whichever first-run guide buttons are shown. swipeIn() then opens the page with a
 * synthetic edge swipe. Background work is awaited with waitFor(), and frames() draws frames so
 * that animations move forward.
 */
package com.vallalin.calculator.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellenor.cpucooldown.CpuCoolDownNewActivity;
import com.bellenor.news.NewsActivity;
import com.bellenor.weather.WeatherCache;
import com.vallalin.calculator.R;
import com.vallalin.calculator.config.AppConfig;
import com.vallalin.calculator.firebase.util.Backend;

import backend.BackendServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tools page (WeatherFragment in MainFragment's drawer), driven from MainActivity's start. */
@RunWith(RobolectricTestRunner.class)
public class ToolsPageTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * config is the AppConfig singleton from getInstance(), so the tests read and preset the same
     * values the app records, such as the location and the news result.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppConfig config = AppConfig.getInstance();
    private BackendServer server;

    @After
    public void stopServer() {
        // server is set only by serve(), so it is still null after tests that never start a
        // backend.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void slidingFromTheEdgeShowsTheToolsPageAndBackClosesIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Four seconds of looper time let the splash end before the guide buttons are looked up.
        idle(4000);
        // The guide is tapped by hand here rather than through start(), so the slide-more hint can
        // be checked as shown before it is dismissed.
        activity.findViewById(R.id.science_switch_ok).performClick();
        activity.findViewById(R.id.ok).performClick();
        assertTrue(activity.findViewById(R.id.slide_more).isShown());
        activity.findViewById(R.id.slide_more_ok).performClick();
        // Dismissing the hint must leave the menu closed, because the swipe below is what is meant
        // to open it.
        assertFalse(activity.getMainFragment().isMenuOpen());

        swipeIn(activity);
        assertTrue(activity.getMainFragment().isMenuOpen());
        assertTrue(activity.findViewById(R.id.news_service).isShown());

        // The close animates, so frames() has to draw frames before the menu and its cards report
        // closed.
        activity.onBackPressed();
        frames(activity);
        assertFalse(activity.getMainFragment().isMenuOpen());
        assertFalse(activity.findViewById(R.id.news_service).isShown());
        assertTrue(activity.getMainFragment().getCalculatorPanel().getView().isShown());
    }

    @Test
    public void deviceIsLocatedThenItsForecastFetchedAndShown() throws Exception {
        // This test uses two starts. The first locates the device from the data file's top-level
        // location, while the weather card keeps its default view. The second start, with the
        // location known, fetches the forecast.
        serve();
        ActivityController<MainActivity> first = start();
        waitFor(() -> config.hasLocation());
        assertEquals("Testville", config.getLocation());
        assertEquals(View.VISIBLE, first.get().findViewById(R.id.weather_view_default).getVisibility());
        // The first activity is torn down fully before the second start.
        first.pause().stop().destroy();

        MainActivity activity = start().get();
        // The fetch finishes off the main thread, so idling alone is not enough and waitFor polls
        // the cache until something is written.
        idle(8000);
        waitFor(() -> !WeatherCache.read(app).isEmpty());
        // This is the local hour that the page's hourly row is based on.
        int hour = new Date().getHours();
        swipeIn(activity);
        assertEquals("Testville", text(activity, R.id.location_name));
        // Worked: the served current temperature is 71.6 and is shown as 71°F, so the page drops
        // the fraction rather than rounding. Likewise the low of 60.1 shows as 60.
        assertEquals("71°F", text(activity, R.id.current_temp));
        assertEquals("78°F / 60°F", text(activity, R.id.hl_temp));
        assertEquals(R.drawable.weather_rain,
                shadowOf(((ImageView) activity.findViewById(R.id.weather_icon)).getDrawable()).getCreatedFromResId());
        // The third hourly slot is two hours after the first listed hour. That first hour is the
        // next hour, unless fewer than three hours remain in the day, when the list starts at 21.
        // Example: at hour 10, next is 11 and the slot reads 13 with 40+13 = 53°F. At hour 22,
        // 22+3 = 25 is not below 24, so next is 21 and the slot reads 23 with 63°F.
        int next = hour + 3 < 24 ? hour + 1 : 21;
        assertEquals(String.format("%02d", next + 2), text(activity, R.id.hour_weather_text3));
        assertEquals((40 + next + 2) + "°F", text(activity, R.id.hour_weather_value3));
    }

    @Test
    public void batteryTimesFollowTheBatteryLevel() {
        // A sticky battery broadcast with level 25 of scale 50 gives 50% charge, which the battery
        // card reads when it starts.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 25).putExtra(BatteryManager.EXTRA_SCALE, 50));
        MainActivity activity = start().get();
        swipeIn(activity);
        // When the minutes are zero the text ends with a space after the hours, as the first two
        // expected strings show. The browsing time is 264 minutes, shown as 4h 24min.
        assertEquals("10h ", text(activity, R.id.standby_remaining));
        assertEquals("5h ", text(activity, R.id.calltime_remaining));
        assertEquals("4h 24min", text(activity, R.id.browsing_remaining));
    }

    @Test
    public void coolDownEndsTheOtherAppsAndRecordsTheTime() {
        ActivityManager manager = app.getSystemService(ActivityManager.class);
        // Keeps the processes the shadow already lists and adds two other packages. Their uids are
        // 20000 plus the current list size, so each one is distinct. The card is expected to count
        // only these two.
        List<ActivityManager.RunningAppProcessInfo> apps = new ArrayList<>(manager.getRunningAppProcesses());
        for (String name : new String[]{"org.example.mail", "org.example.maps"}) {
            ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(name, 0, new String[]{name});
            other.uid = 20000 + apps.size();
            apps.add(other);
        }
        shadowOf(manager).setProcesses(apps);
        MainActivity activity = start().get();
        swipeIn(activity);
        assertEquals("2 running apps are warming up your CPU", text(activity, R.id.cpucool_text));

        // The action starts CpuCoolDownNewActivity through the application context, so the intent
        // is taken from the application's shadow rather than the activity's.
        activity.findViewById(R.id.cpucool_action).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CpuCoolDownNewActivity.class.getName(), intent.getComponent().getClassName());
        // This time is captured before the cool-down activity runs, so the recorded time can be
        // checked to be at or after it.
        long before = System.currentTimeMillis();
        Activity coolDown = Robolectric.buildActivity(CpuCoolDownNewActivity.class, intent).setup().get();
        // getBackgroundPackage holds the last package ended, so this checks that ending reached
        // maps, the package added last.
        assertEquals("org.example.maps", shadowOf(manager).getBackgroundPackage());
        assertTrue(config.getLastCpuCoolTime() >= before);
        // The done message is the first child of the content frame's first child.
        TextView done = (TextView) ((ViewGroup) ((ViewGroup) coolDown.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertTrue(done.isShown() && done.getText().toString().startsWith("CPU cooled down"));
    }

    @Test
    public void newsIsFetchedListedAndOpened() throws Exception {
        serve();
        MainActivity activity = start().get();
        // News is fetched in the background after start. The test waits for AppConfig to hold a
        // result before opening the page.
        waitFor(() -> !config.getNewsResult().isEmpty());
        swipeIn(activity);
        activity.findViewById(R.id.default_news_action).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        ListView list = (ListView) news.findViewById(R.id.news_list);
        assertEquals(2, list.getCount());
        // Rows are the story titles in the data file's order, so position 1 is the second story.
        assertEquals("Bridge reopens", list.getItemAtPosition(1));
        // Clicking a row starts an ACTION_VIEW intent for that story's url from the news activity,
        // so it is read from that activity's shadow.
        list.performItemClick(null, 1, 1);
        Intent view = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:8421/news/2", view.getDataString());
    }

    @Test
    public void phoneCallCardTurnsHandlingOnAndStaysHidden() {
        // not offered while Data Saver restricts the app
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // With the restriction on, the call card stays gone. The activity is destroyed before the
        // status is cleared, so the next start sees only the new status.
        shadowOf(connectivity).setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED);
        ActivityController<MainActivity> controller = start();
        swipeIn(controller.get());
        assertEquals(View.GONE, controller.get().findViewById(R.id.call_service).getVisibility());
        controller.pause().stop().destroy();
        shadowOf(connectivity).setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED);

        controller = start();
        MainActivity activity = controller.get();
        swipeIn(activity);
        assertTrue(activity.findViewById(R.id.call_service).isShown());
        activity.findViewById(R.id.answer_call_action).performClick();
        // The tap turns handling on both in AppConfig and in the default shared preferences under
        // USE_PHONE_CALL, and it shows a toast.
        assertTrue(config.isPhoneCallEnabled());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("USE_PHONE_CALL", false));
        assertEquals("Caller details after calls turned on", ShadowToast.getTextOfLatestToast());
        // Hiding the card animates, so frames are drawn before checking that it is gone.
        frames(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.call_service).getVisibility());
        controller.pause().stop().destroy();

        // A fresh start after the card was used still leaves it hidden.
        activity = start().get();
        swipeIn(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.call_service).getVisibility());
    }

    @Test
    public void adSlotAsksForAnAdAndStaysHiddenWhenNoneComes() {
        MainActivity activity = start().get();
        swipeIn(activity);
        // The ad request is seen only through the AdsManager log, whose message begins with
        // position 20 followed by a comma.
        assertTrue(ShadowLog.getLogsForTag("AdsManager").stream().anyMatch(log -> log.msg.startsWith("load position 20,")));
        assertFalse(activity.findViewById(R.id.ad_layout).isShown());
    }

    @Test
    public void forecastIsFetchedOnlyOnAConnectedUnrestrictedNetwork() throws Exception {
        serve();
        // The location is preset, so only the network state can stop the fetch. Of the two starts,
        // the first has background data restricted and the second has no active network.
        config.setLocation("Testville");
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED);
        start().pause().stop().destroy();
        shadowOf(connectivity).setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start().pause().stop().destroy();
        idle(8000);
        // A short real sleep gives any background fetch time to land before the cache is checked
        // to be empty.
        Thread.sleep(500);
        assertEquals("", WeatherCache.read(app));
    }

    @Test
    public void forecastNotReachingThreeHoursAheadIsRefetched() throws Exception {
        serve();
        config.setLocation("Testville");
        int hour = new Date().getHours();
        JSONArray hourly = new JSONArray();
        // The hourly entries are for two hours ago, one hour ago and now, so nothing reaches
        // ahead. Example at hour 5: (5+22)%24 = 3, (5+23)%24 = 4, then 5. The current hour ends up
        // in the third slot.
        for (int h : new int[]{(hour + 22) % 24, (hour + 23) % 24, hour}) {
            hourly.put(new JSONObject().put("hour", h).put("temp", 10).put("code", 5));
        }
        String stale = new JSONObject().put("location", "Testville").put("hourly", hourly)
                .put("current", new JSONObject().put("temp", 10).put("high", 12).put("low", 8).put("code", 5)).toString();
        WeatherCache.write(app, stale);
        MainActivity activity = start().get();
        assertEquals(String.format("%02d", hour), text(activity, R.id.hour_weather_text3));
        // Before any refetch, the page draws from the cached forecast, whose current code 5 gives
        // the snow background.
        assertEquals(R.drawable.weather_snow_bg,
                shadowOf(activity.findViewById(R.id.weather_view).getBackground()).getCreatedFromResId());
        // The served forecast replaces the stale one in the background. It is recognised by its
        // current temperature of 71.6.
        waitFor(() -> !WeatherCache.read(app).equals(stale));
        assertTrue(WeatherCache.read(app).contains("\"temp\":71.6"));
        // opening the page redraws it from the new forecast
        swipeIn(activity);
        int next = hour + 3 < 24 ? hour + 1 : 21;
        assertEquals(String.format("%02d", next + 2), text(activity, R.id.hour_weather_text3));
    }

    @Test
    public void storedNewsIsRefreshedOnlyWhenADayOld() throws Exception {
        serve();
        // News stored an hour ago must come through 51 seconds of looper time unchanged.
        config.setNewsResult("{\"result\":{\"status\":1},\"news\":[]}");
        config.setNewsUpdateTime(System.currentTimeMillis() - 60 * 60 * 1000);
        start();
        idle(51000);
        // A real sleep gives any background fetch time to write before the stored news is
        // compared.
        Thread.sleep(500);
        assertEquals("{\"result\":{\"status\":1},\"news\":[]}", config.getNewsResult());

        // The same news stored 25 hours ago must be replaced by the served list.
        config.setNewsUpdateTime(System.currentTimeMillis() - 25 * 60 * 60 * 1000);
        start();
        idle(51000);
        waitFor(() -> config.getNewsResult().contains("Bridge reopens"));
    }

    /** Starts the stand-in backend on a small data file made here. */
    private void serve() throws Exception {
        // Hour h gets temperature 40+h and weather code h%8+1, which is always from 1 to 8.
        // Example: hour 13 is 53°F with code 6.
        JSONArray hourly = new JSONArray();
        for (int h = 0; h < 24; h++) {
            hourly.put(new JSONObject().put("hour", h).put("temp", 40 + h).put("code", h % 8 + 1));
        }
        // The top-level location is what the device is located as, and forecasts are keyed by that
        // same name. The news holds two stories whose urls point back at port 8421.
        JSONObject data = new JSONObject().put("location", "Testville").put("ad_ip_value", 13)
                .put("forecasts", new JSONObject().put("Testville", new JSONObject().put("hourly", hourly)
                        .put("current", new JSONObject().put("temp", 71.6).put("high", 78).put("low", 60.1).put("code", 7))))
                .put("news", new JSONArray()
                        .put(new JSONObject().put("title", "Park opens").put("url", "http://127.0.0.1:8421/news/1"))
                        .put(new JSONObject().put("title", "Bridge reopens").put("url", "http://127.0.0.1:8421/news/2")));
        File file = folder.newFile("data.json");
        Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
        // The built server is kept so that stopServer can stop it after the test.
        server = Backend.onPort(() -> new BackendServer(file, 8421));
    }

    /** Starts MainActivity, lets the splash pass and taps through the first-run guide. */
    private static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(4000);
        // Each guide button is tapped only if it is shown, in this order, so a guide screen that
        // does not appear is skipped rather than failing.
        for (int id : new int[]{R.id.science_switch_ok, R.id.ok, R.id.slide_more_ok}) {
            if (controller.get().findViewById(id).isShown()) {
                controller.get().findViewById(id).performClick();
            }
        }
        return controller;
    }

    /** A finger sliding from the right edge across the screen. */
    private static void swipeIn(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth();
        int y = decor.getHeight() / 2;
        // Every event of the gesture shares this down time.
        long down = SystemClock.uptimeMillis();
        // The finger goes down two pixels in from the right edge at mid-height. It then moves left
        // by a tenth of the width every 16 ms of looper time and lifts at x 0. Example with width
        // 1080: moves at 1078, 970, … 106, ten in all.
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, width - 2, y, 0));
        for (int x = width - 2; x >= 0; x -= width / 10) {
            idle(16);
            activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, y, 0));
        // The drawer's open animation moves only while frames are drawn.
        frames(activity);
    }

    /** Draws a second of frames at the frame time, as the display would: this runs the animations. */
    private static void frames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the decor view must already be laid out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            // Each draw reads the attach info's drawing time as the frame time. Setting it to the
            // clock that idle(16) advances lets each of the 60 draws see time pass.
            ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            decor.draw(canvas);
            idle(16);
        }
    }

    private static void idle(long millis) {
        // Runs the paused main looper forward by the given time, executing tasks as they come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the app's background threads, running the main looper meanwhile. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls up to 400 times, 25 ms apart, which is about ten seconds. The final assert fails
        // the test if the condition is still false after that.
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private static String text(Activity activity, int id) {
        // The id must name a TextView or one of its subclasses.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
