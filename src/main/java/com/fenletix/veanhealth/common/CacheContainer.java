/*
 * Holds process-wide static lists of EcgRecord objects and a flag, shared by any code that reads
 * or reassigns them.
 */
package com.fenletix.veanhealth.common;

import com.fenletix.veanhealth.bean.EcgRecord;

import java.util.ArrayList;
import java.util.List;

public class CacheContainer {
    public static boolean is_first = true;
    public static List<EcgRecord> c_histories_all = new ArrayList<>();
    public static List<EcgRecord> c_histories_ask = new ArrayList<>();

    /**
     * Builds a new list with the all-records list first, then the ask list, skipping any record
     * equal by equals() to one already taken; first-seen order is kept, and the contains check
     * makes this quadratic.
     */
    public static List<EcgRecord> virgin() {
        List<EcgRecord> virgin_histories = new ArrayList<>();
        for (EcgRecord record : c_histories_all) {
            if (!virgin_histories.contains(record)) {
                virgin_histories.add(record);
            }
        }
        for (EcgRecord record : c_histories_ask) {
            if (!virgin_histories.contains(record)) {
                virgin_histories.add(record);
            }
        }
        return virgin_histories;
    }
}
