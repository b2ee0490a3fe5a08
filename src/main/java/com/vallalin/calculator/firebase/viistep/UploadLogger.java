package com.vallalin.calculator.firebase.viistep;

import android.content.Context;

import com.bellenor.adslibrary.AdLog;
import com.vallalin.calculator.R;
import com.vallalin.calculator.firebase.util.BackgroundExecutor;
import com.vallalin.calculator.firebase.viistep.report.ClickReport;
import com.vallalin.calculator.firebase.viistep.report.DeviceInfoReport;
import com.vallalin.calculator.firebase.viistep.report.InstallReport;
import com.vallalin.calculator.firebase.viistep.report.ReportBase;
import com.vallalin.calculator.firebase.viistep.report.SessionReport;
import com.vallalin.calculator.upload.UploadConfig;
import com.vallalin.calculator.util.HttpClientProvider;
import com.vallalin.calculator.util.prefs.PrefsStore;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps usage reports, one line each, and sends them to the report collector. Everything runs on
 * the background executor: the advertising id lookup in the reports must stay off the main thread.
 */
public class UploadLogger {

    private static final String FILE = "default_sharepreferences_file_name";
    private static final String RECORDS = "upload_records";

    /**
     * Keeps a session record of an event: its item code, name and value.
     */
    public static void report(final Context context, final int status, final String label,
                              final String reportParam) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                keep(context, new SessionReport(context, label, reportParam, status));
            }
        });
    }

    public static void logEvent(final Context context, final String sign, final String label,
                                final String title, final String reportParam) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                keep(context, new ClickReport(context, sign, label, title, reportParam));
            }
        });
    }

    /**
     * Sends the kept records, preceded the first time by an install and a device record. Only when
     * all went through are they dropped and the upload marked done; otherwise they stay kept and
     * go with the next upload, which, once the first is done, each newly kept record starts.
     */
    public static void upload(final Context context) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    send(context);
                } catch (IOException e) {
                    AdLog.log("UploadLogger", "upload failed: " + e);
                }
            }
        });
    }

    private static void keep(Context context, ReportBase report) {
        PrefsStore store = PrefsStore.get(FILE);
        store.putString(RECORDS, store.getString(RECORDS, "") + report.toReportString() + "\n");
        if (UploadConfig.getInstance().isUploaded()) {
            upload(context);
        }
    }

    private static void send(Context context) throws IOException {
        List<String> reports = new ArrayList<>();
        if (!UploadConfig.getInstance().isUploaded()) {
            String installer = context.getPackageManager()
                    .getInstallerPackageName(context.getPackageName());
            reports.add(new InstallReport(context, String.valueOf(installer)).toReportString());
            reports.add(new DeviceInfoReport(context).toReportString());
        }
        String kept = PrefsStore.get(FILE).getString(RECORDS, "");
        if (!kept.isEmpty()) {
            reports.addAll(Arrays.asList(kept.split("\n")));
        }
        for (String report : reports) {
            HttpPost request = new HttpPost(context.getString(R.string.server_url) + "report");
            request.setEntity(new StringEntity(report, "UTF-8"));
            HttpResponse response = HttpClientProvider.getClient().execute(request);
            EntityUtils.consume(response.getEntity());
            if (response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
            }
        }
        PrefsStore.get(FILE).putString(RECORDS, "");
        UploadConfig.getInstance().setUploaded(true);
    }
}
