/*
 * Helpers for device frames: getTimes splits the current local time into six two-digit strings,
 * and makeChecksum sums a hex string byte by byte, reducing totals above 255 modulo 255, as
 * BPDevice.getSendHex does.
 */
package com.fenletix.veanhealth.deviceCheck.blue;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BlueTool {

    public static String[] getTimes() {
        Date curDate = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd-HH-mm-ss");
        String   sDateTime   =   formatter.format(curDate);
        return sDateTime.split("-");
    }

    /**
     * 按两位十六进制逐个累加，超过255时对255取模，返回两位十六进制校验码
     */


    public static String makeChecksum(String data) {
        if (data == null || data.equals("")) {
            return "";
        }
        int total = 0;
        int len = data.length();
        int num = 0;
        while (num < len) {
            // Reads two hex digits per step, so the string is expected to have an even length.
            String s = data.substring(num, num + 2);
            System.out.println(s);
            total += Integer.parseInt(s, 16);
            num = num + 2;
        }
        int last = total;
        if (total > 255) {
            last = total % 255;
        }
        String hex = Integer.toHexString(last);

        // toHexString gives lowercase without padding, so single digits get a leading zero: "5A0A"
        // sums to 100 and returns "64", and a total of 10 returns "0a".
        if (hex.length() < 2) {
            hex = "0" + hex;
        }
        return hex;
    }
}
