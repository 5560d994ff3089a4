/*
 * Tracks a baseline as the median of consecutive blocks of bufferLength samples. While the next
 * block fills, it interpolates between the last two block medians.
 */
package com.fenletix.veanhealth.utils.new_ecg;

import java.util.ArrayList;
import java.util.List;

public class EcgMediumFilter {

    List<Integer> array;
    int medium;
    int nextMedium;
    int bufferLength;
    public EcgMediumFilter(int mdmLev) {
        bufferLength = mdmLev;
        medium = 0;
        nextMedium = 0;
        reset();
    }
    public void reset() {
        if (array == null) {
             array = new ArrayList<>();
        }else{
            array.clear();
        }
    }
    public void addNumber(int num) {
        // Inserts before the first smaller element, keeping the list sorted in descending order.
        for(int i=0;i<=array.size();i++){
            if(i==array.size()||num>array.get(i)){
                array.add(i,num);
                break;
            }
        }
        // Blocks don't overlap: once the list is full, its middle element becomes nextMedium and
        // the list starts empty again.
        if (array.size() == bufferLength) {
            medium = nextMedium;
            int index = array.size()/2;
            nextMedium = array.get(index);
            array.clear();
        }


    }
    public int getMedium(){
        // Interpolates by fill fraction in integer math. With length 201, 100 samples held, medium
        // 0 and nextMedium 200, this gives 200×100/201 = 99.
        return medium + (nextMedium - medium) * (array.size()) / bufferLength;

    }
}
