// Stand-in for com.clj.fastble.utils.HexUtil (FastBle), written from this app's callers: bytes as
// two-digit lower-case hex, optionally separated by spaces.
package com.clj.fastble.utils;

public class HexUtil {

    /**
     * Here null throws and an empty array gives ""; FastBle returns null for both.
     */
    public static String formatHexString(byte[] data, boolean addSpace) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (addSpace && i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02x", data[i] & 0xFF));
        }
        return sb.toString();
    }
}
