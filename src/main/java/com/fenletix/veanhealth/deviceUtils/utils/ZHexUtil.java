/*
 * Converts between byte arrays and lowercase hex strings without separators.
 */
package com.fenletix.veanhealth.deviceUtils.utils;

public class ZHexUtil {

    /** 字节 → 小写十六进制，无分隔符 */
    public static String encodeHexStr(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Masking with 0xFF maps negative bytes to 0 to 255, so -1 becomes "ff".
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    /** 十六进制 → 字节，"" 得到空数组 */
    public static byte[] hexStringToBytes(String hex) {
        // An odd length drops the last character; for example "abc" gives one byte, 0xab. Non-hex
        // characters throw NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
