/*
 * Holds one medication entry, made of an int time stamp, a date string and a list of record
 * strings. It can be sent through a Parcel and offers checkNull to reject incomplete entries. The
 * Parcel write and read steps follow the same field order.
 */
package com.fenletix.veanhealth.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fenletix.veanhealth.utils.CommonUtils;

import java.util.List;

public class Medication implements Parcelable {

    public int time_stamp;
    public String date;
    public List<String> records;

    /**
     * Returns true when the entry is null or any part is missing: a zero time_stamp, a null or
     * empty date, or a records list that CommonUtils.isEmptyList judges empty. For example,
     * time_stamp 5 with a date set and an empty records list gives true.
     */
    public static boolean checkNull(Medication medication){
        return medication == null
                || medication.time_stamp == 0
                || TextUtils.isEmpty(medication.date)
                || CommonUtils.isEmptyList(medication.records);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.time_stamp);
        dest.writeString(this.date);
        dest.writeStringList(this.records);
    }

    public Medication() {
    }

    /**
     * The order here is int, then string, then string list, which mirrors writeToParcel.
     */
    protected Medication(Parcel in) {
        this.time_stamp = in.readInt();
        this.date = in.readString();
        this.records = in.createStringArrayList();
    }

    public static final Parcelable.Creator<Medication> CREATOR = new Parcelable.Creator<Medication>() {
        @Override
        public Medication createFromParcel(Parcel source) {
            return new Medication(source);
        }

        @Override
        public Medication[] newArray(int size) {
            return new Medication[size];
        }
    };
}
