/*
 * Carries one expert office's organisation, name, address, contact data and coordinates, and can
 * be passed in intents as a Parcelable. The private constructor reads the fields in exactly the
 * order writeToParcel writes them, so adding or reordering a field means changing both together.
 */
package com.raldedex.es.TRAutomobil.checkpoints;

import android.os.Parcel;
import android.os.Parcelable;

public class EExpertOffice implements Parcelable {
    public static final Creator<EExpertOffice> CREATOR = new Creator<EExpertOffice>() {

        @Override
        public EExpertOffice createFromParcel(Parcel source) {
            return new EExpertOffice(source);
        }

        @Override
        public EExpertOffice[] newArray(int size) {
            return new EExpertOffice[size];
        }
    };
    /**
     * Defaults are id -1 and null strings until filled in; coordinates default to 0, and the
     * search measures from them like any other point.
     */
    public long id = -1;
    public String organisation = null;
    public String name = null;
    public String zip = null;
    public String city = null;
    public String street = null;
    public String mail = null;
    public String phone = null;
    public String fax = null;
    /**
     * Degrees that the search screen's distanceBetween call uses to filter offices by radius.
     */
    public double latitude = 0;
    public double longitude = 0;

    public EExpertOffice() {

    }

    private EExpertOffice(Parcel source) {
        id = source.readLong();
        organisation = source.readString();
        name = source.readString();
        zip = source.readString();
        city = source.readString();
        street = source.readString();
        mail = source.readString();
        phone = source.readString();
        fax = source.readString();
        latitude = source.readDouble();
        longitude = source.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(organisation);
        dest.writeString(name);
        dest.writeString(zip);
        dest.writeString(city);
        dest.writeString(street);
        dest.writeString(mail);
        dest.writeString(phone);
        dest.writeString(fax);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
}
