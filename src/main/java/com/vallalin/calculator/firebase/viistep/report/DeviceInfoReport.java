/*
 * Builds a device-information record as one "||"-separated line of 25 fields. Field initializers
 * take the OS release, board and model from Build when the object is created. The constructor adds
 * identifiers, operator, app version, channel, package name and SDK info from the utility classes.
 * toReportString stamps the time and joins every field in declaration order, with no trailing
 * separator.
 */
package com.vallalin.calculator.firebase.viistep.report;

import android.content.Context;
import android.os.Build;

import com.vallalin.calculator.firebase.util.DeviceUtils;
import com.vallalin.calculator.firebase.util.FirebaseStats;
import com.vallalin.calculator.firebase.util.IdentifierUtils;
import com.vallalin.calculator.statistics.common.ScreenStats;

public class DeviceInfoReport extends ReportBase {
    public final String reportType = "19";
    /**
     * Static, so this one value is shared by every DeviceInfoReport, and assigning it changes the
     * output of all instances.
     */
    public static String code = "116";
    public String deviceId = "0";
    public String time = "0";
    /**
     * Build values are read once per object, when its fields are initialized.
     */
    public String osVersion = Build.VERSION.RELEASE;
    public String board = Build.BOARD;
    public String model = Build.MODEL;
    public String operator = "0";
    public String appVersion = "0";
    public String appVersionCode = "0";
    public String appChannel = "0";
    /**
     * Written as the 12th field, after appChannel.
     */
    public String enabled = "1";
    public String extraZero = "0";
    public String androidId = "0";
    public String adConfig = "0";
    public String sessionId = "0";
    public String extraOne = "0";
    public String optOut = "0";
    public String extraTwo = "0";
    public String extraThree = "0";
    public String extraFour = "0";
    public String extraFive = "0";
    public String macAddress = "0";
    public String packageName = "0";
    public String sdkInfo = "0";

    /**
     * deviceId<br>
     * androidId<br>
     * macAddress<br>
     * sessionId<br>
     * operator<br>
     * appVersion<br>
     * appVersionCode<br>
     * appChannel<br>
     * packageName<br>
     * sdkInfo<br>
     */
    public DeviceInfoReport(Context context) {
        deviceId = DeviceUtils.getDeviceId(context);
        androidId = DeviceUtils.getAndroidId(context);
        macAddress = DeviceUtils.getMacAddress(context);
        extraOne = "0";
        // ScreenStats.isEnabled returning true gives "0" and false gives "1".
        optOut = ScreenStats.isEnabled(context) ? "0" : "1";
        // Here the IdentifierUtils value goes into sessionId, which is the 16th field, after
        // adConfig.
        sessionId = IdentifierUtils.getIdentifier(context);
        operator = DeviceUtils.getOperator(context);
        appVersion = FirebaseStats.getAppVersion(context);
        appVersionCode = String.valueOf(FirebaseStats.getAppVersionCode(context));
        appChannel = FirebaseStats.getAppChannel(context);
        packageName = context.getPackageName();
        sdkInfo = DeviceUtils.getSdkInfo(context);
    }

    @Override
    public String toReportString() {
        // Refreshed on each call, so the time field reflects when the record is serialized.
        time = timestamp("%Y-%m-%d %H:%M:%S");
        // Values are not escaped, so a value containing "||" would add fields, and a null value is
        // written as "null".
        return reportType + "||" + code + "||" + deviceId + "||" + time + "||" + osVersion + "||" + board + "||" + model + "||" + operator + "||" + appVersion + "||" + appVersionCode + "||" + appChannel + "||" + enabled + "||" + extraZero + "||" + androidId + "||" + adConfig + "||" + sessionId + "||" + extraOne + "||" + optOut + "||" + extraTwo + "||" + extraThree + "||" + extraFour + "||" + extraFive + "||" + macAddress + "||" + packageName + "||" + sdkInfo;
    }
}
