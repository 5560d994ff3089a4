/*
 * Builds and parses the byte frames of a BLE device that advertises as BPM-188, and gives
 * BoothUtil its service and characteristic UUIDs. getSendHex and getSendBytes build a ten-byte
 * frame holding a type, the current time and a checksum. getDataStartFramer and getDataStopFramer
 * return fixed six-byte frames. Incoming notifications are decoded by length: V1 takes 17- and
 * 7-byte results, getBpCoutResultByData 14-byte results, getBpCoutIngByData 8-byte pressure
 * readings, and getDeviceInfoByData power and version. The static complete flag links the start
 * frame to V1, whose 7-byte result is reported only once per start frame.
 */
package com.fenletix.veanhealth.deviceCheck.blue;

import android.util.Log;

import com.clj.fastble.utils.HexUtil;
import com.fenletix.veanhealth.deviceUtils.utils.ZHexUtil;
import com.fenletix.veanhealth.deviceUtils.utils.ZTimeTool;

public class BPDevice extends BlueDevice {
    /**
     * Static, so one flag serves every BPDevice and every caller; only getDataStartFramer clears
     * it and only V1's 7-byte branch sets it.
     */
    static Boolean complete = false;

    /**
     * Frame layout: two fixed header bytes, the type, six two-digit time fields (yy, MM, dd, HH,
     * mm, ss), then the checksum. Example: type 1 plus time fields summing to 210 gives 1 + 210 +
     * 102 = 313, and 313 % 255 = 58 (0x3A).
     */
    public static String getSendHex(int type) {
        String times = ZTimeTool.getCurrentDateTime("yy-MM-dd-HH-mm-ss");
        String[] split = times.split("-");
        if (split.length == 6) {
            int year = Integer.parseInt(split[0]);
            int month = Integer.parseInt(split[1]);
            int day = Integer.parseInt(split[2]);
            int hour = Integer.parseInt(split[3]);
            int min = Integer.parseInt(split[4]);
            int sec = Integer.parseInt(split[5]);
            int total = type + year + month + day + hour + min + sec + 2 + 100;//校验码
            int last = total;
            // A total of exactly 255 is kept as is, and anything above is reduced modulo 255
            // rather than 256, so the checksum matches BlueTool.makeChecksum.
            if (total > 255) {
                last = total % 255;
            }
            byte[] bytes = new byte[]{(byte) (0x5A), (byte) (0x0A), (byte) type, (byte) year, (byte) month, (byte) day, (byte) hour, (byte) min, (byte) sec, (byte) last};
            String encodeHexStr = ZHexUtil.encodeHexStr(bytes);
            return encodeHexStr.toUpperCase();
        }
        // Reached only if the formatted time does not split into six fields; callers then get an
        // empty string instead of a frame.
        return "";

    }

    public static byte[] getSendBytes(int type) {
        // Same frame as getSendHex, turned back into raw bytes for a BLE write.
        return ZHexUtil.hexStringToBytes(getSendHex(type));
    }

    public static byte[] getDataStartFramer() {
        complete = false; // a new measurement: its 7-byte result may be reported again
        // A new array on each call, so a caller may change it without affecting later frames.
        byte[] aa = new byte[6];
        aa[0] = 0x02;
        aa[1] = 0x40;
        aa[2] = (byte) 0xDC;
        aa[3] = 0x01;
        aa[4] = (byte) 0xA1;
        aa[5] = 0x3C;
        return aa;
    }

    public static byte[] getDataStopFramer() {
        // Differs from the start frame only in the last two bytes, and unlike it leaves complete
        // unchanged.
        byte[] aa = new byte[6];
        aa[0] = 0x02;
        aa[1] = 0x40;
        aa[2] = (byte) 0xDC;
        aa[3] = 0x01;
        aa[4] = (byte) 0xA2;
        aa[5] = 0x3F;
        return aa;
    }

