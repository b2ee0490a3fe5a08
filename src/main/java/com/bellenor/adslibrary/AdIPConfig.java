/*
 * Decides whether ads may be shown, using a cached server value kept in shared preferences
 * together with on-device VPN and ad-block checks. The single instance reads the stored value when
 * it is built. `updateAdIPConfig` fetches a new value on a background thread and writes it only to
 * preferences. `shouldShowAd` reloads that value on every call, so a finished fetch takes effect
 * on the next check without any callback.
 */
package com.bellenor.adslibrary;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.vallalin.calculator.R;
import com.vallalin.calculator.app.AppApplication;
import com.vallalin.calculator.data.news.NewsLoader;
import com.vallalin.calculator.firebase.util.BackgroundExecutor;
import com.vallalin.calculator.util.HttpClientProvider;
import com.vallalin.calculator.util.NetworkUtil;
import com.vallalin.calculator.util.prefs.PrefsStore;

import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AdIPConfig {

	private static AdIPConfig sInstance;
	private static Object sLock = new Object();
	
	private Context mContext;
	/**
	 * Stays -1 until `loadIpValue` runs; the stored value falls back to 13 when nothing has been
	 * saved yet.
	 */
	private int mAdIPValue = -1;
	
	/**
	 * The first caller's context is the one kept; contexts passed by later callers are ignored.
	 */
	public static AdIPConfig getInstance(Context context){
		if(sInstance == null){
			synchronized(sLock){
				if(sInstance == null){
					sInstance = new AdIPConfig(context);
				}
			}
		}
		return sInstance;
	}
	
	/**
	 * A null context falls back to the application instance, and only the application context is
	 * kept.
	 */
	private AdIPConfig(Context context){
		if(context == null){
			context = AppApplication.getInstance();
		}
		mContext = context.getApplicationContext();
		loadIpValue();
	}
	
	private void loadIpValue(){
		PrefsStore prefsStore = PrefsStore.get("default_sharepreferences_file_name");
		mAdIPValue = prefsStore.getInt("ad_ip_value", 13);
	}
	
	/**
	 * Returns at once; the fetched value is only seen by later calls to `shouldShowAd`.
	 */
	public  void updateAdIPConfig(){
        BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				fetchAdIPConfig(mContext);
			}
		});
	}
	
	/**
	 * In debug mode every check is skipped and the result is always true. Otherwise a VPN, any of
	 * the three ad-block checks, or a stored value of 12 turns ads off, checked in that order.
	 */
	public boolean shouldShowAd(){
		boolean shouldShow = true;

		if (!AdLog.isDebug()) {
			if (isVpnConnected()) {
				shouldShow = false;
				AdLog.log("AdIPConfig", "isVpnConnected  =" + isVpnConnected());
			} else {
				if (NetworkUtil.isAdBlockedByPrimaryCheck() || NetworkUtil.isAdBlockedBySecondaryCheck() || NetworkUtil.isAdBlockedByTertiaryCheck()) {
					shouldShow = false;
				}else {
					// Reloading here picks up a value written by a background fetch since the last
					// call.
					loadIpValue();
					AdLog.log("AdIPConfig", "shoudShowAd() mAdIPValue =" + mAdIPValue);
					if (mAdIPValue == 12) {
						shouldShow = false;
					}
				}
			}
		}
		return shouldShow;
	}
	
	/**
	 * Always returns -1. Preferences change only on HTTP 200 with `result.status` equal to 1, and
	 * the value comes from the top-level `response_code`, not from `result`. A failure leaves the
	 * stored value unchanged.
	 */
	private long fetchAdIPConfig(Context context){
		try {
			JSONObject args = new JSONObject();
			args.put("phead", NewsLoader.buildPhead(context));
			List pairs = NewsLoader.buildParams(args.toString());
			HttpPost request = new HttpPost(context.getString(R.string.server_url) + "api/common?funid=41");
			request.setEntity(new UrlEncodedFormEntity(pairs));
			Log.i("AdIPConfig", "before to request backend");
			HttpResponse response = HttpClientProvider.getClient().execute(request);
			Log.i("AdIPConfig", "http code " + response.getStatusLine().getStatusCode());
			if (HttpURLConnection.HTTP_OK == response.getStatusLine().getStatusCode()) {
				String responseBody = EntityUtils.toString(response.getEntity(), "utf-8");
				JSONObject bodyJson = new JSONObject(responseBody);
				JSONObject resultJson = bodyJson.getJSONObject("result");
				int resultStatus = resultJson.optInt("status");
				if (resultStatus == 1) {
					int adIPValue = bodyJson.optInt("response_code");
					AdLog.log("AdIPConfig", "AdIPConfig status is " + adIPValue);
					PrefsStore prefsStore = PrefsStore.get("default_sharepreferences_file_name");
					prefsStore.putInt("ad_ip_value", adIPValue);
					prefsStore.putLong("UPDATE_IP_VALUE_TIME", System.currentTimeMillis());
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Only interfaces that are up and have at least one address are considered. Errors, or an SDK
	 * below Gingerbread, give false.
	 */
	public static boolean isVpnConnected() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			try {
				Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
				if (niList != null) {
					for (NetworkInterface intf : Collections.list(niList)) {
						if (!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
							continue;
						}
						if ("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())) {// VPN的名字是tun0
							return true; // The VPN is up
						}
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
