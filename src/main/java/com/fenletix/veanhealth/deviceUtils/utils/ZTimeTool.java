/*
 * Formats the current moment with a caller-given SimpleDateFormat pattern, using the default
 * locale and time zone.
 */
package com.fenletix.veanhealth.deviceUtils.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ZTimeTool {

    /** 按 pattern 格式化的当前时间 */
    public static String getCurrentDateTime(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
