package com.vallalin.calculator.firebase.util;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.vallalin.calculator.ad.AdController;
import com.vallalin.calculator.config.AppConfig;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test support: the stand-in backend, the background work, an after-call window with an ad. */
public class Backend {

    /** The stand-in backend on the server setting's port, answering funid 41 with adIpValue. */
    public static BackendServer start(int adIpValue) throws Exception {
        File data = File.createTempFile("backend", ".json");
        data.deleteOnExit();
        Files.write(data.toPath(), ("{\"location\":\"Testville\",\"forecasts\":{},\"news\":[],\"ad_ip_value\":"
                + adIpValue + "}").getBytes("UTF-8"));
        return onPort(() -> new BackendServer(data, 8421));
    }

    /** A collector on the server setting's port that answers 503 to everything. */
    public static HttpServer failing() throws Exception {
        HttpServer server = onPort(() -> HttpServer.create(new InetSocketAddress("127.0.0.1", 8421), 0));
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Binds, waiting while another run on this machine holds the port. */
    public static <T> T onPort(Callable<T> bind) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return bind.call();
            } catch (BindException e) {
                if (i == 120) throw e;
                Thread.sleep(1000);
            }
        }
    }

    /** Waits until everything queued on the BackgroundExecutor has run. */
    public static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        BackgroundExecutor.execute(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    /** A call ends with a Facebook ad ready: the after-call window shows it. Returns its listener. */
    public static AdListener callEndsWithFacebookAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setPhoneCallEnabled(true);
        final AdListener[] listener = new AdListener[1];
        NativeAd ad = new NativeAd(app, "fb_21_fb") {
            @Override
            public void setAdListener(AdListener adListener) {
                listener[0] = adListener;
            }
        };
        Field loaded = AdController.class.getDeclaredField("ad");
        loaded.setAccessible(true);
        loaded.set(AdController.getInstance(1900), ad);
        for (String state : new String[]{TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE}) {
            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550123"));
            shadowOf(Looper.getMainLooper()).idle();
        }
        AdController.getInstance(1900).releaseAd(); // the window holds its own copy
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
        return listener[0];
    }
}
