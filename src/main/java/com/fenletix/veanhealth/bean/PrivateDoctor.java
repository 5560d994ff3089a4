/*
 * Parcelable holder for private-doctor settings: month, half-year and year prices as floats, a
 * switch string, a list of ability strings and an int capacity. writeToParcel and the Parcel
 * constructor must keep the same sequence of three floats, a string, a string list, then an int,
 * because a Parcel reads values back by position.
 */
package com.fenletix.veanhealth.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PrivateDoctor implements Parcelable {

    public float month_price;
    public float half_year_price;
    public float year_price;
    public String private_switch;
    public List<String> ability;
    public int max_capacity;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.month_price);
        dest.writeFloat(this.half_year_price);
        dest.writeFloat(this.year_price);
        dest.writeString(this.private_switch);
        // A null ability list is written as a marker and comes back as null, not as an empty list.
        dest.writeStringList(this.ability);
        dest.writeInt(this.max_capacity);
    }

    public PrivateDoctor() {
    }

    protected PrivateDoctor(Parcel in) {
        this.month_price = in.readFloat();
        this.half_year_price = in.readFloat();
        this.year_price = in.readFloat();
        this.private_switch = in.readString();
        this.ability = in.createStringArrayList();
        this.max_capacity = in.readInt();
    }

    /**
     * CREATOR is what the platform uses to rebuild PrivateDoctor instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<PrivateDoctor> CREATOR = new Parcelable.Creator<PrivateDoctor>() {
        @Override
        public PrivateDoctor createFromParcel(Parcel source) {
            return new PrivateDoctor(source);
        }

        @Override
        public PrivateDoctor[] newArray(int size) {
            return new PrivateDoctor[size];
        }
    };
}
