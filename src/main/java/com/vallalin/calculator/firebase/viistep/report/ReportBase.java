/*
 * Base for the report types, which override toReportString to produce their line. Every subclass
 * time field goes through timestamp, which delegates to currentTimestamp.
 */
package com.vallalin.calculator.firebase.viistep.report;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 数据上报基类
 *
 */
public class ReportBase {
    private static final Time timeHelper = new Time();

    // 传入的格式不被使用，始终返回 currentTimestamp()
    protected String timestamp(String format) {
        return currentTimestamp();
    }

    public String toReportString() {
        // Subclasses that do not override this produce an empty line.
        return "";
    }

    /**
     * A new SimpleDateFormat is created per call, so no formatter instance is shared between
     * threads. The fixed GMT+8 zone and English locale make the output independent of device
     * settings; the result ends with milliseconds and "+0800".
     */
    public static String currentTimestamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(new Date());
    }
}
