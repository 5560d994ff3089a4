/*
 * Reassembles framed packets one byte at a time with a resumable state machine whose fields
 * persist between calls. A frame is a header, then a length byte counting the type byte plus the
 * payload, then a type byte, the payload, and a checksum. The checksum equals the low eight bits
 * of the sum of the type and payload bytes. appendByteOfBle expects one 0xFA header and returns 5
 * on a good frame; appendByteOfSpp expects three and returns 7. The two methods number their
 * states differently, so one instance should be driven by only one of them.
 */
package com.fenletix.veanhealth.utils.new_ecg;

public class DataFrame {
    // 数据帧结构
    int type;// 类型
    /**
     * A new array is allocated for each frame at its length byte, so a reference taken after
     * success keeps that frame's values.
     */
    int[] data;// 数据内容
    int state = 0;// 当前解析器的状态
    int dataIndex;// 当前存储的数据在data数组中的位置
    int dataSum;// 存储读数据帧时的累加和，进行校验
    int dataLength;// 后续数据的总长度

    /**
     * 解析低功耗蓝牙中的数据
     * @param b 单个的字节
     * @return 当前解析的state状态，0代表解析结束，5代表解析成功
     */
    public int appendByteOfBle(byte b) {
        // Worked frame: FA 03 02 10 20 32 gives dataLength 2, type 2, payload 10 20 and sum 0x32,
        // so the last byte returns 5.
        int rec = b & 0xFF;
        switch (state) {
            case 0:// 数据头1
                if (rec == 0xFA) {
                    state = 1;
                } else {
                    state = 0;
                }
                break;
            case 1:// 数据长度
                // A length byte of 0 or 1 leaves no payload, so the parser drops back to hunting
                // for the header.
                dataLength = rec - 1;
                if (dataLength < 1) {
                    state = 0;
                } else {
                    data = new int[dataLength];
                    // 清空
                    dataSum = 0;
                    dataIndex = 0;
                    state++;
                }
                break;
            case 2:// 数据类型
                type = rec;
                state++;
                dataSum += rec;
                break;
            case 3:// 数据内容
                if (dataIndex < dataLength) {
                    data[dataIndex] = rec;
                    dataIndex++;
                    dataSum += rec;
                    if (dataIndex == dataLength) {
                        state++;
                    }
                } else {
                    state = 0;
                }
                break;
            case 4:// 校验和低八位
                // rec is already 0-255, so comparing the sum modulo 256 checks only its low byte.
                // On a mismatch the frame is silently discarded.
                if (dataSum % 256 == (rec & 0xFF)) {
                    state++;
                } else {
                    state = 0;
                }
                break;
            case 5:// 数据尾
                // After a good frame, one 0xFA serves as both the tail and the next header and
                // moves straight to the length state. Any other byte restarts the search.
                if (rec == 0xFA) {
                    state = 1;
                } else {
                    state = 0;
                }
                break;
        }
        return state;
    }

    /**
     * 解析SPP中的数据
     * @param b 单个的字节
     * @return 当前解析的state状态，0代表解析结束，7代表解析成功
     */
    public int appendByteOfSpp(byte b) {
        int rec = b & 0xFF;
        switch (state) {
            case 0:// 数据头
            case 1:
            case 2:
                // All three header bytes must be 0xFA in a row, and any other byte starts over
                // from the first.
                if (rec == 0xFA) {
                    state++;
                } else {
                    state = 0;
                }
                break;
            case 3:// 数据长度
                dataLength = rec - 1;
                if (dataLength < 1) {
                    state = 0;
                } else {
                    data = new int[dataLength];
                    // 清空
                    dataSum = 0;
                    dataIndex = 0;
                    state++;
                }
                break;
            case 4:// 数据类型
                type = rec;
                state++;
                dataSum += rec;
                break;
            case 5:// 数据内容
                if (dataIndex < dataLength) {
                    data[dataIndex] = rec;
                    dataIndex++;
                    dataSum += rec;
                    if (dataIndex == dataLength) {
                        state++;
                    }
                } else {
                    state = 0;
                }
                break;
            case 6:// 校验和低八位
                if (dataSum % 256 == (rec & 0xFF)) {
                    state++;
                } else {
                    state = 0;
                }
                break;
            case 7:// 数据尾
                // Jumping to state 1 counts this tail 0xFA as the first header byte, so two more
                // 0xFA must follow before the length byte.
                if (rec == 0xFA) {
                    state = 1;
                } else {
                    state = 0;
                }
                break;
        }
        return state;
    }
}
