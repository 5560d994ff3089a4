/*
 * Plain record of one points entry, holding the amount, a type string, a patient value and the
 * creation time, along with the accepted points_type values.
 */
package com.fenletix.veanhealth.bean;

public class IntegralBean {

    public int points;
    public String points_type;
    public String patient;
    public long created_at;

    /**
     * Each constant's value is identical to its own name. Compare points_type against these
     * constants with equals, because a value parsed from data can be a different String instance.
     */
    public static final String LOGIN = "LOGIN";
    public static final String REGISTER = "REGISTER";
    public static final String BLOOD_PRESS_RECORD = "BLOOD_PRESS_RECORD";
    public static final String BLOOD_SUGAR_RECORD = "BLOOD_SUGAR_RECORD";
    public static final String BLOOD_PRESS_DEVICE = "BLOOD_PRESS_DEVICE";
    public static final String BLOOD_SUGAR_DEVICE = "BLOOD_SUGAR_DEVICE";
    public static final String ECG_DEVICE = "ECG_DEVICE";
    public static final String ECG_RECORD = "ECG_RECORD";
    public static final String ECG_SERVICE = "ECG_SERVICE";
    public static final String BLOOD_PRESS_SERVICE = "BLOOD_PRESS_SERVICE";
    public static final String BLOOD_SUGAR_SERVICE = "BLOOD_SUGAR_SERVICE";
    public static final String HEALTH_RECORD = "HEALTH_RECORD";
    public static final String MEDICAL_RECORD = "MEDICAL_RECORD";
    public static final String MULTI_PRODUCT = "MULTI_PRODUCT";

}
