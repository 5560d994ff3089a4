/*
 * Maps numeric ECG diagnosis codes to Chinese labels and severity levels, and picks one summary
 * label from a list of codes. getFinalResult parses the code strings with getObjResults, which
 * grades each code with getSymptomLevel at the given heart rate. getFinalSymptom then returns the
 * label with the highest level. getSymptom and getLevel also label raw codes, such as the values
 * BleDataHandler logs.
 */
package com.fenletix.veanhealth.utils.new_ecg;

import com.fenletix.veanhealth.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EcgFilterResult {
    /**
     * Both fields feed equals and hashCode, so changing them after the object is placed in a
     * hash-based collection makes it unfindable there.
     */
    public int ecgSymptom, ecgLevel;
    public EcgFilterResult(int symptom, int level) {
        ecgSymptom = symptom;
        ecgLevel = level;
    }
    public static String  getFinalResult(List<String> symptoms, int middleHr){
        if(CommonUtils.isEmptyList(symptoms)){
            // Code 22 has no case in getSymptom, so an empty list yields the default label.
            return getSymptom(22);
        }
        List<EcgFilterResult> objResults = getObjResults(symptoms,middleHr);
        return getFinalSymptom(objResults);
    }
    public static List<EcgFilterResult> getObjResults(List<String> symptoms, int middleHr){
        List<EcgFilterResult> results = new ArrayList<>();
        for (String symptom:symptoms) {
            // Empty strings are skipped. Any other non-numeric string makes Integer.valueOf throw
            // NumberFormatException.
            if(symptom.equals("")){
                continue;
            }
            Integer key = Integer.valueOf(symptom);
            results.add(new EcgFilterResult(key, getSymptomLevel(key, middleHr)));
        }
       return results;
    }
    public static String getFinalSymptom(List<EcgFilterResult> list){
        if(CommonUtils.isEmptyList(list)){
            return "未知";
        }
        // Sorts the caller's list in place, ascending by level. The sort is stable, so among equal
        // top levels the last in input order wins. Example: codes 7 and 3 get levels 0 and 2, so
        // the label for 3 is returned.
        Collections.sort(list, new Comparator<EcgFilterResult>() {
            @Override
            public int compare(EcgFilterResult o1, EcgFilterResult o2) {
                return o1.ecgLevel - o2.ecgLevel;
            }
        });
        return getSymptom(list.get(list.size()-1).ecgSymptom);
    }
    public static String getSymptom(int key) {
        switch (key) {
            case 26:
                return "心动过速";
            case 27:
                return "短阵室速";
            case 28:
                return "室性自身心律";
            case 29:
                return "早搏";

            case 0:
                return "停搏";
            case 1:
                return "房颤";
            case 2:
                return "室颤";
            case 3:
                return "室早RonT";
            case 4:
                return "频发早搏";

            case 6:
                return "频发早搏";

            case 7:
                return "偶发早搏";
            // Code 8 has no return and falls through to 9, so codes 4, 6, 8 and 9 share one label.
            case 8:

            case 9:
                return "频发早搏";
            case 10:
                return "窦性心动过速";
            case 11:
                return "窦性心动过缓";

            case 16:
                return "窦性静止";
            // Any code without a case, such as 5 or 22, gets this default label.
            default:
                return "窦性心率";
        }
    }

    /**
     * 症状等级：0:正常；1：轻中度；2：重度
     * @param key 症状编号
     * @param middleHR 心率，用于窦性心动过缓的分级
     * @return 症状等级
     */
    public static Integer getSymptomLevel(Integer key, int middleHR) {
        switch (key) {
            // Only code 11 depends on the rate: 51-60 gives 0, 41-50 gives 1, and anything else,
            // including rates above 60, gives 2. With middleHR 45 the level is 1.
            case 11:
                if (middleHR >= 51 && middleHR <= 60) {
                    return 0;
                } else if (middleHR >= 41 && middleHR <= 50) {
                    return 1;
                } else {
                    return 2;
                }
            case 0:
                return 2;
            case 2:
                return 2;
            case 3:
                return 2;
            case 4:
                return 1;
            case 6:
                return 1;
            case 7:
                return 0;
            case 8:
                return 2;
            case 9:
                return 1;
            case 26:
                return 1;
            case 27:
                return 2;
            case 28:
                return 2;
            case 29:
                return 0;
            case 16:
                return 1;

        }
        // Codes not listed above, such as 1, are graded 0.
        return 0;
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EcgFilterResult that = (EcgFilterResult) o;

        if (ecgSymptom != that.ecgSymptom) return false;
        return ecgLevel == that.ecgLevel;
    }

    @Override
    public int hashCode() {
        int result = ecgSymptom;
        result = 31 * result + ecgLevel;
        return result;
    }

    /**
     * Names levels 0 to 2 and returns an empty string for any other value.
     */
    public static String getLevel(int i) {
        switch (i) {
            case 0:
                return "NORMAL";
            case 1:
                return "LIGHT";
            case 2:
                return "SEVERE";
            default:
                return "";
        }
    }
}
