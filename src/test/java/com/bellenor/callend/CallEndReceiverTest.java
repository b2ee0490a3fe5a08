package com.bellenor.callend;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellenor.callend.blocklist.BlockedNumberStore;
import com.vallalin.calculator.R;
import com.vallalin.calculator.ad.AdController;
import com.vallalin.calculator.app.AppApplication;
import com.vallalin.calculator.config.AppConfig;
import com.vallalin.calculator.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallEndReceiverTest {

    private static final String KNOWN = "5550100";
    private static final String STRANGER = "5550199";
    private final Application app = RuntimeEnvironment.getApplication();

    /** The phone's contacts: KNOWN is Ada, with a 3x3 photo. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            List<String> path = uri.getPathSegments();
            if (path.get(0).equals("phone_lookup") && path.get(1).equals(KNOWN)) {
                cursor.addRow(new Object[]{projection[0].equals(ContactsContract.PhoneLookup._ID) ? 7L : "Ada"});
            } else if (path.get(0).equals("contacts") && path.get(1).equals("7")) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
                cursor.addRow(new Object[]{png.toByteArray()});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        AppConfig.getInstance().setPhoneCallEnabled(true);
    }

    /** Sends the phone-state broadcast as the phone does and runs the main looper. */
    private void phone(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        if (number != null) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The after-call windows over other apps. */
    private List<View> windows() {
        List<View> views = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(
                app.getSystemService(Context.WINDOW_SERVICE))).getViews());
        for (Iterator<View> it = views.iterator(); it.hasNext(); ) {
            if (!(it.next() instanceof CallEndView)) {
                it.remove();
            }
        }
        return views;
    }

    /** A call from number rings and ends; returns the window shown for it. */
    private CallEndView callEnds(String number) {
        phone(TelephonyManager.EXTRA_STATE_RINGING, number);
        phone(TelephonyManager.EXTRA_STATE_IDLE, number);
        assertEquals(1, windows().size());
        return (CallEndView) windows().get(0);
    }

    private static String text(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    private static boolean shown(View window, int id) {
        return window.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private int closeReports() {
        return app.getSharedPreferences("default_sharepreferences_file_name", 0).getInt("ads_report_21_11", 0);
    }

    @Test
    public void callEndShowsWindowThatCloseIconRemoves() {
        CallEndView window = callEnds(KNOWN);
        assertEquals(KNOWN, text(window, R.id.contact_phone));

        window.findViewById(R.id.ad_close_icon).performClick();
        assertTrue(windows().isEmpty());
        assertEquals(1, closeReports());
    }

    @Test
    public void contactLookupPicksNameRowAndPhoto() {
        CallEndView window = callEnds(KNOWN);
        assertEquals("Ada", text(window, R.id.contact_name));
        assertTrue(shown(window, R.id.contact_action));
        assertFalse(shown(window, R.id.unknown_action));
        assertTrue(((ImageView) window.findViewById(R.id.incall_default_icon)).getDrawable() instanceof BitmapDrawable);
        window.findViewById(R.id.ad_close_icon).performClick();

        window = callEnds(STRANGER);
        assertEquals(app.getString(R.string.call_end_unknown), text(window, R.id.contact_name));
        assertEquals(STRANGER, text(window, R.id.contact_phone));
        assertFalse(shown(window, R.id.contact_action));
        assertTrue(shown(window, R.id.unknown_action));
        assertFalse(((ImageView) window.findViewById(R.id.incall_default_icon)).getDrawable() instanceof BitmapDrawable);
        window.findViewById(R.id.ad_close_icon).performClick();

        window = callEnds(null);
        assertEquals(app.getString(R.string.call_end_unknown), text(window, R.id.contact_name));
        assertEquals("", text(window, R.id.contact_phone));
        assertTrue(shown(window, R.id.unknown_action));
    }

    @Test
    public void blockStoresNumberOnceAndHidesBlockKeysNextCall() {
        CallEndView window = callEnds(STRANGER);
        window.findViewById(R.id.unknown_block_action_btn).performClick();
        assertEquals(app.getString(R.string.call_end_block_ok), ShadowToast.getTextOfLatestToast());
        assertEquals(STRANGER, new BlockedNumberStore(((AppApplication) app).getDatabase()).find(STRANGER).getNumber());
        window.findViewById(R.id.unknown_block_action_btn).performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        window.findViewById(R.id.ad_close_icon).performClick();

        window = callEnds(STRANGER);
        assertFalse(shown(window, R.id.unknown_block_action_btn));
        assertFalse(shown(window, R.id.block_action_btn));
    }

    @Test
    public void callSmsAndAddContactStartSystemScreensAndClose() {
        callEnds(KNOWN).findViewById(R.id.sms_action_btn).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, started.getAction());
        assertEquals("smsto:" + KNOWN, started.getDataString());
        assertTrue(windows().isEmpty());

        callEnds(KNOWN).findViewById(R.id.call_action_btn).performClick();
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, started.getAction());
        assertEquals("tel:" + KNOWN, started.getDataString());
        assertTrue(windows().isEmpty());

        callEnds(STRANGER).findViewById(R.id.add_contact_action_btn).performClick();
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, started.getAction());
        assertEquals(STRANGER, started.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertTrue(windows().isEmpty());
    }

    @Test
    public void menuTipsKeysAndDisableUntilTheCardOffersItAgain() {
        CallEndView window = callEnds(KNOWN);
        window.findViewById(R.id.ads_menu_btn).performClick();
        assertTrue(shown(window, R.id.ads_menu_layout));
        window.findViewById(R.id.ads_menu_btn).performClick();
        assertFalse(shown(window, R.id.ads_menu_layout));
        window.findViewById(R.id.ads_menu_btn).performClick();
        window.findViewById(R.id.ads_menu_close_btn).performClick();
        assertFalse(shown(window, R.id.ads_menu_layout));
        assertTrue(shown(window, R.id.tipsLayout));
        window.findViewById(R.id.tipsEnableButton).performClick();
        assertFalse(shown(window, R.id.tipsLayout));
        assertEquals(1, windows().size());

        assertTrue(window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(windows().isEmpty());
        assertTrue(callEnds(KNOWN).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
        assertTrue(windows().isEmpty());

        window = callEnds(KNOWN);
        window.findViewById(R.id.ads_menu_btn).performClick();
        window.findViewById(R.id.ads_menu_close_btn).performClick();
        window.findViewById(R.id.tipsDisableButton).performClick();
        assertTrue(windows().isEmpty());
        phone(TelephonyManager.EXTRA_STATE_RINGING, KNOWN);
        phone(TelephonyManager.EXTRA_STATE_IDLE, KNOWN);
        assertTrue(windows().isEmpty());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.call_service).getVisibility());
        activity.findViewById(R.id.answer_call_action).performClick();
        assertNotNull(callEnds(KNOWN));
    }

    @Test
    public void adSlotTakesThePreloadedAdAndStandInsGiveNone() {
        phone(TelephonyManager.EXTRA_STATE_RINGING, KNOWN);
        assertNull(AdController.getInstance(1900).getPreloadedAd());
        phone(TelephonyManager.EXTRA_STATE_IDLE, KNOWN);
        View window = windows().get(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shown(window, R.id.progress_horizontal));
        assertFalse(shown(window, R.id.curtain_ad_layout));
        assertFalse(shown(window, R.id.power_saving_ad_wrapper));
    }

    @Test
    public void windowOnlyWhenACallEndsWithTheSettingOn() {
        phone(TelephonyManager.EXTRA_STATE_IDLE, KNOWN);
        assertTrue(windows().isEmpty());
        phone(TelephonyManager.EXTRA_STATE_RINGING, KNOWN);
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK, KNOWN);
        assertTrue(windows().isEmpty());
        phone(TelephonyManager.EXTRA_STATE_IDLE, KNOWN);
        phone(TelephonyManager.EXTRA_STATE_IDLE, KNOWN);
        assertEquals(1, windows().size());
        ((CallEndView) windows().get(0)).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        phone(TelephonyManager.EXTRA_STATE_OFFHOOK, KNOWN);
        phone(TelephonyManager.EXTRA_STATE_IDLE, KNOWN);
        assertEquals(1, windows().size());
        ((CallEndView) windows().get(0)).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        AppConfig.getInstance().setPhoneCallEnabled(false);
        phone(TelephonyManager.EXTRA_STATE_RINGING, KNOWN);
        phone(TelephonyManager.EXTRA_STATE_IDLE, KNOWN);
        assertTrue(windows().isEmpty());
    }
}
