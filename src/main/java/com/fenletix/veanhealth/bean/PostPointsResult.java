/*
 * Result of posting points: a points count, a type, and a status compared against SUCCESS or
 * FAILED. toString prints all three fields.
 */
package com.fenletix.veanhealth.bean;

public class PostPointsResult {

    public int points;
    public String type;
    public String status;

    public static final String SUCCESS = "SUCCESS";
    public static final String FAILED = "FAILED";

    @Override
    public String toString() {
        return "PostPointsResult{" +
                "points=" + points +
                ", type='" + type + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
