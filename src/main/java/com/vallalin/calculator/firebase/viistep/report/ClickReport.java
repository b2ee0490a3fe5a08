/*
 * Builds a click record as one "||"-separated line. The constructor stores the caller's sign,
 * label, title and parameter, and fills device, app and advertising identifiers from the helper
 * utilities. toReportString then stamps the current time and joins a fixed subset of the fields.
 * Fields that are never assigned keep their "0" or "" defaults. Each value's meaning comes from
 * its position in the concatenation, so inserting, dropping or reordering a term shifts every
 * later field.
 */
package com.vallalin.calculator.firebase.viistep.report;

import android.content.Context;
import android.os.Build;

import com.vallalin.calculator.ad.AdvertisingIdProvider;
import com.vallalin.calculator.firebase.util.DeviceUtils;
import com.vallalin.calculator.firebase.util.FirebaseStats;
import com.vallalin.calculator.firebase.util.IdentifierUtils;
import com.vallalin.calculator.statistics.common.ScreenStats;

public class ClickReport extends ReportBase {
    /**
     * Type tag written as the first field, ahead of deviceId.
     */
    public final String reportType = "102";
    /**
     * Written as the 16th field, between extraThree and title.
     */
    public int code = 116;
    public String deviceId = "0";
    public String time = "0";
    public String osVersion = "0";
    public String appVersion = "0";
    public String appVersionCode = "0";
    public String appChannel = "0";
    public String androidId = "0";
    public String serialNumber = "0";
    public String flag = "0";
    public String optOut = "0";
    public String macAddress = "0";
    public String packageName = "0";
    public String adConfig = "0";
    public String brand = "0";
    public String extraOne = "0";
    public String extraTwo = "0";
    public String extraThree = "0";
    public String label = "";
    public String sign = "";
    public String sessionTag = "";
    public String reportParam = "0";
    public String extraInfo = "0";
    public String title = "";

    /**
     * deviceId<br>
     * androidId<br>
     * serialNumber<br>
     * optOut<br>
     * brand<br>
     * osVersion<br>
     * appVersion<br>
     * appVersionCode<br>
     * appChannel<br>
     * packageName<br>
     * macAddress<br>
     * adConfig<br>
     */
    public ClickReport(Context context, String sign, String label, String title, String reportParam) {
        this.sign = sign;
        this.label = label;
        this.reportParam = reportParam;
        this.title = title;
        deviceId = DeviceUtils.getDeviceId(context);
        androidId = DeviceUtils.getAndroidId(context);
        macAddress = DeviceUtils.getMacAddress(context);
        flag = "0";
        // ScreenStats.isEnabled returning true gives "0" and false gives "1".
        optOut = ScreenStats.isEnabled(context) ? "0" : "1";
        // Written as the third field, right after deviceId.
        serialNumber = IdentifierUtils.getIdentifier(context);
        brand = DeviceUtils.getBrand(context);
        osVersion = Build.VERSION.RELEASE;
        appVersion = FirebaseStats.getAppVersion(context);
        appVersionCode = String.valueOf(FirebaseStats.getAppVersionCode(context));
        appChannel = FirebaseStats.getAppChannel(context);
        packageName = context.getPackageName();
        // Stores the advertising id from the shared AdvertisingIdProvider instance; it is written
        // as the tenth field.
        adConfig = AdvertisingIdProvider.getInstance(context).getAdvertisingId();
    }

    @Override
    public String toReportString() {
        // Re-read on every call, so serializing the same object twice gives two different time
        // fields.
        time = timestamp("%Y-%m-%d %H:%M:%S");
        // Values are not escaped, so they must not contain "||", and a null value is written as
        // the text "null". The line ends with a trailing separator.
        return reportType + "||" + deviceId + "||" + serialNumber + "||" + brand + "||" + time + "||" + osVersion + "||" + appVersion + "||" + appVersionCode + "||" + appChannel + "||" + adConfig + "||" + extraOne + "||" + extraTwo + "||0||0||" + extraThree + "||" + code + "||" + title + "||" + reportParam + "||" + extraInfo + "||" + sessionTag + "||0||0||0||0||" + sign + "||" + label + "||0||0||";
    }
}
