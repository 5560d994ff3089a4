/*
 * One blood pressure reading: the high, low and heart rate values as ints, boxed Long timestamps
 * that can be null, a source, free-text fields, and lists of moods, feels and food types.
 */
package com.fenletix.veanhealth.bean.bp;

import java.util.List;

public class BpRecord {
    public String id;
    public String userId;
    public Long measuredAt;
    public Long createTime;
    public Long updateTime;
    public String source;
    public int high;
    public int low;
    public int heartRate;
    public String note;
    public String moods;
    public String foodTypes;
    public String foodDegree;
    public String sportDegree;
    public String sportDuration;
    public String feels;
    public List<String> moodList;
    public List<String> feelList;
    public List<String> foodTypeList;
    public String mood;

    /**
     * Values for source. BLUETOOTH holds the string "DEVICE", so compare against the constant
     * itself, not against its name.
     */
    public static final String BLUETOOTH = "DEVICE";
    public static final String MANUAL = "MANUAL";

    /**
     * Prints only high, low, heart rate, measuredAt, source and note, using snake-case labels.
     */
    @Override
    public String toString() {
        return "BloodPressureBody{" +
                "high=" + high +
                ", low=" + low +
                ", heart_rate=" + heartRate +
                ", measured_at=" + measuredAt +
                ", source='" + source + '\'' +
                ", note='" + note + '\'' +
                '}';
    }
}
