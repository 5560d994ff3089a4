/*
 * Sport data recorded before a measurement. Its two methods map the new-format fields to string
 * resource ids for display.
 */
package com.fenletix.veanhealth.bean;

import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.utils.CommonUtils;

import java.util.List;

/**
 * 测量前的运动。旧格式是 status、时间和 records；新格式是强度 status2 和时长 duration。
 */
public class Event {
    public String status;
    /** SLIGHT / SEVERE / VIOLENT */
    public String status2;
    /** "1" 0-30，"2" 30-45，"3" 45 以上（分钟） */
    public String duration;
    /** 秒 */
    public int time_stamp;
    public List<String> records;

    public int enum2RidForStatus() {
        // status2 must not be null, because switching on a null String throws. Any value other
        // than SEVERE or VIOLENT shows as slight.
        switch (status2) {
            case "SEVERE":
                return R.string.sport_severe;
            case "VIOLENT":
                return R.string.sport_violent;
            default:
                return R.string.sport_slight;
        }
    }

    public int enum2RidForDuration() {
        // duration "1" to "3" maps to index 0 to 2 of the CommonUtils list; for example "2" gives
        // index 1. A null or non-numeric value throws NumberFormatException.
        return CommonUtils.generateSportDuration().get(Integer.parseInt(duration) - 1);
    }
}
