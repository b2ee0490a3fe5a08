/*
 * Requests the news list from the server named by the server_url string resource and stores the
 * raw reply and its fetch time in AppConfig. Both refresh and request hand the work to
 * BackgroundExecutor, so the caller returns at once. Inside the task, buildPhead describes the app
 * and device, the result is wrapped as {"phead":...}, and buildParams sends it as the form body of
 * a POST to api/common with the news function id. The two builders are public and static, so they
 * can be used without an instance.
 */
package com.vallalin.calculator.data.news;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.bellenor.adslibrary.AdLog;
import com.vallalin.calculator.R;
import com.vallalin.calculator.config.AppConfig;
import com.vallalin.calculator.firebase.util.BackgroundExecutor;
import com.vallalin.calculator.util.HttpClientProvider;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Fetches the news list from the backend and stores the reply in AppConfig, plus the request
 * helpers of the backend's "api/common" protocol.
 */
public class NewsLoader {

    /** The backend function that answers {"result":{"status":1},"news":[{"title":..,"url":..}]}. */
    private static final int FUNID_NEWS = 42;

    /**
     * Eager singleton; it keeps no state between requests.
     */
    private static final NewsLoader instance = new NewsLoader();

    public static NewsLoader getInstance() {
        return instance;
    }

    public void refresh(Context context) {
        request(context);
    }

    /** Fetches the news list in the background; only a reply with result.status 1 is stored. */
    public void request(final Context context) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject args = new JSONObject();
                    args.put("phead", buildPhead(context));
                    // The address is server_url followed by "api/common?funid=42".
                    HttpPost request = new HttpPost(context.getString(R.string.server_url)
                            + "api/common?funid=" + FUNID_NEWS);
                    request.setEntity(new UrlEncodedFormEntity(buildParams(args.toString())));
                    // Runs on the background thread, because the platform rejects network calls on
                    // the main thread.
                    HttpResponse response = HttpClientProvider.getClient().execute(request);
                    // Replies other than 200 are dropped, and the news stored earlier stays.
                    if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                        String body = EntityUtils.toString(response.getEntity(), "utf-8");
                        // A missing "result" object throws and is caught below; a missing status
                        // reads as 0 through optInt, so the reply is not stored.
                        if (new JSONObject(body).getJSONObject("result").optInt("status") == 1) {
                            // The whole body is stored, not only the news array, so readers must
                            // parse it again.
                            AppConfig.getInstance().setNewsResult(body);
                            AppConfig.getInstance().setNewsUpdateTime(System.currentTimeMillis());
                        }
                    }
                } catch (Exception e) {
                    // Any failure, whether network, JSON or package lookup, is only logged; the
                    // task does not retry.
                    AdLog.log("NewsLoader", "news request failed: " + e);
                }
            }
        });
    }

    /** Describes the device and app to the backend. */
    public static JSONObject buildPhead(Context context) throws JSONException, PackageManager.NameNotFoundException {
        JSONObject phead = new JSONObject();
        phead.put("package", context.getPackageName());
        // The installed versionCode; if the package can't be found, NameNotFoundException goes to
        // the caller.
        phead.put("version_code", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        phead.put("language", Locale.getDefault().getLanguage());
        phead.put("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        return phead;
    }

    /** The form body of a request: the json as the one "data" field. */
    public static List<NameValuePair> buildParams(String json) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // UrlEncodedFormEntity encodes the JSON text, so its braces and quotes arrive intact as
        // the value of "data".
        params.add(new BasicNameValuePair("data", json));
        return params;
    }
}
