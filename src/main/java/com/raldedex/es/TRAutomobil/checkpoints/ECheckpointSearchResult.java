/*
 * Holds search hits in a TreeMap sorted by ascending distance and carries them between activities
 * as a Parcelable. The parcel holds the entry count, then a distance float and a checkpoint for
 * each entry in key order, and the private constructor reads that same layout back.
 */
package com.raldedex.es.TRAutomobil.checkpoints;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;
import java.util.TreeMap;

public class ECheckpointSearchResult implements Parcelable {
    public static final Creator<ECheckpointSearchResult> CREATOR =
            new Creator<ECheckpointSearchResult>() {

                @Override
                public ECheckpointSearchResult createFromParcel(Parcel source) {
                    return new ECheckpointSearchResult(source);
                }

                @Override
                public ECheckpointSearchResult[] newArray(int size) {
                    return new ECheckpointSearchResult[size];
                }
            };
    /**
     * Keys are distances in metres and must be unique, so equal distances have to be resolved
     * before putting.
     */
    public final Map<Float, ECheckpoint> map = new TreeMap<Float, ECheckpoint>();

    public ECheckpointSearchResult() {

    }

    private ECheckpointSearchResult(Parcel source) {
        int nCount = source.readInt();
        for (int i = 0; i < nCount; i++) {
            Float nDistance = source.readFloat();
            ECheckpoint tCheckpoint = ECheckpoint.CREATOR.createFromParcel(source);
            // The TreeMap sorts on insert, so the nearest-first order holds after the round trip.
            map.put(nDistance, tCheckpoint);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(map.size());
        for (Map.Entry<Float, ECheckpoint> tEntry : map.entrySet()) {
            dest.writeFloat(tEntry.getKey());
            tEntry.getValue().writeToParcel(dest, flags);
        }
    }
}
