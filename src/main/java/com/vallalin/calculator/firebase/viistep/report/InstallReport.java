/*
 * Builds an install record as one "||"-separated line of 17 fields. Unlike the other reports, the
 * constructor captures the timestamp itself. As a result, toReportString only concatenates fields
 * and returns the same time every time it is called. deviceModel and versionTag are fixed
 * literals.
 */
package com.vallalin.calculator.firebase.viistep.report;

import android.content.Context;

import com.vallalin.calculator.firebase.util.DeviceUtils;
import com.vallalin.calculator.firebase.util.FirebaseStats;
import com.vallalin.calculator.firebase.util.IdentifierUtils;

public class InstallReport extends ReportBase {
    public final String reportType = "41";
    public int code = 116;
    public String deviceId = "0";
    public String time = "0";
    /**
     * Fixed literal written as the fifth field.
     */
    public String deviceModel = "GN-01";
    public String extraOne = "";
    /**
     * Fixed literal written as the seventh field.
     */
    public String versionTag = "E19";
    public String reportParam = "";
    public String operator = "";
    /**
     * This field and the other default-less version fields would print as "null" if they stayed
     * unassigned; the constructor sets them.
     */
    public String appVersion;
    public String appVersionCode;
    public String appChannel;
    public String extraTwo = "";
    public String extraThree = "";
    public String extraFour = "";
    public String sessionId;
    public String extraFive = "";

    /**
     * deviceId<br>
     * time<br>
     * reportParam<br>
     * operator<br>
     * appVersion<br>
     * appVersionCode<br>
     * appChannel<br>
     * sessionId<br>
     */
    public InstallReport(Context context, String reportParam) {
        this.reportParam = reportParam;
        deviceId = DeviceUtils.getDeviceId(context);
        sessionId = IdentifierUtils.getIdentifier(context);
        operator = DeviceUtils.getOperator(context);
        appVersion = FirebaseStats.getAppVersion(context);
        appVersionCode = String.valueOf(FirebaseStats.getAppVersionCode(context));
        appChannel = FirebaseStats.getAppChannel(context);
        // Captured once here, not at serialization, so a report built early and sent later carries
        // its creation time.
        time = timestamp("%Y-%m-%d %H:%M:%S");
    }

    @Override
    public String toReportString() {
        return reportType + "||" + code + "||" + deviceId + "||" + time + "||" + deviceModel + "||" + extraOne + "||" + versionTag + "||" + reportParam + "||" + operator + "||" + appVersion + "||" + appVersionCode + "||" + appChannel + "||" + extraTwo + "||" + extraThree + "||" + extraFour + "||" + sessionId + "||" + extraFive;
    }
}
