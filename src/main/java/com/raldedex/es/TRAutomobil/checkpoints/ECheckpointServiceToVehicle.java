/*
 * A parcelable pair of server id and name whose toString returns the name, so views that display
 * toString show it. The fields are written and read in the same order, id then name.
 */
package com.raldedex.es.TRAutomobil.checkpoints;

import android.os.Parcel;
import android.os.Parcelable;

public class ECheckpointServiceToVehicle implements Parcelable {
    public static final Creator<ECheckpointServiceToVehicle> CREATOR =
            new Creator<ECheckpointServiceToVehicle>() {

                @Override
                public ECheckpointServiceToVehicle createFromParcel(Parcel source) {
                    return new ECheckpointServiceToVehicle(source);
                }

                @Override
                public ECheckpointServiceToVehicle[] newArray(int size) {
                    return new ECheckpointServiceToVehicle[size];
                }
            };
    public Long serverId;
    public String name;

    public ECheckpointServiceToVehicle() {
        // -1 is the id until a server id is assigned.
        serverId = -1L;
        name = null;
    }

    private ECheckpointServiceToVehicle(Parcel src) {
        serverId = src.readLong();
        name = src.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeLong unboxes the Long, so serverId must be non-null when the object is parcelled.
        dest.writeLong(serverId);
        dest.writeString(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
