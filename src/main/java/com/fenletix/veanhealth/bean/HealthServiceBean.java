/*
 * Holds one service offering: an id, a name, original and current prices for month, half-year and
 * year terms, image and detail links, a server name, and int points and discount values, and lets
 * it cross Android component boundaries through a Parcel. writeToParcel and the Parcel constructor
 * must handle the fields in exactly the same order and types, because a Parcel stores values by
 * position and not by name. CREATOR rebuilds instances from that stream. Equality and hashing
 * depend on id alone, so two beans with the same id but different prices count as one entry in
 * sets and maps.
 */
package com.fenletix.veanhealth.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HealthServiceBean implements Parcelable {

    public String id;
    public String name;
    public float origin_month_price;
    public float origin_half_year_price;
    public float origin_year_price;
    public float current_month_price;
    public float current_half_year_price;
    public float current_year_price;
    public String pic_url;
    public List<String> detail_urls;
    public String introduce_url;
    public String server_name;
    public int points_get;
    public int max_discount;
    public String tag_name;

    /**
     * Compares ids only, so id must be set on this object before it is compared, since it is
     * dereferenced directly.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HealthServiceBean bean = (HealthServiceBean) o;

        return id.equals(bean.id);
    }

    /**
     * Matches equals by hashing id alone, which keeps equal beans in the same hash bucket.
     */
    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here must also be read at the same position in the Parcel constructor, or
     * every later read gets shifted data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeFloat(this.origin_month_price);
        dest.writeFloat(this.origin_half_year_price);
        dest.writeFloat(this.origin_year_price);
        dest.writeFloat(this.current_month_price);
        dest.writeFloat(this.current_half_year_price);
        dest.writeFloat(this.current_year_price);
        dest.writeString(this.pic_url);
        // A null list is written with a marker, so createStringArrayList on the reading side gives
        // null back rather than an empty list.
        dest.writeStringList(this.detail_urls);
        dest.writeString(this.introduce_url);
        dest.writeString(this.server_name);
        dest.writeInt(this.points_get);
        dest.writeInt(this.max_discount);
        dest.writeString(this.tag_name);
    }

    public HealthServiceBean() {
    }

    /**
     * Reads in the same order and with the same types that writeToParcel uses: two strings, six
     * floats, a string, a string list, two strings, two ints and a string.
     */
    protected HealthServiceBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.origin_month_price = in.readFloat();
        this.origin_half_year_price = in.readFloat();
        this.origin_year_price = in.readFloat();
        this.current_month_price = in.readFloat();
        this.current_half_year_price = in.readFloat();
        this.current_year_price = in.readFloat();
        this.pic_url = in.readString();
        this.detail_urls = in.createStringArrayList();
        this.introduce_url = in.readString();
        this.server_name = in.readString();
        this.points_get = in.readInt();
        this.max_discount = in.readInt();
        this.tag_name = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR, which the platform uses to unmarshal single beans
     * and arrays of beans.
     */
    public static final Parcelable.Creator<HealthServiceBean> CREATOR = new Parcelable.Creator<HealthServiceBean>() {
        @Override
        public HealthServiceBean createFromParcel(Parcel source) {
            return new HealthServiceBean(source);
        }

        @Override
        public HealthServiceBean[] newArray(int size) {
            return new HealthServiceBean[size];
        }
    };
}
