/*
 * Builds a session record as one "||"-separated line. The two constructors both gather the same
 * device, app and advertising identifiers. They differ in where label, reportParam and extraInfo
 * come from. setUserTag and setExtraInfo change fields that toReportString reads, so they only
 * affect output when called before it. The layout mirrors ClickReport up to the 14th field. After
 * that, userTag, label, status and sign take the slots ClickReport uses for extraThree, title,
 * sessionTag and sign.
 */
package com.vallalin.calculator.firebase.viistep.report;

import android.content.Context;
import android.os.Build;

import com.vallalin.calculator.ad.AdvertisingIdProvider;
import com.vallalin.calculator.firebase.util.DeviceUtils;
import com.vallalin.calculator.firebase.util.FirebaseStats;
import com.vallalin.calculator.firebase.util.IdentifierUtils;
import com.vallalin.calculator.statistics.common.ScreenStats;

/**
 * 101类型数据上报
 *
 */
public class SessionReport extends ReportBase {
    public final String reportType = "101";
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
    /**
     * Written as the 15th field; only setUserTag changes it from "0".
     */
    public String userTag = "0";
    public String label = "";
    public String sign = "";
    /**
     * Written as the 20th field as a decimal number, right after extraInfo.
     */
    public int status = 0;
    public String reportParam = "0";
    public String extraInfo = "0";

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
    public SessionReport(Context context, int status, String versionTag, String operator) {
        // Here the versionTag argument becomes reportParam and operator becomes extraInfo, while
        // label is fixed at "0".
        this.status = status;
        sign = "0";
        label = "0";
        reportParam = versionTag;
        extraInfo = operator;
        deviceId = DeviceUtils.getDeviceId(context);
        androidId = DeviceUtils.getAndroidId(context);
        macAddress = DeviceUtils.getMacAddress(context);
        flag = "0";
        // ScreenStats.isEnabled returning true gives "0" and false gives "1".
        optOut = ScreenStats.isEnabled(context) ? "0" : "1";
        serialNumber = IdentifierUtils.getIdentifier(context);
        brand = DeviceUtils.getBrand(context);
        osVersion = Build.VERSION.RELEASE;
        appVersion = FirebaseStats.getAppVersion(context);
        appVersionCode = String.valueOf(FirebaseStats.getAppVersionCode(context));
        appChannel = FirebaseStats.getAppChannel(context);
        packageName = context.getPackageName();
        adConfig = AdvertisingIdProvider.getInstance(context).getAdvertisingId();
    }

    /**
     * The overloads are told apart by where the int sits. A call such as (context, "x", "y", 1)
     * reaches this one, which takes label from the caller and clears extraInfo to "".
     */
    public SessionReport(Context context, String label, String reportParam, int status) {
        this.status = status;
        sign = "0";
        this.label = label;
        this.reportParam = reportParam;
        extraInfo = "";
        deviceId = DeviceUtils.getDeviceId(context);
        androidId = DeviceUtils.getAndroidId(context);
        macAddress = DeviceUtils.getMacAddress(context);
        flag = "0";
        optOut = ScreenStats.isEnabled(context) ? "0" : "1";
        serialNumber = IdentifierUtils.getIdentifier(context);
        brand = DeviceUtils.getBrand(context);
        osVersion = Build.VERSION.RELEASE;
        appVersion = FirebaseStats.getAppVersion(context);
        appVersionCode = String.valueOf(FirebaseStats.getAppVersionCode(context));
        appChannel = FirebaseStats.getAppChannel(context);
        packageName = context.getPackageName();
        adConfig = AdvertisingIdProvider.getInstance(context).getAdvertisingId();
    }

    @Override
    public String toReportString() {
        // Refreshed on every call, so each serialization carries its own time.
        time = timestamp("%Y-%m-%d %H:%M:%S");
        // The field order is 101, deviceId, serialNumber, brand, time, then versions, channel and
        // adConfig. After those come extraOne, extraTwo, two zeros, userTag, code, label,
        // reportParam, extraInfo and status. Then come three zeros, sign, three zeros, and a
        // trailing separator. Values are not escaped, and nulls are written as "null".
        return reportType + "||" + deviceId + "||" + serialNumber + "||" + brand + "||" + time + "||" + osVersion + "||" + appVersion + "||" + appVersionCode + "||" + appChannel + "||" + adConfig + "||" + extraOne + "||" + extraTwo + "||0||0||" + userTag + "||" + code + "||" + label + "||" + reportParam + "||" + extraInfo + "||" + status + "||0||0||0||" + sign + "||0||0||0||";
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }

    /**
     * This overrides whichever extraInfo the constructor set, either operator or "".
     */
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
