/*
 * Drug dose entry made of a name, a float amount, a unit and an isChecked flag, and it can be sent
 * through a Parcel. Equality and hashing use name, amount and unit only, so two entries that
 * differ only in isChecked are equal.
 */
package com.fenletix.veanhealth.bean.bp;

import android.os.Parcel;
import android.os.Parcelable;

public class UseDrug implements Parcelable {

    public String drug_name;
    public float drug_amount;
    public String drug_unit;
    public boolean isChecked;


    /**
     * Joins name and amount with a comma and then appends the unit with no space, so "aspirin",
     * 5.0f and "mg" give "aspirin,5.0mg".
     */
    @Override
    public String toString() {
        return drug_name + "," + drug_amount + drug_unit;
    }

    /**
     * isChecked is left false.
     */
    public UseDrug(String drug_name, float drug_amount, String drug_unit) {
        this.drug_name = drug_name;
        this.drug_amount = drug_amount;
        this.drug_unit = drug_unit;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UseDrug useDrug = (UseDrug) o;

        // Float.compare treats NaN as equal to itself and tells 0.0 apart from -0.0, which == does
        // not.
        if (Float.compare(useDrug.drug_amount, drug_amount) != 0) return false;
        // Null-tolerant check: two null names match, and a null against a non-null name does not.
        if (drug_name != null ? !drug_name.equals(useDrug.drug_name) : useDrug.drug_name != null)
            return false;
        return !(drug_unit != null ? !drug_unit.equals(useDrug.drug_unit) : useDrug.drug_unit != null);

    }

    @Override
    public int hashCode() {
        int result = drug_name != null ? drug_name.hashCode() : 0;
        // An amount that compares equal to zero adds 0. Any other amount adds its raw float bits.
        result = 31 * result + (drug_amount != +0.0f ? Float.floatToIntBits(drug_amount) : 0);
        result = 31 * result + (drug_unit != null ? drug_unit.hashCode() : 0);
        return result;
    }

    public UseDrug() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.drug_name);
        dest.writeFloat(this.drug_amount);
        dest.writeString(this.drug_unit);
        // A Parcel has no boolean write here, so the flag is stored as byte 1 or 0 and read back
        // as true for any nonzero value.
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }

    protected UseDrug(Parcel in) {
        this.drug_name = in.readString();
        this.drug_amount = in.readFloat();
        this.drug_unit = in.readString();
        this.isChecked = in.readByte() != 0;
    }

    public static final Parcelable.Creator<UseDrug> CREATOR = new Parcelable.Creator<UseDrug>() {
        @Override
        public UseDrug createFromParcel(Parcel source) {
            return new UseDrug(source);
        }

        @Override
        public UseDrug[] newArray(int size) {
            return new UseDrug[size];
        }
    };
}
