/*
 * Parcelable record of one product: an id, a type, a name, a server name, a duration string, a
 * hardware count and an end time held as a long. The constants list the expected duration and type
 * strings. Fields are written to and read from the Parcel in the same order (five strings, an int,
 * then a long), and that matching order is what makes round trips correct.
 */
package com.fenletix.veanhealth.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Production implements Parcelable {

    public String id;
    public String type;
    public String name;
    public String server_name;
    public String duration;
    public int hardware_count;
    public long end_time;

    /**
     * Values for duration, each string equal to its own constant name.
     */
    public static final String YEAR = "YEAR";
    public static final String HALF_YEAR = "HALF_YEAR";
    public static final String MONTH = "MONTH";

    /**
     * Values for type, also equal to their names.
     */
    public static final String HARDWARE = "HARDWARE";
    public static final String SOFTWARE = "SOFTWARE";

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.name);
        dest.writeString(this.server_name);
        dest.writeString(this.duration);
        dest.writeInt(this.hardware_count);
        // end_time is written as a long and must be read back with readLong. An int read would
        // leave the stream misaligned.
        dest.writeLong(this.end_time);
    }

    public Production() {
    }

    protected Production(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.name = in.readString();
        this.server_name = in.readString();
        this.duration = in.readString();
        this.hardware_count = in.readInt();
        this.end_time = in.readLong();
    }

    public static final Parcelable.Creator<Production> CREATOR = new Parcelable.Creator<Production>() {
        @Override
        public Production createFromParcel(Parcel source) {
            return new Production(source);
        }

        @Override
        public Production[] newArray(int size) {
            return new Production[size];
        }
    };
}