    /**
     * Parses two frame layouts. A 17-byte frame always gives a result. A 7-byte frame starting
     * with 0xFF gives one only the first time, until getDataStartFramer resets complete. Any other
     * length returns state -1.
     */
    public static BpCountResult getBpCoutResultByDataV1(byte[] value) {
        Log.d("bp", value.toString());
        Log.d("bp", "getBpCoutResultByDataV1");
        int HIGH = 0;
        int LOW = 0;
        int heart = 0;
        BpCountResult info = new BpCountResult();
        info.state = -1;
        if (value.length == 17) {
            Log.d("bp", "value.length == 17");
            byte stateCode = value[5];

            Log.d("bp", "stateCode=" + stateCode);
            // Adding 256 to a negative byte reads it as unsigned, like the & 0xFF used for heart:
            // byte -116 (0x8C) becomes 140.
            if (value[6] < 0) {
                HIGH = 256 + value[6];
            } else {
                HIGH = value[6];
            }
            if (value[8] < 0) {
                LOW = 256 + value[8];
            } else {
                LOW = value[8];
            }
            heart = value[12] & 0xFF;

            Log.d("bp", "!complete");
            // Status 0 is the only success case; any other status gives state 0, and the byte at
            // index 12 is then returned as code instead of a heart rate.
            if (stateCode == 0) {
                Log.d("bp", "stateCode==0");
                info.state = 1;
                info.bpHeight = HIGH;
                info.bpLow = LOW;
                info.heart = heart;
                Log.d("bp", HIGH + "--" + LOW + "--" + heart);
            } else {
                Log.d("bp", "stateCode!=0");
                info.state = 0;
                info.code = heart;
                Log.d("bp", "" + heart);
            }

        }
        if (value.length == 7) {
            // The cast is needed because Java bytes are signed; comparing with the int 0xff would
            // never match.
            if (value[0] == (byte) 0xff) {
                Log.d("bp", "value.length == 7");
                byte stateCode = value[6];
                if (value[3] < 0) {
                    HIGH = 256 + value[3];
                } else {
                    HIGH = value[3];
                }
                if (value[4] < 0) {
                    LOW = 256 + value[4];
                } else {
                    LOW = value[4];
                }
                heart = value[5] & 0xFF;
                // complete is static: every later 7-byte frame, on any instance, returns state -1
                // until the next start frame is built.
                if (!complete) {
                    // 0xC1 marks success here; any other status still sets complete, so a failed
                    // 7-byte frame also uses up the single report.
                    if (stateCode == (byte) 0xC1) {
                        complete = true;
                        info.state = 1;
                        info.bpHeight = HIGH;
                        info.bpLow = LOW;
                        info.heart = heart;
                        Log.d("bp", HIGH + "--" + LOW + "--" + heart);
                    } else {
                        complete = true;
                        info.state = 0;
                        info.code = heart;
                        Log.d("bp", "" + heart);
                    }
                }
            }
        }
        return info;
    }
    /**
     * state 1 means bpHeight, bpLow and heart are filled, state 0 means only code is filled, and
     * -1 (V1 only) means nothing was parsed.
     */
    public static class BpCountResult {
        public int state;
        public int code;
        public int bpHeight;
        public int bpLow;
        public int heart;

    }

    public static void notifyData(byte[] data) {

        String sReceData = HexUtil.formatHexString(data, true);
        String[] sDatas = sReceData.split(" ");
    }


    /**
     * Splits the bytes into two-digit hex tokens: token 2 must be "00", token 3 is read as version
     * and token 5 as power, both base 16 (for example "5a" gives 90). The array must hold at least
     * six bytes.
     */
    public static DeviceInfo getDeviceInfoByData(byte[] data) {
        String sReceData = HexUtil.formatHexString(data, true);
        String[] sDatas = sReceData.split(" ");

        if (!"00".equals(sDatas[2])) {
            return null;
        }
        DeviceInfo info = new DeviceInfo();
        info.power = Integer.parseInt(sDatas[5], 16);
        info.version = Integer.parseInt(sDatas[3], 16);
        return info;
    }

    public static class BpCountIng {
        public int pressure;
    }

    /**
     * Needs exactly 14 bytes with type 0x03 at index 2, otherwise null. The upper value is 16 bits
     * with data[10] encoded first, so it is the high byte: 0x00 at data[10] and 0x78 at data[9]
     * give 120.
     */
    public static BpCountResult getBpCoutResultByData(byte[] data) {
        if (data.length != 14) {
            return null;
        }
        byte type = data[2];
        if (type != (byte) 0x03) {
            return null;
        }
        byte highb1 = data[9];
        byte highb2 = data[10];
        byte lowb = data[11];
        byte heartb = data[12];

        BpCountResult info = new BpCountResult();
        info.state = 1;
        info.bpHeight = Integer.valueOf(ZHexUtil.encodeHexStr(new byte[]{highb2, highb1}), 16);
        info.bpLow = Integer.valueOf(ZHexUtil.encodeHexStr(new byte[]{lowb}), 16);
        info.heart = Integer.valueOf(ZHexUtil.encodeHexStr(new byte[]{heartb}), 16);
        return info;
    }



    /**
     * Needs exactly 8 bytes with type 0x02 at index 2, otherwise null. Pressure puts data[6] first
     * as the high byte: data[6] = 0x01 and data[5] = 0x2C give 0x012C = 300.
     */
    public static BpCountIng getBpCoutIngByData(byte[] data) {
        System.out.println("包长：" + data.length);
        if (data.length != 8) {
            return null;
        }
        byte type = data[2];
        System.out.println("类别：" + type);
        if (type != (byte) 0x02) {
            return null;
        }
        byte pb1 = data[6];
        byte pb2 = data[5];
        int pressure = Integer.valueOf(ZHexUtil.encodeHexStr(new byte[]{pb1, pb2}), 16);
        BpCountIng info = new BpCountIng();
        info.pressure = pressure;
        return info;
    }





    public static class DeviceInfo {
        public int power;
        public int version;
    }


    @Override
    public String getName() {
        // BoothUtil accepts any scan result whose advertised name contains this string.
        return "BPM-188";
    }

    @Override
    public String getServiceUUID() {
        // BoothUtil compares this with equals against UUID.toString(), which is lowercase, so it
        // must stay lowercase; notify and write also parse it with UUID.fromString.
        return "000018f0-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getReadCharacterUUID() {
        return "00002af0-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getWriteCharacterUUID() {
        return "00002af1-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID() {
        return null;
    }

    @Override
    public String getServiceUUIDPart() {
        // Null here makes BoothUtil match the service by the full UUID, and the characteristics by
        // the full UUIDs only.
        return null;

    }

    @Override
    public String getReadCharacterUUIDPart() {
        return null;

    }

    @Override
    public String getWriteCharacterUUIDPart() {
        return null;
    }
}
