/*
 * Parcelable pair of a server id and a date string, written to and read from a Parcel in the same
 * field order.
 */
package com.raldedex.es.TRAutomobil.checkpoints;

import android.os.Parcel;
import android.os.Parcelable;

public class ETerminDatum
implements Parcelable
{
	public Long serverId;
	public String datum;
	public ETerminDatum()
	{
		// -1 marks an entry that is not yet tied to a server record.
		serverId = -1L;
		datum = null;
	}
	
	private ETerminDatum(Parcel src)
	{
		// Must read in the order writeToParcel writes: the id first, then the text.
		serverId = src.readLong();
		datum = src.readString();
	}
	
	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		// writeLong takes a primitive, so a null serverId throws here.
		dest.writeLong(serverId);
		dest.writeString(datum);
	}
	
	public static final Parcelable.Creator<ETerminDatum> CREATOR = new Parcelable.Creator<ETerminDatum>()
	{
		@Override
		public ETerminDatum createFromParcel(Parcel source) 
		{
			return new ETerminDatum(source);
		}

		@Override
		public ETerminDatum[] newArray(int size) 
		{
			return new ETerminDatum[size];
		}
	};
	
	public String toString()
	{
		// Returns the date text, which is null until datum is set.
		return datum;
	}
}
