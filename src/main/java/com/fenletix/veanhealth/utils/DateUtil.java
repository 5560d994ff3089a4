/*
 * Formats timestamps in the default time zone, one from seconds and one from milliseconds.
 */
package com.fenletix.veanhealth.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /** 秒级时间戳 → "HH:mm" */
    public static String time2HHmm(int stampSeconds) {
        // The 1000L factor widens the value to long before multiplying, so large second counts do
        // not overflow an int.
        return new SimpleDateFormat("HH:mm").format(new Date(stampSeconds * 1000L));
    }

    /** 血压记录的测量时间（毫秒）→ "yyyy-MM-dd HH:mm" */
    public static String timeToStringForBP(Long measuredAt) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(measuredAt));
    }
}
