/*
 * Diet data recorded before a measurement. Its two methods turn the new-format type list and
 * fullness code into string resource ids for display.
 */
package com.fenletix.veanhealth.bean;

import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 测量前的饮食。旧格式是 food_peroid、food_amount、时间和 records；新格式是类别 types 和饱腹程度 food_amount2。
 */
public class Food {
    /** RICE / GRAINS / CUSTARD / MEAT / VEGETABLES / LIQUOR */
    public List<String> types;
    /** "1" 6分饱，"2" 8分饱，"3" 9分饱 */
    public String food_amount2;
    public String food_peroid;
    public String food_amount;
    /** 秒 */
    public int time_stamp;
    public List<String> records;

    public List<Integer> enum2RidForTypes() {
        List<Integer> rIds = new ArrayList<>();
        // types must not be null. Results keep the input order, and unknown types are skipped. For
        // example, ["MEAT","X","RICE"] gives [food_meat, food_rice], and duplicate types give
        // duplicate ids.
        for (String type : types) {
            switch (type) {
                case "RICE":
                    rIds.add(R.string.food_rice);
                    break;
                case "GRAINS":
                    rIds.add(R.string.food_grains);
                    break;
                case "CUSTARD":
                    rIds.add(R.string.food_custard);
                    break;
                case "MEAT":
                    rIds.add(R.string.food_meat);
                    break;
                case "VEGETABLES":
                    rIds.add(R.string.food_vegetables);
                    break;
                case "LIQUOR":
                    rIds.add(R.string.food_liquor);
                    break;
            }
        }
        return rIds;
    }

    public int enum2RidForAmount() {
        // food_amount2 "1" to "3" maps to index 0 to 2 of the CommonUtils fullness list; for
        // example "3" gives index 2. A null or non-numeric value throws NumberFormatException.
        return CommonUtils.generateFullnessDegree().get(Integer.parseInt(food_amount2) - 1);
    }
}
